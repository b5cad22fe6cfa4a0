/*
 * First step of password recovery: the user types a phone number and the text shown in a
 * server-drawn picture code, and the server must accept that code before the SMS step opens with
 * "account" and "yzm" as extras. A new picture is requested each time the number field reaches 11
 * characters or the picture is tapped, and every reload clears the typed code. This screen stays
 * on the back stack while the later steps run. It closes itself when a ResetPWDSuccessEvent
 * arrives, so it registers with the event bus in onCreate and unregisters in onDestroy.
 */
package com.welvivik.motorcade.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MatchPoneNumber;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.user.beans.ResetPWDSuccessEvent;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.JsonBodyBuilder;
import com.welvivik.oknet2.RequestBuilder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 忘记密码第一步: 手机号与图形验证码, 校验通过后进入短信验证 (ForgetPWDMessageActivity)
 */
public class ForgetPWDActivity extends BaseActivity {
    private static final String TAG = "ForgetPWDActivity";

    /**
     * etAccount and etYzm are read again in next() when Next is pressed, and ivYzm is reloaded by
     * updateImgYZM.
     */
    private EditText etAccount;
    private EditText etYzm;
    private ImageView ivYzm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_layout);
        // Registering here lets the reset-success event close this screen even while the later
        // steps are in front of it.
        EventBusManager.register(this);
        ((TextView) findViewById(R.id.textview_title)).setText("忘记密码");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etAccount = (EditText) findViewById(R.id.account_et_phone);
        etYzm = (EditText) findViewById(R.id.account_et_yzm);
        ivYzm = (ImageView) findViewById(R.id.account_iv_yzm);
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A picture loads only when the length is exactly 11, with no format check. Typing
                // a 12th character or deleting one does not reload it, but replacing one digit of
                // an 11-character number does.
                if (s.length() == 11) {
                    updateImgYZM(s.toString());
                }
            }
        });
        ivYzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etAccount.getText().toString();
                // Tapping the picture fetches a fresh code for the current number, and the tap is
                // ignored until the number has 11 characters.
                if (phone.length() == 11) {
                    updateImgYZM(phone);
                }
            }
        });
        findViewById(R.id.account_bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void updateImgYZM(String phone) {
        // The typed code belonged to the previous picture, so it is cleared before the new one
        // loads.
        etYzm.setText("");
        String url = URLs.USER_GET_PICTURE_YZM + "?identifier=" + phone + "&type=forgetPwd&product=hongyan";
        // NO_CACHE skips Picasso's memory cache, because the URL is the same for the same phone
        // and a cached hit would show the old picture.
        Picasso.with(this).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivYzm);
    }

    private void next() {
        final String account = etAccount.getText().toString();
        final String yzm = etYzm.getText().toString();
        // The checks run in order: empty number, then bad format, then empty code. The first
        // failing check shows an alert and stops, so no request is sent.
        if (TextUtils.isEmpty(account)) {
            alert("请输入手机号");
            return;
        } else if (!MatchPoneNumber.isPhoneNumber(account)) {
            alert("手机格式不正确");
            return;
        } else if (TextUtils.isEmpty(yzm)) {
            alert("请输入图形验证码");
            return;
        }
        // The identifier and type match the picture URL's query, so the code is checked against
        // the picture issued for this phone.
        String json = new JsonBodyBuilder()
                .put("verifyCode", yzm)
                .put("identifier", account)
                .put("type", "forgetPwd")
                .put("product", "hongyan")
                .build();
        RequestBuilder.with(this)
                .URL(URLs.USER_CHECK_PICTURE_YZM)
                .body(json)
                .onSuccess(new CommonCallback() {
                    @Override
                    public void onSuccess(Object data, CommonMessage msg, String allResponseString) {
                        // This screen is not finished here; it only closes on the reset-success
                        // event.
                        Intent intent = new Intent(ForgetPWDActivity.this, ForgetPWDMessageActivity.class);
                        intent.putExtra("account", account);
                        intent.putExtra("yzm", yzm);
                        startActivity(intent);
                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                        LogUtil.i(TAG, "错误消息" + allResponseString);
                        // A null response message returns false, and nothing on the screen
                        // changes.
                        if (responseMessage == null) {
                            return false;
                        }
                        // Any failure that comes with a response message loads a new picture,
                        // which clears the code, shows the picture-code error tip and returns
                        // true.
                        updateImgYZM(account);
                        alert(getString(R.string.img_yzm_err_tips));
                        return true;
                    }
                }).excute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering events to this destroyed activity.
        EventBusManager.unregister(this);
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetPWDSuccess(ResetPWDSuccessEvent event) {
        finish();
    }
}
