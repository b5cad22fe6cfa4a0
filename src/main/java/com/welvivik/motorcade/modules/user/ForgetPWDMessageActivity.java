/*
 * Second step of password recovery: it shows the account passed in, asks the server to send an SMS
 * code as soon as the screen opens, and runs a 60-second resend countdown. The countdown runs on a
 * background thread that posts ticks to a Handler on the main thread. When the user taps next with
 * a non-empty code, the server checks the code. On success the code and account are forwarded to
 * ForgetPWDNewPWDActivity and this screen closes. isRecievingYZM, mTime and mCountThread are
 * shared between the main thread and the countdown thread, which is why they are volatile.
 */
package com.welvivik.motorcade.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.common.entity.UserInfo;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.JsonBodyBuilder;
import com.welvivik.oknet2.RequestBuilder;

import org.json.JSONObject;

public class ForgetPWDMessageActivity extends BaseActivity {

    private static final String TAG = "ForgetPWDMessageActivity";
    /**
     * topbar
     */
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvNumber;
    private TextView tvNumberAlert;
    private TextView tvYZM;
    private EditText etYZM;

    private Button btNext;
    /**
     * Created in onCreate. Message 1 carries the seconds left in arg1 and updates the resend
     * label. Message 2 ends the countdown and makes resending possible again; the SMS send failure
     * also posts message 2.
     */
    private Handler mHander;

    private UserInfo mUserInfo;
    /**
     * Read from the "account" extra; it is shown on screen, sent as the mobile number and passed
     * on to the next screen.
     */
    private String mAccount;
    /**
     * Read from the "yzm" extra and sent as the captcha field of the SMS send request.
     */
    private String mYzm;

