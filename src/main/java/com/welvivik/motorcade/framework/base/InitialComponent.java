package com.welvivik.motorcade.framework.base;

import android.app.Activity;

/**
 * A part of the app that needs setting up before its screens are used and tearing down afterwards.
 */
public interface InitialComponent {

    void onInit(Activity act);

    void clearup(Activity act);
}
