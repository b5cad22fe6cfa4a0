/*
 * On first creation only, sets the coupon-detail title and adds CouponInfoFragment with the intent
 * extras. Saved state skips both steps.
 */
package com.welvivik.motorcade.modules.mycoupon;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 优惠券详情 (参数 "id")
 */
public class CouponInfoActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getTitlebar().setTitle("优惠券详情");
            showFragment(new CouponInfoFragment(), false, getIntent().getExtras());
        }
    }
}
