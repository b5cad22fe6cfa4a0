/*
 * Screen for changing the bound phone number. The code button validates the entered number and
 * requests an SMS code for it. The bind button validates the number again, requires a logged-in
 * user and a non-empty code, then submits the number, the code and the user's token. Only on
 * success does it post an AccountUpdateEvent carrying the new number and close. Failures of either
 * request show the server's message when one was parsed.
 */
package com.welvivik.motorcade.modules.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MatchPoneNumber;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.user.beans.AccountUpdateEvent;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.JsonBodyBuilder;
import com.welvivik.oknet2.RequestBuilder;

/**
 * 更换绑定手机: 新手机号收短信验证码, 验证通过后绑定, 通知账号设置页 (update_phone)
 */
public class BindPhoneActivity1 extends BaseActivity {
    private static final String TAG = "BindPhoneActivity1";
    private static final String URL_MODIFY_MOBILE = "http://motorcade-api.example:18080/api/hongyan/tocapp/modifyMobile";

    private EditText etPhone;
    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_layout);
        ((TextView) findViewById(R.id.textview_title)).setText("更换手机号");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etPhone = (EditText) findViewById(R.id.account_et_bind_phone);
        etCode = (EditText) findViewById(R.id.account_et_bind_code);
        // No request is sent when checkedPhone rejects the number, because it has already shown
        // the reason.
        findViewById(R.id.account_tv_bind_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = checkedPhone();
                if (phone != null) {
                    // The type and product fields tag the request as a bind-phone code request;
                    // AlertOnFailure adds handling only for failures.
                    String json = new JsonBodyBuilder().put("mobile", phone).put("type", "bindPhone").put("product", "hongyan").build();
                    RequestBuilder.with(BindPhoneActivity1.this).URL(URLs.USER_GET_MESSAGE).body(json)
                            .onSuccess(new AlertOnFailure()).excute();
                }
            }
        });
        findViewById(R.id.account_bt_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    /**
     * Returns the entered number, or null after an alert when the field is empty or fails
     * MatchPoneNumber. Both callers treat null as a signal to stop.
     */
    private String checkedPhone() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            alert("请输入手机号");
            return null;
        } else if (!MatchPoneNumber.isPhoneNumber(phone)) {
            alert("手机格式不正确");
            return null;
        }
        return phone;
    }

    private void bind() {
        final String phone = checkedPhone();
        // Stops silently when no user is logged in, because the request needs that user's token.
        if (phone == null || UserInfoManager.getCurrentUserBaseInfo() == null) {
            return;
        }
        // The code is only checked for emptiness here; whether it is correct is left to the
        // server.
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            alert("请输入短信验证码");
            return;
        }
        String json = new JsonBodyBuilder()
                .put("mobile", phone)
                .put("smsCode", code)
                .put("token", UserInfoManager.getCurrentUserBaseInfo().getToken())
                .build();
        RequestBuilder.with(this).URL(URL_MODIFY_MOBILE).body(json)
                .onSuccess(new AlertOnFailure() {
                    @Override
                    public void onSuccess(Object res, CommonMessage commonMessage, String allResponseString) {
                        alert("手机号绑定成功");
                        AccountUpdateEvent event = new AccountUpdateEvent();
                        // The key and value together tell subscribers which account field changed
                        // and what its new content is.
                        event.setKey("update_phone");
                        event.setValue(phone);
                        EventBusManager.post(event);
                        finish();
                    }
                }).excute();
    }

    /** 失败时提示服务器的消息 */
    private class AlertOnFailure extends CommonCallback<Object> {
        @Override
        public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
            LogUtil.i(TAG, "错误消息" + allResponseString);
            // Without a parsed server message there is nothing to show, so false is returned.
            // Otherwise the message is shown and true is returned.
            if (responseMessage == null) {
                return false;
            }
            alert(responseMessage.message);
            return true;
        }
    }
}
