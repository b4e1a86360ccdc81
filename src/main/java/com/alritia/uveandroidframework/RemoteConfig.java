/*
 * A string key-value store backed by the SharedPreferences file "myPreferences2". The constructor
 * seeds default values without overwriting stored ones, advances the adSDKdev counter, and starts
 * a background fetch that overwrites keys with every key=value line the server returns. Typed
 * getters parse the stored strings, and getAdSdkVersion picks the dev or normal ad SDK value
 * according to the bSpecialDebugDev flag. Values stay readable before the fetch completes because
 * the defaults are already in place.
 */
package com.alritia.uveandroidframework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

class RemoteConfig {

	/**
	 * Set on the main thread after the fetch attempt ends, whether it failed or succeeded.
	 */
	boolean configLoaded;
	private UveAndroidFramework framework;

	//constructor
	RemoteConfig(UveAndroidFramework fw, String gameVersion) {
		// initiate default remote config variables and their values
		framework = fw;

		// A fresh UUID is generated on each construction but stored only if none exists, so the
		// first one persists across launches.
		setValue("installationUID", UUID.randomUUID().toString(), false);
		setValue("bSpecialDebugDev", "false", false);
		setValue("bSpecialDebugUser", "false", false);
		setValue("adSDK", "0", false);
		setValue("adSDKdev", "0", false);
		setValue("interstitialFreq", "10", false);

		// increase adSDKdev by one for dev use
		setInt("adSDKdev", (getInt("adSDKdev") + 1) % 3);

		// The parameters go in the order fetchConfig reads them: package name, game version,
		// installation UUID.
		new ConfigFetchTask().execute(new String[]{framework.getPackageName(), gameVersion, getValue("installationUID")});
	}

	private class ConfigFetchTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			return fetchConfig(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onConfigLoaded(result);
		}

		protected Void fetchConfig(String... params) {
			String gameName = params[0];
			String gameVersion = params[1];
			String uuid = params[2];
			// Only the UUID's 32-bit hash, which can be negative, goes in the query; the UUID
			// itself is not sent.
			int uid = UUID.fromString(uuid).hashCode();
			try {
				// The server base comes from the system property uve.remoteconfig.server, with a
				// built-in default.
				URL url = new URL(System.getProperty("uve.remoteconfig.server", "https://www.remoteconfig.example") + "/api/remoteconfig.php?"+
						"apiVersion="+ 2 +"&"+
						"platform="+ "android" +"&"+
						"gameName="+ gameName +"&"+
						"gameVersion="+ gameVersion +"&"+
						"uid="+ uid);
				BufferedReader inputReader = new BufferedReader(new InputStreamReader(url.openStream()));
				try {
					String line;
					while ((line = inputReader.readLine()) != null) {
						// ignore anything not in key=value format
						int i = line.indexOf("=");
						// Splits on the first '=' only, so "a=b=c" stores key "a" with value
						// "b=c". Each parsed line overrides any stored or default value.
						if (i < 0) continue;
						String key = line.substring(0, i);
						String value = line.substring(i + 1);
						setValue(key, value, true);
					}
				} finally {
					inputReader.close();
				}

			} catch (Exception e) {
				// do nothing on fail
				return null;
			}
			return null;
		}


		/**
		 * Runs on the main thread as onPostExecute, which is what allows the Toast.
		 */
		protected void onConfigLoaded(Void unused) {
			configLoaded = true;
			// debug
			// print all properties when the dev debugger is set.
			if (getBoolean("bSpecialDebugDev")) {
				String s = "myPreferences2:\n";
				SharedPreferences sharedPref = framework.getSharedPreferences("myPreferences2", Context.MODE_PRIVATE);
				for (Map.Entry<String, ?> entry : sharedPref.getAll().entrySet()) {
					s += entry.getKey()+"="+entry.getValue()+"\n";
				}

				Toast.makeText(framework, s, Toast.LENGTH_LONG).show();
			}
		}
	}


	void removeValue(String key) {
		SharedPreferences sharedPref = framework.getSharedPreferences("myPreferences2", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.remove(key);
		editor.apply();
	}

	String getValue(String key) {
		SharedPreferences sharedPref = framework.getSharedPreferences("myPreferences2", Context.MODE_PRIVATE);
		// Absence is an error instead of returning a default, so readers depend on the keys seeded
		// in the constructor.
		if (!sharedPref.contains(key)) throw new IllegalArgumentException("myLog/RemoteConfig:" + key +
				" does not exist.");
		return sharedPref.getString(key, "");
	}

	void setValue(String key, String value, boolean override) {
		SharedPreferences sharedPref = framework.getSharedPreferences("myPreferences2", Context.MODE_PRIVATE);
		// The defaults use override false, so they fill only missing keys; fetched values and the
		// typed setters use true.
		if (!override && sharedPref.contains(key)) return;
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(key, value);
		// apply writes to disk asynchronously, but the change is visible at once to later reads of
		// the same preferences, such as the contains check above.
		editor.apply();
	}

	int getInt(String key) {
		try {
			return Integer.parseInt(getValue(key));
		} catch (NumberFormatException e) {
			// Removing the unparsable value means the next construction re-seeds its default.
			removeValue(key);
			throw e;
		}
	}

	void setInt(String key, int value) {
		setValue(key, Integer.toString(value), true);
	}

	boolean getBoolean(String key) {
		// Boolean.parseBoolean returns true only for "true", ignoring case, so any other stored
		// text reads as false.
		return Boolean.parseBoolean(getValue(key));
	}

	void setBoolean(String key, boolean value) {
		setValue(key, Boolean.toString(value), true);
	}

	/**
	 * For example, with bSpecialDebugDev "true" and adSDKdev "1", this returns 1 whatever adSDK
	 * holds.
	 */
	int getAdSdkVersion() {
		return getBoolean("bSpecialDebugDev")
				? getInt("adSDKdev")
				: getInt("adSDK");
	}
}
