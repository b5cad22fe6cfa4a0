/*
 * Loads the oil-exception statistics web page in a WebviewFragment, with the current user's token
 * URL-encoded into the query string. Key events are routed to the web fragment while it is
 * attached.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.view.KeyEvent;

import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.utils.UrlHelper;

/**
 * 异常少油统计: a WebviewFragment on its statistics page (URLs.STATISTIC_OIL_EXCEPTION) with the user's token.
 */
public class OilExceptionStatisticActivity extends TitlebarActivity {
    private WebviewFragment mWebviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mWebviewFragment = new WebviewFragment();
            Bundle arguments = new Bundle();
            // Encoding keeps any reserved characters in the token from splitting the query. A
            // signed-in user is required at this point.
            arguments.putString("url", URLs.STATISTIC_OIL_EXCEPTION + "?token="
                    + UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken()));
            showFragment(mWebviewFragment, false, arguments);
        } else {
            // On recreation, the fragment already shown is looked up again instead of creating a
            // second one.
            mWebviewFragment = (WebviewFragment) getCurrentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the web fragment is added, it alone handles the key and returns the result;
        // otherwise the default activity handling applies.
        if (mWebviewFragment != null && mWebviewFragment.isAdded()) {
            return mWebviewFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
