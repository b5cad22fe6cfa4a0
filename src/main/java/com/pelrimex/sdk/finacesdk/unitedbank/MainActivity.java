/*
 * Inflates activity_main, binds four TextViews by id and sets click listeners on three of them:
 * registration, car change and credit request. Each listener's onClick body is empty, so tapping
 * these views has no effect.
 */
package com.pelrimex.sdk.finacesdk.unitedbank;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrimex.sdk.finacesdk.R;

public class MainActivity extends Activity {

    TextView tv_startRegistration;
    TextView tv_startLoanRequest;
    TextView tv_startCarChange;
    TextView tv_startCreditRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since findViewById below searches only this content view
        // and would otherwise return null.
        setContentView(R.layout.activity_main);

        // Each lookup is cast to TextView, so these ids must refer to TextViews in activity_main.
        tv_startRegistration = (TextView) findViewById(R.id.tv_startRegistration);
        tv_startLoanRequest = (TextView) findViewById(R.id.tv_startLoanRequest);
        tv_startCarChange = (TextView) findViewById(R.id.tv_startCarChange);
        tv_startCreditRequest = (TextView) findViewById(R.id.tv_startCreditRequest);

        tv_startRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        tv_startCarChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_startCreditRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
