/*
 * Wraps WebviewFragment's page in a vertical LinearLayout with a TitleBarView on top, its back
 * button disabled, and returns that bar from getTitlebar so callers get this local bar.
 */
package com.welvivik.motorcade.modules.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvivik.motorcade.widget.TitleBarView;

/**
 * WebviewFragment with a title bar of its own above the page, for hosts that have none
 * (the main screen's tabs).
 */
public class WebviewFragment_titlebar extends WebviewFragment {
    private LinearLayout layout;
    private TitleBarView titleBarView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once and cached: when the view is requested again, the same layout is returned and
        // super.onCreateView is not called a second time.
        if (layout == null) {
            titleBarView = new TitleBarView(getContext());
            titleBarView.enableBackButton(false);
            View web = super.onCreateView(inflater, container, savedInstanceState);
            layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(titleBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Height 0 with weight 1 makes the page fill whatever height is left under the title
            // bar.
            layout.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return layout;
    }

    @Override
    public TitleBarView getTitlebar() {
        // Null until onCreateView has run.
        return titleBarView;
    }
}
