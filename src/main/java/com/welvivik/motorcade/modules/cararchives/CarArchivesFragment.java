/*
 * Shows a web page through WebviewFragment whose URL carries the user's URL-encoded token, reloads
 * it on each resume, and shows the error view when the page calls showErrorView.
 */
package com.welvivik.motorcade.modules.cararchives;

import android.os.Bundle;

import com.welvivik.hybrid.SimpleInjectJsMobileAgent;
import com.welvivik.hybrid.actionhandler.ShowErrorViewActionHandler;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.utils.UrlHelper;
import com.welvivik.motorcade.widget.ErrorView;

/**
 * Description: 车辆档案
 */

public class CarArchivesFragment extends WebviewFragment {

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume fetches the page again after the user comes back from other
        // screens, at the cost of one request each time.
        getWebView().reload();
    }

    @Override
    protected SimpleInjectJsMobileAgent onConfigMobildAgentObject() {
        SimpleInjectJsMobileAgent simpleInjectJsMobileAgent = super.onConfigMobildAgentObject();
        /* H5中调用“showErrorView”时，显示错误页面*/
        simpleInjectJsMobileAgent.setShowErrorViewActionHandler(new ShowErrorViewActionHandlerImpl());

        return simpleInjectJsMobileAgent;
    }

    @Override
    protected String onConfigURL(Bundle bundle) {
        // Encoding keeps characters such as '+', '&' or '=' in the token from breaking the query;
        // the result is the base address, the page path, "?token=" and the encoded value.
        String mToken = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
        return String.format("%s%s?token=%s", "http://api.fleet.example:18080/driverh5", "/car-managerCar/index.html", mToken);
    }


    @Override
    protected ErrorView onCreateErrorView() {
        ErrorView errorView = super.onCreateErrorView();
        errorView.setNomalState();
        return errorView;
    }

    private class ShowErrorViewActionHandlerImpl implements ShowErrorViewActionHandler{

        /**
         * errCode and errText are both ignored; every call shows the same error view.
         */
        @Override
        public void onActionShowErrorView(String errCode, String errText) {
            showErrorView();
        }
    }
}
