/*
 * Wraps a lazily built Dialog that shows a ProgressBar on a transparent background. The create()
 * and setter calls only record options; show() posts its work to the main thread, builds the
 * dialog on first use, applies the cancellable flag and starts a timer that calls dismiss() after
 * maxTime ms. dismiss() clears all pending handler work and closes the dialog if it is showing.
 */
package com.pelrimex.sdk.finacesdk.unitedbank.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Loading indicator of the UnitedBank pages: a spinner over a dimmed screen. show(maxTime) closes
 * it again after maxTime ms if nobody dismissed it before.
 */
public class LoadingDialog {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    /**
     * 0 means no dimming until setDimAmount is called.
     */
    private float dimAmount = 0f;
    private boolean cancellable = true;

    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private LoadingDialog(Context context) {
        this.context = context;
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    /** Only the indeterminate spinner exists. */
    public LoadingDialog setStyle(Style style) {
        return this;
    }

    public LoadingDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public LoadingDialog setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public void show(final long maxTime) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is built only once, so dimAmount takes effect only if it is set
                // before the first show.
                if (dialog == null) {
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(new ProgressBar(context));
                    Window window = dialog.getWindow();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setDimAmount(dimAmount);
                }
                // The cancellable flag is applied again on each show, so changing it between shows
                // takes effect.
                dialog.setCancelable(cancellable);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // Removing the old timer first means a repeated show restarts the countdown
                // instead of stacking a second one: show(3000) followed one second later by
                // show(5000) closes five seconds after the second call.
                handler.removeCallbacks(autoDismiss);
                handler.postDelayed(autoDismiss, maxTime);
            }
        });
    }

    public void dismiss() {
        // This clears the auto-close timer and any show still waiting in the queue, so a dismiss
        // issued on the main thread right after show leaves nothing to reopen the dialog.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
