/*
 * Runs a phone-number login in three server steps: an image captcha is loaded for the typed
 * number, an SMS code is requested only after the server accepts that captcha, and a login request
 * sends the number, captcha and SMS code together. The login button first asks the server whether
 * the number is known and stores the answer in hasUser. The login success handler reads hasUser to
 * choose between going straight to MainActivity and fetching the user profile first. A background
 * thread drives the 60-second resend countdown by posting messages to MyHandler, and mCountdownId
 * lets a newer countdown or onDestroy silence an older thread. The views exist only after
 * onCreateView has run, and the click handlers and setAccount use them.
 */
package com.welvivik.motorcade.modules.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MatchPoneNumber;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.common.ServiceClauseActivity;
import com.welvivik.motorcade.modules.common.entity.UserBean;
import com.welvivik.motorcade.modules.common.entity.UserInfo;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.common.logic.UserInfoWebRequest;
import com.welvivik.motorcade.modules.home.MainActivity;
import com.welvivik.motorcade.utils.SafeHandler;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.JsonBodyBuilder;
import com.welvivik.oknet2.RequestBuilder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class PhoneNumberFragment extends BaseFragment {
    private static final String TAG = "PhoneNumberFragment";
    private Button btLogin;
    private TextView btYZM;
    private EditText etAccount;
    private EditText etPWD;
    private LinearLayout llLaw;
    private View rootView;
    private ProgressDialogIndicator dialog;
    private ImageView ivImgYzm;//图片验证
    private EditText etImgYzm;//图片验证码输入框

    /**
     * Opens the service terms screen; it is bound to the law row in onCreateView.
     */
    View.OnClickListener OnLawClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), ServiceClauseActivity.class);
            startActivity(intent);
        }
    };
    /**
     * Set by checkPhoneNum before each login call and read in the login success handler. Only
     * result code 1006 makes it true, which sends the user straight to MainActivity instead of
     * through downloadUserInfo.
     */
    boolean hasUser = false;
    /**
     * Puts the response body into the SMS code field when it is non-empty; an empty or null body
     * leaves whatever the user typed.
     */
    CommonCallback<String> querySMSCodeCallback = new CommonCallback<String>() {
        @Override
        public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (!TextUtils.isEmpty(messsageBodyObject)) {
                etPWD.setText(messsageBodyObject);
            }
        }
    };
    /**
     * True from the start of a countdown until MyHandler handles message 2. While it is set,
     * getMessageYZM ignores further taps, so each cycle has one SMS request and one countdown
     * thread.
     */
    private boolean isRecievingYZM = false;
    /**
     * Seconds left in the countdown. The countdown thread decrements it after each posted tick,
     * and it is reset to 60 at the start and the end.
     */
    private int mTime = 60;
    /**
     * Generation number of the countdown. A thread keeps running only while the id it captured
     * still equals this value, so incrementing it in getMessageYZM or onDestroy retires an older
     * thread. It is volatile so the background loop sees the change.
     */
    private volatile int mCountdownId = 0;
    /**
     * Loop flag for the countdown thread. Clearing it, in message 2 or after a failed login, ends
     * the loop at its next check, after which the thread posts message 2.
     */
    private boolean isRecycle = false;
    /**
     * Created in onCreateView with this fragment; it receives message 1 (a tick, with the seconds
     * in arg1) and message 2 (the countdown is over).
     */
    private android.os.Handler mHander;
    /**
     * Validates the number locally before anything reaches the server; the SMS itself is requested
     * only after checkImgYZM gets the captcha accepted.
     */
    private View.OnClickListener OnYZMClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone = etAccount.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                alert("请输入手机号");
                return;
            }
            if (!MatchPoneNumber.isPhoneNumber(phone)) {
                alert("手机格式不正确");
                return;
            }
            //do 检测图片验证码
            checkImgYZM();
        }
    };
    private boolean hasName = true;
    /**
     * Checks all three inputs locally, then goes through checkPhoneNum, which calls login() on
     * most outcomes. login() repeats these checks because it reads the fields again when the check
     * returns.
     */
    private View.OnClickListener OnLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmengUtils.onEvent(getActivity(), "denglu-1", "点击手机快捷登录_【登录】");

            final String phone = etAccount.getText().toString();
            String yzm = etImgYzm.getText().toString();
            String pwd = etPWD.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                alert("请输入手机号");
                return;
            }
            if (!MatchPoneNumber.isPhoneNumber(phone)) {
                alert("手机格式不正确");
                return;
            }
            if (TextUtils.isEmpty(yzm)) {
                alert("请输入图形验证码");
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                alert("请输入短信验证码");
                return;
            }
            checkPhoneNum(phone);
        }
    };
    private boolean isJumpMain;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same dialog is passed as the progress indicator to the captcha check and login
        // requests, and it is released in onDestroy.
        dialog = new ProgressDialogIndicator(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, so a later request for the view returns it without
        // binding the listeners a second time, and typed text is kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_phonenum_login, null);
            mHander = new MyHandler(this);
            btLogin = (Button) rootView.findViewById(R.id.phone_bt_login);
            btLogin.setOnClickListener(OnLoginClick);
            btYZM = (TextView) rootView.findViewById(R.id.phone_tv_yzm);
            btYZM.setOnClickListener(OnYZMClick);
            etAccount = (EditText) rootView.findViewById(R.id.phone_et_account);
            etPWD = (EditText) rootView.findViewById(R.id.phone_et_pwd);
            etAccount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //更新图形验证码
                    if (s.toString().length() == 11) {
                        updateImgYZM(s.toString());
                    }
                }
            });
            llLaw = (LinearLayout) rootView.findViewById(R.id.phone_ll_law);
            llLaw.setOnClickListener(OnLawClick);
            ivImgYzm = (ImageView) rootView.findViewById(R.id.iv_img_yzm);
            // Tapping the captcha image fetches a new one for the same number, under the same
            // 11-character rule.
            ivImgYzm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String phone = etAccount.getText().toString();
                    if (!TextUtils.isEmpty(phone) && phone.length() == 11)
                        updateImgYZM(phone);
                }
            });
            etImgYzm = (EditText) rootView.findViewById(R.id.et_img_yzm);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Retires any running countdown thread: its id no longer matches, so it leaves its loop
        // and returns without posting message 2.
        mCountdownId++;
        if (dialog != null) {
            dialog.release();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Opens AccountModifyNameActivity with the user info under "userinfo" and, unlike the
     * no-argument overload, leaves the host activity open.
     */
    private void onLoginSuccess(UserInfo userInfo) {
        Intent intent = new Intent(getActivity(), AccountModifyNameActivity.class);
        intent.putExtra("userinfo", userInfo);
        startActivity(intent);
        isJumpMain = true;
    }

    /**
     * 获取短信验证码
     */
    private void getMessage() {
        // Sends the number as mobile with type quickLogin and product hongyan, the same pair used
        // in the captcha URL and the captcha check.
        String phone = etAccount.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            alert("请输入手机号");
            return;
        }
        String jsonBody = new JsonBodyBuilder().put("mobile", phone).put("type", "quickLogin").put("product", "hongyan").build();
        String url = URLs.USER_GET_MESSAGE;
        // Success needs no action because the countdown is already running. On failure, message 2
        // ends the countdown early and restores the resend button.
        RequestBuilder.with(getContext()).URL(url).body(jsonBody).onSuccess(new CommonCallback() {
            @Override
            public void onSuccess(Object res, CommonMessage commonMessage, String allResponseString) {

            }

            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                LogUtil.i(TAG, "错误消息" + allResponseString);
                mHander.sendEmptyMessage(2);
                alert("当前网络连接失败");
                return super.onFailure(httpCode, exception, responseMessage, allResponseString);
            }
        }).excute();
    }

    /**
     * 发送验证码
     */
    private void getMessageYZM() {
        // Taps made during a countdown fall through here, so nothing happens until MyHandler
        // handles message 2.
        if (!isRecievingYZM) {
            isRecycle = true;
            isRecievingYZM = true;
            mTime = 60;
            // Captures this thread's generation; any later increment makes the thread below stop.
            final int countdownId = ++mCountdownId;
            getMessage();
            // Greyed out here and restored to colorPrimary by message 2.
            btYZM.setTextColor(getResources().getColor(R.color.desc_text_color));
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Posts one tick per second starting at 60. With no interruption the button
                    // shows 60, 59, … 1; after about 60 seconds mTime reaches 0 and the loop ends.
                    while (isRecycle && mTime > 0 && countdownId == mCountdownId) {
                        Message msg = Message.obtain(mHander, 1, mTime, 0);
                        msg.sendToTarget();
                        mTime--;
                        try {
                            Thread.sleep(1 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // A newer countdown or onDestroy has bumped the id, so this thread must not
                    // reset the button state, which now belongs to the newer countdown or to a
                    // destroyed fragment.
                    if (countdownId != mCountdownId) {
                        return;
                    }
                    // Reached on a normal end or after isRecycle was cleared: resets the timer and
                    // lets message 2 restore the button.
                    mTime = 60;
                    Message msg = Message.obtain(mHander, 2);
                    msg.sendToTarget();
                }
            }.start();
        }
    }

    /**
     * @param phone 手机号
     *              更新图片验证码
     */
    private void updateImgYZM(String phone) {
        // Builds the captcha URL from the number with the same type and product values that
        // checkImgYZM posts.
        String url = URLs.USER_GET_PICTURE_YZM + "?identifier=" + phone + "&type=quickLogin&product=hongyan";
        // MemoryPolicy.NO_CACHE makes Picasso skip its memory cache, so loading the same URL again
        // fetches a fresh captcha instead of showing the old image.
        com.squareup.picasso.Picasso.with(getContext())
                .load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(ivImgYzm);
    }

    /**
     * Needs onCreateView to have run, since etAccount is assigned there.
     */
    public void setAccount(String account) {
        etAccount.setText(account);
    }

    /**
     * Turns messages 1 and 2 into button updates and does nothing when getInnerObject returns
     * null.
     */
    private static class MyHandler extends SafeHandler<PhoneNumberFragment> {
        public MyHandler(PhoneNumberFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PhoneNumberFragment fragment = getInnerObject();
            if (fragment != null) {
                switch (msg.what) {
                    case 1:
                        // arg1 holds the seconds left, for example "重新获取(42)".
                        fragment.btYZM.setText("重新获取(" + msg.arg1 + ")");
                        break;
                    case 2:
                        // Clears both flags so the thread loop stops and the next tap on the
                        // resend button can start a new countdown.
                        fragment.isRecievingYZM = false;
                        fragment.isRecycle = false;
                        // getResources needs an attached fragment, so the colour is restored only
                        // while an activity is present; the text is set either way.
                        if (fragment != null && fragment.getActivity() != null)
                            fragment.btYZM.setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
                        fragment.btYZM.setText("重新获取");
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * 检测电话号码信息
     *
     * @param phone
     */
    private void checkPhoneNum(final String phone) {
        // A GET request. onSuccess treats the number as new, sets hasUser to false and logs in.
        String url = URLs.USER_CHECK_PHONE_NUMBER + "?product=hongyan&mobile=" + phone;
        RequestBuilder.with(getActivity()).URL(url).useGetMethod().onSuccess(new CommonCallback() {
            @Override
            public void onSuccess(Object v, CommonMessage commonMessage, String allResponseString) {
                btLogin.setClickable(true);
                hasUser = false;
                login();
                LogUtil.i(TAG, "checkPhone commonMessage : " + commonMessage + " ; allResponseString : " + allResponseString);
            }

            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                LogUtil.i(TAG, "checkPhone 错误消息" + allResponseString);
                // Without an activity, the handler returns true at once, so no login starts and
                // super.onFailure is skipped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btLogin.setClickable(true);
                        }
                    });
                    try {
                        // Reads resultCode from the error body. 1006 logs in with hasUser true;
                        // 1007 does not log in and falls through to super.onFailure; any other
                        // code logs in with hasUser false. An empty body or unparsable JSON also
                        // ends in super.onFailure without logging in.
                        if (!TextUtils.isEmpty(allResponseString)) {
                            JSONObject jsonObject = new JSONObject(allResponseString);
                            int errorCode = jsonObject.getInt("resultCode");
                            LogUtil.i(TAG, "checkPhone 错误消息" + errorCode);
                            if (errorCode == 1006) {
                                hasUser = true;
                                login();
                                return true;
                            } else if (errorCode == 1007) {

                            } else {
                                hasUser = false;
                                login();
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return super.onFailure(httpCode, exception, responseMessage, allResponseString);
                }
                return true;
            }
        }).excute();
    }

    /**
     * 校验输入后登录
     */
    private void login() {
        // Reads the fields again instead of taking arguments, so both callbacks in checkPhoneNum
        // can call it.
        String phone = etAccount.getText().toString();
        String pwd = etPWD.getText().toString();
        String imgYzm = etImgYzm.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            alert("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(imgYzm)) {
            alert("请输入图形验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            alert("请输入短信验证码");
            return;
        }
        if (!MatchPoneNumber.isPhoneNumber(phone)) {
            alert("手机格式不正确");
            return;
        }
        // Disabled to block repeat logins. The null-user and failure paths below turn it back on
        // while an activity is present.
        btLogin.setClickable(false);
        login(phone, imgYzm, pwd);
    }

    /**
     * 手机验证码登录
     */
    private void login(final String phone,
                       String imgYzm,
                       String pwd) {

        // deviceId is the IMEI from getIMEI, read at request time; deviceType and appType are
        // fixed values.
        String jsonBody = new JsonBodyBuilder()
                .put("mobile", phone)
                .put("captcha", imgYzm)
                .put("smsCode", pwd)
                .put("product", "hongyan")
                .put("deviceId", getIMEI())
                .put("deviceType", "1")
                .put("appType", "owner_mobile")
                .build();
        String url = URLs.USER_LOGIN_PHONE;
        RequestBuilder.with(getContext()).URL(url).body(jsonBody).progress(dialog)
                .onSuccess(new CommonCallback<UserInfo>(UserInfo.class) {
                    @Override
                    public void onSuccess(final UserInfo userInfo, CommonMessage commonMessage, String allResponseString) {
                        if (getActivity() == null) {
                            return;
                        }
                        // A success response without a parsable user is treated as a failed login,
                        // and the server's message is shown.
                        if (userInfo == null) {
                            btLogin.setClickable(true);
                            alert("登录失败," + commonMessage.message);
                            return;
                        }
                        UmengUtils.onEvent(getActivity(), "dengluzhuce_yanzhengma_youxiao", "验证码登录有效点击");//验证码有效登录
                        //登录成功
                        UserInfoManager.saveCurrentUser(userInfo);
                        MobclickAgent.onProfileSignIn(userInfo.getUserId());
                        // hasUser comes from checkPhoneNum.
                        if (hasUser) {
                            //已存在此用户
                            onLoginSuccess();
                        } else {
                            downloadUserInfo();
                        }
                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, final String allResponseString) {
                        if (getActivity() == null)
                            return true;
                        LogUtil.i(TAG, "错误消息" + allResponseString);
                        // Posted to the UI thread because it touches views. Clearing isRecycle
                        // also ends a running SMS countdown, and the captcha is reloaded so the
                        // next attempt uses a new image.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btLogin.setClickable(true);
                                isRecycle = false;
                                updateImgYZM(phone);
                                try {
                                    if (!TextUtils.isEmpty(allResponseString)) {
                                        // Shows the server's message field. An unparsable body
                                        // shows the network-failure text instead, and an empty
                                        // body shows nothing.
                                        String message = new JSONObject(allResponseString).getString("message");
                                        alert(message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    alert("当前网络连接失败");
                                }

                            }
                        });
                        return super.onFailure(httpCode, exception, responseMessage, allResponseString);
                    }
                }).excute();
    }

    /**
     * Return the current device's IMEI of the String type
     */
    public String getIMEI() {
        // getActivity must be non-null here, and getDeviceId needs the READ_PHONE_STATE permission
        // at run time.
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        return imei;
    }

    /**
     * Opens MainActivity and finishes the host activity, so Back does not return to the login
     * screen.
     */
    private void onLoginSuccess() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        isJumpMain = true;
        getActivity().finish();
    }

    /**
     * Picks the screen after a new login from accredState: "1" opens WanShanInfoActivity, any
     * other value or none opens MainActivity.
     */
    private void downloadUserInfo() {
        // Runs only when hasUser is false. A failed fetch still goes on to MainActivity and then
        // shows the error text.
        UserInfoWebRequest.getUserInfoFromWeb(getContext(), new UserInfoWebRequest.OnGetUserInfoCallback() {
            @Override
            public void onSuccess(UserBean userBean) {
                LogUtil.d(TAG, "更新用户信息成功");
                String accredState = userBean.getAccredState();
                if (accredState != null) {
                    if ("1".equals(accredState)) { //未认证
                        final Intent intent = new Intent(getContext(), WanShanInfoActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else { //认证通过, or any other state
                        onLoginSuccess();
                    }
                } else {
                    onLoginSuccess();
                }
            }

            @Override
            public void onFailure(String err) {
                onLoginSuccess();
                alert(err);
            }
        });
    }

    /**
     * 检查图片验证码
     */
    private void checkImgYZM() {
        // Posts verifyCode with the number as identifier and the quickLogin and hongyan values;
        // the SMS request starts only in onSuccess.
        final String account = etAccount.getText().toString();
        String yzm = etImgYzm.getText().toString();
        if (TextUtils.isEmpty(yzm)) {
            alert("请先输入图形验证码");
        } else {
            String jsonBody = new JsonBodyBuilder().put("verifyCode", yzm).put("identifier", account).put("type", "quickLogin").put("product", "hongyan").build();
            String url = URLs.USER_CHECK_PICTURE_YZM;
            // Disabled for the duration of the request so the captcha cannot be submitted twice;
            // both callbacks turn it back on.
            btYZM.setClickable(false);
            RequestBuilder.with(getActivity()).URL(url).body(jsonBody).progress(dialog).onSuccess(new CommonCallback() {
                @Override
                public void onSuccess(Object v, CommonMessage commonMessage, String allResponseString) {
                    LogUtil.i(TAG, "check commonMessage : " + commonMessage + " ; allResponseString : " + allResponseString);
                    btYZM.setClickable(true);
                    getMessageYZM();
                }

                @Override
                public boolean onFailure(int httpCode, Exception exception, com.welvivik.oknet2.CommonMessage responseMessage, final String allResponseString) {
                    LogUtil.i(TAG, "错误消息" + allResponseString);
                    if (getActivity() == null)
                        return true;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btYZM.setClickable(true);
                            // A rejected or failed check loads a new captcha for the same number.
                            updateImgYZM(account);
                            try {
                                if (!TextUtils.isEmpty(allResponseString)) {
                                    String msg = new JSONObject(allResponseString).getString("message");
                                    // A server message containing the yzm_err_tips string is
                                    // replaced by img_yzm_err_tips; any other message is shown as
                                    // sent.
                                    if (msg.contains(getString(R.string.yzm_err_tips)))
                                        alert(getString(R.string.img_yzm_err_tips));
                                    else
                                        alert(msg);
                                }
                            } catch (Exception e) {
                                alert("当前网络连接失败");
                                e.printStackTrace();
                            }
                        }
                    });
                    // Returns true without calling super.onFailure, unlike the other failure
                    // handlers in this fragment.
                    return true;
                }
            }).excute();
        }
    }
}
