package com.welvivik.oknet2;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * <pre>
 * 请求回调, 都在主线程调用.
 * setResponseType 指定 data 解析成的类型; 不指定时 data 以字符串交给 onSuccess.
 * onFailure 返回 true 表示已处理; 返回 false 时弹出通用的错误提示 (DefalutHttpExceptionAlert).
 * </pre>
 */
public class CommonCallback<T> {
    private Type responseType;

    public CommonCallback() {
    }

    /** data 解析成 responseClass */
    public CommonCallback(Class<T> responseClass) {
        this.responseType = responseClass;
    }

    public void setResponseType(TypeToken<?> typeToken) {
        this.responseType = typeToken == null ? null : typeToken.getType();
    }

    public Type getResponseType() {
        return responseType;
    }

    /** 请求开始前 */
    public void onStart() {
    }

    /**
     * 返回码 200
     *
     * @param messsageBodyObject data 解析后的对象
     * @param commonMessage      解析后的整个返回
     * @param allResponseString  返回的原文
     */
    public void onSuccess(T messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
    }

    /**
     * 网络错误, http 错误, 或返回码不是 200
     *
     * @param httpCode          http 状态码 (网络错误时为 0)
     * @param exception         异常, 没有时为 null
     * @param responseMessage   解析后的返回, 没有时为 null
     * @param allResponseString 返回的原文, 没有时为 null
     * @return true 已处理; false 由通用错误提示处理
     */
    public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
        return false;
    }
}
