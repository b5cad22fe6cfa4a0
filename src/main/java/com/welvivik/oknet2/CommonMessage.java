package com.welvivik.oknet2;

import java.io.Serializable;

/**
 * <pre>
 * 服务器返回的通用消息: {"code":200,"message":"...","data":...}
 * code 200 为成功; data 为 data 字段的 JSON 文本 (字符串时为其值)
 * </pre>
 */
public class CommonMessage implements Serializable {
    /** 成功的返回码 */
    public static final int CODE_SUCCESS = 200;

    public int code;
    public String message;
    public String data;

    @Override
    public String toString() {
        return "CommonMessage{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
