/*
 * Shows a full-screen WebView with JavaScript enabled and loads the URL passed in the activity's
 * "url" intent extra.
 */
package org.apache.cordova.tbs;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The browser screen that MyTBS opens: shows the "url" extra in a WebView.
 */
public class BrowserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new WebView is made for each activity instance; no page state is saved or restored.
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this screen, not in another browser.
        webView.setWebViewClient(new WebViewClient());
        // The WebView is the whole content, with no toolbar or other controls.
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
