/*
 * Holds fixed Android resource ids and styleable attribute tables as constants. PlayerActivity
 * takes its layout, views and loader animation from here, and VeediView reads its test attribute
 * through Styleable. The values must match the ids the build assigns in the packaged app, or
 * lookups fail at run time.
 */
package im.play.veedi.veedisdk;

public final class Resources {
    
	public static final class Layouts {
	    /**
	     * Passed to setContentView in PlayerActivity. An id with no matching layout makes that
	     * call throw.
	     */
	    public static final int player_activity = 0x7f030025;
	}
	
	public static final class ViewIds {
		public static final int adjust_height = 0x7f0c001c;
		public static final int adjust_width = 0x7f0c001d;
		public static final int none = 0x7f0c000e;
		public static final int normal = 0x7f0c000a;
		public static final int satellite = 0x7f0c001f;
		public static final int terrain = 0x7f0c0020;
		public static final int hybrid = 0x7f0c001e;
		public static final int wrap_content = 0x7f0c0013;
		/**
		 * activity_main_veedi is the root FrameLayout and activity_view_veedi is the WebView.
		 * findViewById gives null for an id that is not in the layout, so each of these must exist
		 * in player_activity.
		 */
		public static final int activity_main_veedi = 0x7f0c0070;
		public static final int activity_view_veedi = 0x7f0c0071;
		/**
		 * loading_spinner is the FrameLayout that showPlayer fades out, and loading_image is the
		 * ImageView that gets the loader animation.
		 */
		public static final int loading_spinner = 0x7f0c0072;
		public static final int loading_image = 0x7f0c0073;
	}
	
	public static final class Styleable {
		  /**
		   * Each array lists attribute ids in a fixed order. The int constants further down are
		   * positions in these arrays, not ids.
		   */
		  public static final int[] AdsAttrs = {
		      0x7f01001f, 0x7f010020, 0x7f010021
		  };
		  public static final int[] LoadingImageView = {
		      0x7f0100a5, 0x7f0100a6, 0x7f0100a7
		  };
		  public static final int[] MapAttrs = {
		      0x7f0100a8, 0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad,
		      0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3,
		      0x7f0100b4, 0x7f0100b5, 0x7f0100b6, 0x7f0100b7, 0x7f0100b8
		  };
		  /**
		   * VeediView.isTestMode passes this one-entry array to obtainStyledAttributes, so the
		   * returned TypedArray has index 0 only.
		   */
		  public static final int[] VeediView = {
		      0x7f0100e6
		  };
		  /**
		   * Indexes follow array position: AdsAttrs_adSize is 0, the first id in AdsAttrs.
		   */
		  public static final int AdsAttrs_adSize = 0;
		  public static final int AdsAttrs_adSizes = 1;
		  public static final int AdsAttrs_adUnitId = 2;
		  /**
		   * Declared out of order: imageAspectRatio is index 1 and imageAspectRatioAdjust is index
		   * 0 within LoadingImageView.
		   */
		  public static final int LoadingImageView_imageAspectRatio = 1;
		  public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		  public static final int LoadingImageView_circleCrop = 2;
		  public static final int MapAttrs_cameraBearing = 1;
		  public static final int MapAttrs_cameraTargetLat = 2;
		  public static final int MapAttrs_cameraTargetLng = 3;
		  public static final int MapAttrs_cameraTilt = 4;
		  public static final int MapAttrs_cameraZoom = 5;
		  public static final int MapAttrs_liteMode = 6;
		  public static final int MapAttrs_mapType = 0;
		  public static final int MapAttrs_uiCompass = 7;
		  public static final int MapAttrs_uiMapToolbar = 15;
		  public static final int MapAttrs_uiRotateGestures = 8;
		  public static final int MapAttrs_uiScrollGestures = 9;
		  public static final int MapAttrs_uiTiltGestures = 10;
		  public static final int MapAttrs_uiZoomControls = 11;
		  public static final int MapAttrs_uiZoomGestures = 12;
		  public static final int MapAttrs_useViewLifecycle = 13;
		  public static final int MapAttrs_zOrderOnTop = 14;
		  /**
		   * Index 0 of the VeediView array, which isTestMode reads as a boolean that defaults to
		   * false.
		   */
		  public static final int VeediView_test = 0;
	}
	
	public static final class Drawables {
	    public static final int common_full_open_on_phone = 0x7f02004b;
	    public static final int common_ic_googleplayservices = 0x7f020060;
	    public static final int ic_launcher = 0x7f020075;
	    public static final int powered_by_google_dark = 0x7f02009b;
	    public static final int powered_by_google_light = 0x7f02009c;
	    /**
	     * The numbered loader frames are listed out of order, but their ids rise with the number
	     * from loader0001 to loader0033.
	     */
	    public static final int loader0031 = 0x7f020096;
	    public static final int loader0018 = 0x7f020089;
	    public static final int loader0026 = 0x7f020091;
	    /**
	     * PlayerActivity casts this drawable to AnimationDrawable and starts it, so loader must be
	     * an animation list or onCreate throws ClassCastException.
	     */
	    public static final int loader = 0x7f020077;
	    public static final int loader0009 = 0x7f020080;
	    public static final int loader0001 = 0x7f020078;
	    public static final int loader0002 = 0x7f020079;
	    public static final int loader0003 = 0x7f02007a;
	    public static final int loader0004 = 0x7f02007b;
	    public static final int loader0005 = 0x7f02007c;
	    public static final int loader0006 = 0x7f02007d;
	    public static final int loader0013 = 0x7f020084;
	    public static final int loader0007 = 0x7f02007e;
	    public static final int loader0008 = 0x7f02007f;
	    public static final int loader0030 = 0x7f020095;
	    public static final int loader0010 = 0x7f020081;
	    public static final int loader0011 = 0x7f020082;
	    public static final int loader0012 = 0x7f020083;
	    public static final int loader0019 = 0x7f02008a;
	    public static final int loader0020 = 0x7f02008b;
	    public static final int loader0023 = 0x7f02008e;
	    public static final int loader0021 = 0x7f02008c;
	    public static final int loader0014 = 0x7f020085;
	    public static final int loader0022 = 0x7f02008d;
	    public static final int loader0025 = 0x7f020090;
	    public static final int loader0024 = 0x7f02008f;
	    public static final int loader0028 = 0x7f020093;
	    public static final int loader0029 = 0x7f020094;
	    public static final int loader0032 = 0x7f020097;
	    public static final int loader0033 = 0x7f020098;
	    public static final int loader0017 = 0x7f020088;
	    public static final int loader0016 = 0x7f020087;
	    public static final int loader0027 = 0x7f020092;
	    public static final int loader0015 = 0x7f020086;
	}
}
