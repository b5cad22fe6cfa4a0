/*
 * Builds JSON request bodies for a finance service, sends them through EncryptedHttp and turns
 * each reply into a call on TokenCallback or LoanParamsCallback. Both posted requests start from
 * addCommonParams, add their own fields, and go out as a JSON string with version "1.0". Their
 * replies are read through ApiResponse, and only a success code with an object in "data" reaches a
 * success callback. The docking call differs: it builds a full URL, skips the common fields and
 * ApiResponse, and hands back the raw "data" object text.
 */
package com.pelrimex.sdk.finacesdk.api;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.pelrimex.sdk.finacesdk.bean.BankParamsBean;
import com.pelrimex.sdk.finacesdk.bean.CarInfo2;
import com.pelrimex.sdk.finacesdk.callback.StringCallback;
import com.pelrimex.sdk.finacesdk.api.response.ApiResponse;
import com.pelrimex.sdk.finacesdk.net.NetWork;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private Gson gson;

    protected ApiClient() {
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").serializeNulls().create();

    }

    /**
     * The instance is created when InstanceHolder is first loaded, which the JVM does once, on the
     * first call here, so every caller shares one object without locking.
     */
    public static ApiClient getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Fills the given object in place and returns that same object, creating a new one only when
     * null is passed. addProperty replaces an existing member of the same name, so a caller's own
     * "channel" or "location" is overwritten; os_type is sent as a number and the rest as strings.
     */
    public JsonObject addCommonParams(JsonObject jsonObject){
        if (jsonObject == null){
            jsonObject = new JsonObject();
        }
        jsonObject.addProperty("app_id","456");
        jsonObject.addProperty("version_code","786");
        jsonObject.addProperty("version_name","867");
        jsonObject.addProperty("os_type",1);
        jsonObject.addProperty("channel","123");
        jsonObject.addProperty("location","15234");
        return jsonObject;
    }

    /**
     * Reports onGetTokenError when the request cannot be encrypted or sent, onGetTokenFailed with
     * the server code and desc when the reply is not a success with an object payload, and
     * onGetTokenSuccess with the "token" string otherwise.
     */
    public final void getToken(String partnerId,String partnerKey,String mobile,TokenCallback callback){
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").serializeNulls().create();

        JsonObject jsonObject = new JsonObject();
        addCommonParams(jsonObject);
        jsonObject.addProperty("partnerId",partnerId);
        jsonObject.addProperty("partnerKey",partnerKey);
        jsonObject.addProperty("mobile",mobile);
        String business = jsonObject.toString();
        EncryptedHttp.post("finance/token/get", "1.0", business, new StringCallback() {
            @Override
            public void onFailure(Throwable e) {
                callback.onGetTokenError(e);
            }

            @Override
            public void onSuccess(String data) {
                ApiResponse apiResponse = new ApiResponse.Builder().setRawJson(data).build();
                // A reply with code 0000 whose data is an array or absent still lands in the else
                // branch, so the failure callback can receive "0000".
                if (apiResponse.isSuccess() && apiResponse.isDataObject()){
                    try {
                        JSONObject resultObject = new JSONObject(apiResponse.getData().toString());
                        String token = resultObject.getString("token");
                        callback.onGetTokenSuccess(token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onGetTokenFailed(apiResponse.getCode(), e.getMessage());
                    }
                }else {
                    callback.onGetTokenFailed(apiResponse.getCode(),apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Uses jobsNo as the last path segment, on the test host when NetWork.serviceType is DEBUG and
     * the live host for any other value. The reply is not decrypted, and its "data" object goes
     * back as JSON text through onGetTokenSuccess.
     */
    public final void submitEgsDocking(String jobsNo,TokenCallback callback){
        String url;
        if (NetWork.serviceType == NetWork.ServiceType.DEBUG){
            url = "https://test-api.example/finance/ins4car/callback/egsdocking/"+jobsNo;
        }else {
            url = "https://api.example/finance/ins4car/callback/egsdocking/"+jobsNo;
        }
        EncryptedHttp.get(url,new StringCallback() {
            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                Exception exception = new Exception("网络错误，请稍后重试");
                callback.onGetTokenError(exception);

            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    callback.onGetTokenSuccess(jsonObject.getJSONObject("data").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Exception exception = new Exception("网络错误，请稍后重试");
                    callback.onGetTokenError(exception);
                }

            }
        });
    }

    /**
     * Sends the token with the common fields, then maps the data object into a BankParamsBean with
     * one CarInfo2 per vehicleList entry.
     */
    public final void getLoanParams(String token,@NonNull LoanParamsCallback callback){
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").serializeNulls().create();

        JsonObject jsonObject = new JsonObject();
        addCommonParams(jsonObject);
        jsonObject.addProperty("token",token);
        String business = jsonObject.toString();
        EncryptedHttp.post("finance/loan/params", "1.0", business, new StringCallback() {
            @Override
            public void onFailure(Throwable e) {
                callback.onGetBankParamsError(e);
            }

            @Override
            public void onSuccess(String data) {
                ApiResponse apiResponse = new ApiResponse.Builder().setRawJson(data).build();
                if (apiResponse.isSuccess() && apiResponse.isDataObject()){
                    try {
                        JSONObject resultObject = new JSONObject(apiResponse.getData().toString());
                        BankParamsBean bankParamsBean = new BankParamsBean();
                        bankParamsBean.setUserName(resultObject.getString("userName"));
                        bankParamsBean.setBankName(resultObject.getString("bankName"));
                        bankParamsBean.setAccountNo(resultObject.getString("accountNo"));
                        bankParamsBean.setWasteSn(resultObject.getString("wasteSn"));
                        bankParamsBean.setCertInvPic(resultObject.getString("certInvPic"));
                        bankParamsBean.setCertNo(resultObject.getString("certNo"));
                        bankParamsBean.setCertPic(resultObject.getString("certPic"));
                        bankParamsBean.setMobile(resultObject.getString("mobile"));
                        bankParamsBean.setPersonalPic(resultObject.getString("personalPic"));
                        JSONArray vehicleList = resultObject.getJSONArray("vehicleList");
                        List<CarInfo2> dataList = new ArrayList<>();
                        // An empty vehicleList yields an empty list, not null. Every entry must be
                        // an object with drivePic, plateNo and vehiclePic, or the whole mapping
                        // fails.
                        for (int i = 0; i < vehicleList.length(); i++) {
                            JSONObject dataJSONObject = vehicleList.getJSONObject(i);
                            CarInfo2 data2 = new CarInfo2();
                            data2.setDrivePic(dataJSONObject.getString("drivePic"));
                            data2.setPlateNo(dataJSONObject.getString("plateNo"));
                            data2.setVehiclePic(dataJSONObject.getString("vehiclePic"));
                            dataList.add(data2);
                        }
                        bankParamsBean.setVehicleList(dataList);
                        callback.onGetBankParamsSuccess(bankParamsBean);
                    } catch (JSONException e) {
                        callback.onGetBankParamsFailed(apiResponse.getCode(), e.getMessage());
                        e.printStackTrace();
                    }
                }else {
                    callback.onGetBankParamsFailed(apiResponse.getCode(),apiResponse.getMessage());
                }
            }
        });
    }

    private static class InstanceHolder{
        private static final ApiClient instance = new ApiClient();
    }

}
