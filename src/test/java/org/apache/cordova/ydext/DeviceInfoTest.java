/*
 * Checks DeviceInfo's static helpers against values Robolectric can control: screen-size
 * qualifiers, ShadowBuild fields, the settings provider and the test manifest. Each test first
 * sets the device state it needs, then compares the helper's result with it.
 */
package org.apache.cordova.ydext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /**
     * The test application context, whose resources follow the qualifiers set in each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aLargeScreenIsATabletAndANormalOneIsNot() {
        // Changing the screen-size qualifier alters the configuration that isTabletDevice reads,
        // so the same context gives both answers.
        RuntimeEnvironment.setQualifiers("large");
        assertTrue(DeviceInfo.isTabletDevice(context));
        RuntimeEnvironment.setQualifiers("normal");
        assertFalse(DeviceInfo.isTabletDevice(context));
    }

    @Test
    public void phoneFacts() {
        ShadowBuild.setBrand("Yondor");
        ShadowBuild.setModel("Y-1");
        // Writes ANDROID_ID into Robolectric's settings provider so getDeviceId returns a known
        // value.
        Settings.System.putString(context.getContentResolver(), Settings.System.ANDROID_ID, "a1b2");
        assertEquals("Yondor", DeviceInfo.getPhoneBrand());
        assertEquals("Y-1", DeviceInfo.getPhoneModel());
        // Expects the SDK level Robolectric simulates for this test; a different configured SDK
        // changes the result.
        assertEquals(35, DeviceInfo.getBuildLevel());
        assertEquals(Build.VERSION.RELEASE, DeviceInfo.getBuildVersion());
        assertEquals("a1b2", DeviceInfo.getDeviceId(context));
    }

    @Test
    public void versionNameComesFromTheManifest() {
        // The version name comes from the test build's manifest.
        assertEquals("1.0.0", DeviceInfo.getVersionName(context));
    }

    @Test
    public void deviceInfoAsTextAndAsJson() throws Exception {
        ShadowBuild.setManufacturer("Yondor");
        // The text form places fields next to each other with no separator, so the manufacturer
        // value runs straight into the version label.
        assertTrue(DeviceInfo.getDeviceInfo().contains("硬件制造商：Yondor版本："));
        JSONObject json = new JSONObject(DeviceInfo.getDeviceInfo2());
        assertEquals("Yondor", json.getString("MANUFACTURER"));
        // getString returns Build.TIME as text whether the JSON stores it as a string or as a
        // number.
        assertEquals(String.valueOf(Build.TIME), json.getString("TIME"));
    }
}
