/*
 * Drives the back camera through the old android.hardware.Camera API. start() opens the camera
 * once camera permission is granted; otherwise it asks the registered PermissionCallback to
 * request permission, and refreshPermission() retries after the grant. The preview goes into a
 * SurfaceView created in the constructor. Its holder callback attaches the camera whenever the
 * surface appears, so the preview works whether the camera opens before or after the surface
 * exists. Flash mode and display orientation are kept in fields and pushed to the camera each time
 * it opens, so they survive stop() and start().
 */
package org.apache.cordova.cammer.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * ICameraControl on android.hardware.Camera, the back camera, previewing into a SurfaceView.
 */
@SuppressWarnings("deprecation")
public class Camera1Control implements ICameraControl, SurfaceHolder.Callback {
    /**
     * Used only for the permission checks and to build the SurfaceView.
     */
    private final Context context;
    private final SurfaceView surfaceView;
    /**
     * null whenever no camera is held; takePicture() needs it to be open.
     */
    private Camera camera;
    private PermissionCallback permissionCallback;
    /**
     * Remembered while no camera is open; openCamera() applies it.
     */
    private int flashMode = FLASH_MODE_OFF;
    /**
     * Screen rotation in degrees, subtracted from the sensor angle in getRotation().
     */
    private int displayOrientation;

    public Camera1Control(Context context) {
        this.context = context;
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void start() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (permissionCallback != null) {
                permissionCallback.onRequestPermission();
            }
            return;
        }
        openCamera();
    }

    private void openCamera() {
        // Both start() and refreshPermission() can reach this point, so a camera that is already
        // open is kept as it is.
        if (camera != null) {
            return;
        }
        // Opens the first back-facing camera; getRotation() reads the info of camera id 0.
        camera = Camera.open();
        camera.setDisplayOrientation(getRotation());
        applyFlashMode();
        // If the surface isn't valid yet, this does nothing, and surfaceCreated() attaches the
        // preview later.
        setPreviewDisplay(surfaceView.getHolder());
        camera.startPreview();
    }

    @Override
    public void stop() {
        if (camera != null) {
            // The preview stops before release, and camera is set to null so a later start() opens
            // it again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void pause() {
        // Keeps the camera held and only stops frames; resume() restarts them. Both do nothing
        // before the camera is open.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void resume() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    @Override
    public void refreshPermission() {
        // Opens the camera only if permission is now granted; a still-denied check does nothing
        // and makes no new request.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public int getFlashMode() {
        return flashMode;
    }

    @Override
    public void setFlashMode(int flashMode) {
        // Stored first, so a mode set while the camera is closed still takes effect when it opens.
        this.flashMode = flashMode;
        applyFlashMode();
    }

    private void applyFlashMode() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Any value other than FLASH_MODE_TORCH turns the flash off.
        parameters.setFlashMode(flashMode == FLASH_MODE_TORCH
                ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    @Override
    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
        if (camera != null) {
            camera.setDisplayOrientation(getRotation());
        }
    }

    @Override
    public int getRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // The sensor angle minus the screen rotation, kept in 0..359. A sensor at 90 with the
        // screen at 0 gives 90; with the screen at 270 it gives (90 - 270 + 360) % 360 = 180.
        return (info.orientation - displayOrientation + 360) % 360;
    }

    @Override
    public void takePicture(final OnTakePictureCallback callback) {
        // No shutter or raw callback is passed, only the JPEG callback. The camera must already be
        // open.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                callback.onPictureTaken(data);
            }
        });
    }

    @Override
    public View getDisplayView() {
        return surfaceView;
    }

    private void setPreviewDisplay(SurfaceHolder holder) {
        // The camera needs a valid surface. This is called both after opening and when the surface
        // is created, so whichever happens second attaches the preview.
        if (camera == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers the case where the camera opened before the surface existed.
        setPreviewDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
