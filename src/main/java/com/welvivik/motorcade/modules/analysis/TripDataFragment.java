/*
 * Builds the trip detail page URL once in onInitData and returns it from onConfigURL. onInitData
 * must therefore run first, or onConfigURL returns null.
 */
package com.welvivik.motorcade.modules.analysis;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.utils.UrlHelper;

/**
 * Description:行程数据
 */
public class TripDataFragment extends WebviewFragment {
    private String url;

    @Override
    protected void onInitData(Bundle arguments) {
        String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
        getArguments().getString("data");
        // Reads from getArguments() rather than the arguments parameter; these hold the extras
        // AnalysisDetailActivity passed on.
        String tripId = getArguments().getString("tripId");
        String tripDate = getArguments().getString("tripDate");
        StringBuilder sb = new StringBuilder();
        sb.append("http://h5.example:18080/driverh5");
        sb.append("/travelDetails/details.html");
        // Only the token is URL-encoded. tripId and tripDate are appended as given, so a tripId of
        // 42 adds &tripId=42 and a missing one adds &tripId=null.
        sb.append("?token=").append(token);
        sb.append("&tripId=").append(tripId);
        sb.append("&tripDate=").append(tripDate);
        url = sb.toString();
    }

    @Override
    protected String onConfigURL(Bundle arguments) {
        return url;
    }

}
