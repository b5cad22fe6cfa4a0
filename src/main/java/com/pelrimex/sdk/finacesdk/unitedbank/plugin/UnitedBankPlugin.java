/*
 * Connects a host Android app to the bank's Cordova-based registration, loan-request and
 * car-change screens. Each start method checks its arguments, packs them as string key/value pairs
 * into a SerializableMap, stores the caller's callback in a static field and launches the matching
 * activity with the map under UNITEDBANK_PLUGIN_PARAM. The web page later calls execute with an
 * action name. For "registration", "loanRequest" and "carChange", execute closes the Cordova
 * activity and hands the JSON back through the stored callback, so the matching start method must
 * run first. For "upload", execute turns name/value args into URLs and posts them, showing and
 * hiding a loading dialog by broadcast.
 */
package com.pelrimex.sdk.finacesdk.unitedbank.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pelrimex.sdk.finacesdk.unitedbank.activity.CarChangeActivity;
import com.pelrimex.sdk.finacesdk.unitedbank.activity.LoanRequestActivity;
import com.pelrimex.sdk.finacesdk.unitedbank.activity.RegistrationActivity;
import com.pelrimex.sdk.finacesdk.unitedbank.base.BaseActivity;
import com.pelrimex.sdk.finacesdk.unitedbank.callback.CarChangeUnitedBankCallback;
import com.pelrimex.sdk.finacesdk.unitedbank.callback.LoanRequestUnitedBankCallback;
import com.pelrimex.sdk.finacesdk.unitedbank.callback.RegistrationUnitedBankCallback;
import com.pelrimex.sdk.finacesdk.unitedbank.entity.SerializableMap;
import com.pelrimex.sdk.finacesdk.unitedbank.exception.UnitedBankException;
import com.pelrimex.sdk.finacesdk.unitedbank.upload.URLHttpPost;
import com.pelrimex.sdk.finacesdk.unitedbank.util.LOG;
import com.pelrimex.sdk.finacesdk.unitedbank.util.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitedBankPlugin extends CordovaPlugin {

    /**
     * Intent extra key under which every start method puts its SerializableMap of request fields.
     */
    public static final String UNITEDBANK_PLUGIN_PARAM = "unitedbank_plugin_param";

    public static final String UNITEDBANK_REQUEST_TITLE = "unitedbank_request_title";
    public static final String UNITEDBANK_REQUEST_NAME = "unitedbank_request_name";

    /**
     * Shared instance handed out by getInstance; Cordova can still build instances through the
     * public constructor, so the callbacks below are static and reach execute on any instance.
     */
    private static UnitedBankPlugin instance = null;
    /**
     * Target of NativeCallJS; while it is null, NativeCallJS sends nothing.
     */
    private static CallbackContext mCallbackContext;
    /**
     * Set by the start methods and invoked from execute when the web flow reports back; each start
     * call replaces the previous callback of its kind.
     */
    private static RegistrationUnitedBankCallback registration;
    private static LoanRequestUnitedBankCallback loanRequest;
    private static CarChangeUnitedBankCallback carChange;

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls still get one
     * object.
     */
    public static UnitedBankPlugin getInstance() {

        synchronized (UnitedBankPlugin.class) {
            if (instance == null) {
                instance = new UnitedBankPlugin();
            }
        }
        return instance;
    }

    public UnitedBankPlugin() {
    }

    /**
     * The callback is stored before validation, so a call that throws still replaces the earlier
     * callback. Every argument is required: the first one Utils.isEmpty flags throws
     * UnitedBankException with its name, and no activity starts. userName is sent under the key
     * "UserId".
     */
    public void startRegistration(Activity activity, String wJnlNo, String userName,
                                  String idNo, String bankName, String acNo, String mobilePhone, RegistrationUnitedBankCallback callback)
        throws UnitedBankException {
        registration = callback;
        HashMap<String, String> userData = new HashMap<String, String>();
        if (Utils.isEmpty(wJnlNo)) {
            throw new UnitedBankException("WJnlNo is null");
        }
        else {
            userData.put("WJnlNo", wJnlNo);
        }
        if (Utils.isEmpty(userName)) {
            throw new UnitedBankException("userName is null");
        }
        else {
            userData.put("UserId", userName);
        }
        if (Utils.isEmpty(idNo)) {
            throw new UnitedBankException("IdNo is null");
        }
        else {
            userData.put("IdNo", idNo);
        }
        if (Utils.isEmpty(bankName)) {
            throw new UnitedBankException("bankName is null");
        }
        else {
            userData.put("BankName", bankName);
        }
        if (Utils.isEmpty(acNo)) {
            throw new UnitedBankException("AcNo is null");
        }
        else {
            userData.put("AcNo", acNo);
        }
        if (Utils.isEmpty(mobilePhone)) {
            throw new UnitedBankException("mobilePhone is null");
        }
        else {
            userData.put("MobilePhone", mobilePhone);
        }
        SerializableMap sMap = new SerializableMap();
        // 将map数据添加到封装的myMap中
        sMap.setMap(userData);
        // The method returns as soon as the activity is started; the result arrives later through
        // execute and the stored callback.
        Intent intent = new Intent(activity, RegistrationActivity.class);
        intent.putExtra(UnitedBankPlugin.UNITEDBANK_PLUGIN_PARAM, sMap);
        activity.startActivity(intent);
    }

    /**
     * IdNo, WJnlNo, the three identity and residence photos and a non-empty vehicle list are
     * required. PAccNo, the mate fields and orderPhoto are added only when non-empty. Photo URLs
     * travel as strings under Photo1 to Photo4.
     */
    public void startLoanRequest(Activity activity, String idNo, String pAccNo, String wJnlNo,
                                 String mateName, String mateIdNo, String mateMobilePhone, URL positiveIDPhoto, URL oppositeIDPhoto,
                                 URL permanentResidenceBookletPhoto, URL orderPhoto, List<Map<String, String>> list,
                                 LoanRequestUnitedBankCallback callback)
        throws UnitedBankException {
        loanRequest = callback;
        HashMap<String, String> userData = new HashMap<String, String>();
        if (Utils.isEmpty(idNo)) {
            throw new UnitedBankException("IdNo is null");
        }
        else {
            userData.put("IdNo", idNo);
        }

        if (!Utils.isEmpty(pAccNo)) {
            userData.put("PAccNo", pAccNo);
        }
        if (Utils.isEmpty(wJnlNo)) {
            throw new UnitedBankException("WJnlNo is null");
        }
        else {
            userData.put("WJnlNo", wJnlNo);
        }
        if (!Utils.isEmpty(mateName)) {
            userData.put("MateName", mateName);
        }
        if (!Utils.isEmpty(mateIdNo)) {
            userData.put("MateIdNo", mateIdNo);
        }
        if (!Utils.isEmpty(mateMobilePhone)) {
            userData.put("MateMobilePhone", mateMobilePhone);
        }

        if (Utils.isEmpty(positiveIDPhoto)) {
            throw new UnitedBankException("positiveIDPhoto is null");
        }
        else {
            userData.put("Photo1", positiveIDPhoto.toString());
        }
        if (Utils.isEmpty(oppositeIDPhoto)) {
            throw new UnitedBankException("oppositeIDPhoto is null");
        }
        else {
            userData.put("Photo2", oppositeIDPhoto.toString());
        }
        if (Utils.isEmpty(permanentResidenceBookletPhoto)) {
            throw new UnitedBankException("permanentResidenceBookletPhoto is null");
        }
        else {
            userData.put("Photo3", permanentResidenceBookletPhoto.toString());
        }
        if (!Utils.isEmpty(orderPhoto)) {
            userData.put("Photo4", orderPhoto.toString());
        }

        // The list is checked with Utils.isEmpty and then by size, and both checks run before
        // Count is written.
        if (Utils.isEmpty(list)) {
            throw new UnitedBankException("list is null");
        }
        int i = list.size();
        if (i <= 0) {
            throw new UnitedBankException("list is null");
        }
        // Example: two vehicles give Count "2" and the keys CarNo_0, CarNo_0_image_0,
        // CarNo_0_image_1, CarNo_1 and so on. The values come from each entry's carNo,
        // vehicleDrivingLicensePhoto and vehicleOwnershipCertificate, and an entry that lacks a
        // key puts a null value in the map.
        userData.put("Count", String.valueOf(i));
        for (int j = 0; j < i; j++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("CarNo_" + j, list.get(j).get("carNo"));
            map.put("CarNo_" + j + "_image_0", list.get(j).get("vehicleDrivingLicensePhoto"));
            map.put("CarNo_" + j + "_image_1", list.get(j).get("vehicleOwnershipCertificate"));
            userData.putAll(map);
        }

        SerializableMap sMap = new SerializableMap();
        // 将map数据添加到封装的myMap中
        sMap.setMap(userData);
        Intent intent = new Intent(activity, LoanRequestActivity.class);
        intent.putExtra(UnitedBankPlugin.UNITEDBANK_PLUGIN_PARAM, sMap);
        activity.startActivity(intent);
    }

    /**
     * Builds the same layout as startLoanRequest but takes no photo arguments. Each vehicle
     * contributes three images, with carPhoto as image_0, so the driving licence and ownership
     * images sit one index higher than in the loan request.
     */
    public void startCarChange(Activity activity, String idNo, String pAccNo, String wJnlNo, List<Map<String, String>> list, CarChangeUnitedBankCallback callback)
        throws UnitedBankException {
        carChange = callback;
        SerializableMap sMap = new SerializableMap();
        HashMap<String, String> userData = new HashMap<String, String>();
        if (Utils.isEmpty(idNo)) {
            throw new UnitedBankException("IdNo is null");
        }
        else {
            userData.put("IdNo", idNo);
        }
        if (!Utils.isEmpty(pAccNo)) {
            userData.put("PAccNo", pAccNo);
        }
        if (Utils.isEmpty(wJnlNo)) {
            throw new UnitedBankException("WJnlNo is null");
        }
        else {
            userData.put("WJnlNo", wJnlNo);
        }
        int i = list.size();
        if (i <= 0) {
            throw new UnitedBankException("list is null");
        }
        // Example: one vehicle gives Count "1" and the keys CarNo_0, then CarNo_0_image_0 to
        // CarNo_0_image_2.
        userData.put("Count", String.valueOf(i));
        for (int j = 0; j < i; j++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("CarNo_" + j, list.get(j).get("carNo"));
            map.put("CarNo_" + j + "_image_0", list.get(j).get("carPhoto"));
            map.put("CarNo_" + j + "_image_1", list.get(j).get("vehicleDrivingLicensePhoto"));
            map.put("CarNo_" + j + "_image_2", list.get(j).get("vehicleOwnershipCertificate"));
            userData.putAll(map);
        }
        // 将map数据添加到封装的myMap中
        sMap.setMap(userData);

        Intent intent = new Intent(activity, CarChangeActivity.class);
        intent.putExtra(UnitedBankPlugin.UNITEDBANK_PLUGIN_PARAM, sMap);
        activity.startActivity(intent);
    }

    /**
     * Dispatches on the action name sent from JavaScript. It returns false only for an unknown
     * action or an upload with empty args, and Cordova then reports the action as not found.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
        throws JSONException {
        boolean isSuccess = true;
        LOG.I(action + "---action--args---" + args);
        if ("registration".equals(action)) {
            // args[0] must be a JSON object, or getJSONObject throws JSONException out to Cordova.
            // Both branches pass the same raw string to the callback with success true.
            JSONObject obj = args.getJSONObject(0);
            Log.d("obj=========:", obj.toString());
            if (obj.has("Next")) {
                // next ,have option screen
                String json = args.getString(0);
                // The Cordova activity is closed before the registration callback runs.
                this.cordova.getActivity().finish();
                this.registration.onCompleted(true, json);
            }
            else {
                String json = args.getString(0);
                this.cordova.getActivity().finish();
                this.registration.onCompleted(true, json);
            }
        }
        else if ("loanRequest".equals(action)) {
            this.cordova.getActivity().finish();
            // Missing or empty args still complete with success true and an empty string.
            if (args != null && args.length() != 0) {
                String json = args.getString(0);
                this.loanRequest.onCompleted(true, json);
            }
            else {
                this.loanRequest.onCompleted(true, "");
            }

        }
        else if ("carChange".equals(action)) {
            this.cordova.getActivity().finish();
            if (args != null && args.length() != 0) {
                String json = args.getString(0);
                this.carChange.onCompleted(true, json);
            }
            else {
                this.carChange.onCompleted(true, "");
            }
        }
        else if ("upload".equals(action)) {
            if (Utils.isEmpty(args)) {
                isSuccess = false;
                callbackContext.error("args is null");
            }
            else {
                LOG.I("-----1-----------" + args);
                // The dialog is shown by broadcast, and every failure path below dismisses it
                // again.
                showLoadingDialog(true);
                LOG.I("-----2-----------" + args);
                Map<String, URL> fileMap = new HashMap<>();
                JSONObject jsonObj;
                Map<String, String> dateMap = new HashMap<>();
                try {
                    // 从args里获取图片路径
                    for (int cnt = 0; cnt < args.length(); cnt++) {
                        jsonObj = new JSONObject(args.getString(cnt));
                        if (jsonObj.has("name") && jsonObj.has("value")) {
                            LOG.I(jsonObj.getString("name") + "-------" + jsonObj.getString("value"));
                            URL tempUrl = new URL(jsonObj.getString("value"));
                            // 添加图片的key值和URL到Map中
                            fileMap.put(jsonObj.getString("name"), tempUrl);
                        }
                    }
                    // Counts the distinct names kept, not the args. Example: three args where one
                    // lacks "value" give imageCount "2".
                    dateMap.put("imageCount", fileMap.size()+"");
                } catch (JSONException e) {
                    showLoadingDialog(false);
                    callbackContext.error("");
                    e.printStackTrace();
                    return isSuccess;
                } catch (MalformedURLException e) {
                    showLoadingDialog(false);
                    callbackContext.error("");
                    e.printStackTrace();
                    return isSuccess;
                }

                try {
                    // The outcome is reported from uploadPhotoes' own callback; this catch covers
                    // only an IOException thrown while starting the post.
                    uploadPhotoes(callbackContext, fileMap, dateMap);
                } catch (IOException e) {
                    showLoadingDialog(false);
                    callbackContext.error("");
                    e.printStackTrace();
                }
            }
        }
        else if ("finish".equals(action)) {
            // Closes the activity without invoking any stored callback.
            this.cordova.getActivity().finish();
        }
        else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Keep-callback is set so the same JavaScript callback can keep receiving later messages.
     */
    public static void NativeCallJS(String data) {
        if (mCallbackContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, data);
            // 长期回调，不删除
            result.setKeepCallback(true);
            mCallbackContext.sendPluginResult(result);
        }
    }

    /**
     * Posts dateMap and fileMap through URLHttpPost. A response that Utils.isEmpty flags counts as
     * an error; any other response goes to success as its toString. Both paths, and onFailure,
     * dismiss the dialog first.
     */
    private void uploadPhotoes(final CallbackContext callbackContext, Map<String, URL> fileMap, Map<String, String> dateMap)
        throws IOException {
        String url = "https://portal.example/portal/UpLoadImage.do";
        URLHttpPost.post(url, dateMap, fileMap, new URLHttpPost.ResponseCallback() {
            @Override
            public void onSuccess(Object json) {
                if (Utils.isEmpty(json)) {
                    showLoadingDialog(false);
                    callbackContext.error("");
                }
                else {
                    showLoadingDialog(false);
                    callbackContext.success(json.toString());
                }
            }

            @Override
            public void onFailure(Object json) {
                showLoadingDialog(false);
                callbackContext.error("");
            }
        });
    }

    /**
     * Sends a broadcast with action BaseActivity.LOADINGDIALOG_BROADCAST and a show or dismiss
     * extra. The dialog itself belongs to whatever receives that broadcast.
     */
    private void showLoadingDialog(boolean flag) {
        Intent mIntent = new Intent();
        mIntent.setAction(BaseActivity.LOADINGDIALOG_BROADCAST);
        if (flag) {
            mIntent.putExtra(BaseActivity.LOADINGDIALOG, BaseActivity.LOADINGDIALOG_SHOW);
        } else {
            mIntent.putExtra(BaseActivity.LOADINGDIALOG, BaseActivity.LOADINGDIALOG_DISMISS);
        }
        this.cordova.getActivity().sendBroadcast(mIntent);
    }

    /**
     * Logs the message id and data, then leaves handling to the default implementation.
     */
    @Override
    public Object onMessage(String id, Object data) {
        LOG.I(id + "----onMessage----" + data);
        return super.onMessage(id, data);
    }

    /**
     * This override and the two after it return the CordovaPlugin defaults unchanged.
     */
    @Override
    public Boolean shouldAllowRequest(String url) {
        return super.shouldAllowRequest(url);
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        return super.shouldAllowNavigation(url);
    }

    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        return super.shouldAllowBridgeAccess(url);
    }
}
