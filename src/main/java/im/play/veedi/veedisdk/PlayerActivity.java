/*
 * Hosts the ad player page in a full-screen WebView and passes calls between that page and
 * VeediSdk. onCreate resets the static readiness flags and uses canShowAd to choose between
 * showing a preroll at once and polling with waitUntilReady. It then loads the page for the
 * current VeediSdk.adType. The page calls back through JsBridge, registered as veedijsinterface,
 * to set playerReady, ask for midrolls and close the player. The activity drives the page by
 * loading javascript: URLs on window.oNative.methods, and methods reached from bridge threads move
 * WebView work to the main thread with runOnUiThread.
 */
package im.play.veedi.veedisdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONObject;

public class PlayerActivity extends Activity {

	/**
	 * Also handed to VeediSdk.webView in onCreate, so the SDK can reach the same page.
	 */
	@SuppressWarnings("deprecation")
	WebView webView;
	FrameLayout rootLayout;
	private final String tag = "PlayerActivity";
	Context hostActivity;
	/**
	 * playerReady, adsLoaded, prerollStarted, pageLoaded and retryCount are static, so all
	 * instances share them. onCreate resets them on each launch, and waitUntilReady reads them
	 * through isReadyToShow.
	 */
	static boolean prerollStarted;
	static boolean midrollPending;
	static boolean pageLoaded;
	static boolean playerReady;
	static boolean adsLoaded;
	/**
	 * Counts failed polls in waitUntilReady. With maxRetries at 30 and the <= test, up to 31
	 * checks run, about 15.5 seconds at 500 ms each.
	 */
	static int retryCount;
	static int maxRetries = 30;
	private Context hostContext = null;
	private FrameLayout loadingSpinner;
	private int animDuration;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(Resources.Layouts.player_activity);
		applyOrientation();
		hostActivity = this;
		rootLayout = (FrameLayout) this
				.findViewById(Resources.ViewIds.activity_main_veedi);		
		
		loadingSpinner = (FrameLayout) this.findViewById(Resources.ViewIds.loading_spinner);
		ImageView img = (ImageView)findViewById(Resources.ViewIds.loading_image);
		img.setBackgroundResource(Resources.Drawables.loader);
		AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
		frameAnimation.start();
		// The platform's short animation time, used for the fade between spinner and player in
		// showPlayer.
		animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
		
		webView = (WebView) this.findViewById(Resources.ViewIds.activity_view_veedi);
		VeediSdk.setPlayerActivity(this);
		playerReady = false;
		adsLoaded = false;
		prerollStarted = false;
		pageLoaded = false;
		retryCount = 0;
		
		// Any position other than midroll, postroll included, starts this launch as preroll.
		if (!VeediSdk.adPosition.equals("midroll")) {
			VeediSdk.adPosition = "preroll";
		}		
				
		// If the SDK was hidden for lack of network and the network is back, it is rebuilt with
		// the saved game and developer ids before going on.
		if (VeediSdk.veediHidden && VeediSdk.isNetworkAvailable(getApplicationContext())) {
			Log.i(VeediSdk.logTag, "Recovering from network unavailable");
			VeediSdk.veediHidden = false;
			if (VeediSdk.config != null) {
				new VeediSdk(this, VeediSdk.config.getGameId(), VeediSdk.config.getDeveloperId());
			}
		}
		
