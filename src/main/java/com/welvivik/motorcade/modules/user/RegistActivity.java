/*
 * Drives the first step of sign-up: it collects a phone number, real name, password and picture
 * captcha, validates them locally, then asks the server to verify the captcha before handing all
 * four values to RegistPhoneActivity as Intent extras. The captcha image is fetched with Picasso
 * from a URL built from the phone number, both when the account field loses focus and when the
 * image is tapped. A focus change also asks the server whether the number is already registered.
 * Failure codes from that query become a PhoneIsRegistEvent on the event bus, which this activity
 * itself subscribes to and answers with a dialog. The activity registers with the bus in onCreate,
 * unregisters in onDestroy, and closes itself on PhoneRegistSuccessEvent or when the user picks
 * quick login.
 */
package com.welvivik.motorcade.modules.user;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MatchPoneNumber;
import com.welvivik.motorcade.framework.base.Matchs;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.common.ServiceClauseActivity;
import com.welvivik.motorcade.modules.user.beans.GetCaptchaEvent;
import com.welvivik.motorcade.modules.user.beans.PhoneIsRegistEvent;
import com.welvivik.motorcade.modules.user.beans.PhoneRegistSuccessEvent;
import com.welvivik.motorcade.modules.user.beans.QuickLoginEvent;
import com.welvivik.motorcade.utils.NetUtils;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.JsonBodyBuilder;
import com.welvivik.oknet2.RequestBuilder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {
    private static final String TAG = "RegistActivity";
    /**
     * 顶部
     */
    private ImageView mTvBack;// 返回
    private TextView mTvTitle;// 标题

    private EditText etAccount;
    private EditText etName;
    private Button mBtRegist;
    /**
     * Progress indicator handed to RequestBuilder during the captcha check and released in
     * onDestroy.
     */
    private ProgressDialogIndicator dialog;
    private EditText etPwd;
    private EditText etYZM;
    private ImageView ivYZM;
    private LinearLayout llLaw;
    private ImageView ivPwd;

    // 点击返回监听
    View.OnClickListener OnBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goback();
        }
    };

    /**
     * 服务条款
     */
    View.OnClickListener OnLawClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RegistActivity.this, ServiceClauseActivity.class);
            startActivity(intent);
        }
    };


    /**
     * Set just before the account field is cleared from the already-registered dialog, so the
     * watcher's next afterTextChanged skips its captcha and lookup work once and then resets the
     * flag.
     */
    private boolean isCancel = false;

    /**
     * Tracks whether the password is currently shown as plain text; the eye icon flips it and its
     * open or closed drawable mirrors it.
     */
    private boolean isViewPWD = false;

    View.OnClickListener OnPWDStateChangeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isViewPWD) {
                isViewPWD = true;
                // HideReturnsTransformationMethod displays the characters as typed; the selection
                // call after it puts the cursor back at the end of the text after the
                // transformation is swapped.
                etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                etPwd.setSelection(etPwd.getText().toString().length());
                ivPwd.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_openeye));
            } else {
                etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                etPwd.setSelection(etPwd.getText().toString().length());
                isViewPWD = false;
                ivPwd.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_closeeye));
            }
        }
    };

    TextWatcher EditChangedListener = new TextWatcher() {
        // Holds the text as it was before the latest edit, captured in beforeTextChanged;
        // afterTextChanged tests the length of this value rather than that of the Editable.
        private CharSequence input = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            input = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A pending cancel consumes exactly one change event: the flag is cleared and nothing
            // is loaded.
            if (isCancel) {
                isCancel = false;
                return;
            }

            // Eleven characters is taken as a complete phone number, and at that length the
            // captcha is reloaded and the registration lookup runs; any other length does nothing.
            if (input.length() == 11) {
                boolean isConnected = NetUtils.isConnected(RegistActivity.this);
                if (!isConnected) {
                    RegistActivity.this.alert("当前无网络连接");
                    return;
                }

                // The captcha URL is keyed by the phone number plus fixed type and product
                // parameters, so the same number always yields the same URL.
                String url = URLs.USER_GET_PICTURE_YZM + "?identifier=" + input + "&type=register&product=hongyan";

                // NO_CACHE makes Picasso skip its memory cache for this request, so a repeated
                // identical URL still fetches a new image instead of showing the old captcha.
                Picasso.with(RegistActivity.this).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivYZM);
                checkPhoneNum(input + "");

            }
        }
    };

    View.OnClickListener OnGetYZMClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isConnected = NetUtils.isConnected(RegistActivity.this);
            if (!isConnected) {
                RegistActivity.this.alert("当前无网络连接");
                return;
            }
            String input = etAccount.getText().toString();
            // The typed captcha is cleared before any new image loads, even when the number then
            // proves invalid and no image is requested.
            etYZM.setText("");

            // Only an exactly 11-character number gets a new image; this check is by length alone,
            // unlike the pattern check on focus loss.
            if (TextUtils.isEmpty(input) || input.length() != 11) {
                return;
            }
            String url = URLs.USER_GET_PICTURE_YZM + "?identifier=" + input + "&type=register&product=hongyan";

            Picasso.with(RegistActivity.this).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivYZM);

        }
    };

    View.OnFocusChangeListener OnAccountFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs only when the account field loses focus; an empty or badly formatted number
            // shows a message and skips both the captcha load and the registration lookup.
            if (!hasFocus) {
                String account = etAccount.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    RegistActivity.this.alert("请输入手机号");
                    return;
                } else if (!MatchPoneNumber.isPhoneNumber(account)) {
                    RegistActivity.this.alert("手机格式不正确");
                    return;
                }
                String url = URLs.USER_GET_PICTURE_YZM + "?identifier=" + account + "&type=register&product=hongyan";

                Picasso.with(RegistActivity.this).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivYZM);
                checkPhoneNum(account + "");
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_layout);
        // Registration is needed for the three @Subscribe methods below; onDestroy undoes it.
        EventBusManager.register(this);
        dialog = new ProgressDialogIndicator(this);

        llLaw = (LinearLayout) findViewById(R.id.regist_ll_law);
        llLaw.setOnClickListener(OnLawClick);

        mBtRegist = (Button) findViewById(R.id.regist_bt_regist);
        mBtRegist.setOnClickListener(OnRegistClick);

        etAccount = (EditText) findViewById(R.id.regist_et_account);

        etName = (EditText) findViewById(R.id.regist_et_name);

        etPwd = (EditText) findViewById(R.id.et_pwd);
        ivPwd = (ImageView) findViewById(R.id.iv_pwd);
        ivPwd.setOnClickListener(OnPWDStateChangeClick);

        etYZM = (EditText) findViewById(R.id.regist_et_yzm);
        ivYZM = (ImageView) findViewById(R.id.regist_iv_yzm);

        // 顶部
        mTvBack = (ImageView) findViewById(R.id.btn_back);
        mTvBack.setOnClickListener(OnBackClick);
        mTvTitle = (TextView) findViewById(R.id.textview_title);
        mTvTitle.setText("注册");


        // Tapping the captcha image requests a fresh one for the current number.
        ivYZM.setOnClickListener(OnGetYZMClick);
        etAccount.setOnFocusChangeListener(OnAccountFocusChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps bus events posted after this point from being delivered to the
        // finished activity.
        dialog.release();
        EventBusManager.unregister(this);
    }

    /**
     * 注册
     */
    View.OnClickListener OnRegistClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkYZM();
        }
    };

    /**
     * Checks the network first, then the fields in a fixed order, stopping at the first failure
     * with one message, so the user sees one problem at a time.
     */
    private void checkYZM() {
        final String account = etAccount.getText().toString();
        final String name = etName.getText().toString();
        String pwd = etPwd.getText().toString();
        final String yzm = etYZM.getText().toString();

        boolean isConnected = NetUtils.isConnected(RegistActivity.this);
        if (!isConnected) {
            RegistActivity.this.alert("当前无网络连接");
            return;
        }

        if (TextUtils.isEmpty(account)) {
            RegistActivity.this.alert("请输入手机号");
            return;
        } else if (!MatchPoneNumber.isPhoneNumber(account)) {
            RegistActivity.this.alert("手机格式不正确");
            return;
        } else if (TextUtils.isEmpty(name)) {
            RegistActivity.this.alert("请输入真实姓名");
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            RegistActivity.this.alert("请输入密码");
            return;
        } else if (TextUtils.isEmpty(yzm)) {
            RegistActivity.this.alert("请输入图形验证码");
            return;
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            RegistActivity.this.alert("请输入6-20位半角字符，建议数字、字母、符号组合字");
            return;
        } else if (!Matchs.matchPassword(pwd)) {
            RegistActivity.this.alert("请输入6-20位半角字符，建议数字、字母、符号组合字");
            return;
        } else {
            try {
                // GBK stores each common Chinese character in two bytes and ASCII in one, so the
                // 14-byte limit allows 7 Chinese characters: a 3-character name is 6 bytes and
                // passes, an 8-character name is 16 bytes and is rejected.
                byte[] buff = name.getBytes("GBK");
                if (buff.length > 14) {
                    RegistActivity.this.alert("真实姓名最长7个汉字，或14个字节");
                    return;
                }

            } catch (UnsupportedEncodingException e) {
                // If GBK is unavailable the registration stops here without any message to the
                // user.
                e.printStackTrace();
                return;
            }
        }

        // The button stays unclickable while the captcha check is in flight, blocking a second
        // submission; both callbacks of the request turn it back on.
        mBtRegist.setClickable(false);

        checkYZM(yzm, account, name);

    }

    /**
     * Posts the captcha, phone number and fixed type and product values as a JSON body to the
     * captcha check URL, with the progress indicator shown during the call.
     */
    private void checkYZM(final String imgYzm, final String account, final String name) {
        String json = new JsonBodyBuilder()
                .put("verifyCode", imgYzm)
                .put("identifier", account)
                .put("type", "register")
                .put("product", "hongyan")
                .build();
        String url = URLs.USER_CHECK_PICTURE_YZM;
        RequestBuilder.with(this)
                .URL(url)
                .body(json)
                .progress(dialog)
                .onSuccess(new CommonCallback() {
                    @Override
                    public void onSuccess(Object data, CommonMessage msg, String allResponseString) {
                        LogUtil.i(TAG, "check commonMessage : " + msg + " ; allResponseString : " + allResponseString);
                        mBtRegist.setClickable(true);
                        // The password is read from the field again when the response arrives, not
                        // taken from the value validated before the request.
                        String pwd = etPwd.getText().toString();
                        onCheckSuccess(pwd, account, imgYzm, name);
                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, final String allResponseString) {
                        LogUtil.i(TAG, "错误消息" + allResponseString);
                        // The failure handling touches views, so it is posted onto the UI thread.
                        RegistActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtRegist.setClickable(true);
                                // A captcha is not reused after a failed check: the input is
                                // cleared and a new image is loaded for the same number.
                                etYZM.setText("");
                                final String url = URLs.USER_GET_PICTURE_YZM + "?identifier=" + account + "&type=register&product=hongyan";
                                Picasso.with(RegistActivity.this).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivYZM);

                                try {
                                    // The server's message field is shown as a toast; a body that
                                    // is not JSON or lacks that field lands in the catch and shows
                                    // a generic network message instead.
                                    if (!TextUtils.isEmpty(allResponseString)) {
                                        JSONObject obj = new JSONObject(allResponseString);
                                        String message = obj.getString("message");
                                        Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    RegistActivity.this.alert("当前网络连接失败");
                                    e.printStackTrace();
                                }
                            }
                        });
                        return true;
                    }
                }).excute();
    }

    /**
     * Hands the values to RegistPhoneActivity as string extras under the keys pwd, yzm, account
     * and name; this activity is not finished here and stays beneath it.
     */
    private void onCheckSuccess(String pwd, String account, String yzm, String name) {
        Intent intent = new Intent(RegistActivity.this, RegistPhoneActivity.class);
        intent.putExtra("pwd", pwd);
        intent.putExtra("yzm", yzm);
        intent.putExtra("account", account);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    private void goback() {
        finish();
    }

    /**
     * Asks the server with a GET whether the number is already registered; the success path only
     * logs, and all handling happens in onFailure, keyed on resultCode.
     */
    private void checkPhoneNum(final String account) {
        String url = URLs.USER_CHECK_PHONE_NUMBER + "?product=hongyan&mobile=" + account;
        RequestBuilder.with(this)
                .URL(url)
                .useGetMethod()
                .onSuccess(new CommonCallback() {
                    @Override
                    public void onSuccess(Object data, CommonMessage msg, String allResponseString) {
                        LogUtil.i(TAG, "checkPhone commonMessage : " + msg + " ; allResponseString : " + allResponseString);
                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                        LogUtil.i(TAG, "checkPhone 错误消息" + allResponseString);

                        try {
                            if (!TextUtils.isEmpty(allResponseString)) {
                                JSONObject obj = new JSONObject(allResponseString);
                                int code = obj.getInt("resultCode");
                                LogUtil.i(TAG, "checkPhone 错误消息" + code);
                                // resultCode 1006 is turned into a PhoneIsRegistEvent, which
                                // reaches onPhoneIsRegistEvent on the main thread; 1007 is ignored
                                // silently; any other code shows the server's message.
                                if (code == 1006) {
                                    PhoneIsRegistEvent event = new PhoneIsRegistEvent();
                                    event.setMobile(account);
                                    EventBusManager.post(event);
                                } else if (code != 1007) {
                                    String message = obj.getString("message");
                                    alert(message);
                                }

                            }
                        } catch (Exception e) {
                            // A missing or non-JSON body, or a missing resultCode, only prints a
                            // stack trace.
                            e.printStackTrace();
                        }

                        return super.onFailure(httpCode, exception, responseMessage, allResponseString);
                    }
                }).excute();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCaptchaEvent(GetCaptchaEvent event) {
        Log.i(TAG, "onGetCaptchaEvent");
        // Replaces the captcha image with a bitmap carried by the event, independently of the
        // Picasso loads.
        ivYZM.setImageBitmap(event.getCaptcha());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneIsRegistEvent(PhoneIsRegistEvent event) {
        Log.i(TAG, "onPhoneIsRegistEvent");
        alertDialog(event.getMobile());
    }

    /**
     * Offers quick login for a number that is already registered, or lets the user clear the
     * number and enter another.
     */
    private void alertDialog(final String mobile) {
        LogUtil.i(TAG, "alertDialog");
        String title = "提示";
        String message = "该手机已被注册，您可以手机快捷登录！";
        String positiveButton = "去登录";
        String negativeButton = "知道了";
        CustomDialog mCustomDialog = new CustomDialog(RegistActivity.this, title, message, positiveButton, negativeButton);
        mCustomDialog.setOnDiaLogListener(new CustomDialog.OnDialogListener() {

            @Override
            public void dialogPositiveListener() {

                // The quick-login screen is reached by posting a QuickLoginEvent with the number
                // and closing this activity, not by starting an activity here.
                QuickLoginEvent event = new QuickLoginEvent();
                event.setMobile(mobile);
                EventBusManager.post(event);

                RegistActivity.this.finish();
            }

            @Override
            public void dialogNegativeListener() {
                // isCancel is set before clearing the field so the text watcher ignores the change
                // that setText causes.
                isCancel = true;
                etAccount.setText("");
            }

        });
        mCustomDialog.showDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistSuccessEvent(PhoneRegistSuccessEvent event) {
        // Closes this first sign-up step once a PhoneRegistSuccessEvent is posted on the bus.
        finish();

    }
}