    View.OnClickListener OnBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goBack();
        }
    };

    /**
     * When the response body is non-empty it is put straight into the code field; an empty body
     * leaves the user's input as it is.
     */
    CommonCallback<String> querySMSCodeCallback = new CommonCallback<String>() {
        @Override
        public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (!TextUtils.isEmpty(messsageBodyObject)) {
                etYZM.setText(messsageBodyObject);
            }
        }
    };

    /**
     * True while a countdown runs, so getYZM returns early and no second SMS is requested. It is
     * cleared only by message 2 on the main thread, and clearing it also stops the counter loop.
     */
    private volatile boolean isRecievingYZM = false;
    /**
     * Seconds left, decremented by the counter thread once per loop.
     */
    private volatile int mTime = 60;
    /**
     * Identifies the current counter; a thread keeps running only while this still points at
     * itself, so setting it to null or replacing it stops the old thread.
     */
    private volatile Thread mCountThread;


    View.OnClickListener OnNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String yzm = etYZM.getText().toString();
            if (!TextUtils.isEmpty(yzm)) {
                // checkSMS repeats the empty check itself, so it stays correct if it is called
                // from elsewhere.
                checkSMS();
            }
        }
    };

    View.OnClickListener OnYZMClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while a countdown is running, because getYZM checks isRecievingYZM first.
            getYZM();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_message_layout);

        // A Handler built without a Looper argument binds to the thread running onCreate, the main
        // thread, so the counter thread's messages update views safely there.
        mHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // For example, the first tick has arg1 = 60 and shows "重新获取(60)", and the
                        // last one shows "重新获取(1)".
                        tvYZM.setText("重新获取(" + msg.arg1 + ")");
                        break;
                    case 2:
                        // Clearing the flag here also makes the counter thread leave its loop at
                        // its next check, which ends the countdown early after a send failure.
                        isRecievingYZM = false;
                        tvYZM.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tvYZM.setText("重新获取");
                        break;
                    default:
                        break;
                }
            }
        };

        Intent intent = getIntent();
        mAccount = intent.getStringExtra("account");
        mYzm = intent.getStringExtra("yzm");
        mUserInfo = (UserInfo) intent.getSerializableExtra("userInfo");
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvNumber.setText(mAccount);
        tvNumberAlert = (TextView) findViewById(R.id.tv_number_alert);
        tvYZM = (TextView) findViewById(R.id.tv_yzm_get);
        etYZM = (EditText) findViewById(R.id.et_yzm);

        tvTitle = (TextView) findViewById(R.id.textview_title);
        tvTitle.setText("忘记密码");
        ivBack = (ImageView) findViewById(R.id.btn_back);
        ivBack.setOnClickListener(OnBackClick);
        tvYZM.setOnClickListener(OnYZMClick);
        btNext = (Button) findViewById(R.id.btn_next);
        btNext.setOnClickListener(OnNextClick);
        // Requests the first code right away, which also starts the countdown.
        getYZM();
    }

    private void getYZM() {
        // The flag is set before anything else, so repeated taps return before a second SMS
        // request is made.
        if (!isRecievingYZM) {
            isRecievingYZM = true;
        } else {
            return;
        }
        getMessage();
        tvYZM.setTextColor(getResources().getColor(R.color.desc_text_color));
        // Each countdown starts from 60 regardless of where an earlier one stopped.
        mTime = 60;
        mCountThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // The loop stops when this thread is no longer current, when the flag is cleared,
                // or when time runs out. Trace: mTime 60 sends ticks 60, 59, … 1 about one second
                // apart, then mTime reaches 0 and the loop exits.
                while (mCountThread == this && isRecievingYZM && mTime > 0) {
                    Message msg = Message.obtain(mHander, 1, mTime, 0);
                    msg.sendToTarget();
                    // The decrement comes after sending, so the first value shown is 60 rather
                    // than 59.
                    --mTime;
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Only the current thread resets the time and posts message 2; after onDestroy
                // nulls mCountThread, nothing more is posted.
                if (mCountThread == this) {
                    mTime = 60;
                    Message msg = Message.obtain(mHander, 2);
                    msg.sendToTarget();
                }
            }
        };
        mCountThread.start();
    }

    @Override
    protected void onDestroy() {
        // Nulling the reference ends the counter loop without a final message, and removing
        // messages drops ticks that are already queued, so no view is updated after destroy.
        mCountThread = null;
        mHander.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 获取短信验证码
     */
    private void getMessage() {
        // The body holds the mYzm captcha, the mobile number and fixed product and type values.
        String body = new JsonBodyBuilder()
                .put("captcha", mYzm)
                .put("mobile", mAccount)
                .put("product", "hongyan")
                .put("type", "hongyan_driver_mobile")
                .build();
        String url = URLs.USER_FORGETPWD_SENDSMS;
        RequestBuilder.with(getContext())
                .URL(url)
                .body(body)
                .onSuccess(new CommonCallback() {
                    @Override
                    public void onSuccess(Object res, CommonMessage commonMessage, String allResponseString) {
                        LogUtil.i(TAG, "message send success");
                    }

                    /**
                     * 失败执行逻辑
                     * @param httpCode 失败code
                     * @param exception 失败错误信息
                     * @param allResponseString 失败返回内容
                     */
                    @Override
                    public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                        LogUtil.i(TAG, "错误消息" + allResponseString);
                        // Posting message 2 ends the countdown immediately, so the user can
                        // request a new code at once.
                        mHander.sendEmptyMessage(2);
                        try {
                            if (!TextUtils.isEmpty(allResponseString)) {
                                // Shows the server's "message" field; an empty or non-JSON body,
                                // or a missing field, is only logged, and the base class's failure
                                // result is returned.
                                String message = (new JSONObject(allResponseString)).getString("message");
                                alert(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return super.onFailure(httpCode, exception, responseMessage, allResponseString);
                    }
                })
                .excute();
    }

    /**
     * 返回
     */
    private void goBack() {
        finish();
    }

    /**
     * 验证短信是否正确
     */
    private void checkSMS() {
        // Reads the field again at request time, so it uses whatever is in it when the tap
        // happens.
        String msmCode = etYZM.getText().toString();
        if (TextUtils.isEmpty(msmCode)) {
            return;
        }
        String body = new JsonBodyBuilder()
                .put("mobile", mAccount)
                .put("smsCode", msmCode)
                .put("product", "hongyan")
                .build();
        String url = URLs.USER_FORGETPWD_CHECKSMS;
        RequestBuilder.with(getContext())
                .URL(url)
                .body(body)
                .onSuccess(new CommonCallback() {
                    @Override
                    public void onSuccess(Object res, CommonMessage commonMessage, String allResponseString) {
                        LogUtil.i(TAG, "check sms success");
                        checkSMSSuccess();
                    }

                    /**
                     * 失败执行逻辑
                     * @param httpCode 失败code
                     * @param exception 失败错误信息
                     * @param allResponseString 失败返回内容
                     */
                    @Override
                    public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                        // A failed check does not touch the countdown; the user can correct the
                        // code and tap next again.
                        LogUtil.i(TAG, "错误消息" + allResponseString);
                        try {
                            if (!TextUtils.isEmpty(allResponseString)) {
                                String message = (new JSONObject(allResponseString)).getString("message");
                                alert(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return super.onFailure(httpCode, exception, responseMessage, allResponseString);
                    }
                })
                .excute();
    }

    private void checkSMSSuccess() {
        // The code is read from the field again and passed as the "smsCode" extra, which
        // ForgetPWDNewPWDActivity reads together with "account". finish() removes this step, so
        // going back does not return here.
        String smsCode = etYZM.getText().toString();
        Intent intent = new Intent(this, ForgetPWDNewPWDActivity.class);
        intent.putExtra("smsCode", smsCode);
        intent.putExtra("account", mAccount);
        startActivity(intent);
        finish();
    }

}
