package com.welvivik.motorcade.modules.mycoupon;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarActivity;

/**
 * 出示优惠券交易号 (参数 "tradeCode") 供服务站核销
 */
public class ViewConsumeQRcodeActvity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitlebar().setTitle("优惠券二维码");
        View rootView = View.inflate(this, R.layout.view_consume_qrcode, null);
        ((FrameLayout) findViewById(R.id.container1)).addView(rootView);
        ((TextView) rootView.findViewById(R.id.tv_trade_code)).setText(getIntent().getStringExtra("tradeCode"));
    }
}
