/*
 * Web page fragment that opens the fault home page with the user's encoded token and the current
 * team id in the query.
 */
package com.welvivik.motorcade.modules.fault;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.utils.UrlHelper;

public class HomeFaultFragment extends WebviewFragment
{

    @Override
    protected String onConfigURL(Bundle savedState)
    {
        String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
        String teamId = UserInfoManager.getCurrentTeamId();
        // teamId is inserted without encoding, and a null id appears as the text null.
        String url = String.format("%s/10_motocade_fault/index.html?token=%s&teamId=%s", "http://h5.example:18080/driverh5", token, teamId);
        return url;
    }
}
