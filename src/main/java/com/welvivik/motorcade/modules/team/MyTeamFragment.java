/*
 * A web-view page whose URL is built from a fixed host and path plus the current user's
 * URL-encoded token as the token query parameter.
 */
package com.welvivik.motorcade.modules.team;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.utils.UrlHelper;

public class MyTeamFragment extends WebviewFragment {

    private static final String TAG = "MyTeamFragment";
    @Override
    protected String onConfigURL(Bundle savedInstanceState) {
        // Encoding keeps the token intact when it holds characters that are reserved in a query
        // string.
        String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo ().getToken());
        return String.format("%s%s?token=%s", "http://h5.example:18080/driverh5", "/car-myMotorcade/index.html", token);
    }

}
