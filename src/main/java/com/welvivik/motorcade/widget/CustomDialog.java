/*
 * Wraps a platform Dialog built from one inflated layout. The three public constructors all feed
 * the private one, where a non-null contentView takes the place of the message. Each button first
 * dismisses the dialog and then calls the listener. The usual order is construct,
 * setOnDiaLogListener, showDialog, and release when the owner goes away.
 */
package com.welvivik.motorcade.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;

/**
 * The app's confirm dialog: an optional title, a message (or a view of the caller's), a positive
 * button and, when its text is not empty, a negative button. Only a button closes the dialog (not
 * Back or a touch outside), and it tells the {@link OnDialogListener}.
 */
public class CustomDialog {

    /**
     * Each callback runs after the dialog is already dismissed. dialogNegativeListener can only
     * run when the negative button is shown.
     */
    public interface OnDialogListener {
        void dialogPositiveListener();

        void dialogNegativeListener();
    }

    /**
     * This is null after release, which turns showDialog and dismiss into no-ops.
     */
    private Dialog dialog;
    /**
     * The listener is read when a button is clicked, not at construction, so one set after
     * showDialog still gets the click.
     */
    private OnDialogListener listener;

    /**
     * Message-only form, with no title.
     */
    public CustomDialog(Context context, String message, String positiveText, String negativeText) {
        this(context, null, message, null, positiveText, negativeText);
    }

    public CustomDialog(Context context, String title, String message, String positiveText, String negativeText) {
        this(context, title, message, null, positiveText, negativeText);
    }

    /**
     * The caller's view takes the place of the message text.
     */
    public CustomDialog(Context context, String title, View contentView, String positiveText, String negativeText) {
        this(context, title, null, contentView, positiveText, negativeText);
    }

    private CustomDialog(Context context, String title, String message, View contentView, String positiveText, String negativeText) {
        // Inflated without a parent, because the Dialog becomes its parent in setContentView.
        View root = LayoutInflater.from(context).inflate(R.layout.framework_custom_dialog, null);
        TextView tvTitle = (TextView) root.findViewById(R.id.tv_dialog_title);
        TextView tvMessage = (TextView) root.findViewById(R.id.tv_dialog_message);
        FrameLayout flContent = (FrameLayout) root.findViewById(R.id.fl_dialog_content);
        Button btnPositive = (Button) root.findViewById(R.id.btn_dialog_positive);
        Button btnNegative = (Button) root.findViewById(R.id.btn_dialog_negative);

        // A null or empty title hides the title view entirely.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        // A non-null contentView wins: the message view is hidden, and any message text is unused.
        if (contentView != null) {
            tvMessage.setVisibility(View.GONE);
            // A view that already has a parent makes addView throw IllegalStateException, so the
            // caller must pass a detached view.
            flContent.addView(contentView);
        } else {
            tvMessage.setText(message);
            flContent.setVisibility(View.GONE);
        }
        // The positive button is always shown, even with null text.
        btnPositive.setText(positiveText);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with this dialog already closed.
                dismiss();
                if (listener != null) {
                    listener.dialogPositiveListener();
                }
            }
        });
        // Null or empty negative text hides the button, so dialogNegativeListener is then never
        // called.
        if (TextUtils.isEmpty(negativeText)) {
            btnNegative.setVisibility(View.GONE);
        } else {
            btnNegative.setText(negativeText);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.dialogNegativeListener();
                    }
                }
            });
        }

        dialog = new Dialog(context, R.style.framework_CustomDialog);
        dialog.setContentView(root);
        // This blocks Back and touches outside, so only the buttons can close the dialog.
        dialog.setCancelable(false);
    }

    /**
     * It returns this for chaining, as in new
     * CustomDialog(...).setOnDiaLogListener(l).showDialog().
     */
    public CustomDialog setOnDiaLogListener(OnDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public CustomDialog showDialog() {
        // Calling it again while showing does nothing, and after release it does nothing at all.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    private void dismiss() {
        // Skips dialogs that are already hidden or released, so calling it twice is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the dialog and lets go of it and the listener.
     */
    public void release() {
        dismiss();
        // After release, showDialog does nothing, so a new CustomDialog is needed to show again.
        dialog = null;
        listener = null;
    }
}
