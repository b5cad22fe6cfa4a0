/*
 * Reuses the HuoCheBang authentication list for the LuJing channel by passing the LuJing tag as
 * the fragment's only argument.
 */
package com.welvivik.motorcade.modules.authentication;

import android.os.Bundle;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.modules.authentication.utils.AuthConsts;

/**
 * 路径认证：货车帮认证的资料列表(HuoCheBangAuthFragment)按路径渠道(TAG_LU_JING)请求、编辑和提交
 */
public class LujingAuthActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitlebar().setTitle(R.string.auth_lujing_title);
        // The fragment is added only on first creation, because on recreation the fragment manager
        // restores it with its arguments.
        if (savedInstanceState == null) {
            // Only the tag is set here. The Intent's own extras are not forwarded to the fragment.
            Bundle bundle = new Bundle();
            bundle.putString(AuthConsts.INTENT_EXTRA_TAG, AuthConsts.TAG_LU_JING);
            showFragment(new HuoCheBangAuthFragment(), false, bundle);
        }
    }
}
