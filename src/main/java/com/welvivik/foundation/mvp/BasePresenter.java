package com.welvivik.foundation.mvp;

import android.content.Context;
import android.os.Bundle;

/**
 * Presenter holding its view.
 */
public class BasePresenter<V extends IMvpView> {

    private V mView;

    public BasePresenter(V view) {
        this.mView = view;
    }

    public BasePresenter(V view, Bundle savedInstanceState) {
        this.mView = view;
    }

    public V getView() {
        return mView;
    }

    /**
     * The view's context, or null once cleared.
     */
    public Context getContext() {
        return mView == null ? null : mView.getContext();
    }

    /**
     * Lets go of the view; call when the view goes away.
     */
    public void clear() {
        mView = null;
    }
}
