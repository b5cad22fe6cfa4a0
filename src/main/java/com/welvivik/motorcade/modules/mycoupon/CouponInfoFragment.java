/*
 * Shows the details of one coupon whose id comes from the fragment arguments. Each onStart fetches
 * the coupon through CouponWebRequest. On success setView fills the fields, then a location fix is
 * requested. Its coordinates, or 0.0, 0.0 when the fix fails or is rejected, are sent to fetch a
 * recommended station, which fills a second panel and enables its phone row. A failed request or
 * an empty body shows an overlay ErrorView whose retry button reruns the load. Clicks on the QR
 * row, the stations link and the phone row all go through the single onClick, which reads the
 * loaded coupon and station.
 */
package com.welvivik.motorcade.modules.mycoupon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.location.ZhLocationCallback;
import com.welvivik.location.ZhLocationUtils;
import com.welvivik.location.bean.ZhLocationBean;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.mycoupon.entity.CouponInfoBean;
import com.welvivik.motorcade.modules.mycoupon.entity.StationBean;
import com.welvivik.motorcade.modules.mycoupon.logic.CouponWebRequest;
import com.welvivik.motorcade.utils.NetUtils;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.ErrorView;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

public class CouponInfoFragment extends TitlebarFragment implements View.OnClickListener {

    private final String TAG = CouponInfoFragment.class.getSimpleName();
    private ErrorView errorView;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private ViewGroup rootView;
    /**
     * Created on the first successful coupon load and reused on later reloads, so repeated onStart
     * calls do not build new location helpers.
     */
    private ZhLocationUtils mUtils;
    private CouponInfoBean couponInfoBean;
    private LinearLayout ll_content;
    private TextView tv_coupon_stations;
    private String couponId;

