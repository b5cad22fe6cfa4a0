/*
 * Only when there is no saved state does it set the title and add CouponConsumeHistoryFragment
 * with the intent extras. After recreation both steps are skipped.
 */
package com.welvivik.motorcade.modules.mycoupon;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 优惠券消费记录 (参数 "activityId", "vin")
 */
public class CouponConsumeHistoryActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getTitlebar().setTitle("消费记录");
            showFragment(new CouponConsumeHistoryFragment(), false, getIntent().getExtras());
        }
    }
}
