/*
 * Supplies the URL that WebviewFragment loads for the detail page, with the current user's
 * URL-encoded token and user id added as query parameters.
 */
package com.welvivik.motorcade.modules.jifen;

import android.os.Bundle;

import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.utils.UrlHelper;

public class JifenDetailFragment extends WebviewFragment {
    private final static String URL_JIFENDETAIL = "http://h5.example:18080/driverh5/hys-Integral/integralDetails.html";
    @Override
    protected String onConfigURL(Bundle bundle) {
        String url;
        // With no current user the method returns null instead of a URL.
        if(UserInfoManager.getCurrentUserBaseInfo()==null){
            url=null;
        }else {
            String token = UserInfoManager.getCurrentUserBaseInfo().getToken();
            token = UrlHelper.UrlEncode(token);
            // For example, encoded token T and user id 7 give the detail page followed by
            // "?token=T&userId=7".
            url = String.format("%s?token=%s&userId=%s", URL_JIFENDETAIL, token, UserInfoManager.getCurrentUserBaseInfo().getUserId());
        }
        return url;
    }
}
