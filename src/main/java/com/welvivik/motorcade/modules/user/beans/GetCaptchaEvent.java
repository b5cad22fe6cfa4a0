/*
 * Event bus message carrying a fetched captcha picture as a Bitmap, read through getCaptcha.
 */
package com.welvivik.motorcade.modules.user.beans;

import android.graphics.Bitmap;

import com.welvivik.foundation.eventbus.EventBusEvent;

/**
 * 图形验证码获取成功事件
 */
public class GetCaptchaEvent extends EventBusEvent {
    private Bitmap captcha;

    public Bitmap getCaptcha() {
        return captcha;
    }
}
