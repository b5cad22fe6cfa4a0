/*
 * Footer for a paged list that shows one of four states: more to load, loading, failed, or no more
 * data. Each public setter acts only when its state differs from mState. It then sets
 * clickability, shows the icon or the progress bar, sets the text, and records the change through
 * setState, which logs the old and new values. The footer is clickable only in the more and
 * failure states.
 */
package com.welvivik.motorcade.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvivik.foundation.utils.DensityUtil;
import com.welvivik.motorcade.R;

public class LoadMoreFooterView extends FrameLayout {
    private static final String TAG = "LoadMoreFooterView";
    private static final int STATE_MORE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_FAILURE = 2;
    private static final int STATE_NO_MORE = 3;
    /**
     * Starts at -1, which matches no state, so the first setState_more call in init always
     * applies. After construction getState returns a value from 0 to 3.
     */
    private int mState = -1;

    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView textView;


    public LoadMoreFooterView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        setClickable(true);
        // Keeps the footer at least 35 dp tall, converted to pixels for the screen density.
        setMinimumHeight(DensityUtil.dip2px(getContext(), 35));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated with no parent, so the layout's root params are dropped and replaced by the
        // centered wrap-content params below.
        View view = LayoutInflater.from(context).inflate(R.layout.load_more_footer_view, null);
        imageView = (ImageView) view.findViewById(R.id.imageview1);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar1);
        textView = (TextView) view.findViewById(R.id.textview1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Runs after the child views are looked up, because the setters use them, and before the
        // inflated view is added.
        setState_more();
        addView(view, layoutParams);
    }

    public void setState_more() {
        if (mState != STATE_MORE) {
            setClickable(true);
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            textView.setText("点击加载更多");
            setState(STATE_MORE);
        }
    }

    public void setState_Loading() {
        if (mState != STATE_LOADING) {
            setClickable(false);
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            textView.setText("加载中...");
            setState(STATE_LOADING);
        }
    }

    public void setState_failure() {
        if (mState != STATE_FAILURE) {
            setClickable(true);
            // The icon shows in both the failure state and the no-more state; only the text tells
            // them apart.
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            textView.setText("加载失败,请点击重试");
            setState(STATE_FAILURE);
        }
    }

    public void setstate_no_more() {
        if (mState != STATE_NO_MORE) {
            setClickable(false);
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            textView.setText("没有更多数据了");
            setState(STATE_NO_MORE);
        }
    }

    public int getState() {
        return mState;
    }

    private void setState(int state) {
        Log.d(TAG, String.format("setState %s -> %s", mState, state));
        mState = state;
    }
}
