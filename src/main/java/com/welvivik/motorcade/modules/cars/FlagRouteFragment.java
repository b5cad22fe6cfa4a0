/*
 * Shows one route, found by the "route_id" argument: its start and end points, any pass-by points,
 * its speed and fuel limits, and the assigned car with its drivers. doQuery fetches a
 * FlagRouteInfo, and showDetailView rebuilds the section list from it. On failure an error view
 * appears, and its confirm button runs doQuery again. Tapping the car row opens the track screen
 * with the route id and the point names that showDetailView stored.
 */
package com.welvivik.motorcade.modules.cars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.cars.entity.FlagRouteInfo;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.ErrorViewHandle;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.motorcade.widget.section.SectionView;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

public class FlagRouteFragment extends TitlebarFragment {
    /**
     * A matching OK result in onActivityResult reloads the route.
     */
    public static final int REQUEST_CODE_MODIFY_CAR_NUMBER = 1;
    private ViewGroup rootView;
    private ViewGroup linearLayout1;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private ErrorViewHandle errorViewHandle;
    private String route_id;
    private CustomDialog customDialog;
    private RelativeLayout rlDriver;

    private TextView tvMainDriver;
    private TextView tvSubDriver;
    private TextView tvBrand;
    private TextView tvNone;
    /**
     * The car row is visible only after showDetailView has run, so the point names are already set
     * when this fires.
     */
    View.OnClickListener OnRouteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent in = new Intent(getActivity(), ModelTrackActivity.class);
            in.putExtra("route_id", route_id);
            in.putExtra("startPointName", startPointName);
            in.putExtra("endPointName", endPointName);
            startActivity(in);
        }

    };
    private String startPointName;
    private String endPointName;

    private SectionView.OnItemClick mOnItemClick_road = new SectionView.OnItemClick() {
        @Override
        public void onItemClick(SectionView.SectionItem sectionItem) {
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once. The route id is read and the first query started only on the first call, and
        // later calls reuse the views.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.mycar_route_fragment, null);
            linearLayout1 = (ViewGroup) rootView.findViewById(R.id.linearLayout1);

            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());

            if (getArguments() == null || !getArguments().containsKey("route_id")) {
                throw new NullPointerException("缺少必须的参数");
            }

            route_id = getArguments().getString("route_id");

            // The error view covers linearLayout1, where the sections are drawn.
            errorViewHandle = ErrorViewHandle.create(rootView, linearLayout1);
            errorViewHandle.getErrorView().setOnConfirmButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doQuery();
                }
            });

            rlDriver = (RelativeLayout) rootView.findViewById(R.id.rl_driver);
            tvMainDriver = (TextView) rootView.findViewById(R.id.textview_main_driver);
            tvSubDriver = (TextView) rootView.findViewById(R.id.textview_sub_driver);
            tvBrand = (TextView) rootView.findViewById(R.id.textview_title);
            tvNone = (TextView) rootView.findViewById(R.id.textview_none);
            // Both the car row and the "no car" text stay hidden until data arrives, so neither
            // shows while loading.
            tvNone.setVisibility(View.GONE);
            rlDriver.setVisibility(View.GONE);
            rlDriver.setOnClickListener(OnRouteClick);
            doQuery();
        }

        return rootView;
    }

    private void doQuery() {
        // Without a route id no request is sent, and the screen stays empty.
        if (route_id != null) {
            CarWebRequest.getFlagRouteInfo(getActivity(), route_id,
                    mProgressDialogIndicator,
                    new CommonCallback<FlagRouteInfo>() {
                        @Override
                        public void onSuccess(FlagRouteInfo flagRouteInfo, CommonMessage commonMessage, String allResponseString) {
                            // Results that arrive after the fragment has left its activity are
                            // ignored.
                            if (getActivity() != null) {
                                errorViewHandle.dismissErrorView();
                                showDetailView(flagRouteInfo);
                            }
                        }

                        @Override
                        public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        errorViewHandle.showErrorView();
                                    }
                                });
                            }
                            return super.onFailure(httpCode, exception, responseMessage, allResponseString);
                        }
                    });
        }
    }

    private void showDetailView(FlagRouteInfo carDetailInfo) {
        if (carDetailInfo != null) {
            // Clears the old sections so that a reload, after a retry or a car change, does not
            // draw them twice.
            linearLayout1.removeAllViews();

            startPointName = carDetailInfo.startPointName;
            endPointName = carDetailInfo.endPointName;
            SectionView.Builder sectionBuilder = new SectionView.Builder().setImageGone(true)
                    .setTitle("起终点")
                    .setOnItemClick(null);
            sectionBuilder.addItem("起点", carDetailInfo.startPointName);
            sectionBuilder.addItem("终点", carDetailInfo.endPointName);
            linearLayout1.addView(sectionBuilder.build(getContext()));

            // The pass-by section is added only when there is at least one point. An empty name
            // shows as "无".
            if (carDetailInfo.passbyPoints != null && carDetailInfo.passbyPoints.size() > 0) {
                sectionBuilder = new SectionView.Builder().setTitle("途经点").setImageGone(true).setOnItemClick(null);
                for (FlagRouteInfo.PassbyPoin temp : carDetailInfo.passbyPoints) {
                    sectionBuilder.addItem("途经点", getNameString(temp.pointName));
                }
                linearLayout1.addView(sectionBuilder.build(getActivity()));
            }

            sectionBuilder = new SectionView.Builder().setTitle("驾驶规定").setImageGone(true).setOnItemClick(null);
            // An empty limit shows as an empty value rather than a bare unit.
            sectionBuilder.addItem("最高车速", makeJoinText(carDetailInfo.maxSpeed, " km/h"));
            sectionBuilder.addItem("总油耗限制", makeJoinText(carDetailInfo.oilwearLimit, " L"));

            linearLayout1.addView(sectionBuilder.build(getActivity()));

            // The literal text "null" counts as no car, just like an empty value.
            if (TextUtils.isEmpty(carDetailInfo.carNum) || carDetailInfo.carNum.equals("null")) {
                rlDriver.setVisibility(View.GONE);
                tvNone.setVisibility(View.VISIBLE);
            } else {
                tvNone.setVisibility(View.GONE);
                rlDriver.setVisibility(View.VISIBLE);
                tvBrand.setText(carDetailInfo.carNum);

                // A missing main or co-driver still shows its label with "无".
                if (TextUtils.isEmpty(carDetailInfo.mainDriver) || carDetailInfo.mainDriver.equals("null")) {
                    tvMainDriver.setText("主：无");
                } else {
                    tvMainDriver.setText("主：" + carDetailInfo.mainDriver);
                }

                if (TextUtils.isEmpty(carDetailInfo.subDriver) || carDetailInfo.subDriver.equals("null")) {
                    tvSubDriver.setText("副：无");
                } else {
                    tvSubDriver.setText("副：" + carDetailInfo.subDriver);
                }
            }
        }
    }

    private static String getNameString(String number) {
        // Empty or null text becomes "无"; any other value is returned as it is.
        return TextUtils.isEmpty(number) ? "无" : number;
    }

    private static int getPhoneIcon(String phone) {
        return TextUtils.isEmpty(phone) ? 0 : R.drawable.ic_phone1;
    }

    private String makeJoinText(String value, String unit) {
        // Example: "120" with " km/h" gives "120 km/h". Null or "" gives "", without the unit.
        return TextUtils.isEmpty(value) ? "" : value + unit;
    }

    @Override
    public void onDestroy() {
        // Releases each helper that exists before the fragment is destroyed.
        if (customDialog != null) {
            customDialog.release();
            customDialog = null;
        }
        if (errorViewHandle != null) {
            errorViewHandle.relase();
        }
        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_MODIFY_CAR_NUMBER && resultCode == Activity.RESULT_OK) {
            doQuery();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
