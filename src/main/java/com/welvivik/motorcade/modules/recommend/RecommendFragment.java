/*
 * Sets up the shared web view fragment to load one fixed recommendation page and ignores its
 * arguments. It replaces two handlers on the JavaScript agent: an error view request from the page
 * shows this fragment's error view, and an open-new-window request starts WebviewActivity with the
 * given URL. The error view is put into its normal state when it is created.
 */
package com.welvivik.motorcade.modules.recommend;

import android.content.Intent;
import android.os.Bundle;

import com.welvivik.hybrid.SimpleInjectJsMobileAgent;
import com.welvivik.hybrid.actionhandler.OpenNewWindowActionHandler;
import com.welvivik.hybrid.actionhandler.ShowErrorViewActionHandler;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.widget.ErrorView;

public class RecommendFragment extends WebviewFragment {
    private static final String URL_recommend = "http://h5.example:18080/driverh5/liberate/index.html";

    @Override
    protected SimpleInjectJsMobileAgent onConfigMobildAgentObject() {
        // Starts from the parent's agent so its other handlers stay in place, and only these two
        // are replaced.
        SimpleInjectJsMobileAgent jsMobileAgentObject = super.onConfigMobildAgentObject();
        jsMobileAgentObject.setShowErrorViewActionHandler(new ShowErrorViewActionHandlerImpl());

        jsMobileAgentObject.setOpenNewWindowActionHandler(new OpenNewWindowActionHandler() {

            @Override
            public void onOpenNewWindow(String url, String title, String tag) {
                // The title and tag sent by the page are dropped, and every new window gets the
                // fixed title "详情".
                startActivity(new Intent(getContext(), WebviewActivity.class).putExtra("url",url).putExtra("title","详情"));
            }
        });
        return jsMobileAgentObject;
    }

    @Override
    protected String onConfigURL(Bundle arguments) {
        return URL_recommend;
    }


    @Override
    protected ErrorView onCreateErrorView() {
        ErrorView errorView = super.onCreateErrorView();
        errorView.setNomalState();
        return errorView;
    }


    private class ShowErrorViewActionHandlerImpl implements ShowErrorViewActionHandler {
        @Override
        public void onActionShowErrorView(String errCode, String errText) {
            // errCode and errText are ignored, so every error the page reports shows the same
            // view.
            showErrorView();
        }
    }


}
