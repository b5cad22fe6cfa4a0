/*
 * Builds the car-list statistics web page address from the current user's token and supplies it to
 * the web view base class through onConfigURL.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.text.TextUtils;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.utils.UrlHelper;

public class CarListStatisticFragment extends WebviewFragment {
    private String url;

    @Override
    protected void onInitData(Bundle bundle) {
        String token = MyAppliation.getApplication().getUserInfo().getToken();
        // This encoded value also drives the log text. A null or empty result logs an empty token,
        // and anything else logs "***", so the log shows only whether a token exists.
        String tokenEncode = UrlHelper.UrlEncode(token);
        StringBuilder sb = new StringBuilder();
        sb.append("http://h5host.example:18080/driverh5")
                .append("/car-carlist/index.html")
                .append("?token=" + tokenEncode);
        // only whether a token is present is logged
        LogUtil.i("CarListStatisticFragment", "token : " + (TextUtils.isEmpty(tokenEncode) ? "" : "***"));
        // Set after logging; onConfigURL returns this field as is.
        url = sb.toString();
    }

    /**
     * Returns the stored address, or null if onInitData has not run.
     */
    @Override
    protected String onConfigURL(Bundle bundle) {
        return url;
    }
}
