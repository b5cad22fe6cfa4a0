/*
 * Drives the phone-and-password login form. It checks the input locally, posts a JSON login
 * request, saves the returned user, then fetches the profile and goes either to
 * WanShanInfoActivity or to the main activity. The captcha row starts hidden and needYzm starts
 * false. Server resultCode 508 sends a message through MyHandler, which shows the row and sets
 * needYzm, and from then on login requires the captcha. Captcha images come from Picasso loads and
 * from GetCaptchaEvent bitmaps. onCreate registers with the event bus and creates the progress
 * dialog, and onDestroy undoes both.
 */
package com.welvivik.motorcade.modules.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MatchPoneNumber;
import com.welvivik.motorcade.framework.base.Matchs;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.common.ActivityDispatcher;
import com.welvivik.motorcade.modules.common.entity.UserBean;
import com.welvivik.motorcade.modules.common.entity.UserInfo;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.common.logic.UserInfoWebRequest;
import com.welvivik.motorcade.modules.user.beans.GetCaptchaEvent;
import com.welvivik.motorcade.utils.NetUtils;
import com.welvivik.motorcade.utils.SafeHandler;
import com.welvivik.motorcade.utils.TestUtil;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.JsonBodyBuilder;
import com.welvivik.oknet2.RequestBuilder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AccountFragment extends BaseFragment {
    private static final String TAG = "AccountFragment";
    /**
     * Created in onCreateView. The only message sent to it is the one for the resultCode 508
     * reply.
     */
    private MyHandler mHandler;

    private View rootView;
    private EditText etAccount;
    private EditText etPWD;
    private TextView tvForget;
    private ImageView ivPWD;
    private Button btLogin;
    private ImageView ivYzm;
    private EditText etYzm;
    private RelativeLayout rlYzm;
    private LinearLayout llLaw;

    /**
     * Passed to RequestBuilder as the progress indicator for the login request and released in
     * onDestroy.
     */
    private ProgressDialogIndicator dialog;
    private boolean isJumpMain;

    /**
     * Ignores the message content: any message shows the captcha row and sets needYzm. It does
     * this only while getInnerObject still returns the fragment.
     */
    private static class MyHandler extends SafeHandler<AccountFragment> {
        public MyHandler(AccountFragment outter) {
            super(outter);
        }

        @Override
        public void handleMessage(Message msg) {
            AccountFragment out = getInnerObject();
            if (out != null) {
                out.rlYzm.setVisibility(View.VISIBLE);
                out.needYzm = true;
                super.handleMessage(msg);
            }
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets onGetCaptchaEvent receive events. It is paired with the
        // unregister call in onDestroy.
        EventBusManager.register(this);
        dialog = new ProgressDialogIndicator(getActivity());
    }

    /**
     *
     * 布局
     *
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so when the view is created again the same hierarchy is
        // returned and listeners are wired only once.
        if(rootView == null) {
            // With a null parent, the root's layout params are not resolved against the container.
            rootView = inflater.inflate(R.layout.view_account_login, null);
            btLogin = (Button) rootView.findViewById(R.id.account_bt_login);
            btLogin.setOnClickListener(OnLoginClick);
            etAccount = (EditText) rootView.findViewById(R.id.account_et_account);
            etPWD = (EditText) rootView.findViewById(R.id.account_et_pwd);
            tvForget = (TextView) rootView.findViewById(R.id.account_tv_forget);
            tvForget.setOnClickListener(OnForgetClick);
            ivPWD = (ImageView) rootView.findViewById(R.id.account_iv_pwd);
            ivPWD.setOnClickListener(OnPWDStateChangeClick);
            ivYzm = (ImageView) rootView.findViewById(R.id.iv_yzm);
            ivYzm.setOnClickListener(OnGetYzmClick);
            etYzm = (EditText) rootView.findViewById(R.id.et_yzm);
            rlYzm = (RelativeLayout) rootView.findViewById(R.id.rl_yzm);
            // Stays hidden until a 508 reply turns on captcha mode.
            rlYzm.setVisibility(View.GONE);

            mHandler = new MyHandler(this);

            TestUtil.testLoginPage(etAccount,etPWD);
        }

        return rootView;
    }


    /**
     *
     * 忘记密码。
     *
     */
    View.OnClickListener OnForgetClick= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            UmengUtils.onEvent(getActivity(), "denglu-3", "点击【找回密码】");
            Intent intent = new Intent(getActivity(),ForgetPWDActivity.class);
            startActivity(intent);
            UmengUtils.onEvent(getActivity(), "dengluzhuce_wangjimima","登录页面忘记密码按钮");
        }
    };

    /**
     *
     * 点击图标切换密码显示状态。
     *
     */
    private boolean isViewPWD = false;
    View.OnClickListener OnPWDStateChangeClick= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Switches between plain and masked text. The selection is reset to the end each time
            // so the cursor does not jump after the transformation changes.
            if(!isViewPWD) {
                isViewPWD = true;
                etPWD.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                etPWD.setSelection(etPWD.getText().toString().length());
                ivPWD.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_openeye));
            } else {
                etPWD.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isViewPWD = false;
                etPWD.setSelection(etPWD.getText().toString().length());
                ivPWD.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_closeeye));
            }
        }
    };

    /**
     *
     * 获取图形验证码。
     *
     */
    View.OnClickListener OnGetYzmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String account = etAccount.getText().toString();
            // Only an 11-character account requests an image; for example, a 10-digit entry does
            // nothing.
            if(TextUtils.isEmpty(account) || account.length() != 11) {
                return;
            }
            // A new image makes any earlier captcha entry stale.
            etYzm.setText("");

            if(!TextUtils.isEmpty(account) && account.length() == 11) {
                String url = URLs.USER_GET_PICTURE_YZM + "?identifier=" + account + "&type=login&product=hongyan";
                // The URL is the same on every request, so NO_CACHE makes Picasso fetch a fresh
                // image instead of showing the cached bitmap.
                Picasso.with(getActivity()).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivYzm);
            }
        }
    };

    /**
     *
     * 点击登录。
     *
     */
    private boolean needYzm = false;
    View.OnClickListener OnLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmengUtils.onEvent(getActivity(), "denglu-2", "点击密码账号登录_【登录】");
            login();
        }
    };
    /**
     * Checks run in order and the first failure alerts and returns: network, empty account, empty
     * password, phone format, length 6 to 20 (so 5 or 21 characters are rejected), password
     * pattern, then the captcha when needYzm is set.
     */
    private void login() {
        final boolean isConnected = NetUtils.isConnected(getActivity());
        if(!isConnected){
            alert("当前无网络连接");
            return;
        }

        final String account = etAccount.getText().toString();
        String pwd = etPWD.getText().toString();
        final String yzm = etYzm.getText().toString();
        if(TextUtils.isEmpty(account)) {
            alert("请输入手机");
            return;
        }
        if(TextUtils.isEmpty(pwd)) {
            alert("请输入密码");
            return;
        }

        if(MatchPoneNumber.isPhoneNumber(account) == false) {
            alert("手机格式不正确");
            return;
        } else if (pwd.length() > 20 || pwd.length() < 6) {
            alert("请输入6-20位半角字符，建议数字、字母、符号组合字");
            return;
        } else if (!Matchs.matchPassword(pwd)) {
            alert("请输入6-20位半角字符，建议数字、字母、符号组合");
            return;
        } else if(needYzm) {
            if(TextUtils.isEmpty(yzm)) {
                alert("请输入图形验证码");
                return;
            }
        }

        // Blocks duplicate submissions while the request is in flight. The callbacks turn clicking
        // back on.
        btLogin.setClickable(false);

        // The TelephonyManager device id is sent as deviceId.
        String imei = getIMEI();
        LogUtil.i(TAG, "imei : " + imei);

        JsonBodyBuilder jsonBuilder = new JsonBodyBuilder();
        jsonBuilder.put("loginName", account)
                .put("password", pwd)
                .put("product", "hongyan")
                .put("deviceType", "1")
                .put("deviceId", imei)
                .put("appType", "owner_mobile");
        final String json;
        // The captcha field is added only in captcha mode, so the body differs from a normal login
        // by that one key.
        if(needYzm) {
            json = jsonBuilder.put("captcha", yzm).build();
        } else {
            json = jsonBuilder.build();
        }

        String url = URLs.USER_LOGIN;
        Log.i(TAG, url);
        // The callback is typed with UserInfo.class, so a successful response arrives already
        // parsed as res.
        RequestBuilder.with(getContext())
                .URL(url)
                .body(json)
                .progress(dialog)
                .onSuccess(new CommonCallback<UserInfo>(UserInfo.class) {

                    @Override
                    public void onSuccess(UserInfo res, CommonMessage commonMessage, String allResponseString) {
                        // If the fragment has been detached, the response is ignored.
                        if (getActivity() == null) {
                            return;
                        }

                        // A success callback without a parsed user is treated as a failed login
                        // and shows the server message.
                        if (res == null) {
                            alert("登录失败," + commonMessage.message);
                            btLogin.setClickable(true);
                            return;
                        }
                        UmengUtils.onEvent(getActivity(), "dengluzhuce_mimadenglu_youxiao", "账号密码登录有效点击");
                        LogUtil.i(TAG, "login token received");
                        // The user is stored before downloadUserInfo starts.
                        UserInfoManager.saveCurrentUser(res);

                        MobclickAgent.onProfileSignIn(res.getUserId());

                        downloadUserInfo();
                        btLogin.setClickable(true);
                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, final String allResponseString) {
                        if (getActivity() == null) {
                            return true;
                        }

                        LogUtil.i(TAG, "错误消息" + allResponseString);

                        // The UI changes are posted with runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btLogin.setClickable(true);
                                try {
                                    // A response that is not JSON, or that lacks resultCode or
                                    // message, lands in the catch block and shows the generic
                                    // connection alert.
                                    JSONObject obj = new JSONObject(allResponseString);
                                    int resultCode = obj.getInt("resultCode");
                                    // In captcha mode a failed attempt clears the input and loads
                                    // a new image.
                                    if(needYzm) {
                                        etYzm.setText("");
                                        String url = URLs.USER_GET_PICTURE_YZM + "?identifier=" + account + "&type=login&product=hongyan";
                                        Picasso.with(getActivity()).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivYzm);
                                    }
                                    // The message goes to MyHandler, which reveals the row and
                                    // sets needYzm when it is handled, not right away. A new image
                                    // is loaded for the account that was submitted.
                                    if(resultCode == 508) {
                                        Message msg = Message.obtain(mHandler);
                                        msg.sendToTarget();
                                        etYzm.setText("");
                                        String url = URLs.USER_GET_PICTURE_YZM + "?identifier=" + account + "&type=login&product=hongyan";
                                        Picasso.with(getActivity()).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivYzm);
                                    }
                                    // After the captcha handling, the server's message is shown
                                    // for every parsed failure.
                                    String message = obj.getString("message");
                                    alert(message);
                                } catch (Exception e) {
                                    e.toString();
                                    alert("当前网络连接失败");
                                }
                            }
                        });
                        // The caller gets whatever the base implementation returns.
                        return super.onFailure(httpCode, exception, responseMessage, allResponseString);
                    }
                })
                .excute();

    }

    /**
     * Needs an attached activity and returns the TelephonyManager device id as it is.
     */
    public String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        return imei;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
        dialog.release();
    }



    /**
     *
     * 更新用户信息
     *
     */
    private void downloadUserInfo() {
        // Only accredState "1" opens WanShanInfoActivity. Any other value, a null value or a
        // failed fetch goes to the main activity.
        UserInfoWebRequest.getUserInfoFromWeb(getContext(), new UserInfoWebRequest.OnGetUserInfoCallback() {
            @Override
            public void onSuccess(UserBean userinfo) {
                LogUtil.d(TAG, "更新用户信息成功");
                String accredState = userinfo.getAccredState();
                if(accredState != null) {
                    if("1".equals(accredState)) {
                        Intent intent = new Intent(getContext(), WanShanInfoActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else if("2".equals(accredState)) {
                        onLoginSuccess();

                    } else {
                        onLoginSuccess();

                    }
                } else {
                    onLoginSuccess();
                }
            }

            @Override
            public void onFailure(String err) {
                // A failed profile fetch does not block login: it navigates first and then shows
                // the error.
                onLoginSuccess();
                alert(err);
            }
        });
    }

    /**
     *
     * 登录成功。
     *
     */
    private void onLoginSuccess(){
        // Starts the main activity and finishes the host activity, so the login screen is not left
        // on the back stack.
        Intent intent = ActivityDispatcher.getIntent_MainActivity(getContext());
        startActivity(intent);
        isJumpMain = true;
        getActivity().finish();
    }

    /**
     *
     * 获取图形验证码回调。
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCaptchaEvent(GetCaptchaEvent bean) {
        // ThreadMode.MAIN delivers the event on the main thread, so the bitmap can be set on the
        // view directly.
        Log.i(TAG,"onGetCaptchaEvent");
        ivYzm.setImageBitmap(bean.getCaptcha());
    }

}
