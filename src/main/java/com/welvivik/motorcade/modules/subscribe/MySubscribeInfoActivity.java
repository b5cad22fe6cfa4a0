/*
 * Hosts MySubscribeInfoFragment and passes it the launch extras as arguments on first creation.
 * When the activity is relaunched with a new intent carrying a woCode, it posts a
 * NotifycationIntentEvent on the event bus to refresh the existing fragment instead of creating
 * another one.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.modules.subscribe.entity.NotifycationIntentEvent;

public class MySubscribeInfoActivity extends TitlebarActivity {

    private MySubscribeInfoFragment subscribeInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore, the fragment manager brings back the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            subscribeInfoFragment = new MySubscribeInfoFragment();
            showFragment(subscribeInfoFragment, false, getIntent() == null ? null : getIntent().getExtras());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String woCode = intent.getStringExtra("woCode");
        // An intent without a woCode triggers no refresh.
        if (!TextUtils.isEmpty(woCode)) {
            //刷新
            EventBusManager.post(new NotifycationIntentEvent(woCode));
        }
    }
}
