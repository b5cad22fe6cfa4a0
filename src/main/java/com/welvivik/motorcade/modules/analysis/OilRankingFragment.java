/*
 * Gives the web fragment base class the fuel ranking page URL, built from a fixed host and the
 * signed-in user's URL-encoded token, passed as the token query parameter.
 */
package com.welvivik.motorcade.modules.analysis;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.utils.UrlHelper;

/**
 * Description: 油耗排行
 */
public class OilRankingFragment extends WebviewFragment {
    @Override
    protected String onConfigURL(Bundle arguments) {
        String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
        String strUrl = String.format("%s/fuel/fuel.html?token=%s", "http://h5.example:18080/driverh5", token);
        return strUrl;
    }
}