		if (VeediSdk.veediHidden) {
			Toast.makeText(getApplicationContext(),
					"Unable to load player, please check your network connection",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		// adType is a 1-based index into the videos list. With 3 videos, values 1 to 3 pass and 4
		// finishes the activity.
		if (VeediSdk.adType > VeediSdk.config.getVideos().length()) {
			Log.e(VeediSdk.logTag, "video for level " + VeediSdk.adType
					+ " cant be found! max level available is " + VeediSdk.config.getVideos().length());
			finish();
		}
		else {			
			// Counted only in this branch, not when the level is out of range.
			VeediSdk.incrementInvokeCount(this);
			if (VeediSdk.config.isAdCounterEnabled()) {
				VeediSdk.incrementNoAdCounter();
			}
			
			VeediSdk.webView = webView;
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new JsBridge(), "veedijsinterface"); // create js
																		// bridge																		
			
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				if (VeediSdk.config.getDebugMode() == 1) {
					WebView.setWebContentsDebuggingEnabled(true);
				}							
			}
			
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Pages of the sdk's own server load here, with the bridge; other sites open outside.
					if (Uri.parse(VeediSdk.baseUrl).getHost().equals(Uri.parse(url).getHost())) {
						view.loadUrl(url);
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					// Returning true in both branches means the WebView never loads a link on its
					// own.
					return true;
				}
				
				@Override
			    public void onPageFinished(WebView view, String url) {
			        super.onPageFinished(view, url);
			        PlayerActivity.pageLoaded = true;
			        applyOrientation();
			        // Either this call or onProgressChanged reaching 100 reveals the player.
			        // showPlayer restarts the fade from alpha 0 each time it runs.
			        showPlayer(true);
			        if (VeediSdk.adPosition == "midroll" && midrollPending) {
			        	notifyMidrollCompleted();
			        	midrollPending = false;
			        }			        
			    }
			});
			
			webView.setWebChromeClient(new WebChromeClient() {
				
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress == 100) {
						pageLoaded = true;
						showPlayer(true);
					}					
				}
				
			});

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
			}

			hostContext = this;
			// A preroll that passes canShowAd is shown at once. Otherwise autoplay sets
			// prerollStarted, so isReadyToShow needs only playerReady and pageLoaded, and polling
			// starts.
			if (canShowAd(0)) {
				startPlayback();
				prerollStarted = false;
			}
			else if (VeediSdk.config.isVideoAutoplay()) {
				prerollStarted = true;
				waitUntilReady("preroll");
			}
		}
		
		try {
			// Runs after both branches above, including the one that called finish.
			loadPlayerPage();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(VeediSdk.logTag, "LOAD FAILED WITH EXCEPTION: " + e.getMessage());
			finish();
		}
	}

	
	protected void onResume() {		
		super.onResume();
		applyOrientation();
	}

	public void notifyConnected() {

		try {
			
			if (webView != null) {
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl("javascript:window.oNative.methods.connected();");
					}
				});
				
			}
			
		} catch (Exception e) {
			Log.e(VeediSdk.logTag, e.getMessage());
		}
	}

	private void pausePlayer() {
		if (webView != null) {
			webView.loadUrl("javascript:window.oNative.methods.pausePlayer();");
		}
	}

	public void startPlayback() {
		// VeediSdk.showAd runs on the main thread: from another thread it is posted there, and on
		// the main thread it runs at once.
		if (Looper.myLooper() != Looper.getMainLooper()){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					VeediSdk.showAd();					
				}
			});
		} else {
			VeediSdk.showAd();
		}
	}

	private void applyOrientation() {
		// "portrait" locks to sensor portrait and any other non-null value locks to sensor
		// landscape. A null value leaves the orientation unchanged.
		if (VeediSdk.config.getOrientation() != null) {
			
			if (VeediSdk.config.getOrientation().equals("portrait")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}			
		}		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (VeediSdk.config.getOrientation() != null) {
			
			if (VeediSdk.config.getOrientation().equals("portrait")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}			
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * super.onBackPressed already finishes the activity. The steps below still run and choose
	 * between starting a postroll and telling the SDK the ad is over.
	 */
	public void onBackPressed() {
		super.onBackPressed();

		if (canShowAd(2)) {
			VeediSdk.adPosition = "postroll";
			startPlayback();
		}
		else {
			VeediSdk.enableAllAdTypes();
			VeediSdk.notifyAdFinished();
		}

		// Set back on every exit, which undoes the preroll branch of canShowAd that may have
		// cleared it.
		VeediSdk.timeConstraintEnabled = true;

		((Activity) hostActivity).finish();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Views are removed first so the WebView is detached from the layout before it is
		// destroyed.
		rootLayout.removeAllViews();
		webView.destroy();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onPause() {
		super.onPause();
		pausePlayer();
	}

	@SuppressWarnings("deprecation")
	protected void loadPlayerPage()  {

		try {
			
			// A failed SDK init shows a toast and finishes. An adType above 100000 is used
			// directly as the page id; otherwise adType selects videos[adType - 1], whose
			// unique_id names the page.
			if (!VeediSdk.initSuccess) {
				Toast.makeText(getApplicationContext(),
						"Unable to load player, please try again later",
						Toast.LENGTH_LONG).show();
				finish();
			}
			else if (VeediSdk.adType>100000) {
				webView.loadUrl(VeediSdk.baseUrl + "/player/" + VeediSdk.config.getGameId()
						+ "/" + VeediSdk.adType + ".html"
						+ (VeediSdk.config.getDebugMode() == 0 ? "?os=android"
								: "?debug=veedi&os=android"));
			}
			else {

				// Example: gameId 42, adType 1 with unique_id 7 and debug mode 0 load
				// baseUrl/player/42/7.html?os=android followed by the language parameter.
				String parameters = VeediSdk.buildLanguageParam();
				
				webView.loadUrl(VeediSdk.baseUrl
						+ "/player/"
						+ VeediSdk.config.getGameId()
						+ "/"
						+ ((JSONObject) VeediSdk.config.getVideos().get(
								VeediSdk.adType - 1)).getInt("unique_id")
						+ ".html"
						+ (VeediSdk.config.getDebugMode() == 0 ? "?os=android"
								: "?debug=veedi&os=android") + parameters);
			}
		} catch (Exception e) {
			// A bad index or a missing unique_id ends up here and closes the player.
			e.printStackTrace();
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	public void playVideo() {
		// Uses the same main-thread hop as startPlayback, so the WebView is only touched on the
		// main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
		
			runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					if (webView != null) {
						webView.loadUrl("javascript:window.oNative.methods.play()");
					}
				}
			});
		}
		else {
			if (webView != null) {
				webView.loadUrl("javascript:window.oNative.methods.play()");
			}
		}
	}
	
	public void setGameName(final String gameName) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (webView != null) {
					// JSONObject.quote escapes the name into a JS string literal, so quotes or
					// backslashes in it cannot break the call.
					webView.loadUrl("javascript:window.oNative.methods.setCustomGameName(" + JSONObject.quote(gameName) + " );");
					}
				}
			});
		}
		else if (webView != null) {			
				webView.loadUrl("javascript:window.oNative.methods.setCustomGameName(" + JSONObject.quote(gameName)
						+" );");			
		}
	}
	
	public void notifyMidrollCompleted () {
		if (Looper.myLooper() != Looper.getMainLooper()) {	
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (webView != null)
						webView.loadUrl("javascript:window.oNative.methods.midrollCompleted();");
				}
			});
		}
		else if (webView != null) {
			webView.loadUrl("javascript:window.oNative.methods.midrollCompleted();");
		} 
	}
	
	public boolean isReadyToShow(String type) {
		
		// Only the preroll phase can be ready. Both branches need playerReady and pageLoaded, plus
		// either adsLoaded or prerollStarted; any other phase returns false.
		if (type.equals("preroll")) {
			if ((playerReady && adsLoaded && pageLoaded) || (prerollStarted && playerReady && pageLoaded)) {
				return true;
			}
		}
		
		return false;
	}
	
	public void waitUntilReady(final String phase) {
	  	
	  	// The Handler binds to the calling thread's looper, so the caller needs a thread that has
	  	// one; onCreate calls it on the main thread.
	  	final Handler handler = new Handler();
	  	handler.postDelayed(new Runnable() {
	  		
	  		@Override
	  	    public void run() {
	  	        // Poll every 500 ms until the player is ready or the retries run out
	  			if (retryCount <= maxRetries) {
	  				
	  				// Once ready, playVideo runs and polling stops. When the retries run out,
	  				// polling stops silently without playing.
	  				if (isReadyToShow(phase)) {
	  					playVideo();
	  				}
	  				else {
	  					handler.postDelayed(this, 500);
	  					retryCount++;
	  				}
	  			}	              
	  	    }
	  	    }, 500);
	}
	
	private void showPlayer(boolean show) {

		// The player starts transparent and fades in while the spinner fades out and is then
		// removed from the layout.
		webView.setAlpha(0.0F);
		webView.setVisibility(View.VISIBLE);

		webView.animate().alpha(1.0F).setDuration(animDuration).setListener(null);

		loadingSpinner.animate().alpha(0.0F).setDuration(animDuration)
				.setListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						loadingSpinner.setVisibility(View.GONE);
					}
				});
	}
	
	// adType: 0 = preroll, 1 = midroll, 2 = postroll
	@SuppressWarnings("deprecation")
	private boolean canShowAd(int adType) {

		// Every ad kind first needs isAdReady. Any adType other than 0, 1 or 2 returns false.
		boolean adReady = false;

		if (isAdReady()) {
			
			switch (adType) {
				case 0 :
					if (VeediSdk.config.isPrerollEnabled()
							&& VeediSdk.adPosition.equals("preroll")
	
							&& VeediSdk.isAdTypeEnabled(0)
	
							&& VeediSdk.canShowPreroll()
	
							&& VeediSdk.isNoAdLimitReached()
	
							&& VeediSdk.isTimeToShowAd()) {
	
						adReady = true;
					}
					else {
						// When a preroll is refused while both an ad interval and the ad counter
						// are active, the time constraint is turned off until an exit path turns
						// it back on.
						if (VeediSdk.getAdIntervalMillis() > 0 && VeediSdk.config.isAdCounterEnabled()) {
							VeediSdk.timeConstraintEnabled = false;
						}
					}
					break;
	
				case 1 :
					if (VeediSdk
	
							.isAdTypeEnabled(1)
	
							&& VeediSdk.isNoAdLimitReached()
	
							&& VeediSdk.isTimeToShowAd()) {
	
						adReady = true;
					}
					break;
	
				case 2 :
					if (VeediSdk.config.isPostrollEnabled()
	
							&& VeediSdk
	
									.isAdTypeEnabled(2)
	
							&& VeediSdk.isNoAdLimitReached()
	
							&& VeediSdk.isTimeToShowAd()) {
	
						// Only the postroll path records state here. It resets the no-ad counter
						// and stores the current time as the last ad time, checking each condition
						// again before writing.
						if (VeediSdk.isNoAdLimitReached()) {
	
							VeediSdk.resetNoAdCounter();
						}
	
						if (VeediSdk.isTimeToShowAd()) {
	
							VeediSdk.saveLastAdTime(System.currentTimeMillis()); 
	
						}
	
						adReady = true;
					}
					break;
			}
		}
		
		return adReady;
	}
	
	private boolean isAdReady() {
		return VeediSdk.areAdsEnabledForUser() && VeediSdk.shouldShowAds();
	}

	@SuppressWarnings("deprecation")
	final class JsBridge {

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void showMidroll(int chapter) {
			try {
				// Page chapters are 0-based and adType is 1-based: chapter 0 becomes adType 1,
				// which loadPlayerPage maps to videos[0].
				VeediSdk.adType = chapter + 1;

				Log.i(VeediSdk.logTag, "showMidroll with chapter " + VeediSdk.adType + " called");
				
				VeediSdk.adPosition = "midroll";
				if (canShowAd(1)) {
										
					// In both branches the page is then reloaded for the new adType. startPlayback
					// and notifyMidrollCompleted move to the main thread themselves.
					PlayerActivity.this.startPlayback();
					
				}
				else {
					notifyMidrollCompleted();
				}
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PlayerActivity.this.loadPlayerPage();
					}
				});
				
			} catch (Exception e) {
				Log.i(VeediSdk.logTag, "showMidrollException " + e.getMessage());
				finish();
			}
			
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void closePlayer() {
			
			// Same exit path as onBackPressed, used when the page asks to close.
			if (canShowAd(2)) {
				VeediSdk.adPosition = "postroll";
				PlayerActivity.this.startPlayback();
			}
			else {
				VeediSdk.enableAllAdTypes();
				VeediSdk.notifyAdFinished();
			}
			
			VeediSdk.timeConstraintEnabled = true;

			((Activity) hostActivity).finish();
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public int getCTR() {

			return VeediSdk

			.resetTempCounter(PlayerActivity.this.getBaseContext());
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void checkConnection() {
			if (VeediSdk.isNetworkAvailable(hostActivity)) {
				notifyConnected();
			}
		}
		
		@JavascriptInterface
		public void playerReady() {
			// Sets the flag that waitUntilReady polls for, then pushes a non-empty title into the
			// page.
			playerReady = true;
			
			String gameTitle = VeediSdk.getPlayerTitle();
			
			if (!gameTitle.isEmpty()) {
				setGameName(gameTitle);
			}
			
		}
		
		@JavascriptInterface
		public void chapterStarted(int chapter) {
			// Chapter numbers are shifted to 1-based before they reach VeediSdk.
			VeediSdk.notifyChapterStarted(chapter + 1);		
		}
		
		
		@JavascriptInterface
		public void chapterFinished(int chapter) {
			VeediSdk.notifyChapterFinished(chapter + 1);			
		}
		
		@JavascriptInterface
		public void customCallBackReceived(String action) {
			VeediSdk.notifyCustomCallback(action);
		}

	}
	
}
