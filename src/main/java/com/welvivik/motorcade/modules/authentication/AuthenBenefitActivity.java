/*
 * Static page that shows the authentication benefits.
 */
package com.welvivik.motorcade.modules.authentication;

import android.os.Bundle;
import android.view.ViewGroup;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 认证的好处：说明页
 */
public class AuthenBenefitActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitlebar().setTitle(R.string.auth_benefit_title);
        // The layout is inflated with the base class container as its parent, which also attaches
        // it, so no addView call is needed.
        getLayoutInflater().inflate(R.layout.auth_benefit_layout, (ViewGroup) findViewById(getContainerResID()));
    }
}
