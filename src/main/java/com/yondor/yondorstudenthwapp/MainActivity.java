/*
 * Launches the Cordova app. CordovaActivity builds the web view and plugins in super.onCreate, and
 * then the configured start page is loaded into it.
 */
package com.yondor.yondorstudenthwapp;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: it reads the config that sets launchUrl and creates the web view that
        // loadUrl needs.
        super.onCreate(savedInstanceState);
        // launchUrl comes from <content src> in res/xml/config.xml.
        loadUrl(launchUrl);
    }
}
