/*
 * Response holder with getters only. No setter or constructor assigns resultCode, message or data,
 * so each stays null until filled from outside this class.
 */
package com.welvivik.motorcade.modules.user.beans;

/**
 * 完善信息接口返回：resultCode、message，data 为新的 token
 */
public class ResWanShanInfo {
    private String resultCode;
    private String message;
    private String data;

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
