/*
 * A clickable TextView that hides itself and registers with VeediViewRegistry when it is created
 * before the SDK reports init, unless its layout sets the test attribute.
 */
package im.play.veedi.veedisdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class VeediView extends TextView{
	
	/**
	 * Static, so one flag covers every VeediView. Only views built while it is false are hidden
	 * and registered.
	 */
	static boolean veediInitialized = false;
	
	public VeediView(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}
	
	public VeediView(Context context, AttributeSet attrs, int defStyleAttr) {
	    super(context, attrs, defStyleAttr);
	    // A registry is constructed with the context each time a view is created, before the init
	    // check.
	    new VeediViewRegistry(context);
	    setClickable(true);
	    if (!veediInitialized && !isTestMode(context, attrs)) {	    	
	    	setVisibility(View.INVISIBLE);
	    	registerView(this);
	    }
	}
	
	private void registerView(VeediView view) {		
		VeediViewRegistry.registerView(view);
	}	
	
	public static void setVeediInitStatus(boolean status) {
		veediInitialized = status;
	}
    
	private boolean isTestMode(Context context, AttributeSet attrs) {

		boolean testMode = false;
		TypedArray arr = context.getTheme()
				.obtainStyledAttributes(attrs,Resources.Styleable.VeediView, 0, 0);

		try {

			// A missing attribute or any read failure gives false. The finally block recycles the
			// array in both cases.
			testMode = arr.getBoolean(Resources.Styleable.VeediView_test, false);

		} catch (Exception e) {
			testMode = false;

		} finally {

			arr.recycle();
		}

		return testMode;
	}
}
