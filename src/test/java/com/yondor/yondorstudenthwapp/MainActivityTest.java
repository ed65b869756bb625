/*
 * Robolectric check that starting MainActivity loads the bundled start page and registers the
 * CameraCapture and MyTBS plugins named in config.xml.
 */
package com.yondor.yondorstudenthwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.apache.cordova.cammer.CameraCapture;
import org.apache.cordova.tbs.MyTBS;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsThePageWithBothPluginsFromConfigXml() {
        Page page = new Page();
        // The start page is the index.html in the app's www assets.
        assertEquals("file:///android_asset/www/index.html", shadowOf(page.webView).getLastLoadedUrl());
        // Looking plugins up by their service names also proves the names match the ones pages use
        // in exec.
        assertTrue(page.plugins().getPlugin("CameraCapture") instanceof CameraCapture);
        assertTrue(page.plugins().getPlugin("MyTBS") instanceof MyTBS);
    }
}
