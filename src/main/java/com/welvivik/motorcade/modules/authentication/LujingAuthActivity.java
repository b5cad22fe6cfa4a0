package com.welvivik.motorcade.modules.authentication;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.modules.authentication.logic.AuthLogic;
import com.welvivik.motorcade.modules.authentication.utils.AuthConsts;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路径认证：请求路径的认证状态(getUserInfoStatus)并显示
 */
public class LujingAuthActivity extends TitlebarActivity {
    private TextView tvState;
    private ProgressDialogIndicator dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitlebar().setTitle(R.string.auth_lujing_title);
        getLayoutInflater().inflate(R.layout.auth_lujing_layout, (ViewGroup) findViewById(getContainerResID()));
        tvState = (TextView) findViewById(R.id.tv_lujing_state);
        dialog = new ProgressDialogIndicator(this);
        AuthLogic.getUserInfo(this, dialog, callback, AuthConsts.TAG_LU_JING);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog.release();
    }

    CommonCallback<String> callback = new CommonCallback<String>() {
        @Override
        public void onSuccess(String body, CommonMessage commonMessage, String allResponseString) {
            if (isFinishing() || TextUtils.isEmpty(body)) {
                return;
            }
            try {
                int status = new JSONObject(body).optInt("status", AuthConsts.LUJING_STATE_NONE);
                String[] texts = getResources().getStringArray(R.array.auth_lujing_states);
                if (status >= AuthConsts.LUJING_STATE_NONE && status <= AuthConsts.LUJING_STATE_VIA_LUJING) {
                    tvState.setText(texts[status - 1]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
