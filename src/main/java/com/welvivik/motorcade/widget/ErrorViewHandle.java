package com.welvivik.motorcade.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps a content view for an {@link ErrorView} inside their parent and back.
 */
public class ErrorViewHandle {

    private ViewGroup rootView;
    private View contentView;
    private ErrorView errorView;

    private ErrorViewHandle(ViewGroup rootView, View contentView) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.errorView = new ErrorView(rootView.getContext());
        this.errorView.setVisibility(View.GONE);
        rootView.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param rootView    the view the error view is added to (hidden until shown)
     * @param contentView the view the error view stands in for
     */
    public static ErrorViewHandle create(ViewGroup rootView, View contentView) {
        return new ErrorViewHandle(rootView, contentView);
    }

    public ErrorView getErrorView() {
        return errorView;
    }

    public void showErrorView() {
        if (errorView == null) {
            return;
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    public void dismissErrorView() {
        if (errorView == null) {
            return;
        }
        errorView.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /** Removes the error view and lets go of the views. */
    public void relase() {
        if (rootView != null && errorView != null) {
            rootView.removeView(errorView);
        }
        rootView = null;
        contentView = null;
        errorView = null;
    }
}
