/*
 * Opens a URL from the web layer in BrowserActivity: for the tbsOpen action, the first argument is
 * parsed as JSON array text, its first item becomes the URL, and that URL is passed as the url
 * extra. The two pass-through overloads leave dispatch to the base class.
 */
package org.apache.cordova.tbs;

import android.content.Intent;

import com.yondor.yondorstudenthwapp.util.DebugUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MyTBS extends CordovaPlugin {
	protected static final String LOG_TAG = "myTBS";

	@Override
	public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
		return super.execute(action, rawArgs, callbackContext);
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return super.execute(action, args, callbackContext);
	}

	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
		DebugUtil.d(LOG_TAG, "@execute open url");
		if (action.equals("tbsOpen")) {
			DebugUtil.d(LOG_TAG, "@execute takeShare");

			// The first argument must be array text such as ["a","b"], which gives the url a; an
			// empty array makes getString(0) throw JSONException.
			JSONArray arr = new JSONArray(args.getString(0));
			for (int i = 0; i < arr.length(); i++) {
				DebugUtil.d(LOG_TAG, "argsto :" + arr.getString(i));
			}

			String url = arr.getString(0);
			openWebView(url);
			return true;
		} else {
			// False reports any other action as not handled by this plugin.
			return false;
		}
	}

	private void openWebView(String url) {
		DebugUtil.d(LOG_TAG, "openUrl: " + url);
		Intent intent = new Intent(cordova.getActivity(), BrowserActivity.class);
		intent.putExtra("url", url);
		cordova.getActivity().startActivity(intent);
	}

}
