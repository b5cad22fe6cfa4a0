/*
 * Shows the gas statistics web page and connects two of its script actions to native code. The
 * fragment is registered on the event bus from onCreate until onDestroy. During that time a
 * ModifyModelSuccess event rebuilds the address with the current token and reloads the page. A
 * go-page request with a route id opens ModelListActivity with the route and trip fields. A
 * show-error request shows the base class's error view.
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

public class GasStatisticFragment extends WebviewFragment {

    private String url;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before a ModifyModelSuccess is posted for this page to reload.
        // onDestroy undoes it, so the bus stops delivering to a destroyed fragment.
        EventBusManager.register(this);//注册
    }

    /**
     * Starts from the base class's agent and sets this fragment's handlers for the show-error and
     * go-page actions on it.
     */
    @Override
    protected SimpleInjectJsMobileAgent onConfigMobildAgentObject() {
        SimpleInjectJsMobileAgent simpleInjectJsMobileAgent = super.onConfigMobildAgentObject();
        simpleInjectJsMobileAgent.setShowErrorViewActionHandler(new ShowErrorViewActionHandlerImpl());
        simpleInjectJsMobileAgent.setGoPageActionHandler(goPageActionHandler);
        return simpleInjectJsMobileAgent;
    }

    @Override
    protected void onInitData(Bundle bundle) {
        String token = MyAppliation.getApplication().getUserInfo().getToken();
        String tokenEncode = UrlHelper.UrlEncode(token);
        StringBuilder sb = new StringBuilder();
        sb.append("http://h5host.example:18080/driverh5")
                .append("/car-gas/index.html")
                .append("?token=" + tokenEncode);
        url = sb.toString();
    }

    @Override
    protected String onConfigURL(Bundle bundle) {
        return url;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
         EventBusManager.unregister(this);//解除注册
    }
    /**
     * pageName is not examined, so any go-page request with a non-empty routeId opens the model
     * list. Each of the five values is copied under the key it arrived with, and absent keys
     * become null extras. For example, {routeId: "12"} opens the list with routeId "12" and the
     * other four extras null.
     */
    private GoPageActionHandler goPageActionHandler = new GoPageActionHandler() {
        @Override
        public void onGoPage(String pageName, HashMap<String, String> argumengs) {
            String routeId = argumengs.get("routeId");
            if (TextUtils.isEmpty(routeId)) {
                return;
            }
            Intent intent = new Intent(getActivity(), ModelListActivity.class);
            intent.putExtra("endAddr",argumengs.get("endAddr"));
            intent.putExtra("endDate",argumengs.get("endDate"));
            intent.putExtra("beginDate",argumengs.get("beginDate"));
            intent.putExtra("startAddr",argumengs.get("startAddr"));
            intent.putExtra("routeId",argumengs.get("routeId"));
            startActivity(intent);
        }
    };
    @Override
    protected boolean isNotifyBackKeyDownToJs() {
        //返回键是否向js发送事件
        return false;
    }
    //修改车型成功后重新加载页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateView(ModifyModelSuccess carSuccess){
        // Runs on the main thread because it loads into the web view. The token is read again, so
        // a token that changed since onInitData is used. The event's contents are ignored.
        String token = MyAppliation.getApplication().getUserInfo().getToken();
        String tokenEncode = UrlHelper.UrlEncode(token);
        StringBuilder sb = new StringBuilder();
        sb.append("http://h5host.example:18080/driverh5")
                .append("/car-gas/index.html")
                .append("?token=" + tokenEncode);
        // Updating the field keeps onConfigURL consistent with the page just reloaded.
        url = sb.toString();
        super.getWebView().loadUrl(url);
    }

    /**
     * Ignores the error code and text and always shows the base class's error view.
     */
    private class ShowErrorViewActionHandlerImpl implements ShowErrorViewActionHandler {
        @Override
        public void onActionShowErrorView(String errCode, String errText) {
           showErrorView();
        }
    }

}
