package com.welvivik.motorcade.modules.monitoring;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.utils.NetUtils;

/**
 * 车辆状态（h5）
 */
public class MonitorStatusListFragment_h5 extends WebviewFragment {

    private static final String URL = "file:///android_asset/www/carStatus/carsStatus.html";
    private String carId;
    private String carNumber;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        carId = bundle.getString("carId");
        carNumber = bundle.getString("carNumber");
        getTitlebar().setTitle(carNumber);
    }

    @Override
    protected String onConfigURL(Bundle bundle) {
        String url = null;
        if (!NetUtils.isConnected(getActivity())) {
            showErrorView();
        } else {
            if (UserInfoManager.getCurrentUserBaseInfo() != null) {
                String token = UserInfoManager.getCurrentUserBaseInfo().getToken();
                url = String.format("%s?token=%s&carId=%s", URL, token, carId);
            }
        }
        return url;
    }

}