    private TextView tv_coupon_couponName;
    private TextView tv_coupon_couponContent;
    private TextView tv_coupon_unused;
    private TextView tv_coupon_sum;
    private TextView tv_coupon_carinfo;
    private TextView tv_coupon_usedate;
    private TextView tv_coupon_recommendstation;
    private TextView tv_coupon_address;
    private LinearLayout ll_coupon_showqr;
    private RelativeLayout rel_coupon_phone;
    /**
     * Hold the raw coordinates of the last fix, including one rejected by the range check. Both
     * stay 0 until a fix arrives, and onClick forwards them to the station list as they are.
     */
    private double currentLon;
    private double currentLat;
    private LinearLayout ll_recommendstation;
    /**
     * Set only when the recommended-station request returns a body. The phone row gets its click
     * listener at that same moment, so the phone case in onClick cannot run before this is set.
     */
    private StationBean stationBean;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // Bundle. A missing or empty id only raises an alert, and loading still goes ahead with
        // it.
        couponId = bundle.getString("id");
        if(TextUtils.isEmpty(couponId)){
            alert("参数有误");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated tree is cached in rootView, so when the view is recreated the same views,
        // title bar and listeners are returned instead of being inflated again.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.coupon_info_fragmnet, null);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            initTitleBar();
            initView();
        }
        return rootView;
    }

    private void initTitleBar() {
        getTitlebar().showRightText("消费记录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengUtils.onEvent(getActivity(),"wode_youhuiquan_jilu","优惠券详情内查看消费记录" );
                // The history screen needs both the coupon id and its VIN, so the button refuses
                // until the coupon has loaded with both present.
                if(couponInfoBean!=null&&!TextUtils.isEmpty(couponInfoBean.getId())&&!TextUtils.isEmpty(couponInfoBean.getVin())){

                    Intent intent = new Intent(getActivity(), CouponConsumeHistoryActivity.class);
                    intent.putExtra("activityId",couponInfoBean.getId());
                    intent.putExtra("vin", couponInfoBean.getVin());
                    startActivity(intent);
                }else{
                    alert("数据异常,暂无法查看");
                }

            }
        });
    }

    private void initView() {
        ll_content = (LinearLayout) rootView.findViewById(R.id.ll_content);
        tv_coupon_couponName = (TextView) rootView.findViewById(R.id.tv_coupon_couponName);
        tv_coupon_couponContent = (TextView) rootView.findViewById(R.id.tv_coupon_couponContent);
        tv_coupon_unused = (TextView) rootView.findViewById(R.id.tv_coupon_unused);
        tv_coupon_sum = (TextView) rootView.findViewById(R.id.tv_coupon_sum);
        tv_coupon_carinfo = (TextView) rootView.findViewById(R.id.tv_coupon_carinfo);
        tv_coupon_usedate = (TextView) rootView.findViewById(R.id.tv_coupon_usedate);
        tv_coupon_recommendstation = (TextView) rootView.findViewById(R.id.tv_coupon_recommendstation);
        tv_coupon_address = (TextView) rootView.findViewById(R.id.tv_coupon_address);
        tv_coupon_stations = (TextView) rootView.findViewById(R.id.tv_coupon_stations);
        ll_coupon_showqr = (LinearLayout) rootView.findViewById(R.id.ll_coupon_showqr);
        rel_coupon_phone = (RelativeLayout) rootView.findViewById(R.id.rel_coupon_phone);
        ll_recommendstation = (LinearLayout) rootView.findViewById(R.id.ll_recommendstation);

        ll_coupon_showqr.setOnClickListener(this);
        tv_coupon_stations.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the progress indicator that initData passes to each coupon request.
        mProgressDialogIndicator.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because loading happens in onStart, the coupon and the recommended station are fetched
        // again each time the fragment starts, for example after returning from the QR or history
        // screen.
        initData();
    }

    private void initData() {

        CouponWebRequest.getCouponInfo(getContext(), couponId, mProgressDialogIndicator, new CommonCallback<CouponInfoBean>() {
            @Override
            public void onSuccess(CouponInfoBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                // The response may arrive after the fragment has been detached; a null
                // getActivity() then skips all view work.
                if (getActivity() != null) {
                    couponInfoBean = messsageBodyObject;


                    // A successful response with no body is handled like a failure and shows the
                    // error overlay.
                    if (couponInfoBean != null) {
                        dismissErrorView();
                        ll_content.setVisibility(View.VISIBLE);

                        setView();

                        //开始定位
                        LogUtil.d(TAG, "开始定位");

                        if (mUtils == null) {
                            mUtils = new ZhLocationUtils();
                        }
                        mUtils.startLocation(getActivity(), new ZhLocationCallback() {
                            @Override
                            public void onSuccess(ZhLocationBean zhLocationBean) {
                                currentLon = zhLocationBean.lon;
                                currentLat = zhLocationBean.lat;

                                // A fix is accepted only inside the valid longitude and latitude
                                // ranges and with neither coordinate exactly zero. For example,
                                // lon 116.4 with lat 39.9 is sent as is, while lon 0 or lat 95
                                // falls back to 0.0, 0.0, the same pair that is sent when locating
                                // fails.
                                if (currentLon >= -180 && currentLon <= 180 && (currentLon != 0) && currentLat >= -90 && currentLat <= 90 && (currentLat != 0)) {

                                    requstRecommendStation(currentLon, currentLat);

                                } else {

                                    requstRecommendStation(0.0, 0.0);
                                }
                            }

                            @Override
                            public void onFailure() {
                                LogUtil.d(TAG, "定位失败");
                                alert("获取当前位置异常");
                                requstRecommendStation(0.0, 0.0);

                            }
                        });


                    } else {
                        showErrorView();
                    }
                }
            }

            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                if (getActivity() != null) {
                    // Posted to the UI thread so that showErrorView can add and show the overlay
                    // whatever thread the failure callback runs on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorView();
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Must run only after couponInfoBean is set, because it sends the coupon id. The coordinates
     * are sent as their String.valueOf text, so 0.0 becomes "0.0". Only onSuccess is overridden
     * here, so if no body comes back, the station panel keeps its layout visibility and the phone
     * row gets no listener.
     */
    private void requstRecommendStation(double currentLon, double currentLat) {
        CouponWebRequest.getRecommendStation(getContext(), String.valueOf(currentLon), String.valueOf(currentLat), couponInfoBean.getId(), new CommonCallback<StationBean>() {
            @Override
            public void onSuccess(StationBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (messsageBodyObject != null && getActivity() != null) {
                    stationBean = messsageBodyObject;
                    ll_recommendstation.setVisibility(View.VISIBLE);
                    tv_coupon_recommendstation.setText(messsageBodyObject.getStationName());
                    tv_coupon_address.setText(messsageBodyObject.getAddress());
                    rel_coupon_phone.setOnClickListener(CouponInfoFragment.this);
                }
            }
        });
    }

    private void setView() {
        tv_coupon_couponName.setText(couponInfoBean.getCouponName());
        tv_coupon_couponContent.setText(couponInfoBean.getCouponContent());
        tv_coupon_unused.setText(String.format(" %s%s", couponInfoBean.getUnUsedNum(), couponInfoBean.getUnit()));
        // The line above shows only the unused count. This line shows the value of getUnUsedNum()
        // + getUsedNum(), and both lines are followed by the unit.
        tv_coupon_sum.setText(String.format("总额: %s%s", couponInfoBean.getUnUsedNum() + couponInfoBean.getUsedNum(), couponInfoBean.getUnit()));


        // Each part falls back to its own placeholder when it is empty, so the text always has the
        // form plate/VIN.
        tv_coupon_carinfo.setText(String.format("%s/%s", TextUtils.isEmpty(couponInfoBean.getCarNumber()) ? "暂无车牌" : couponInfoBean.getCarNumber(), TextUtils.isEmpty(couponInfoBean.getVin()) ? "暂无VIN" : couponInfoBean.getVin()));

        tv_coupon_usedate.setText(String.format("使用有效期: %s至%s", couponInfoBean.getStartDate(), couponInfoBean.getEndDate()));
        tv_coupon_couponName.setText(couponInfoBean.getCouponName());
        tv_coupon_couponName.setText(couponInfoBean.getCouponName());
    }

    private void showErrorView() {
        // The overlay is built and added to rootView only once, filling it with MATCH_PARENT
        // params. Later calls only change its state and visibility.
        if (errorView == null) {
            errorView = new ErrorView(getContext());
            errorView.setOnConfirmButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissErrorView();
                    // Retry hides the overlay and reruns the whole load, which also starts a new
                    // location request.
                    initData();
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rootView.addView(errorView, params);
        }
        // The connection is checked on every display, so the same overlay switches between the
        // no-network look and the normal error look.
        if (NetUtils.isConnected(MyAppliation.getApplication())) {
            errorView.setNomalState();
        } else {
            errorView.setNoNetworkState();
        }
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_coupon_showqr:
                // The QR screen needs the trade code, so the click is refused until the coupon has
                // loaded with one.
                if (couponInfoBean != null && !TextUtils.isEmpty(couponInfoBean.getTradeCode())) {
                    UmengUtils.onEvent(getActivity(),"wode_youhuiquan_erweima","点击查看优惠券二维码" );
                    Intent intent = new Intent(getActivity(), ViewConsumeQRcodeActvity.class);
                    intent.putExtra("tradeCode", couponInfoBean.getTradeCode());
                    startActivity(intent);
                } else {
                    alert("暂无法获取二维码");
                }
                break;
            case R.id.tv_coupon_stations:
                UmengUtils.onEvent(getActivity(),"wode_youhuiquan_fuwuzhan","优惠券二维码页面查看服务站" );
                Intent intent1 = new Intent(getContext(), StationsListActivity.class);
                // Passes the last fix, which is 0, 0 before any fix arrives, along with the coupon
                // id to the station list.
                intent1.putExtra("lon", currentLon);
                intent1.putExtra("lat", currentLat);
                intent1.putExtra("activityId", couponInfoBean.getId());
                startActivity(intent1);
                break;
            case R.id.rel_coupon_phone:
                // This case is reachable only after a station has loaded, since the row's listener
                // is set in the success path of requstRecommendStation.
                if (!TextUtils.isEmpty(stationBean.getPhone())) {
                    new CustomDialog(getActivity(), "", String.format("确定拨打电话\n%s", stationBean.getPhone()), "确定", "取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                        @Override
                        public void dialogPositiveListener() {
                            // ACTION_CALL dials at once instead of opening the dialer, so the
                            // confirm dialog comes first. This intent also needs the CALL_PHONE
                            // permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%S", stationBean.getPhone())));
                            startActivity(intent);
                        }

                        @Override
                        public void dialogNegativeListener() {
                        }
                    }).showDialog();
                } else {
                    alert("暂无法获取该服务站电话");

                }
                break;

        }
    }

    private void dismissErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }
}
