/*
 * Renders a text string into an ARGB bitmap with a white, bold, antialiased default typeface and
 * hands the pixels to native code. measureText gives the width that rasterize would produce for
 * the same size and text. Both methods share one Paint, and each call resets its text size.
 */
package com.alritia.uveandroidframework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

class FontRasterizer {

	private Bitmap bitmap = null;
	private Canvas canvas = null;
	private Paint paint = null;

	/**
	 * Pixels of line height per unit of text size, measured once at text size 256. For example, if
	 * ceil(ascent) plus ceil(descent) came to 300, scale would be about 0.853, so a requested size
	 * of 60 would map to text size 51.
	 */
	private double scale = 0;

	FontRasterizer() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.WHITE);
		paint.setTextSize(256);
		// ratio of requested pixel height to text size
		scale = 256.0 / ( Math.ceil( -paint.ascent() ) + Math.ceil( paint.descent() ) ) ;
	}

	void rasterize(int size, String text) {
		// The cast truncates, so the rendered line is at most size pixels tall.
		int newsize = (int) (scale * size);
		paint.setTextSize(newsize);

		int bitmapWidth = (int)Math.ceil(paint.measureText(text));
		// The height is the requested size and is not re-measured. The baseline sits at
		// ceil(-ascent) of the scaled paint, so the glyphs fit in that height.
		int bitmapHeight = size;

		// Bitmap.createBitmap rejects a width or height of 0, which empty text or a size of 0
		// would produce.
		bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

		bitmap.eraseColor(0);
		canvas = new Canvas(bitmap);
		canvas.drawText(text, 0, (float) (Math.ceil( -paint.ascent() )), paint);
		// Pixels are row-major with a stride equal to the width, one packed ARGB int each.
		int[] pixels = new int[ bitmap.getWidth () * bitmap.getHeight () ];
		bitmap.getPixels(pixels,0,bitmap.getWidth(),0,0,bitmap.getWidth(),bitmap.getHeight());
		NativeLibWrapper.reportNativeFontResults(text, bitmap.getWidth(), bitmap.getHeight(), pixels);
	}

	int measureText(int size, String text) {
		int newsize = (int) (scale * size);
		paint.setTextSize(newsize);
		// Same scaling and rounding as rasterize, so this equals the bitmap width that rasterize
		// would create.
		return (int) Math.ceil(paint.measureText(text));
	}
}
