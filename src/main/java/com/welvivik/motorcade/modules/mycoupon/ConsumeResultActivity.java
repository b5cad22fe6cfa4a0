/*
 * Loads one consumption record by the intent's "recordId" and fills seven text fields with its
 * coupon name, trade number, balance, time, provider, user and trade code. onCreate inflates
 * consume_result_activity into the title-bar base's container1 frame before the request starts, so
 * the fields exist when the response arrives. The request runs with a progress indicator created
 * in onCreate, and onDestroy releases it.
 */
package com.welvivik.motorcade.modules.mycoupon;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.modules.mycoupon.entity.ConsumeResultBean;
import com.welvivik.motorcade.modules.mycoupon.logic.CouponWebRequest;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

/**
 * 一条消费记录的结果 (参数 "recordId")
 */
public class ConsumeResultActivity extends TitlebarActivity {
    private View rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitlebar().setTitle("消费结果");
        rootView = View.inflate(this, R.layout.consume_result_activity, null);
        ((FrameLayout) findViewById(R.id.container1)).addView(rootView);
        mProgressDialogIndicator = new ProgressDialogIndicator(this);
        CouponWebRequest.getConsumeResult(this, getIntent().getStringExtra("recordId"), mProgressDialogIndicator, new CommonCallback<ConsumeResultBean>() {
            @Override
            public void onSuccess(ConsumeResultBean bean, CommonMessage commonMessage, String allResponseString) {
                // A null body, or a response that arrives after the activity has begun finishing,
                // leaves the fields as inflated.
                if (bean == null || isFinishing()) return;
                setText(R.id.tv_result_couponName, bean.getCouponName());
                setText(R.id.tv_result_tradeNum, bean.getTradeNum());
                setText(R.id.tv_result_balance, bean.getBalance());
                setText(R.id.tv_result_consumerTime, bean.getConsumerTime());
                setText(R.id.tv_result_provider, bean.getProvider());
                // Name and phone are joined by one space. String.format writes a null argument as
                // the text "null".
                setText(R.id.tv_result_usedUser, String.format("%s %s", bean.getUsedUser(), bean.getUsedUserPhone()));
                setText(R.id.tv_result_tradeCode, bean.getTradeCode());
            }
        });
    }

    /**
     * Looks the view up under rootView on each call and shows null as empty text.
     */
    private void setText(int id, String text) {
        ((TextView) rootView.findViewById(id)).setText(text == null ? "" : text);
    }

    @Override
    protected void onDestroy() {
        mProgressDialogIndicator.release();
        super.onDestroy();
    }
}
