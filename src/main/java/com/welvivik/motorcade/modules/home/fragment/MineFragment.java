/*
 * Shows the signed-in user's display name and opens the account-settings and points-task screens
 * from two rows. The name is read again from UserInfoManager whenever the fragment resumes or is
 * un-hidden, so an edit made on another screen shows on return. tvName is assigned in
 * onCreateView, which must run before showName does.
 */
package com.welvivik.motorcade.modules.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivik.motorcade.modules.jifen.JifenTaskActivity;
import com.welvivik.motorcade.modules.user.SettingAccountActivity;
import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.common.entity.UserBean;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;

/**
 * <pre>
 * 我的: 当前用户的姓名, 账号设置与积分任务入口
 * </pre>
 */
public class MineFragment extends BaseFragment {
    private TextView tvName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        tvName = (TextView) rootView.findViewById(R.id.mine_tv_name);
        rootView.findViewById(R.id.mine_rl_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingAccountActivity.class));
            }
        });
        rootView.findViewById(R.id.mine_rl_jifen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), JifenTaskActivity.class));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showName();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a fragment again with hide/show does not call onResume, so un-hiding triggers
        // its own refresh.
        if (!hidden) {
            showName();
        }
    }

    private void showName() {
        UserBean userBean = UserInfoManager.getCurrentUserDetailInfo();
        String name = userBean != null ? userBean.getName() : null;
        // Falls back to the base record's nickname when the detail record is missing or its name
        // is null or empty. getCurrentUserBaseInfo is called twice: once to test for null and once
        // to read.
        if (TextUtils.isEmpty(name) && UserInfoManager.getCurrentUserBaseInfo() != null) {
            name = UserInfoManager.getCurrentUserBaseInfo().getNickname();
        }
        // If both sources are empty, the label is cleared instead of keeping an earlier user's
        // name.
        tvName.setText(TextUtils.isEmpty(name) ? "" : name);
    }
}
