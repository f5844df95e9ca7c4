package com.solvoria.Utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message in an alert with an OK button.
 */
public class AlertUtil {

    public static void showAlert(Context context, int titleResId, String message) {
        showAlert(context, context.getString(titleResId), message);
    }

    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
