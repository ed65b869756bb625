/*
 * Opens the camera screen for the page. execute() handles only the "open" action. It copies the
 * page's options into public static fields, together with the callback and the web view, and
 * starts CameraActivity with the output path, content type and camera type as intent extras. The
 * camera screen reads those static fields later to answer the page, so they are state shared
 * between the two, and each open overwrites what the previous one left.
 */
package org.apache.cordova.cammer;

import android.content.Intent;
import android.webkit.WebView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.cammer.camera.CameraActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action "open" with one optional JSON object: isSingle, collectMethod, isWebView, outputFilePath,
 * contentType and camera_type. CameraActivity reads the static fields and answers the page itself.
 */
public class CameraCapture extends CordovaPlugin {
    /**
     * These are static, so only one request is tracked at a time; a second open replaces the first
     * one's flags and callback.
     */
    public static boolean isSingle;
    public static int collectMethod;
    public static CallbackContext callback;
    public static boolean isWebView;
    public static WebView cbWebview;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (!action.equals("open")) {
            return false;
        }
        // The page may pass no object at all; an empty one makes every opt call below fall back to
        // its default: false, 0, or the given string.
        JSONObject options = args.optJSONObject(0);
        if (options == null) {
            options = new JSONObject();
        }
        isSingle = options.optBoolean("isSingle");
        collectMethod = options.optInt("collectMethod");
        isWebView = options.optBoolean("isWebView");
        callback = callbackContext;
        // Kept so the camera screen can run script in the page itself, which the tests see as
        // window.getBackPhoto and window.closeCamera.
        cbWebview = (WebView) webView.getView();

        Intent intent = new Intent(cordova.getActivity(), CameraActivity.class);
        // With no path given, optString without a default passes an empty string.
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, options.optString(CameraActivity.KEY_OUTPUT_FILE_PATH));
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                options.optString(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL));
        intent.putExtra("camera_type", options.optString("camera_type", "0"));
        // Returning true without sending a result leaves the callback open, so the camera screen
        // can answer it later.
        cordova.startActivityForResult(this, intent, 0);
        return true;
    }
}
