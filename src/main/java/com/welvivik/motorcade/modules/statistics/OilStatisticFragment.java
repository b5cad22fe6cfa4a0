/*
 * Shows a fuel statistics web page in the base class's WebView and bridges page requests back to
 * native screens. onInitData builds the page address from the current user's token, and
 * onConfigURL hands that stored value to the base class. Page script requests go to the two
 * handlers set in onConfigMobildAgentObject: one shows the native error view, the other opens
 * ModelListActivity for a route. The fragment is registered on the event bus for its lifetime, so
 * a ModifyModelSuccess event rebuilds the address with the current token and reloads the page.
 */
package com.welvivik.motorcade.modules.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.hybrid.SimpleInjectJsMobileAgent;
import com.welvivik.hybrid.actionhandler.GoPageActionHandler;
import com.welvivik.hybrid.actionhandler.ShowErrorViewActionHandler;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.modules.statistics.beans.ModifyModelSuccess;
import com.welvivik.motorcade.utils.UrlHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OilStatisticFragment extends WebviewFragment {
    /**
     * Stays null until onInitData or updateView assigns it, so onConfigURL returns null if it is
     * called earlier.
     */
    private String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so updateView receives events only between
        // these two callbacks.
        EventBusManager.register(this);
    }

    @Override
    protected SimpleInjectJsMobileAgent onConfigMobildAgentObject() {
        SimpleInjectJsMobileAgent mobileAgent = super.onConfigMobildAgentObject();
        // These handlers replace whatever the base configuration set for error display and page
        // navigation.
        mobileAgent.setShowErrorViewActionHandler(new ShowErrorViewActionHandlerImpl());
        mobileAgent.setGoPageActionHandler(goPageActionHandler);
        return mobileAgent;
    }


    @Override
    protected void onInitData(Bundle bundle) {
        // The token is URL-encoded before it is appended as the token query parameter.
        String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
        String loadUrl = "http://statistics-host.example:18080/driverh5" + "/car-fuel/index.html";
        url = loadUrl + "?token=" + token;
    }

    @Override
    protected String onConfigURL(Bundle intentExtras) {
        return url;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    private class ShowErrorViewActionHandlerImpl implements ShowErrorViewActionHandler {

        @Override
        public void onActionShowErrorView(String errCode, String errText) {
            // The error code and text are ignored, so every error request from the page shows the
            // same error view.
            showErrorView();
        }
    }

    private GoPageActionHandler goPageActionHandler = new GoPageActionHandler() {

        @Override
        public void onGoPage(String pageName, HashMap<String, String> params) {
            String routeId = params.get("routeId");
            // A missing key makes params.get return null, and TextUtils.isEmpty treats null and ""
            // alike, so a request without a routeId opens nothing.
            if (!TextUtils.isEmpty(routeId)) {
                Intent intent = new Intent(getActivity(),ModelListActivity.class);
                // The remaining extras are copied as they arrive and may be null when the page
                // leaves them out.
                intent.putExtra("endAddr",params.get("endAddr"));
                intent.putExtra("endDate",params.get("endDate"));
                intent.putExtra("beginDate",params.get("beginDate"));
                intent.putExtra("startAddr",params.get("startAddr"));
                intent.putExtra("routeId",params.get("routeId"));
                startActivity(intent);
            }
        }
    };


    @Override
    protected boolean isNotifyBackKeyDownToJs() {
        // Returns false for this hook, so back key presses are not reported to the page script.
        return false;
    }

    /**
     * Runs on the main thread, which Android requires for WebView calls such as loadUrl. It
     * re-reads the token in the same way onInitData does before reloading the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateView(ModifyModelSuccess msg) {
        String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
        String loadUrl = "http://statistics-host.example:18080/driverh5" + "/car-fuel/index.html";
        url = loadUrl + "?token=" + token;
        getWebView().loadUrl(url);
    }
}
