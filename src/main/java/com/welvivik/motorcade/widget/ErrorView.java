package com.welvivik.motorcade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;

/**
 * Full-page error state: a message saying loading failed (or that there is no network) and a
 * button, "重新加载" unless set otherwise.
 */
public class ErrorView extends LinearLayout {

    private TextView tvMessage;
    private Button btnConfirm;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.framework_error_view, this, true);
        setOrientation(VERTICAL);
        tvMessage = (TextView) findViewById(R.id.tv_error_message);
        btnConfirm = (Button) findViewById(R.id.btn_error_confirm);
        setNomalState();
    }

    /** Loading failed for another reason than the network. */
    public void setNomalState() {
        tvMessage.setText(R.string.framework_error_normal);
    }

    /** The device has no network. */
    public void setNoNetworkState() {
        tvMessage.setText(R.string.framework_error_no_network);
    }

    public void setButtontext(String text) {
        btnConfirm.setText(text);
    }

    public void setOnConfirmButtonClick(View.OnClickListener listener) {
        btnConfirm.setOnClickListener(listener);
    }
}
