package com.welvivik.motorcade.modules.common.event;

/**
 * <pre>
 * 通用错误提示的事件: 请求失败而回调没有处理时发出, message 为要提示的内容
 * </pre>
 */
public class DefalutHttpExceptionAlert {
    public final String message;

    public DefalutHttpExceptionAlert(String message) {
        this.message = message;
    }
}
