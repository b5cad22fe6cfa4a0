/*
 * Adds a letter index strip and a centered letter popup to the list's container, both driven by a
 * caller-owned map of adapter position to initial. The strip draws one evenly spaced letter per
 * entry. Touching or dragging picks the entry under the finger, scrolls the LinearLayoutManager to
 * put that position at the top, and shows its letter until release. relevanceList must run before
 * anything is shown. refreshNavBar redraws after the map changes, and relase detaches both views.
 */
package com.welvivik.motorcade.widget.slidingContact.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 列表右侧的首字母导航条：显示标题表里的字母，按住某个字母时列表滚到该组的第一项，并在中间提示该字母。
 * 标题表（位置 -> 首字母）由调用方持有并维护，变化后调用refreshNavBar。
 */
public class IndexBarManager {
    /**
     * Both added views carry this tag so that a later relevanceList on the same container can find
     * and remove them.
     */
    private static final String TAG_INDEX_BAR = "slidingContact.indexBar";

    private ViewGroup mContainer;
    private LinearLayoutManager mLayoutManager;
    private Map<Integer, String> mHeaderList;
    private IndexBar mIndexBar;
    private TextView mIndicator;

    /**
     * 把导航条放到容器（列表所在的RelativeLayout）右侧，关联列表的LayoutManager和标题表。
     * 容器里之前留下的导航条先被移除。
     */
    public void relevanceList(ViewGroup container, LinearLayoutManager layoutManager, Map<Integer, String> headerList, Context context) {
        mContainer = container;
        mLayoutManager = layoutManager;
        mHeaderList = headerList;

        // Scans backward so removing a child does not shift the indexes still to be visited.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (TAG_INDEX_BAR.equals(container.getChildAt(i).getTag())) {
                container.removeViewAt(i);
            }
        }

        mIndexBar = new IndexBar(context);
        mIndexBar.setTag(TAG_INDEX_BAR);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(dp(context, 24), ViewGroup.LayoutParams.MATCH_PARENT);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        barParams.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(mIndexBar, barParams);

        mIndicator = new TextView(context);
        mIndicator.setTag(TAG_INDEX_BAR);
        mIndicator.setGravity(Gravity.CENTER);
        mIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        mIndicator.setTextColor(ContextCompat.getColor(context, R.color.white));
        mIndicator.setBackgroundResource(R.color.drivers_index_indicator);
        mIndicator.setVisibility(View.GONE);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(dp(context, 70), dp(context, 70));
        indicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(mIndicator, indicatorParams);

        // Applies visibility right away, hiding the strip when the map is empty.
        refreshNavBar();
    }

    /**
     * 标题表变化后重画导航条；没有标题时隐藏
     */
    public void refreshNavBar() {
        if (mIndexBar == null) {
            return;
        }
        mIndexBar.setVisibility(mHeaderList.isEmpty() ? View.GONE : View.VISIBLE);
        mIndexBar.invalidate();
    }

    /**
     * 从容器中移除导航条和提示
     */
    public void relase() {
        // After the first call mContainer is null, so a second relase only re-nulls the fields;
        // the header map reference is kept.
        if (mContainer != null) {
            mContainer.removeView(mIndexBar);
            mContainer.removeView(mIndicator);
        }
        mContainer = null;
        mIndexBar = null;
        mIndicator = null;
        mLayoutManager = null;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private class IndexBar extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndexBar(Context context) {
            super(context);
            mPaint.setColor(ContextCompat.getColor(context, R.color.drivers_header_text));
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        private List<Map.Entry<Integer, String>> entries() {
            // A fresh list of the map's entries gives indexed access in the map's iteration order,
            // which also fixes the letter order from top to bottom.
            return new ArrayList<>(mHeaderList.entrySet());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            List<Map.Entry<Integer, String>> entries = entries();
            if (entries.isEmpty()) {
                return;
            }
            // Each entry gets an equal slice of the height, and the baseline subtracts half of
            // ascent plus descent to center the text in its slice. With a 600px strip and 10
            // entries each cell is 60px, so the third letter centers on 150px.
            float cellHeight = (float) getHeight() / entries.size();
            for (int i = 0; i < entries.size(); i++) {
                String letter = entries.get(i).getValue().toUpperCase(Locale.ENGLISH);
                canvas.drawText(letter, getWidth() / 2f, cellHeight * i + cellHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            List<Map.Entry<Integer, String>> entries = entries();
            if (entries.isEmpty()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Maps the touch y to an entry by proportion and clamps it, so drags past
                    // either end pick the first or last letter. In a 600px strip with 10 entries,
                    // y=175 gives index 2, and y=650 gives 10, clamped to 9.
                    int index = (int) (event.getY() / getHeight() * entries.size());
                    index = Math.max(0, Math.min(entries.size() - 1, index));
                    Map.Entry<Integer, String> entry = entries.get(index);
                    if (mLayoutManager != null) {
                        mLayoutManager.scrollToPositionWithOffset(entry.getKey(), 0);
                    }
                    if (mIndicator != null) {
                        mIndicator.setText(entry.getValue().toUpperCase(Locale.ENGLISH));
                        mIndicator.setVisibility(View.VISIBLE);
                    }
                    // Returning true on ACTION_DOWN claims the gesture so MOVE, UP and CANCEL keep
                    // arriving here.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mIndicator != null) {
                        mIndicator.setVisibility(View.GONE);
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
