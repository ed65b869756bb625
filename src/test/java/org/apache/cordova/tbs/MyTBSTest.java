/*
 * Tests the MyTBS plugin by calling Page.exec with an action and a JSON argument string. Results
 * are checked two ways: through the intents the page's activity starts, and through the callback
 * script the page receives.
 */
package org.apache.cordova.tbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.yondor.yondorstudenthwapp.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTBSTest {
    @Test
    public void tbsOpenShowsTheUrlInTheBrowserScreen() {
        Page page = new Page();
        // The argument is a JSON array whose single element is itself a JSON-array string holding
        // the URL.
        page.exec("MyTBS", "tbsOpen", "[\"[\\\"https://example.org/a\\\"]\"]");
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records a started intent, so the test builds BrowserActivity from that
        // intent to see what it loads.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ViewGroup content = browser.findViewById(android.R.id.content);
        // The first child of the content view is expected to be the WebView that loaded the URL.
        assertEquals("https://example.org/a", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void unknownActionAndEmptyInnerArrayReachThePageAsErrors() {
        Page page = new Page();
        String callbackId = page.exec("MyTBS", "share", "[]");
        // false marks a failure, and 7 is Cordova's INVALID_ACTION status, since share is not a
        // MyTBS action.
        assertTrue(page.received().startsWith("cordova.callbackFromNative('" + callbackId + "',false,7,"));
        callbackId = page.exec("MyTBS", "tbsOpen", "[\"[]\"]");
        // The inner array is empty, so there is no URL to read; the call fails with status 8
        // (JSON_EXCEPTION) and no activity starts.
        assertTrue(page.received().startsWith("cordova.callbackFromNative('" + callbackId + "',false,8,"));
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }
}
