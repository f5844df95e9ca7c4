package com.solvoria.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal progress spinner shown while a request runs.
 */
public class SpinnerDialog extends ProgressDialog {

    private SpinnerDialog(Context context) {
        super(context);
    }

    /**
     * Makes a new non-cancelable dialog at each call.
     */
    public static SpinnerDialog getInstance(Context context) {
        SpinnerDialog dialog = new SpinnerDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
