/*
 * Edits the user's display name. There are two modes: with a "userinfo" extra (isLogin) the name
 * is saved against that object and the screen then opens the main activity. Without the extra it
 * saves against UserInfoManager's current user and posts an AccountUpdateEvent. In isLogin mode
 * the back button is hidden and the system back key is ignored, so saving is the only way out.
 * Every successful save finishes the activity.
 */
package com.welvivik.motorcade.modules.user;

import android.content.Intent;
import android.os.Bundle;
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
import com.welvivik.motorcade.modules.common.ActivityDispatcher;
import com.welvivik.motorcade.modules.common.entity.UserInfo;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.user.beans.AccountUpdateEvent;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.JsonBodyBuilder;
import com.welvivik.oknet2.RequestBuilder;

import org.json.JSONObject;

public class AccountModifyNameActivity extends BaseActivity {
    public static final String TAG = "AccountModifyNameActivity";
    private TextView title;
    private ImageView btBack;
    private EditText etName;
    private Button btSave;

    /**
     * True only when the launch intent carries a "userinfo" extra. It picks the user object, the
     * back behaviour and what happens after a save.
     */
    private boolean isLogin;
    private UserInfo userinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name_layout);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("userinfo")) {
            userinfo = (UserInfo) intent.getSerializableExtra("userinfo");
            isLogin = true;

        }
        // An optional "username" extra pre-fills the field, with the cursor placed at its end.
        String username = "";
        if (intent != null && intent.hasExtra("username")) {
            username = intent.getStringExtra("username");
        }

        title = (TextView) findViewById(R.id.textview_title);
        title.setText("设置姓名");

        btBack = (ImageView) findViewById(R.id.btn_back);
        // In isLogin mode the back button is made invisible, not gone, so the title layout keeps
        // its space.
        if(isLogin) {
            btBack.setVisibility(View.INVISIBLE);
        } else {
            btBack.setVisibility(View.VISIBLE);
            btBack.setOnClickListener(OnBackClick);
        }

        etName = (EditText) findViewById(R.id.et_name);
        if (!TextUtils.isEmpty(username)) {
            etName.setText(username);
            etName.setSelection(username.length());
        }

        btSave = (Button) findViewById(R.id.btn_save);
        btSave.setOnClickListener(OnSaveClick);
    }

    @Override
    public void onBackPressed() {
        // In isLogin mode the back key is swallowed.
        if(!isLogin) {
            super.onBackPressed();
        }
    }

    View.OnClickListener OnBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener OnSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                final String name = etName.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    alert("请输入姓名");
                } else {
                    // The limit is counted in GBK bytes, not characters. A Han character takes 2
                    // bytes and an ASCII letter 1, so 7 Han characters (14 bytes) pass, 8 (16
                    // bytes) fail, and 14 letters pass.
                    byte[] b = name.getBytes("GBK");
                    if (b.length > 14) {
                        alert("最长7个汉字，或14个字节");
                    } else {
                        // Clicking stays off until a callback turns it back on.
                        btSave.setClickable(false);
                        save(name);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                btSave.setClickable(true);
            }
        }
    };

    /**
     * Sends the trimmed name with a token. The token comes from the intent's userinfo in isLogin
     * mode and from the current stored user otherwise.
     */
    private void save(final String name) {
        final UserInfo user =  UserInfoManager.getCurrentUserBaseInfo();
        // If neither user object exists, nothing is sent.
        if(userinfo == null && user == null) {
            return;
        }
        String token;
        if(isLogin) {
            token = userinfo.getToken();
        } else {
            token  = user.getToken();
        }
        String json = new JsonBodyBuilder()
                .put("name", name)
                .put("token", token)
                .build();

        String url = URLs.USER_MODIFY_USER;
        RequestBuilder.with(getContext())
                .URL(url)
                .body(json)
                .onSuccess(new CommonCallback() {
                    @Override
                    public void onSuccess(Object res, CommonMessage commonMessage, String allResponseString) {
                        UmengUtils.onEvent(getActivity(), "wode_zhanghaoshezhi_xingming", "修改姓名成功（有效点击）");
                        if(isLogin) {
                            // The nickname is set on the same object that supplied the token, and
                            // that object is saved as the current user before onSaveSuccess runs.
                            userinfo.setNickname(name);
                            UserInfoManager.saveCurrentUser(userinfo);
                            onSaveSuccess(name);
                        } else {
                            user.setNickname(name);
                            UserInfoManager.saveCurrentUser(user);
                            onSaveSuccess(name);
                        }
                        btSave.setClickable(true);
                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, final String allResponseString) {
                        LogUtil.i(TAG, "错误消息" + allResponseString);

                        // The failure UI work is posted through runOnUiThread, and clicking is
                        // always turned back on there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btSave.setClickable(true);
                                try {
                                    // A body that is not JSON, or that has no message, is ignored
                                    // without an alert.
                                    JSONObject obj = new JSONObject(allResponseString);
                                    String message = obj.getString("message");
                                    alert(message);
                                } catch (Exception e) {
                                    e.toString();
                                }
                            }
                        });

                        return super.onFailure(httpCode, exception, responseMessage, allResponseString);
                    }
                })
                .excute();
    }

    /**
     * In isLogin mode it moves on to the main activity. Otherwise it posts an AccountUpdateEvent
     * with key "update_name" and the new name so listeners can refresh. Both paths finish this
     * screen.
     */
    private void onSaveSuccess(String name) {
        alert("姓名保存成功");
        if(isLogin) {
            Intent intent = ActivityDispatcher.getIntent_MainActivity(getContext());
            startActivity(intent);
        } else {
            AccountUpdateEvent updateEvent = new AccountUpdateEvent();
            updateEvent.setKey("update_name");
            updateEvent.setValue(name);
            EventBusManager.post(updateEvent);
        }
        finish();
    }
}
