package com.welvivik.motorcade.modules.authentication;

import android.os.Bundle;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.modules.authentication.beans.CommenAuthBean;
import com.welvivik.motorcade.modules.authentication.logic.AuthLogic;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

/**
 *  描述:
 *  1、去请求认证信息，根据返回结果，进入不同的fragment
 */

public class AuthenMainActivity extends TitlebarActivity {
    private static final String TAG = "AuthenMainActivity";
    private AuthenFragment mAuthenFragment;
    private AuthenCommonFragment mAuthenCommonFragment;
    private boolean hasAuth;
    private ProgressDialogIndicator dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG,"AuthenMainActivity oncreate");
        // Created before the request because AuthLogic.hasAuth takes it; it is freed in onDestroy
        // through release().
        dialog=new ProgressDialogIndicator(this);
        // Asynchronous: onCreate returns before any fragment exists, and the screen gets its
        // content only once commonCallback runs.
        AuthLogic.hasAuth(AuthenMainActivity.this, dialog, commonCallback);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG,"AuthenMainActivity onDestroy");
        // Guards release() in case onCreate never reached the assignment above.
        if (dialog!=null) {
            dialog.release();
        }
    }

    /**
     * Initialised at construction, so it is already non-null when onCreate passes it to hasAuth.
     */
    CommonCallback<CommenAuthBean> commonCallback = new CommonCallback<CommenAuthBean>() {
        @Override
        public void onSuccess(CommenAuthBean am, CommonMessage commonMessage, String allResponseString) {
            LogUtil.i(TAG,"AuthenMainActivity commonCallback");
            // A null bean leaves the activity with no fragment shown.
            if (am != null) {
                // Example: getInitial() of 1 shows AuthenCommonFragment carrying the bean; 0, 2 or
                // any other value shows AuthenFragment.
                if (am.getInitial()==1) {
                    mAuthenCommonFragment = new AuthenCommonFragment();
                    Bundle bundle = new Bundle();
                    // The key must match the one AuthenCommonFragment reads in onAttach; the
                    // arguments must be set before showFragment attaches the fragment.
                    bundle.putSerializable("INTENT_EXTRA_VALUE", am);
                    mAuthenCommonFragment.setArguments(bundle);
                    showFragment(mAuthenCommonFragment, false);
                } else {
                    mAuthenFragment = new AuthenFragment();
                    showFragment(mAuthenFragment, false);
                }

            }

        }

    };
}
