/*
 * Compound title bar inflated from a layout. The back button calls a custom listener if one is
 * set, and otherwise calls the host activity's back handling. The right side shows either one text
 * button or one or two image buttons: the show methods hide the other kind, while the visibility
 * setters each toggle a single view. The title text and the search field swap places and share the
 * same slot.
 */
package com.welvivik.motorcade.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;

/**
 * The app's title bar: back button, title (optionally with an icon or a search field), a right
 * text button and up to two right image buttons (iv_title_right at the edge, iv_title_rightmore
 * beside it).
 */
public class TitleBarView extends LinearLayout {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etTitle;
    private TextView tvRight;
    private ImageView ivRight;
    private ImageView ivRightMore;
    /**
     * Read at click time, so a listener set or cleared after construction takes effect on the next
     * tap.
     */
    private View.OnClickListener onBackButtonClickListener;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.framework_titlebar_view, this, true);
        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etTitle = (EditText) findViewById(R.id.et_title);
        tvRight = (TextView) findViewById(R.id.tv_title_right);
        ivRight = (ImageView) findViewById(R.id.iv_title_right);
        ivRightMore = (ImageView) findViewById(R.id.iv_title_rightmore);
        // One listener is installed here for good; changing behaviour goes through
        // onBackButtonClickListener. If the context is not an Activity and no listener is set, a
        // tap does nothing.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackButtonClickListener != null) {
                    onBackButtonClickListener.onClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    /**
     * Icon right of the title text; 0 removes it.
     */
    public void setTitleIcon(int resId) {
        // The drawable goes in the end slot, after the text, at its intrinsic size.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * A null listener gives the back button its default again: the activity's back.
     */
    public void setOnBackButtonClickListener(View.OnClickListener listener) {
        this.onBackButtonClickListener = listener;
    }

    public void enableBackButton(boolean enable) {
        ivBack.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * The single right image button; resId 0 hides it.
     */
    public void setRightImageButton(int resId, View.OnClickListener listener) {
        // Hiding also removes the listener, so a hidden button leaves no stale click handler
        // attached.
        if (resId == 0) {
            ivRight.setVisibility(View.GONE);
            ivRight.setOnClickListener(null);
        } else {
            showOneRightImageButton(resId, listener);
        }
    }

    /**
     * Only the edge button stays visible; the text button and the second image button are hidden.
     */
    public void showOneRightImageButton(int resId, View.OnClickListener listener) {
        tvRight.setVisibility(View.GONE);
        ivRightMore.setVisibility(View.GONE);
        ivRight.setImageResource(resId);
        ivRight.setOnClickListener(listener);
        ivRight.setVisibility(View.VISIBLE);
    }

    /**
     * Two right image buttons: the first beside the second, the second at the edge.
     */
    public void showTwoRightImageButton(int resId1, int resId2, View.OnClickListener listener1, View.OnClickListener listener2) {
        // Unlike the one-button form, this does not hide the title or search field; only the text
        // button is hidden.
        tvRight.setVisibility(View.GONE);
        ivRightMore.setImageResource(resId1);
        ivRightMore.setOnClickListener(listener1);
        ivRightMore.setVisibility(View.VISIBLE);
        ivRight.setImageResource(resId2);
        ivRight.setOnClickListener(listener2);
        ivRight.setVisibility(View.VISIBLE);
    }

    /**
     * Both image buttons are hidden, so the text button is alone on the right.
     */
    public void showRightText(String text, View.OnClickListener listener) {
        ivRight.setVisibility(View.GONE);
        ivRightMore.setVisibility(View.GONE);
        tvRight.setText(text);
        tvRight.setOnClickListener(listener);
        tvRight.setVisibility(View.VISIBLE);
    }

    /**
     * Same effect as setRightTextVisibility(false).
     */
    public void hideRightText() {
        tvRight.setVisibility(View.GONE);
    }

    public void setRightTextVisibility(boolean visible) {
        tvRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles only iv_title_right; the button beside it keeps its own visibility.
     */
    public void setOneRightImageVisibility(boolean visible) {
        ivRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Despite the name, this toggles only iv_title_rightmore, so hiding both image buttons takes
     * this call and setOneRightImageVisibility.
     */
    public void setTwoRightImageVisibility(boolean visible) {
        ivRightMore.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The search field shown in place of the title.
     */
    public void setEditTextVisibility(boolean visible) {
        // Exactly one of the search field and the title text is visible after this call.
        etTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvTitle.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void setEditText(String text) {
        etTitle.setText(text);
    }

    public String getEditText() {
        // Leading and trailing whitespace is removed, so a field holding only spaces reads as "".
        return etTitle.getText().toString().trim();
    }
}
