/*
 * Composes the add-oil web page address, with the current user's encoded token as its only query
 * parameter, and serves it to the web view base class. The token is read each time onInitData
 * runs.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.util.Log;

import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.utils.UrlHelper;

public class AddOilStatisticFragment extends WebviewFragment {
    private String url;

    @Override
    protected void onInitData(Bundle bundle) {
        String token = MyAppliation.getApplication().getUserInfo().getToken();
        String tokenEncode = UrlHelper.UrlEncode(token);
        StringBuilder sb = new StringBuilder();
        sb.append("http://h5host.example:18080/driverh5")
                .append("/3_motorcade_addOil/index.html")
                .append("?token=" + tokenEncode);
        // onConfigURL hands back this field unchanged, so the real token stays in the loaded
        // address while the log line masks it.
        url = sb.toString();
        // the token is masked before logging
        Log.e("drs-加油统计", url.replaceAll("token=[^&]*", "token=***"));

    }

    /**
     * Returns the address built in onInitData, or null before that method has run.
     */
    @Override
    protected String onConfigURL(Bundle bundle) {
        return url;
    }


}
