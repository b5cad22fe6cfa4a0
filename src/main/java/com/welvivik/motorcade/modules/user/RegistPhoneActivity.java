/*
 * Second step of phone registration. It takes the account, password, name and a code from the
 * intent, shows the number, and at once asks the server to text a verification code to it. A
 * countdown thread posts one message per second to a main-thread Handler, which shows the seconds
 * left on the resend label; message 2 lets the user resend. The thread and the Handler share
 * isRecievingYZM, isRecycle, mTime and mCountdownThread. Submitting sends the typed code and the
 * intent data to the register endpoint, saves the returned user, posts a success event and closes
 * the screen.
 */
package com.welvivik.motorcade.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.common.entity.UserInfo;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.user.beans.PhoneRegistSuccessEvent;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.JsonBodyBuilder;
import com.welvivik.oknet2.RequestBuilder;

import org.json.JSONObject;

public class RegistPhoneActivity extends BaseActivity {
    private static final String TAG="RegistPhoneActivity";
    private  String mAccount,mPwd,mYzm,mName;
    private EditText etYZM;
    private TextView  tvAccount,tvYZM,mTvTitle;
    private Button mBtRegist;
    private ImageView mIvBack;
    /**
     * Created in onCreate on the main thread, so every message it handles runs there: what 1
     * carries the seconds left in arg1, and what 2 resets the resend label.
     */
    private Handler mHander;

