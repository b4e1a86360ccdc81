/*
 * Provides the OpenGL surface and forwards keyboard and touch input to native code. Every native
 * input call is wrapped in queueEvent, so it runs on the GL render thread and not on the UI thread
 * that delivered the event. Volume keys fall through to the default handling, and every other key
 * is consumed. A timed pattern of MENU presses toggles debug flags stored in remoteConfig.
 * messageHandler carries numbered requests for the soft keyboard, the keep-screen-on flag and ad
 * suspension to the thread that created the view.
 */
package com.alritia.uveandroidframework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class GameView extends GLSurfaceView {

	/**
	 * Created with this view so that it can reach it, and installed by setRenderer, which starts
	 * the GL thread.
	 */
	private MyRenderer renderer;
	private UveAndroidFramework framework;

	// for multi tap
	private int tapCount = 0;
	/**
	 * Number of MENU bursts completed in order so far. It selects how many taps the next burst
	 * must have: 5 when at 0, down to 1 when at 4.
	 */
	private int burstCount = 0;
	/**
	 * Event time of the previous MENU press; a gap of more than 500 ms ends a burst.
	 */
	private long lastKeyTime = 0;

	// for volume keys
	public final static int[] volumeKeys = new int[]{
			KeyEvent.KEYCODE_VOLUME_UP,
			KeyEvent.KEYCODE_VOLUME_DOWN } ;

	//constructor
	GameView(UveAndroidFramework fw) {
		super(fw);
		framework = fw;
		renderer = new MyRenderer(framework,this);
		setRenderer(renderer);
		// Focus is needed for key events to reach this view, and touch also requests it.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyHandled = false;

		boolean shouldHandleNative = true;
		// Don't override specific keys
		for (int key : volumeKeys) {
			if (keyCode == key) {
				shouldHandleNative = false;
				break;
			}
		}

		if (!shouldHandleNative) {
			keyHandled = super.onKeyDown(keyCode, event);
		} else {
			// getUnicodeChar returns 0 for keys that produce no character, such as arrows, so 0 is
			// forwarded for them.
			int newKeyCode = event.getUnicodeChar(event.getMetaState());

			if (keyCode == KeyEvent.KEYCODE_DEL) {
				// KEYCODE_DEL handle
				newKeyCode = 8;
			}

			// multi tap
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				// tap count matches expected burst ? burst count increase : burst count = 0;
				long currentTime = event.getEventTime();
				// A burst is judged only when the next press comes after a pause. The dev flag
				// toggles after bursts of 5, 4, 3, 2 and 1 taps, each separated by a pause,
				// followed by one more press after a pause. A burst of the wrong length resets the
				// sequence to 5.
				if ( currentTime - lastKeyTime > 500 ) { // pause since last press
					if ( tapCount ==  5 - burstCount ) { // 5 ~ 1
						++ burstCount;
						// burst complete.
						if ( burstCount == 5 ) {
							boolean devDebuggerSetting = !framework.remoteConfig.getBoolean("bSpecialDebugDev");
							framework.remoteConfig.setBoolean("bSpecialDebugDev", devDebuggerSetting);
							Toast.makeText(framework,"bSpecialDebugDev: "+devDebuggerSetting,Toast.LENGTH_SHORT).show();
							burstCount = 0;
						}
					} else {
						// wrong burst, restart
						burstCount =0;
					}

					// The press that follows the pause starts a new burst, so the count restarts
					// and the increment below counts this press.
					tapCount = 0;
				}

				lastKeyTime = currentTime;
				tapCount++;

				// if tap count is more than 15, toggle the user debugger setting
				if ( tapCount > 15 ) {
					boolean userDebuggerSetting = !framework.remoteConfig.getBoolean("bSpecialDebugUser");
					framework.remoteConfig.setBoolean("bSpecialDebugUser", userDebuggerSetting);
					Toast.makeText(framework,"bSpecialDebugUser: "+userDebuggerSetting, Toast.LENGTH_SHORT).show();
					tapCount = 0;
				}
			} // end of multi-tap

			// A copy for the runnable, which runs later on the GL thread.
			final int finalizedChar = newKeyCode;

			queueEvent(new Runnable() {
				@Override
				public void run() {
					// The raw key code and the character travel separately: onKeyDown receives the
					// Android key code, and onCharacter receives the translated character plus a
					// one-character string formatted from it.
					NativeLibWrapper.onKeyDown(keyCode);
					NativeLibWrapper.onCharacter(finalizedChar, String.format("%c", finalizedChar));
				}
			});

			// MENU presses still reach native code after the multi-tap bookkeeping. Back and every
			// other non-volume key are consumed here, so the system default does not run for them.
			keyHandled = true;
		}
		return keyHandled;
	}

	/**
	 * Multi-character input reaches the native side as its first character only; volume keys keep
	 * default handling, and so does a repeated key without characters, which the system then passes
	 * to onKeyDown and onKeyUp.
	 */
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		boolean keyHandled = false;

		boolean shouldHandleNative = true;
		// Don't override specific keys
		for (int key : volumeKeys) {
			if (keyCode == key) {
				shouldHandleNative = false;
				break;
			}
		}

		if (!shouldHandleNative || event.getCharacters() == null) {
			keyHandled = super.onKeyMultiple(keyCode, repeatCount, event) ;
		} else {
			final char ch = event.getCharacters().charAt(0) ;
			queueEvent(new Runnable() {
				@Override
				public void run() {
					NativeLibWrapper.onCharacter(ch, String.format("%c", ch));
				}
			});
			keyHandled = true;
		}

		return keyHandled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean keyHandled = false;

		boolean shouldHandleNative = true;
		// Don't override specific keys
		for (int key : volumeKeys) {
			if (keyCode == key) {
				shouldHandleNative = false;
				break;
			}
		}

		if (!shouldHandleNative) {
			keyHandled = super.onKeyUp(keyCode, event);
		} else {
			// Release carries only the key code; characters are sent on press.
			queueEvent(new Runnable() {
				@Override
				public void run() {
					NativeLibWrapper.onKeyUp(keyCode);
				}
			});

			keyHandled = true;
		}
		return keyHandled;
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		// set focus when touched
		if (!isFocused()) {
			requestFocus();
		}

		if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			// getActionIndex identifies the pointer that went down. Its id, position and time are
			// copied into finals because the runnable reads them later on the GL thread.
			final int pointerId = event.getPointerId(event.getActionIndex());
			final float x = event.getX(event.getActionIndex());
			final float y = event.getY(event.getActionIndex());
			final long time = event.getEventTime();
			queueEvent(new Runnable() {
				@Override
				public void run() {
					NativeLibWrapper.onTouchDown(pointerId, x, y, time);
				}
			});
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			final int pointerId = event.getPointerId(event.getActionIndex());
			final float x = event.getX(event.getActionIndex());
			final float y = event.getY(event.getActionIndex());
			final long time = event.getEventTime();
			queueEvent(new Runnable() {
				@Override
				public void run() {
					NativeLibWrapper.onTouchUp(pointerId, x, y, time);
				}
			});
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// The event is recycled once dispatched, so its time is read now.
			final long time = event.getEventTime();
			// Every active pointer is reported, one queued call each and all with the same time,
			// whether or not that pointer moved.
			for (int i = 0; i < event.getPointerCount(); i++) {
				final int pointerId = event.getPointerId(i);
				final float x = event.getX(i);
				final float y = event.getY(i);
				queueEvent(new Runnable() {
					@Override
					public void run() {
						NativeLibWrapper.onTouchMove(pointerId, x, y, time);
					}
				});
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					// Cancel carries no pointer data; native code receives one call for all
					// touches.
					NativeLibWrapper.onTouchesCancel();
				}
			});
		}
		// Every touch is reported as consumed, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}

	/**
	 * Created without a Looper, so it binds to the thread that constructs the view, and messages
	 * sent from any thread are handled there. Codes 1 to 7 are recognized, and any other code is
	 * ignored.
	 */
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			InputMethodManager imm;
			switch (msg.what) {
				case 1:
					imm = (InputMethodManager)framework.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(GameView.this, 0);
					break;

				case 2:
					imm = (InputMethodManager)framework.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is toggled only while this view is the active input target, so
					// nothing happens when another view holds input.
					if(imm.isActive(GameView.this)){
						imm.toggleSoftInput(0, 0);
					}
					break;

				case 3:
					// Window flags must change on the view's own thread, which is why this goes
					// through the handler.
					framework.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					break;

				case 4:
					framework.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					break;

				//suspend ads
				case 5:
					framework.adManager.suspendAds();
					break;

				//restore ads
				case 6:
					framework.adManager.restoreAds();
					break;

				//release ads
				case 7:
					framework.adManager.releaseAds();
					break;

				default:
					break;

			}
		}
	};
}
