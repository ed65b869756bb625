/*
 * Static helpers for turning and decoding pictures: a sensor angle to the quarter turn of a shot,
 * an EXIF orientation tag to degrees, and a power-of-two subsample size for BitmapFactory.
 */
package org.apache.cordova.cammer.util;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

public class ImageUtil {

    /**
     * The sensor angle of OrientationEventListener to the quarter turn of the shot: near 0 and
     * exact boundaries give 0, (225,315) 90, (135,225) 180 and (45,135) 270.
     */
    public static int setM_Orientation(int orientation) {
        // The intervals are open, so 225 and 315 themselves fall through to 0, as do 0 to 45 and
        // 315 to 359. OrientationEventListener's -1 for a flat device also gives 0.
        if (225 < orientation && orientation < 315) {
            return 90;
        }
        if (135 < orientation && orientation < 225) {
            return 180;
        }
        if (45 < orientation && orientation < 135) {
            return 270;
        }
        return 0;
    }

    public static int exifToDegrees(int exifOrientation) {
        // Only the three plain turns are mapped; flipped or transposed tags and unknown values
        // give 0, so mirroring is ignored.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The largest power of two that keeps both sides of the decoded image above the requested
     * size; 1 when the image's size is unknown (-1), as for a file that is no picture.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Example: a 4000x3000 picture requested at 1080x1080. At 2, 2000 > 1080 and 1500 > 1080,
        // so the size doubles; at 4, 1000 isn't above 1080, so it stays 2 and decodes at
        // 2000x1500. A zero or negative request also gives 1.
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (inSampleSize * 2) > reqWidth
                && options.outHeight / (inSampleSize * 2) > reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
