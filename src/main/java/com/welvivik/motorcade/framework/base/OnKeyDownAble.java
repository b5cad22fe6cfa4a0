package com.welvivik.motorcade.framework.base;

import android.view.KeyEvent;

/**
 * A fragment that wants the key presses of the activity hosting it.
 */
public interface OnKeyDownAble {

    boolean onKeyDown(int keyCode, KeyEvent event);
}
