/*
 * The contract between CameraView and a camera: the lifecycle calls start, stop, pause and resume,
 * permission hooks, torch mode, display orientation, a one-shot JPEG capture, and the view that
 * shows the preview.
 */
package org.apache.cordova.cammer.camera;

import android.view.View;

/**
 * The camera behind CameraView: preview, torch, permission and the shot.
 */
public interface ICameraControl {
    /**
     * Flash modes for setFlashMode(); Camera1Control treats any value other than torch as off.
     */
    int FLASH_MODE_OFF = 0;
    int FLASH_MODE_TORCH = 1;

    interface OnTakePictureCallback {
        void onPictureTaken(byte[] jpeg);
    }

    /**
     * May defer the actual opening until camera permission arrives.
     */
    void start();

    void stop();

    void pause();

    void resume();

    void setPermissionCallback(PermissionCallback callback);

    void refreshPermission();

    int getFlashMode();

    void setFlashMode(int flashMode);

    /** The screen's rotation in degrees: 0 for portrait, 90 or 270 for landscape. */
    void setDisplayOrientation(int displayOrientation);

    /** How far the camera's JPEG must turn clockwise to stand as the preview shows it. */
    int getRotation();

    /**
     * Delivers one JPEG per call to the given callback.
     */
    void takePicture(OnTakePictureCallback callback);

    View getDisplayView();
}
