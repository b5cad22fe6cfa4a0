/*
 * Shows a bundled local message page, passing the user's token and MainActivity's pushShowType in
 * the query, and turns page requests into native screens. onConfigURL builds the first address;
 * showing the fragment again or a ReloadMessageEvent rebuilds it and reloads the page. Every build
 * resets pushShowType to 1, so any other value is sent only once. The host must be MainActivity,
 * since each build casts to it. The injected agent routes page calls for error views, analytics
 * events and page jumps to the handlers at the bottom, and goPageActionHandler1 maps a numeric
 * messageCode with JSON extras to an activity intent.
 */
package com.welvivik.motorcade.modules.message;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.hybrid.SimpleInjectJsMobileAgent;
import com.welvivik.hybrid.actionhandler.GoPageActionHandler;
import com.welvivik.hybrid.actionhandler.ShowErrorViewActionHandler;
import com.welvivik.hybrid.actionhandler.UmengEventHandler;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.admin.AdminsActivity;
import com.welvivik.motorcade.modules.admin.ModifyAdminActivity;
import com.welvivik.motorcade.modules.admin.entity.AdminBean;
import com.welvivik.motorcade.modules.cars.FlagRouteActivity;
import com.welvivik.motorcade.modules.cars.MyCarActivity;
import com.welvivik.motorcade.modules.cars.MyCarDetailActivity;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.modules.common.WebviewFragment_titlebar;
import com.welvivik.motorcade.modules.common.event.UnreadMessageEvent;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.drivers.ModifyDriverActivity;
import com.welvivik.motorcade.modules.drivers.MyDriversActivity;
import com.welvivik.motorcade.modules.drivers.entity.DriversBean;
import com.welvivik.motorcade.modules.fault.HomeFaultActivity;
import com.welvivik.motorcade.modules.home.MainActivity;
import com.welvivik.motorcade.modules.maintain.MaintainActivity;
import com.welvivik.motorcade.modules.message.event.ReloadMessageEvent;
import com.welvivik.motorcade.modules.mycoupon.CouponConsumeHistoryActivity;
import com.welvivik.motorcade.modules.mycoupon.MyCouponActivity;
import com.welvivik.motorcade.modules.recommend.RecommendActivity;
import com.welvivik.motorcade.modules.subscribe.MySubscribeInfoActivity;
import com.welvivik.motorcade.utils.NetUtils;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.utils.UrlHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MessageMainFragment_h5 extends WebviewFragment_titlebar {
    /**
     * Local asset page; with token abc and pushShowType 2, the built address ends in
     * ?token=abc&pushShowType=2.
     */
    private static final String URL_MESSAGESETTING = "file:///android_asset/www/message/index.html";
    /**
     * Last built page address, read later by the delayed loader in onHiddenChanged.
     */
    private String url;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The unread event carries false when this page is hidden and true when it is shown again.
        if (hidden) {
            EventBusManager.post(new UnreadMessageEvent(false));
        } else {
            // setStatusBarColor exists only from API 21, hence the version check.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(0xff4f77db);
            }
            EventBusManager.post(new UnreadMessageEvent(true));
            // When offline, only the error view is shown; with no current user, nothing is
            // reloaded.
            if(!NetUtils.isConnected(getActivity())){
                showErrorView();
            }else {
                if (UserInfoManager.getCurrentUserBaseInfo() != null) {
                    String token = UserInfoManager.getCurrentUserBaseInfo().getToken();
                    // Rebuilt on every show so the page gets the current token and push type; the
                    // reset to 1 means later builds send 1 until MainActivity changes it again.
                    url = String.format("%s?token=%s&pushShowType=%s", URL_MESSAGESETTING, token,((MainActivity)getActivity()).pushShowType);
                    ((MainActivity)getActivity()).pushShowType=1;
                    // Loading is deferred by 100 ms through the web view's message queue; the
                    // runnable reads the field url, so it loads whatever address was built last
                    // when it runs.
                    getWebView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getWebView().loadUrl(url);
                        }
                    },100);
                    LogUtil.i("MessageMainFragment_h5","url : "+url);
                }
            }

        }
    }

    /**
     * Runs on the main thread because it touches the web view, and is delivered only after
     * onConfigURL registered this fragment, which happens only when online. It assumes a signed-in
     * user, since the token is read directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadMessageEvent ReloadMessageEvent) {
        String token = UserInfoManager.getCurrentUserBaseInfo().getToken();
        url = String.format("%s?token=%s&pushShowType=%s", URL_MESSAGESETTING, token,((MainActivity)getActivity()).pushShowType);
        ((MainActivity)getActivity()).pushShowType=1;
        getWebView().loadUrl(url);
    }


    /**
     * Starts from the parent's agent and swaps in this fragment's handlers for error views, page
     * jumps and analytics events, so those page calls are answered here.
     */
    @Override
    protected SimpleInjectJsMobileAgent onConfigMobildAgentObject() {
        SimpleInjectJsMobileAgent simpleInjectJsMobileAgent = super.onConfigMobildAgentObject();
        simpleInjectJsMobileAgent.setShowErrorViewActionHandler(new ShowErrorViewActionHandlerImpl());
        simpleInjectJsMobileAgent.setGoPageActionHandler(goPageActionHandler1);
        simpleInjectJsMobileAgent.setUmengEventHandler(umengEventHandler);
        return simpleInjectJsMobileAgent;
    }

    /**
     * Returns null when offline or when no user is signed in; otherwise it also stores the address
     * in url and resets pushShowType.
     */
    @Override
    protected String onConfigURL(Bundle arguments) {
        String url = null;
        if(!NetUtils.isConnected(getActivity())){
            showErrorView();
        }else {
            // Registration for ReloadMessageEvent happens only on this online path, so a first
            // load made while offline never receives reloads.
            EventBusManager.register(this);
            if (UserInfoManager.getCurrentUserBaseInfo() != null) {
                // Posted here as well as in onHiddenChanged, because the first display of a
                // fragment does not call onHiddenChanged.
                EventBusManager.post(new UnreadMessageEvent(true));
                String token = UserInfoManager.getCurrentUserBaseInfo().getToken();
                url = this.url = String.format("%s?token=%s&pushShowType=%s", URL_MESSAGESETTING, token,((MainActivity)getActivity()).pushShowType);
                ((MainActivity)getActivity()).pushShowType=1;
            }
        }
        return url;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onConfigURL, so the bus stops delivering reload events to
        // a destroyed fragment.
        EventBusManager.unregister(this);
    }

    @Override
    protected boolean isNotifyBackKeyDownToJs() {
        return false;
    }

    private UmengEventHandler umengEventHandler = new UmengEventHandler() {
        @Override
        public void onUmengEvent(String eventId, String eventName) {
            // Only three known event names are forwarded to analytics, each with a fixed label;
            // any other name, or null, is ignored, and eventId is never used.
            if(eventName!=null && eventName.equals("xiaoxi-1")) {
                UmengUtils.onEvent(getActivity(), "xiaoxi-1", "点击【车队消息】");
            }else if(eventName!=null && eventName.equals("xiaoxi-2")){
                UmengUtils.onEvent(getActivity(), "xiaoxi-2", "点击【个人消息】");
            }else if(eventName!=null && eventName.equals("xiaoxi-5")){
                UmengUtils.onEvent(getActivity(), "xiaoxi-5", "点击【车队消息列表】查看消息详情");
            }
        }
    };

    /**
     * Any error reported by the page, whatever its code or text, shows the same native error view.
     */
    private class ShowErrorViewActionHandlerImpl implements ShowErrorViewActionHandler {
        @Override
        public void onActionShowErrorView(String errCode, String errText) {
            showErrorView();
        }
    }

    /**
     * Turns a page jump into an activity: messageCode picks the screen and messageExtra is a JSON
     * string holding its parameters. Null parameters or an empty messageCode do nothing, pageName
     * is ignored, and any parse or JSON error is caught and only printed, so no screen opens.
     */
    private GoPageActionHandler goPageActionHandler1 = new GoPageActionHandler() {
        @Override
        public void onGoPage(String pageName, HashMap<String, String> parameters) {
            if(parameters!=null){
                String messageExtra=parameters.get("messageExtra");
                String messageCode=parameters.get("messageCode");
                try {
                    if(!TextUtils.isEmpty(messageCode)){
                        JSONObject jsonObject =null;
                        // An empty value or the literal text null leaves jsonObject null, and
                        // every code that reads extras then opens nothing.
                        if(!TextUtils.isEmpty(messageExtra)&&!messageExtra.equals("null")){
                            jsonObject = new JSONObject(messageExtra);
                        }

                        Intent intent = null;
                        // parseInt throws on non-numeric text such as 3a, which the catch below
                        // absorbs.
                        int MessageCode = Integer.parseInt(messageCode);
                        if (MessageCode == 1) {
                            intent = new Intent(getActivity(), MyCarActivity.class);
                        } else if (MessageCode==2){
                            // Both ids are required; with either missing, intent stays null and
                            // nothing opens.
                            if(jsonObject!=null && jsonObject.has("carId") && jsonObject.has("teamId")){
                                String teamId = jsonObject.getString("teamId");
                                String carId = jsonObject.getString("carId");
                                intent = new Intent(getActivity(), MyCarDetailActivity.class);
                                intent.putExtra("teamId", teamId);
                                intent.putExtra("carId", carId);
                                intent.putExtra("flag", "message");
                            }
                        } else if(MessageCode==3){
                            if(jsonObject!=null && jsonObject.has("routeId")){
                                String routeId = jsonObject.getString("routeId");
                                intent = new Intent(getActivity(), FlagRouteActivity.class);
                                intent.putExtra("route_id", routeId);
                            }
                        } else if(MessageCode==4){
                            intent = new Intent(getActivity(), RecommendActivity.class);
                        }else if(MessageCode==5){
                            // code 5 opens no page
                        }else if (MessageCode == 8) {
                            intent = new Intent(getActivity(), MyDriversActivity.class);
                        }else if (MessageCode == 9) {
                            intent = new Intent(getActivity(), AdminsActivity.class);
                        } else if (MessageCode == 10) {
                            // Without woCode in the extras, no screen opens.
                            if(jsonObject!=null && jsonObject.has("woCode")){
                                String wocode = jsonObject.getString("woCode");
                                intent = new Intent(getActivity(), MySubscribeInfoActivity.class);
                                intent.putExtra("woCode", wocode);
                            }
                        }else if (MessageCode == 13) {
                            intent = new Intent(getActivity(), HomeFaultActivity.class);
                        }else if (MessageCode == 15) { // 跳转司机信息修改页面
                            intent = new Intent(getActivity(), ModifyDriverActivity.class);
                            DriversBean bean=new DriversBean();
                            // Missing keys become empty strings; for example, extras holding only
                            // userId give a bean with that id and empty name, phone and team
                            // fields.
                            bean.setDriverId(jsonObject.has("userId") ? jsonObject.getString("userId") : "");
                            bean.setName(jsonObject.has("userName") ? jsonObject.getString("userName") : "");
                            bean.setPhone(jsonObject.has("userPhone") ? jsonObject.getString("userPhone") : "");
                            bean.setTeamId(jsonObject.has("teamId") ? jsonObject.getString("teamId") : "");
                            bean.setTeamName(jsonObject.has("teamName") ? jsonObject.getString("teamName") : "");
                            intent.putExtra("driver",bean);
                        }else if (MessageCode == 16) {  // 跳转管理人修改页面
                            intent = new Intent(getActivity(), ModifyAdminActivity.class);
                            AdminBean bean = new AdminBean();
                            // Register status is 2 when a non-empty userId is present and 1
                            // otherwise; for example, an absent userId or "" gives 1, and userId
                            // 42 gives 2.
                            int ststus = 1;
                            if (jsonObject.has("userId")) {
                                if (TextUtils.isEmpty(jsonObject.getString("userId")))
                                    ststus = 1;
                                else
                                    ststus = 2;
                            } else  {
                                ststus = 1;
                            }
                            bean.setManagerId(jsonObject.has("userId") ? jsonObject.getString("userId") : "");
                            bean.setName(jsonObject.has("userName") ? jsonObject.getString("userName") : "");
                            bean.setPhone(jsonObject.has("userPhone") ? jsonObject.getString("userPhone") : "");
                            bean.setTeamId(jsonObject.has("teamId") ? jsonObject.getString("teamId") : "");
                            bean.setTeamName(jsonObject.has("teamName") ? jsonObject.getString("teamName") : "");
                            bean.setRegisterStatus(ststus);
                            intent.putExtra("admin", bean);
                        } else if (MessageCode == 17){
                            intent = new Intent(getActivity(), MyCouponActivity.class);
                        } else if (MessageCode == 18){
                            // Both activityId and vinCode are needed, and vinCode is passed on
                            // under the key vin.
                            if(jsonObject!=null && jsonObject.has("activityId") && jsonObject.has("vinCode")){
                                intent = new Intent(getActivity(), CouponConsumeHistoryActivity.class);
                                intent.putExtra("activityId", jsonObject.getString("activityId"));
                                intent.putExtra("vin", jsonObject.getString("vinCode"));
                            }
                        } else if (MessageCode == 19){
                            intent = new Intent(getActivity(), MaintainActivity.class);
                        } else if (MessageCode == 20){
                            if(jsonObject!=null && jsonObject.has("carId") && jsonObject.has("carNumber")){
                                //个人车辆
                                String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
                                intent = new Intent(getActivity(), WebviewActivity.class);
                                String url = String.format("%s%s?token=%s&carId=%s&carNumber=%s",  "http://h5-server.example:18080/driverh5", "/car-managerCar/managerCarDetail.html", token,
                                        jsonObject.getString("carId"),jsonObject.getString("carNumber"));
                                intent.putExtra("url", url);
                            }
                        } else if (MessageCode == 22){
                            // All three keys must be present; teamName is URL-encoded along with
                            // the token, while teamId and isOwnCreated go in unchanged.
                            if(jsonObject!=null && jsonObject.has("teamId") && jsonObject.has("teamName") && jsonObject.has("isOwnCreated")){
                                //车队管理(我的车队)车队id teamId 车队名称 teamName 是否是自己创建的车队 isOwnCreated
                                String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
                                intent = new Intent(getActivity(), WebviewActivity.class);
                                String url = String.format("%s%s?token=%s&teamId=%s&teamName=%s&isOwnCreated=%s",  "http://h5-server.example:18080/driverh5", "/car-myMotorcade/carDetail.html", token,
                                        jsonObject.getString("teamId"),UrlHelper.UrlEncode(jsonObject.getString("teamName")),jsonObject.getString("isOwnCreated"));
                                intent.putExtra("url", url);
                                intent.putExtra("title", "车队详情");
                            }
                        }else{
                            // Any code without its own branch, such as 6, 7, 11 or 21, opens a
                            // generic web page when the extras carry a non-empty url, titled with
                            // messageTitle from the page's parameters; code 5 never reaches this
                            // branch.
                            if(jsonObject!=null && jsonObject.has("url") && !TextUtils.isEmpty(jsonObject.getString("url"))){
                                intent = new Intent(getActivity(), WebviewActivity.class);
                                String url = jsonObject.getString("url");
                                String title =parameters.get("messageTitle");
                                intent.putExtra("url", url);
                                intent.putExtra("title", title);
                            }
                        }
                        // Logged for every parsed code, even when no intent was built.
                        LogUtil.i("messageMainFragment","messageCode : "+MessageCode);
                        // intent stays null for code 5 and whenever required extras are missing,
                        // so nothing is started.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the jump with only a printed stack trace.
                    e.printStackTrace();
                }
            }
        }
    };
}
