/*
 * A bare dialog holding only an indeterminate ProgressBar, with no title and a transparent
 * background. It can't be cancelled by back or an outside touch, so whoever shows it must dismiss
 * it.
 */
package org.apache.cordova.cammer.camera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A progress spinner shown while a shot is processed.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features can't be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    public static LoadingDialog getInstance(Context context) {
        // Each call builds a new dialog; nothing is shared between calls.
        return new LoadingDialog(context);
    }
}
