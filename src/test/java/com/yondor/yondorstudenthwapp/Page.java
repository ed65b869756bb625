/*
 * Stands in for the page's JavaScript side in tests. Constructing it starts MainActivity under
 * Robolectric and sends the bridge's init prompt. After that, exec() calls plugins through the
 * PluginManager with numbered callback ids, and received() returns the last script the app
 * evaluated in the web view. waitFor() polls a condition while letting main-looper work and
 * background threads go on.
 */
package com.yondor.yondorstudenthwapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;

import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Plays the web page's part, as cordova.js does: starts the bridge (eval mode), calls
 * cordova.exec through the PluginManager, and reads what the app evaluates in the page.
 */
public class Page {
    /**
     * setup() runs create, start and resume, so the web view exists and the start page has been
     * loaded when this field is set.
     */
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final SystemWebView webView = activity.findViewById(100);

    public Page() {
        // The prompt's answer isn't needed, so its result handler does nothing.
        JsPromptResult secret = new JsPromptResult(result -> { });
        // Sent once per Page, before any exec(), so that results sent later are evaluated as
        // script in the web view where received() can read them.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "file:///android_asset/www/index.html",
                "", "gap_init:3", secret);
    }

    public PluginManager plugins() {
        return webView.getCordovaWebView().getPluginManager();
    }

    /**
     * Makes each callback id unique within one Page.
     */
    private int calls;

    /** Calls the plugin as cordova.exec does; returns the call's callback id. */
    public String exec(String service, String action, String args) {
        // Ids look like CameraCapture1, CameraCapture2 and so on; the plugin's answer names the
        // same id in callbackFromNative.
        String callbackId = service + ++calls;
        plugins().exec(service, action, callbackId, args);
        return callbackId;
    }

    /** The last script the app ran in the page. */
    public String received() {
        // Idles the main looper first, so evaluations posted to it have run; before any script has
        // run the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** Runs the main looper until the condition holds, while worker threads go on. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of a 10 ms sleep, about five seconds. Each round first idles the main
        // looper so work that worker threads posted to it runs.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
