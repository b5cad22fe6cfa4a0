/*
 * Shows the task web page through WebviewFragment and connects the page's JavaScript requests to
 * native screens. onConfigURL builds the address from the current user's token and id.
 * onConfigMobildAgentObject adds two handlers to the agent built by the base class: one shows the
 * native error view, and the other maps page names from PageNameConstants to activities. The car
 * count read once in onCreate decides whether some requests open the car screen first. The page
 * reloads on every resume, and back presses go through goback and are reported to JavaScript.
 */
package com.welvivik.motorcade.modules.jifen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.welvivik.hybrid.SimpleInjectJsMobileAgent;
import com.welvivik.hybrid.actionhandler.GoPageActionHandler;
import com.welvivik.hybrid.actionhandler.ShowErrorViewActionHandler;
import com.welvivik.motorcade.modules.analysis.AnalysisListActivity;
import com.welvivik.motorcade.modules.authentication.AuthenMainActivity;
import com.welvivik.motorcade.modules.cars.MyCarActivity;
import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.forum.DriverBBSActivity;
import com.welvivik.motorcade.modules.recommend.RecommendActivity;
import com.welvivik.motorcade.modules.subscribe.MySubscribeListActivity;
import com.welvivik.motorcade.modules.subscribe.ServerStationListActivity;
import com.welvivik.motorcade.utils.LocalCache;
import com.welvivik.motorcade.utils.UrlHelper;
import com.welvivik.motorcade.widget.ErrorView;

import java.util.HashMap;

public class JifenTaskFragment extends WebviewFragment {
    private final static String URL_JIFENTASK = "http://h5.example:18080/driverh5/hys-Integral/task.html";
    private final static String TAG = "JifenTaskFragment";
    /**
     * Set only in onCreate from the cached car count and not updated again in this class. It stays
     * false when the count is zero or negative.
     */
    private boolean isExistCar = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalCache localCache = new LocalCache(getContext().getApplicationContext());
        int num = localCache.getInt("KEY_CARNUM");
        if (num > 0) {
            isExistCar = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the task page after the user returns from any screen
        // opened by goPageActionHandler1.
        getWebView().reload();
    }

    @Override
    protected SimpleInjectJsMobileAgent onConfigMobildAgentObject() {
        SimpleInjectJsMobileAgent simpleInjectJsMobileAgent = super.onConfigMobildAgentObject();
        // Both handlers are added to the agent configured by the superclass, so the rest of its
        // base setup is kept.
        simpleInjectJsMobileAgent.setShowErrorViewActionHandler(new ShowErrorViewActionHandlerImpl());
        simpleInjectJsMobileAgent.setGoPageActionHandler(goPageActionHandler1);
        return simpleInjectJsMobileAgent;
    }

    @Override
    protected String onConfigURL(Bundle bundle) {
        String url;
        // With no current user the method returns null instead of a URL.
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            url = null;
        } else {
            String token = UserInfoManager.getCurrentUserBaseInfo().getToken();
            token = UrlHelper.UrlEncode(token);
            // For example, encoded token T and user id 7 give the task page followed by
            // "?token=T&userId=7&distId=1&appType=2"; distId and appType are fixed here.
            url = String.format("%s?token=%s&userId=%s&distId=1&appType=2", URL_JIFENTASK, token, UserInfoManager.getCurrentUserBaseInfo().getUserId());
        }
        return url;
    }

    private class ShowErrorViewActionHandlerImpl implements ShowErrorViewActionHandler {
        @Override
        public void onActionShowErrorView(String errCode, String errText) {
            showErrorView();
        }
    }

    @Override
    protected ErrorView onCreateErrorView() {
        ErrorView errorView = super.onCreateErrorView();
        // Switches the error view created by the base class to its normal state before returning
        // it.
        errorView.setNomalState();
        return errorView;
    }

    /**
     * Maps a page name sent by the web page to a native activity. Names with no branch, such as
     * ADD_MANAGER and MAIN_PAGE, do nothing, and the arguments map is never read.
     */
    private GoPageActionHandler goPageActionHandler1 = new GoPageActionHandler() {
        @Override
        public void onGoPage(String pageName, HashMap<String, String> argumengs) {
            if (PageNameConstants.JIFEN_STORE.equals(pageName)) {
                startActivity(new Intent(getActivity(), JifenStoreActivity.class));
            } else if (PageNameConstants.JIFEN_DETAIL.equals(pageName)) {
                startActivity(new Intent(getActivity(), JifenDetailActivity.class));
            } else if (PageNameConstants.FORUM.equals(pageName)) {
                startActivity(new Intent(getActivity(), DriverBBSActivity.class));
            } else if (PageNameConstants.ADD_CAR.equals(pageName)) {
                startActivity(new Intent(getActivity(), MyCarActivity.class));
            } else if (PageNameConstants.SERVICE_SUBSCRIBE.equals(pageName) || PageNameConstants.FIRST_ORDER.equals(pageName)) {
                if (!isExistCar) {
                    startActivity(new Intent(getContext(), MyCarActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), ServerStationListActivity.class));
                }
            } else if (PageNameConstants.SERVICE_RATE.equals(pageName)) {
                startActivity(new Intent(getActivity(), MySubscribeListActivity.class));
            } else if (PageNameConstants.AUTHENTICATION.equals(pageName)) {
                startActivity(new Intent(getActivity(), AuthenMainActivity.class));
            }else if(PageNameConstants.SAFE.equals(pageName)){
                // SAFE uses the same car check and opens the analysis list only when a car exists.
                if (!isExistCar) {
                    startActivity(new Intent(getContext(), MyCarActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), AnalysisListActivity.class));
                }
            }else if(PageNameConstants.NEWS.equals(pageName)){
                startActivity(new Intent(getActivity(), RecommendActivity.class));
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled by goback, and its result decides whether the press counts as
        // consumed. Other keys go to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return goback();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isNotifyBackKeyDownToJs() {
        return true;
    }
}
