/*
 * Sends analytics event hits in the background and keeps one user id for the install. The
 * constructor loads that id from VeediSdk's shared preferences, or creates and stores one.
 * sendEvent then builds a query URL from the event fields and that id, and fires a GET on its own
 * thread.
 */
package im.play.veedi.veedisdk;

import android.content.Context;
import android.util.Log;

import java.net.URI;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AnalyticsTracker {


	static Context appContext;	
	/**
	 * Static, so every event shares one id. It stays null if the constructor ran before VeediSdk's
	 * preferences were set up.
	 */
	private static String userId ;
	
	
	AnalyticsTracker (Context context) {
		appContext = context;
		if (VeediSdk.prefs != null && VeediSdk.prefsEditor != null) {			
			userId = VeediSdk.prefs.getString("user_id", "");
			// An empty stored value means no id exists yet. A new one is generated and committed,
			// so later launches reuse it.
			if (userId.equals("")) {
				userId = VeediSdk.buildDeviceId();
				VeediSdk.prefsEditor.putString("user_id", userId);
				VeediSdk.prefsEditor.commit();
		    }
		}
	}
	
			
	/**
	 * Returns at once. Each call starts a new thread, and a failure is only logged, so the event
	 * is dropped with no retry.
	 */
	public static void sendEvent(final String type, final String action, final String label, final String value) {		
		
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// The system property veedi.analytics.server can redirect hits; otherwise the
					// Google Analytics host is used.
					String hitUrl = buildHitUrl(System.getProperty("veedi.analytics.server", "https://www.google-analytics.com") + "/collect?", type, action, label, value);					
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet();
					httpGet.setURI(new URI(hitUrl));	
					httpClient.execute(httpGet);
					httpClient.getConnectionManager().shutdown();
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.w(VeediSdk.logTag, "Error sending http " + e.getMessage());
				}

			}
		});

		thread.start();		
	}
	
	private static String buildHitUrl(String baseUrl, String type, String action, String label, String value) {
		
		if (!baseUrl.endsWith("?")) {
			baseUrl = baseUrl + "?";
		}
		
		String hitUrl = "";

		List<NameValuePair> pairs = new LinkedList<NameValuePair>();					       
        pairs.add(new BasicNameValuePair("v", "1"));        
        pairs.add(new BasicNameValuePair("tid", "UA-XXXXXXXX-X"));        
        pairs.add(new BasicNameValuePair("ds", "app"));
        pairs.add(new BasicNameValuePair("dt", "Sample Player SDK"));
        pairs.add(new BasicNameValuePair("cid", userId));
        pairs.add(new BasicNameValuePair("an", action));
        pairs.add(new BasicNameValuePair("el", action));
        pairs.add(new BasicNameValuePair("t", "event"));
        // The Java literal holds a backslash, a dash and a backslash, so type "video" and value
        // "3" give video\-\3 before URL encoding.
        String cseString = type + "\\-\\" + value;        
        Log.i(VeediSdk.logTag, cseString);        
        pairs.add(new BasicNameValuePair("ec", cseString));
        pairs.add(new BasicNameValuePair("ea", label));
        pairs.add(new BasicNameValuePair("cd", label));
        pairs.add(new BasicNameValuePair("de", "UTF-8"));
        // The first 12 characters of a random UUID (eight hex digits, a dash and three more) make
        // each hit URL differ.
        UUID uuid = UUID.randomUUID();    
        pairs.add(new BasicNameValuePair("z", uuid.toString().substring(0,12)));
        hitUrl = baseUrl + URLEncodedUtils.format(pairs,"utf-8");				
		
        return hitUrl;
		
		
	}
	
	public static String getUserId() {
		// Null and empty both come back as "", so callers never get null.
		if (userId != null && !userId.equals("")) {
			return userId;
		}
		else {
			return "";
		}
		
	}
}