    View.OnClickListener OnBackClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            goback();
        }
    };

    CommonCallback<String> querySMSCodeCallback = new CommonCallback<String>() {

        @Override
        public void onSuccess(String messsageBodyObject,
                              CommonMessage responseMessage, String allResponseString) {
            if(!TextUtils.isEmpty(messsageBodyObject)){
                etYZM.setText(messsageBodyObject);
            }
        }
    };
    /**
     * Set when a code is requested and cleared only by message 2, so a tap on the label starts a
     * new countdown only after the previous one has been reset.
     */
    private boolean isRecievingYZM = false;
    /**
     * Seconds left. The countdown thread decrements it once per second, and it is set back to 60
     * when a request starts or the countdown finishes.
     */
    private int mTime = 60;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_phone_layout);
        mHander = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                // Sent by the countdown thread; for example, arg1 = 42 shows the resend text
                // followed by (42).
                if(what == 1 ){
                    tvYZM.setText("重新获取"+"("+msg.arg1+")");
                }else if(what == 2){
                    isRecievingYZM = false;
                    isRecycle = false;
                    tvYZM.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tvYZM.setText("重新获取");
                }
            }
        };
        Intent intent = getIntent();
        mPwd =intent.getStringExtra("pwd");
        mYzm =intent.getStringExtra("yzm");
        mAccount =intent.getStringExtra("account");
        mName = intent.getStringExtra("name");
        etYZM = (EditText) findViewById(R.id.regist_phone_et_yzm);
        tvYZM = (TextView) findViewById(R.id.regist_phone_tv_yzm);
        tvYZM.setOnClickListener(OnYZMClick);
        tvAccount = (TextView) findViewById(R.id.regist_phone_tv_number);
        tvAccount.setText(mAccount);
        mBtRegist = (Button) findViewById(R.id.regist_phone_bt_regist);
        mBtRegist.setOnClickListener(OnRegistClick);
        mIvBack = (ImageView) findViewById(R.id.btn_back);
        mIvBack.setOnClickListener(OnBackClick);
        mTvTitle = (TextView) findViewById(R.id.textview_title);
        mTvTitle.setText("手机验证");
        // The views must be bound before this call because getMessageClick changes tvYZM; opening
        // the screen therefore sends the first code request at once.
        getMessageClick();
    }

    View.OnClickListener OnRegistClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            regist();
        }
    };
    View.OnClickListener OnYZMClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getMessageClick();
        }
    };

    /**
     * Sends the request, greys the label and starts a thread that posts 60, 59 and so on down to
     * 1, one second apart, then posts message 2.
     */
    private void getMessageClick() {
        if(!isRecievingYZM){
            isRecycle = true;
            isRecievingYZM = true;
            mTime = 60;
            getMessage();
            tvYZM.setTextColor(getResources().getColor(R.color.desc_text_color));
            mCountdownThread = new Thread(){
                @Override
                public void run() {
                    super.run();
                    // The loop ends when isRecycle is cleared, when the count reaches 0, or when
                    // this thread is no longer the current one, either because onDestroy nulled
                    // the field or because a newer countdown replaced it.
                    while (isRecycle&&mTime>0&&this==mCountdownThread){
                        Message msg = Message.obtain(mHander,1,mTime,0);
                        msg.sendToTarget();
                        mTime--;
                        try {
                            // An interrupt from onDestroy cuts the sleep short; the exception is
                            // only printed, and the loop conditions then stop the thread.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only the current thread resets the label, so a stopped or replaced countdown
                    // posts nothing more.
                    if(this==mCountdownThread){
                        mTime = 60;
                        Message msg = Message.obtain(mHander,2);
                        msg.sendToTarget();
                    }
                }
            };
            mCountdownThread.start();
        }
    }



    /**
     * Requests a new SMS code for mAccount with an empty captcha. Success needs no action because
     * the countdown is already running.
     */
    private void getMessage() {
        LogUtil.i(TAG, "RegistPhone mobile ："+mAccount+" ; captcha : "+mYzm);
        String json = new JsonBodyBuilder()
                .put("mobile",mAccount)
                .put("type","resentRegister")
                .put("product","hongyan")
                .put("captcha", "")
                .build();
        String url = URLs.USER_GET_MESSAGE;
        RequestBuilder.with(getContext())
                .URL(url)
                .body(json)
                .onSuccess(new CommonCallback() {
                    @Override
                    public void onSuccess(Object messsageBodyObject, CommonMessage responseMessage, String allResponseString) {
                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception requestException, CommonMessage failureMessage, String allResponseString) {
                        LogUtil.i(TAG, "错误消息"+allResponseString);
                        // Posted through the Handler, so the label reset runs on the main thread;
                        // it also ends the countdown, so the user can ask again at once.
                        mHander.sendEmptyMessage(2);
                        try {
                            // A JSON body shows the server's message field. A body that cannot be
                            // parsed or has no message falls through to the generic network alert,
                            // and an empty body shows nothing.
                            if(!TextUtils.isEmpty(allResponseString)){
                                final JSONObject json = new JSONObject(allResponseString);
                                String message = json.getString("message");
                                alert(message);
                            }
                        }catch(Exception e){
                            alert("网络连接失败");
                            e.printStackTrace();
                        }
                        return super.onFailure(httpCode, requestException, failureMessage, allResponseString);

                    }
                }).excute();

    }

    /**
     * An empty code only alerts. Otherwise the button stays unclickable until a callback of the
     * request turns it back on, which blocks a second submit while one is pending.
     */
    private void regist() {
        String yzm = etYZM.getText().toString();
        if(TextUtils.isEmpty(yzm)){
            alert("请输入验证码");
        }else {
            mBtRegist.setClickable(false);
            regist(yzm);
        }
    }

    /**
     * Sends name, phone, password and the typed code, and maps the response body to UserInfo.
     */
    private void regist(final String yzm) {
        String json = new JsonBodyBuilder()
                .put("name",mName)
                .put("phone",mAccount)
                .put("password",mPwd)
                .put("smsCode",yzm)
                .put("appType","owner_mobile")
                .put("deviceType","1")
                .build();
        String url = URLs.USER_RGIST;
        RequestBuilder.with(this)
                .URL(url)
                .body(json)
                .onSuccess(new CommonCallback<UserInfo>(UserInfo.class) {
                    @Override
                    public void onSuccess(UserInfo userInfo, CommonMessage responseMessage, String allResponseString) {
                        mBtRegist.setClickable(true);
                        LogUtil.i(TAG, "check commonMessage : "+responseMessage+" ; allResponseString : "+allResponseString);
                        // A null UserInfo leaves the screen open with the button enabled again. A
                        // non-null one is stored as the current user before the success event is
                        // posted.
                        if(userInfo != null){
                            LogUtil.i(TAG, userInfo.toString());
                            UserInfoManager.saveCurrentUser(userInfo);
                            //注册成功
                            onRgistSuccess();
                        }
                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception requestException, CommonMessage failureMessage, final String allResponseString) {
                        LogUtil.i(TAG, "错误消息"+allResponseString);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtRegist.setClickable(true);
                                try {
                                    if(!TextUtils.isEmpty(allResponseString)){
                                        final JSONObject json = new JSONObject(allResponseString);
                                        String message = json.getString("message");
                                        alert(message);
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        return super.onFailure(httpCode, requestException, failureMessage, allResponseString);
                    }
                }).excute();

    }

    private boolean isRecycle;

    private volatile Thread mCountdownThread;

    /**
     * The volatile field is copied and then nulled, so the thread's identity check fails and it
     * cannot post message 2. The interrupt ends its sleep early, and removing the Handler messages
     * drops any label update still queued for the destroyed views.
     */
    @Override
    protected void onDestroy() {
        Thread countdown = mCountdownThread;
        mCountdownThread = null;
        isRecycle = false;
        if(countdown != null){
            countdown.interrupt();
        }
        mHander.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Records the analytics event, alerts, posts PhoneRegistSuccessEvent to other bus subscribers
     * and closes this screen.
     */
    private void onRgistSuccess() {
        UmengUtils.onEvent(this,"dengluzhuce_zhuceyouxiao","注册成功（有效点击）");
        alert("注册成功");
        EventBusManager.post(new PhoneRegistSuccessEvent());
        finish();
    }

    private void goback() {
        finish();
    }
}
