/*
 * Static terms-of-service screen: it inflates its layout, sets the title text and makes the back
 * button finish the activity.
 */
package com.welvivik.motorcade.modules.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.motorcade.R;

/**
 * <pre>
 * 服务条款
 * </pre>
 */
public class ServiceClauseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_clause);
        ((TextView) findViewById(R.id.textview_title)).setText("服务条款");
        // Back only finishes this screen; no result is returned to the caller.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
