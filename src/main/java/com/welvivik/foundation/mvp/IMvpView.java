package com.welvivik.foundation.mvp;

import android.content.Context;

/**
 * View side of the MVP pairs: what every presenter may ask of its view.
 */
public interface IMvpView {

    Context getContext();

    void alert(String msg);
}
