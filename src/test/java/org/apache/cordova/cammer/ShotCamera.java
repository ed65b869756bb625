/*
 * A Robolectric shadow for Camera: the test puts bytes in jpeg before a capture, and takePicture
 * hands them to the JPEG callback. The constructor stores the instance in last, so the test can
 * read the flash mode the code under test set.
 */
package org.apache.cordova.cammer;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera device: hands over the JPEG that the test made, later on the main looper as a device
 * does, and keeps the last camera for the test to look at.
 */
@Implements(Camera.class)
public class ShotCamera extends ShadowCamera {
    /**
     * Static and shared by every shadow instance, so each test sets it before the capture it
     * expects.
     */
    static byte[] jpeg;
    static ShotCamera last;

    public ShotCamera() {
        last = this;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               final Camera.PictureCallback jpegCallback) {
        // Shutter and raw callbacks are never called. The posted runnable runs only when the test
        // idles the main looper, and the camera argument is always null.
        new Handler(Looper.getMainLooper()).post(() -> jpegCallback.onPictureTaken(jpeg, null));
    }

    /**
     * Reads the flash mode from the parameters last applied to this camera.
     */
    String flashMode() {
        return getParameters().getFlashMode();
    }
}
