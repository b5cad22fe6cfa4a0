/*
 * Builds a spinner dialog from a message, a cancel flag and a cancel listener, all set in the
 * constructor before the dialog is shown.
 */
package com.pelrimex.sdk.finacesdk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Spinner dialog with a message, shown while the finance requests run.
 */
public class MyProgressDialog1 extends ProgressDialog {

    public MyProgressDialog1(Context context, String message, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        super(context);
        setMessage(message);
        setCancelable(cancelable);
        // Touches outside the dialog never close it, even when cancelable is true; the back key
        // still cancels it then and calls cancelListener.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(cancelListener);
    }
}
