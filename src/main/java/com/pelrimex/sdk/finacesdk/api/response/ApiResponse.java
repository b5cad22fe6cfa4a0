/*
 * Parses a server reply into a code, a desc message and a "data" payload tagged as an object or an
 * array, turning parse problems into local error codes instead of exceptions. It also tracks code
 * 0003 across all replies: a static field allows only one sticky StatusEvent on EventBus until a
 * 0000 reply resets it.
 */
package com.pelrimex.sdk.finacesdk.api.response;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.pelrimex.sdk.finacesdk.event.StatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    /**
     * Shared by every build. After a 0003 reply it is non-null, so further 0003 replies post
     * nothing; a 0000 reply sets it back to null, and the next 0003 posts again.
     */
    private static StatusEvent sessionEvent = null;

    private String code;
    private String message;
    private Object data;
    /**
     * 0 for no payload, 1 for a JSONObject, 2 for a JSONArray.
     */
    private int dataType;
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
    /**返回JSONObject或JSONArray，默认返回null,请根据isDataObject()判断获取数据*/
    public Object getData(){
        return data;
    }
    /**
     * code is never null here, because build sets it on every path once rawJson is non-empty.
     */
    public boolean isSuccess() {
        return code.equals("0000");
    }
    public boolean isDataObject() {
        return dataType == 1;
    }

    private ApiResponse(Builder builder) {
        this.code = builder.code;
        this.message = builder.message;
        this.data = builder.data;
        this.dataType = builder.dataType;
    }
    public static class Builder {
        private String rawJson;
        private String code;
        private String message;
        private Object data;
        private int dataType = 0;

        public Builder setRawJson(String rawJson) {
            this.rawJson = rawJson;
            return this;
        }

        public ApiResponse build() {
            // Builder has no setter for code, so a fresh builder throws when rawJson is null or
            // empty.
            if (TextUtils.isEmpty(rawJson) && TextUtils.isEmpty(code)) {
                throw new IllegalArgumentException("Argument is null");
            }

            if (!TextUtils.isEmpty(rawJson)) {
                try {
                    JSONObject json = new JSONObject(rawJson);
                    if (json != null) {
                        // A reply without "code" gets 999999, so isSuccess is false.
                        code =json.optString("code","999999");
                        message = json.optString("desc","");
                        if (code.equals("0003")){
                            if (sessionEvent == null){
                                sessionEvent = new StatusEvent(code,message);
                                EventBus.getDefault().postSticky(sessionEvent);
                            }
                        }else if (code.equals("0000")){
                            if (sessionEvent != null){
                                sessionEvent = null;
                            }
                        }
                        // A missing "data" key leaves dataType 0 and only logs a warning. Any
                        // other value, such as a string or an explicit JSON null (which opt
                        // returns as JSONObject.NULL), throws below and becomes code 901 with
                        // "data is illegal", even when the server sent 0000.
                        Object o = json.opt("data");
                        if (o != null) {
                            if (o instanceof JSONObject) {
                                data = o;
                                dataType = 1;
                            } else if (o instanceof JSONArray) {
                                data = o;
                                dataType = 2;
                            } else {
                                dataType = 0;
                                Logger.e("data is illegal");
                                throw new Exception("data is illegal");
                            }
                        }else {
                            Logger.w("has no key \"data\"");
                        }
                    } else {
                        Logger.e("api解析响应结果为空");
                        code = "902";
                        message = "网络请求异常，请稍后重试";
                        data = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e("api解析响应异常");
                    code = "900";
                    message = "结果数据非法，请稍后重试";
                    data = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    code = "901";
                    message = e.getMessage();
                    data = null;
                }
            }
            return new ApiResponse(this);
        }
    }
}
