/*
 * Web fragment that loads a fixed server page with the current user's token in its query.
 */
package com.welvivik.motorcade.modules.maintain;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.WebviewFragment;

public class MaintainFragment extends WebviewFragment {

    @Override
    protected String onConfigURL(Bundle bundle) {
        // The bundle is not used; the address depends only on the stored token.
        String token = MyAppliation.getApplication().getUserInfo().getToken();
        String address = "http://h5-server.example:18080/driverh5";
        return String.format("%s/car-keep/carKeep.html?token=%s", address, token);
    }
}
