/*
 * Turns a raw push payload into a stored user message and a system notification whose tap opens a
 * screen chosen by the message code. handleMessage parses the payload with Gson, parses its extra
 * string as a JSONObject, records the message, then picks a target activity and extras for the
 * code and hands them to jumpIntent. jumpIntent builds the Intent and attaches it to the
 * CustomNotification before showNotify runs. The static fields pushMessage and isActivityRunning
 * are written by handleMessage and read by jumpIntent, so jumpIntent depends on handleMessage
 * having set them first.
 */
package com.welvivik.motorcade.framework.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.dao.beans.UserMessage;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.admin.ModifyAdminActivity;
import com.welvivik.motorcade.modules.admin.entity.AdminBean;
import com.welvivik.motorcade.modules.cars.FlagRouteActivity;
import com.welvivik.motorcade.modules.cars.MyCarActivity;
import com.welvivik.motorcade.modules.cars.MyCarDetailActivity;
import com.welvivik.motorcade.modules.common.SplashActivity;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.drivers.ModifyDriverActivity;
import com.welvivik.motorcade.modules.drivers.entity.DriversBean;
import com.welvivik.motorcade.modules.fault.HomeFaultActivity;
import com.welvivik.motorcade.modules.home.MainActivity;
import com.welvivik.motorcade.modules.maintain.MaintainActivity;
import com.welvivik.motorcade.modules.message.logic.PushMessageManager;
import com.welvivik.motorcade.modules.mycoupon.CouponConsumeHistoryActivity;
import com.welvivik.motorcade.modules.mycoupon.MyCouponActivity;
import com.welvivik.motorcade.modules.recommend.RecommendActivity;
import com.welvivik.motorcade.modules.subscribe.MySubscribeInfoActivity;
import com.welvivik.motorcade.utils.StringUtils;
import com.welvivik.motorcade.utils.SystemUtil;
import com.welvivik.motorcade.utils.UrlHelper;
import com.welvivik.motorcade.widget.CustomNotification;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler {
    /**
     * One shared parser reused for every incoming payload.
     */
    private static Gson GSON = new Gson();
    /**
     * Holds the latest parsed payload; jumpIntent reads its messageId and pushShowType, so it must
     * be assigned before any jumpIntent call, and each new message overwrites it.
     */
    private static PushMessage pushMessage;
    private static final String TAG = "PushMessageHandler";
    /**
     * Whether the app was running when the latest message arrived; jumpIntent uses it to open the
     * target directly or go through the splash screen. It starts true until the first message
     * recomputes it.
     */
    private static boolean isActivityRunning = true;

    /**
     * 解析透传消息，保存用户可见的消息，并按messageCode构建通知及其跳转
     */
    public static void handleMessage(Context context, String msg, String result) {
        print(String.format("收到透传消息,msg = %s, extra = %s", msg, result));
        try {
            JSONObject extra = null;
            // A malformed msg throws JsonSyntaxException, which is caught at the bottom, so
            // nothing is stored or shown.
            pushMessage = GSON.fromJson(msg, PushMessage.class);
            // extra stays null when the payload carries no extra string; every branch below checks
            // for null before reading keys.
            if (!TextUtils.isEmpty(pushMessage.extra)) {
                String jsonstr = StringUtils.getJsonStr(pushMessage.extra);
                // The extra text goes through StringUtils.getJsonStr before parsing; a
                // JSONException here also ends handling before the message is stored.
                extra = new JSONObject(jsonstr);
            }
            // Messages that are not user visible are parsed and dropped: nothing is saved and no
            // notification is built.
            if (pushMessage.isUserVisible()) {
                // The message is added to PushMessageManager before the login check, so it is
                // recorded even when the return below skips the notification.
                PushMessageManager.add(
                        new UserMessage(pushMessage.title, pushMessage.content, pushMessage.sevTime, pushMessage.messageCode, pushMessage.extra));
                // 是否用户可见，如果是，则跳转到通知栏，并且打开通知界面
                CustomNotification notification = new CustomNotification(context)
                        .setTitle(pushMessage.title).setContent(pushMessage.content);

                // Set before routing because jumpIntent and the code 5 and fallback branches all
                // read it.
                if (!SystemUtil.isAppRunning(context)) {
                    isActivityRunning = false;
                } else {
                    isActivityRunning = true;
                }

                // Without an authenticated user the method returns before any jump intent is set
                // and before showNotify, so no notification appears.
                if (!UserInfoManager.isUserAuthenticated()) {
                    return;
                }
                // messageCode 1、我的车辆
                if (pushMessage.messageCode == 1) {
                    jumpIntent(context, notification, MyCarActivity.class, null);
                }
                // 车辆锁车解锁
                else if (pushMessage.messageCode == 2) {
                    if (extra != null && extra.has("carId") && extra.has("teamId")) {
                        Map<String, Object> datas = new HashMap<>();
                        // After has() the getString calls do not throw, and a numeric JSON value
                        // comes back as its string form.
                        datas.put("teamId", extra.getString("teamId"));
                        datas.put("carId", extra.getString("carId"));
                        // flag falls back to the literal "message" when the key is absent.
                        datas.put("flag", extra.optString("message", "message"));
                        jumpIntent(context, notification, MyCarDetailActivity.class, datas);
                    }
                } else if (pushMessage.messageCode == 3) {
                    if (extra != null && extra.has("routeId")) {
                        Map<String, Object> data = new HashMap<>();
                        // The key is renamed from routeId to route_id for the target activity.
                        data.put("route_id", extra.getString("routeId"));
                        jumpIntent(context, notification, FlagRouteActivity.class, data);
                    }
                } else if (pushMessage.messageCode == 4) {
                    jumpIntent(context, notification, RecommendActivity.class, null);
                }
                // 预约保养
                else if (pushMessage.messageCode == 5) {
                    // With the app running, MainActivity opens on tab "3"; otherwise a null target
                    // makes jumpIntent route the tap to the splash screen with no onward
                    // PendingIntent.
                    if (isActivityRunning) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("tab", "3");
                        jumpIntent(context, notification, MainActivity.class, data);
                    } else {
                        jumpIntent(context, notification, null, null);
                    }
                }
                // 车辆预约
                else if (pushMessage.messageCode == 10) {
                    if (extra != null && extra.has("woCode")) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("woCode", extra.getString("woCode"));
                        jumpIntent(context, notification, MySubscribeInfoActivity.class, data);
                    }
                }
                // 车辆故障告警
                else if (pushMessage.messageCode == 13) {
                    jumpIntent(context, notification, HomeFaultActivity.class, null);
                }
                // 认证司机
                else if (pushMessage.messageCode == 15) {
                    // All five keys are required; if any is absent, no jump intent is set.
                    if (extra != null && extra.has("userId")
                            && extra.has("userName")
                            && extra.has("userPhone")
                            && extra.has("teamId")
                            && extra.has("teamName")
                            ) {
                        // DriversBean reaches jumpIntent's Serializable branch, so it must
                        // implement Serializable.
                        DriversBean driversBean = new DriversBean();
                        driversBean.setDriverId(extra.getString("userId"));
                        driversBean.setName(extra.getString("userName"));
                        driversBean.setPhone(extra.getString("userPhone"));
                        driversBean.setTeamId(extra.getString("teamId"));
                        driversBean.setTeamName(extra.getString("teamName"));
                        Map<String, Object> data = new HashMap<>();
                        data.put("driver", driversBean);
                        jumpIntent(context, notification, ModifyDriverActivity.class, data);
                    }
                }
                // 绑定认证管理员
                else if (pushMessage.messageCode == 16) {
                    if (extra != null) {
                        AdminBean adminBean = new AdminBean();
                        // registerStatus is 2 only when userId is present and non-empty; absent or
                        // empty gives 1, e.g. userId "" gives 1 and "u7" gives 2.
                        int registerStatus = 1;
                        if (extra.has("userId")) {
                            if (TextUtils.isEmpty(extra.getString("userId"))) {
                                registerStatus = 1; //未注册
                            } else {
                                registerStatus = 2; //已注册
                            }
                        }
                        // Unlike code 15, missing fields become empty strings instead of skipping
                        // the jump.
                        adminBean.setManagerId(extra.has("userId") ? extra.getString("userId") : "");
                        adminBean.setName(extra.has("userName") ? extra.getString("userName") : "");
                        adminBean.setPhone(extra.has("userPhone") ? extra.getString("userPhone") : "");
                        adminBean.setTeamId(extra.has("teamId") ? extra.getString("teamId") : "");
                        adminBean.setTeamName(extra.has("teamName") ? extra.getString("teamName") : "");
                        adminBean.setRegisterStatus(registerStatus); //注册状态
                        Map<String, Object> data = new HashMap<>();
                        data.put("admin", adminBean);
                        jumpIntent(context, notification, ModifyAdminActivity.class, data);
                    }
                }
                // 优惠券同步更新
                else if (pushMessage.messageCode == 17) {
                    jumpIntent(context, notification, MyCouponActivity.class, null);
                }
                // 优惠券消费记录
                else if (pushMessage.messageCode == 18) {
                    if (extra != null && extra.has("activityId")
                            && extra.has("vinCode")
                            ) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("activityId", extra.getString("activityId"));
                        data.put("vin", extra.getString("vinCode"));
                        jumpIntent(context, notification, CouponConsumeHistoryActivity.class, data);
                    }
                }
                //维修保养单推送
                else if (pushMessage.messageCode == 19) {
                    jumpIntent(context, notification, MaintainActivity.class, null);
                }
                //车辆信息变更，重定向到车辆详情页
                else if (pushMessage.messageCode == 20) {
                    if (extra != null && extra.has("carId") && extra.has("carNumber")) {
                        // Only the token is URL-encoded here; carId and carNumber are inserted
                        // into the query as received.
                        String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
                        Map<String, Object> data = new HashMap<>();
                        String url3 = String.format("%s%s?token=%s&carId=%s&carNumber=%s", "http://h5.motorcade.example:18080/driverh5", "/car-managerCar/managerCarDetail.html", token, extra.getString("carId"), extra.getString("carNumber"));
                        data.put("url", url3);
                        // The plate number doubles as the web view title.
                        data.put("title", extra.getString("carNumber"));
                        jumpIntent(context, notification, WebviewActivity.class, data);
                    }
                } else if (pushMessage.messageCode == 22){
                    if (extra != null && extra.has("teamId") && extra.has("teamName") && extra.has("isOwnCreated")){
                        String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
                        Map<String, Object> data = new HashMap<>();
                        // Here all three extra values are URL-encoded as well as the token.
                        String url = String.format("%s%s?token=%s&teamId=%s&teamName=%s&isOwnCreated=%s", "http://h5.motorcade.example:18080/driverh5", "/car-myMotorcade/carDetail.html", token, UrlHelper.UrlEncode(extra.getString("teamId")), UrlHelper.UrlEncode(extra.getString("teamName")), UrlHelper.UrlEncode(extra.getString("isOwnCreated")));
                        data.put("url", url);
                        data.put("title", "车队详情");
                        jumpIntent(context, notification, WebviewActivity.class, data);
                    }
                }
                // 如果带有url，跳转到指定界面
                else if (extra != null && extra.has("url") && !TextUtils.isEmpty(extra.getString("url"))) {
                    Map<String, Object> datas = new HashMap<>();
                    String url = extra.getString("url");
                    datas.put("url", url);
                    datas.put("title", pushMessage.title);
                    jumpIntent(context, notification, WebviewActivity.class, datas);
                }
                // 其他的情况，跳转到主界面
                else {
                    // Same running check as code 5, but MainActivity gets tab "2" plus the
                    // message's pushShowType.
                    if (isActivityRunning) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("tab", "2");
                        data.put("pushShowType", pushMessage.pushShowType);
                        jumpIntent(context, notification, MainActivity.class, data);
                    } else {
                        jumpIntent(context, notification, null, null);
                    }
                }
                //根据消息code显示通知
                notification.showNotify(pushMessage.messageCode);
            }
        } catch (JsonSyntaxException | JSONException e) {
            e.printStackTrace();
        }
    }

    private static void print(String msg) {
        LogUtil.d(TAG, msg);
    }

    /**
     * Builds the notification's tap intent from a target class and extras, taking messageId and
     * pushShowType from the static pushMessage.
     */
    private static void jumpIntent(Context context, CustomNotification notification, Class<?> clazz, Map<String, Object> datas) {

        if (clazz != null) {
            Intent intent = new Intent(context, clazz);
            // Null or empty datas yields an intent with no extras.
            if (datas != null && datas.size() > 0) {
                for (String key : datas.keySet()) {
                    // Strings and Integers use their typed putExtra; any other value is cast to
                    // Serializable, so values of other types must be Serializable or the cast
                    // throws ClassCastException.
                    if (datas.get(key) instanceof String) {
                        intent.putExtra(key, (String) datas.get(key));
                    } else if (datas.get(key) instanceof Integer) {
                        intent.putExtra(key, (Integer) datas.get(key));
                    } else {
                        intent.putExtra(key, (Serializable) datas.get(key));
                    }
                }
            }


            // With the app running the target opens directly; FLAG_ACTIVITY_NEW_TASK is needed to
            // start an activity from a non-activity context.
            if (isActivityRunning) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notification.setJumpIntent(intent, pushMessage.messageId, pushMessage.pushShowType);
            } else {
                // 应用未运行时先启动闪屏页，目标界面通过PendingIntent传递
                Intent intentStart = new Intent(context, SplashActivity.class);
                if (clazz != null) {
                    // The request code is the current time cast to int, so successive
                    // notifications normally get separate PendingIntents rather than
                    // FLAG_UPDATE_CURRENT replacing the extras of an earlier one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The target travels to the splash screen as its "notify_intent" extra.
                    intentStart.putExtra("notify_intent", pendingIntent);

                }
                notification.setJumpIntent(intentStart, pushMessage.messageId, pushMessage.pushShowType);
            }
        } else if (clazz == null && !isActivityRunning) {
            Intent intentStart = new Intent(context, SplashActivity.class);
            notification.setJumpIntent(intentStart, pushMessage.messageId, pushMessage.pushShowType);

        }

    }
}
