/*
 * Draws initial-letter headers for a RecyclerView from a caller-owned map of adapter position to
 * initial. getItemOffsets reserves a gap above each mapped position, and onDraw paints the header
 * into that gap. onDrawOver pins the current group's header at the top and lets the next group's
 * header push it up. Both paths share drawTitle so pinned and inline headers look alike.
 */
package com.welvivik.motorcade.widget.slidingContact.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.welvivik.motorcade.R;

import java.util.Locale;
import java.util.Map;

/**
 * 在列表中每组（同一首字母）的第一项上方画出字母标题，并把当前组的标题悬浮在列表顶部。
 * 标题表（位置 -> 首字母）由调用方持有并维护，这里只读取。
 */
public class FloatingBarItemDecoration extends RecyclerView.ItemDecoration {
    private final Map<Integer, String> mHeaderList;
    private final int mTitleHeight;
    private final int mTextStartMargin;
    private final Paint mBackgroundPaint;
    private final Paint mTextPaint;
    private final Rect mTextBounds = new Rect();

    public FloatingBarItemDecoration(Context context, Map<Integer, String> headerList) {
        mHeaderList = headerList;
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, context.getResources().getDisplayMetrics());
        mTextStartMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.drivers_header_background));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.drivers_header_text));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Positions without a header get no offset; a view with no adapter position (-1) matches
        // no key.
        outRect.set(0, mHeaderList.containsKey(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (mHeaderList.containsKey(position)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The gap reserved by getItemOffsets sits directly above the child's top margin,
                // so the header's bottom edge goes there and its top one header height higher.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, right, bottom - mTitleHeight, mHeaderList.get(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0 || mHeaderList.isEmpty()) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        String title = getTitleFor(position);
        if (title == null) {
            return;
        }
        int top = parent.getPaddingTop();
        // 下一组的标题顶上来时，把悬浮标题往上推
        if (mHeaderList.containsKey(position + 1) && first.getBottom() < top + mTitleHeight) {
            // Example: with a 78px header and no top padding, if the first child's bottom is at 50
            // and the next position starts a group, the pinned header is drawn from -28 to 50.
            top = first.getBottom() - mTitleHeight;
        }
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, title);
    }

    /**
     * Keeps the value of the last key not greater than position and stops at the first larger key,
     * which depends on the map iterating in ascending key order. With {0:a, 5:b, 9:c}, position 7
     * gives "b", and a position before the first key gives null.
     */
    private String getTitleFor(int position) {
        String title = null;
        for (Map.Entry<Integer, String> entry : mHeaderList.entrySet()) {
            if (entry.getKey() <= position) {
                title = entry.getValue();
            } else {
                break;
            }
        }
        return title;
    }

    private void drawTitle(Canvas c, int left, int right, int top, String title) {
        c.drawRect(left, top, right, top + mTitleHeight, mBackgroundPaint);
        String text = title.toUpperCase(Locale.ENGLISH);
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        // The baseline centers the text bounds vertically: a 78px header with 30px-tall bounds
        // puts it 54px below top, leaving 24px above and below for baseline-sitting glyphs such as
        // the uppercased initials.
        c.drawText(text, left + mTextStartMargin, top + (mTitleHeight + mTextBounds.height()) / 2f, mTextPaint);
    }
}
