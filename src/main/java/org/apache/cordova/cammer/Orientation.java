/*
 * Process-wide singleton holding the device's current quarter turn and the turns set for the shot
 * and for the crop. CameraView reads take_Picture_Orientation when a picture arrives, to undo the
 * turn the device had when it was taken.
 */
package org.apache.cordova.cammer;

/**
 * The device's quarter turn, shared by the camera screen and the camera view.
 */
public class Orientation {
    /**
     * Built eagerly, so getSingle() never returns null, and every caller sees the same values.
     */
    private static final Orientation single = new Orientation();

    private int degree;
    /**
     * Public and read directly: CameraView subtracts this value from the preview rotation when a
     * shot arrives.
     */
    public int take_Picture_Orientation;
    public int crop_picture_orientation;

    public static Orientation getSingle() {
        return single;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setTake_Picture_Orientation(int take_Picture_Orientation) {
        this.take_Picture_Orientation = take_Picture_Orientation;
    }

    public void setCrop_picture_orientation(int crop_picture_orientation) {
        this.crop_picture_orientation = crop_picture_orientation;
    }
}
