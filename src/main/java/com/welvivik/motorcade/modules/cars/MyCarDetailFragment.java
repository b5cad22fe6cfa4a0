/*
 * Shows one fleet vehicle's details and sends the user on to the screens that act on that vehicle.
 * The car id, optional team id and optional flag come from the fragment arguments. On every start,
 * the car info is reloaded from the server. A successful load sets the title-bar delete button and
 * rebuilds the page from the returned CarInfo. The page has five sections: vehicle details, fleet,
 * owner verification, drivers and route. Click handlers read the shared mCarInfo and ignore clicks
 * while it is null, which is the case while a query is running or after one fails.
 */
package com.welvivik.motorcade.modules.cars;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.cars.entity.CarInfo;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.drivers.SelectDriverActivity;
import com.welvivik.motorcade.modules.monitoring.MonitorMapActivity;
import com.welvivik.motorcade.modules.monitoring.MonitorStatusListActivity;
import com.welvivik.motorcade.modules.monitoring.MonitorTrackActivity;
import com.welvivik.motorcade.modules.routes.SelectRouteActivity;
import com.welvivik.motorcade.utils.CarNumAndVin8Util;
import com.welvivik.motorcade.utils.ErrorViewHelper;
import com.welvivik.motorcade.utils.PhoneNumberFormat;
import com.welvivik.motorcade.utils.StringUtils;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.motorcade.widget.section.OnSectionListItemListener;
import com.welvivik.motorcade.widget.section.SectionItemView;
import com.welvivik.motorcade.widget.section.SectionItemView_Button;
import com.welvivik.motorcade.widget.section.SectionItemView_TextAndImage;
import com.welvivik.motorcade.widget.section.SectionView;
import com.welvivik.motorcade.widget.section.SectionView2;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

/**
 * 我的车辆详情页面
 */
public class MyCarDetailFragment extends TitlebarFragment {

    /**
     * These codes are passed to startActivityForResult for the edit screens. The changes those
     * screens make show up because onStart queries again when the fragment becomes visible.
     */
    public static final int REQUEST_CODE_MODIFY_CAR_NUMBER = 1;// 修改车牌号
    private static final int REQUEST_CODE_MODIFY_DRIVER_MAIN = 2;// 修改主驾驶
    private static final int REQUEST_CODE_MODIFY_DRIVER_SUB = 3;// 修改副驾驶
    private static final int REQUEST_CODE_MODIFY_ROUTE_LINE = 4;// 修改路线

    /**
     * Kept from onCreateView and not read anywhere else in this class.
     */
    private LayoutInflater mLayoutInflater;
    private View rootView;
    private ViewGroup linearLayout1;
    /**
     * carId must be non-empty for any query to run. teamId stays null when the arguments leave it
     * out, and is passed that way to the server request.
     */
    private String carId, teamId;
    /**
     * Null while a query is in flight and after a failed query, because doQuery clears it first.
     * Every click handler checks it before use.
     */
    private CarInfo mCarInfo;
    /**
     * Holds at most one call-confirmation dialog at a time. It is released before it is replaced,
     * and again in onDestroy.
     */
    private CustomDialog customDialog;
    private ProgressDialogIndicator mProgressDialogIndicator;

    /**
     * Used only as an empty-or-not test: 0 means there is no phone number, and any other value
     * means a number exists.
     */
    private static int getPhoneIcon(String phoneNumnber) {
        if (TextUtils.isEmpty(phoneNumnber)) {
            return 0;
        } else {
            return R.drawable.ic_phone1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is built and the arguments are checked only on the first call. Later calls,
        // such as after the view is recreated, reuse the same view tree and keep the fields
        // already set.
        mLayoutInflater = inflater;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mycar_detail_fragment, null);
            linearLayout1 = (ViewGroup) rootView.findViewById(R.id.linearLayout1);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());

            // A missing carId key closes the host activity and returns early. This avoids building
            // a page that could never load.
            if (getArguments() == null || !getArguments().containsKey("carId")) {
                alert("数据异常");
                getActivity().finish();
                return rootView;
            }
            if (getArguments().containsKey("teamId")) {
                teamId = getArguments().getString("teamId");//没有车队id时为null
            }
            carId = getArguments().getString("carId");
            // A key that is present but empty also finishes the activity. Execution still falls
            // through to return the view, and doQuery then skips the request because carId is
            // empty.
            if (TextUtils.isEmpty(carId)) {
                alert("数据异常");
                getActivity().finish();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (customDialog != null) {
            customDialog.release();
            customDialog = null;
        }
        // mProgressDialogIndicator is released but not cleared to null. This works because it is
        // only recreated together with rootView.
        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The query runs on every start, not just the first. Coming back from the number, driver
        // or route screens therefore redraws the page with fresh server data.
        doQuery();
    }

    /**
     * Decides whether the title bar shows a delete button. It is hidden when the load failed, and
     * also when the arguments carry flag "message". In every other case it is shown.
     */
    private void initTitleRightButton() {
        if (mCarInfo ==null){
            getTitlebar().setRightImageButton(0,null);//当详情查询失败时,标题右键不需要显示
        }else if (getArguments().containsKey("flag") &&"message".equals(getArguments().getString("flag"))){
            getTitlebar().setRightImageButton(0,null);//从消息通知跳过来的界面,标题右键不需要显示
        }else {
            getTitlebar().setRightImageButton(R.drawable.ic_delete2, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCarInfo != null) {
                        // The confirm text names the car by CarNumAndVin8Util.carNumOrVin8 over
                        // carCode and vin8. A positive answer removes the car by the carId field.
                        new CustomDialog(getContext(), String.format("确认要将%s车辆从车队删除？",CarNumAndVin8Util.carNumOrVin8(mCarInfo.carCode, mCarInfo.vin8)), "确定", "取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                            @Override
                            public void dialogPositiveListener() {
                                deleteCar(carId, mCarInfo.carCode);
                            }

                            @Override
                            public void dialogNegativeListener() {

                            }
                        }).showDialog();
                    }
                }
            });
        }
    }

    /**
     * The request runs with the shared progress indicator. A successful removal returns RESULT_OK
     * to the caller and closes the screen, so the previous list can refresh.
     */
    private void deleteCar(String carId, String plateCode) {
        CarWebRequest.removeCar(getContext(), carId, mProgressDialogIndicator, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                // The response can arrive after the user has left. Both checks stop alert and
                // finish from running on an activity that is gone or already closing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    UmengUtils.onEvent(getActivity(), "cheliang_xiangqing_shanchu", "车辆详情内删除车辆成功");
                    alert("操作成功");
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        });

    }


    private void doQuery() {
        // Clearing mCarInfo first makes every click handler ignore input until the new data
        // arrives. It also hides the delete button if this query fails.
        mCarInfo = null;
        if (!TextUtils.isEmpty(carId)) {
            CarWebRequest.getCarInfo(getActivity(), carId, teamId, mProgressDialogIndicator, new CommonCallback<CarInfo>() {
                        @Override
                        public void onSuccess(CarInfo carInfo, CommonMessage commonMessage, String allResponseString) {
                            // getActivity is null once the fragment is detached. In that case the
                            // result is dropped instead of building views without a context.
                            if (getActivity() != null) {
                                mCarInfo = carInfo;
                                // The button depends on whether mCarInfo is null, so it must be
                                // set after the field is assigned. The page is rebuilt after that.
                                initTitleRightButton();//拿到车辆详情后才能确定是否显示删除按钮
                                showDetailView();
                            }
                        }

                        @Override
                        public boolean onFailure(int httpCode, Exception e, final CommonMessage responseMessage, String allResponseString) {
                            if (getActivity() != null) {
                                // Server code 508 shows the server's own message and closes the
                                // screen on the UI thread. Any other failure replaces the content
                                // with an error view that can retry.
                                if (responseMessage != null && responseMessage.code == 508) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            alert(responseMessage.message);
                                            getActivity().finish();
                                        }
                                    });
                                } else {
                                    showErrorView(httpCode);
                                    // This branch returns false. Every other path returns true,
                                    // including the 508 case and the case where the activity is
                                    // already gone.
                                    return false;
                                }
                            }
                            return true;
                        }
                    }
            );
        }
    }

    private void showErrorView(int httpCode) {
        // A tap on the error view runs doQuery again, which restarts the whole load cycle.
        ErrorViewHelper.showErrorView(httpCode, this, linearLayout1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doQuery();
            }
        });
    }

    // 车辆详情
    private void showDetailView() {
        if (mCarInfo != null) {
            // Old sections are cleared first, so a repeated query or a retry after an error
            // replaces the page instead of adding a second copy.
            linearLayout1.removeAllViews();

            // 车辆详情
            final SectionView2 sectionView2 = new SectionView2(getContext(), "车辆详情");

            // 车牌号---允许编辑和不允许编辑，判断条件“1”代表允许编辑
            boolean canModifyPhone1 = "1".equals(mCarInfo.canModifyCarCode);
            // When canModifyCarCode is "1", the row gets an arrow and the shared click listener.
            // Otherwise it is plain text. Both branches use the same highlight colour.
            if (canModifyPhone1) {
                SectionItemView_TextAndImage item1 = sectionView2.getListView().addTextImageItem(
                        "车牌号",
                        CarNumAndVin8Util.getCarNum(mCarInfo.carCode),
                        canModifyPhone1 ? R.drawable.more : 0, mOnSectionListItemListener_car_info,
                        null);
                item1.getRightTextView().setTextColor(getResources().getColor(R.color.hightlight2));
            } else {
                SectionItemView_TextAndImage item1 = sectionView2.getListView().addTextImageItem(
                        "车牌号",
                        CarNumAndVin8Util.getCarNum(mCarInfo.carCode),
                        0, null, null);
                item1.getRightTextView().setTextColor(getResources().getColor(R.color.hightlight2));
            }

            // 车辆速度
            SectionItemView_TextAndImage itemSpeed = sectionView2.getListView().addTextImageItem(
                    "车辆速度",
                    mCarInfo.speed + "km/h",
                    R.drawable.more, mOnSectionListItemListener_car_info,
                    null);
            itemSpeed.getRightTextView().setTextColor(getResources().getColor(R.color.hightlight1));
            sectionView2.getListView().addTextImageItem(
                    "轨迹回放",
                    "",
                    R.drawable.more, mOnSectionListItemListener_car_info,
                    null);

            sectionView2.getListView().addTextImageItem(
                    "报警通知",
                    "",
                    R.drawable.more,
                    mOnSectionListItemListener_car_info,
                    null);
            sectionView2.getListView().addTextImageItem(
                    "车辆参数",
                    "",
                    R.drawable.more,
                    mOnSectionListItemListener_car_info,
                    null);
            linearLayout1.addView(sectionView2);

            SectionView2 sectionView3 = new SectionView2(getContext(), "车队信息");
            // The team name goes through StringUtils.getNameString with a limit of 7. It is added
            // with no listener, so the row cannot be tapped.
            sectionView3.getListView().addTextItemView(StringUtils.getNameString(mCarInfo.teamName, 7), "", null, null);
            linearLayout1.addView(sectionView3);

            // 司机信息
            linearLayout1.addView(getDeiverApprove());//车主认证
            // The section order here decides the on-screen order. Both builders read mCarInfo
            // directly, which is safe only because this block first checks that it is not null.
            linearLayout1.addView(getDriverSeciontView());//司机信息

            // 行驶路线
            final SectionView2 sectionView_line = new SectionView2(getContext(), "行驶路线");
            final SectionItemView_Button sectionItem_line1 = new SectionItemView_Button(getContext());
            // An empty routeInfo means no route is bound yet. The button then reads "绑定路线", and
            // the row text reads "未绑定路线" instead of the route description.
            sectionItem_line1.setButtonText(TextUtils.isEmpty(mCarInfo.routeInfo) ? "绑定路线" : "更换路线");
            // The route row is stored in sectionItemView_route. Every route row uses
            // mOnSectionListItemListener_line.
            sectionItemView_route = sectionView_line.getListView().addItemView(
                    TextUtils.isEmpty(mCarInfo.routeInfo) ? "未绑定路线" : (mCarInfo.routeInfo),
                    sectionItem_line1,
                    mOnSectionListItemListener_line,
                    null);

            linearLayout1.addView(sectionView_line);
        }
    }

    /**
     * 车辆详情的点击事件
     */
    private OnSectionListItemListener mOnSectionListItemListener_car_info = new OnSectionListItemListener() {
        @Override
        public void onClick(String itemTitle, SectionItemView sectionListItemView) {
            if (mCarInfo != null) {
                if ("车牌号".equals(itemTitle)) {
                    startActivityForResult(new Intent(getActivity(), MyCarModifyCarNumberActivity.class).putExtra("car_id", carId).putExtra("teamId", mCarInfo.teamId).putExtra("car_code", mCarInfo.carCode), REQUEST_CODE_MODIFY_CAR_NUMBER);
                } else if ("车辆参数".equals(itemTitle)) {
                    UmengUtils.onEvent(getActivity(), "cheliang_xiangqing_canshu", "车辆详情内查看车辆参数");
                    startActivity(new Intent(getActivity(), MyCarSpecificationActivity.class).putExtra("car_id", carId).putExtra("car_code", mCarInfo.carCode));
                } else if ("车辆速度".equals(itemTitle)) {
                    // Only a non-null authority other than "1" blocks the action. For example,
                    // authority "0" shows the notice dialog, while null or "1" opens the live
                    // monitor map.
                    if (mCarInfo.authority != null && !mCarInfo.authority.equals("1")) {//authority不为"1"时无权使用实时监控
                        new CustomDialog(getContext(), "该车辆车主不在当前车队，无法使用该功能，若车主信息有误，可申诉处理", "确定", null).showDialog();
                    } else {
                        UmengUtils.onEvent(getActivity(), "cheliang_xiangqing_jiankong", "车辆详情内查看实时监控");
                        startActivity(new Intent(getActivity(), MonitorMapActivity.class).putExtra("carId", carId).putExtra("authority", mCarInfo.authority).putExtra("carNumber", mCarInfo.carCode));
                    }
                } else if ("轨迹回放".equals(itemTitle)) {
                    // The same authority rule applies to track playback as to live monitoring.
                    if (mCarInfo.authority != null && !mCarInfo.authority.equals("1")) {
                        new CustomDialog(getContext(), "该车辆车主不在当前车队，无法使用该功能，若车主信息有误，可申诉处理", "确定", null).showDialog();
                    } else {
                        UmengUtils.onEvent(getActivity(), "cheliang_xiangqing_guiji", "车辆详情内查看轨迹回放");
                        startActivity(new Intent(getActivity(), MonitorTrackActivity.class).putExtra("carId", carId).putExtra("carNumber", mCarInfo.carCode));
                    }
                } else if ("报警通知".equals(itemTitle)) {
                    UmengUtils.onEvent(getActivity(), "cheliang-8", "点击车辆详情内【报警通知】");

                    // Alarm notifications open without any authority check, unlike speed and track
                    // playback.
                    startActivity(new Intent(getActivity(), MonitorStatusListActivity.class).putExtra("carId", carId).putExtra("carNumber", mCarInfo.carCode));
                }
            }
        }
    };

    /**
     * 行驶路线的点击事件
     */
    private OnSectionListItemListener mOnSectionListItemListener_line = new OnSectionListItemListener() {

        @Override
        public void onClick(String itemTitle, SectionItemView sectionListItemView) {
            // Binding or changing a route follows the same authority rule as monitoring. The
            // current routeId is passed so the selection screen knows the existing route.
            if (mCarInfo != null) {
                if (mCarInfo.authority != null && !mCarInfo.authority.equals("1")) {
                    new CustomDialog(getContext(), "该车辆车主不在当前车队，无法使用该功能，若车主信息有误，可申诉处理", "确定", null).showDialog();
                } else {
                    UmengUtils.onEvent(getActivity(), "cheliang_xiangqing_xianlu", "车辆详情内绑定线路成功（有效点击）");

                    startActivityForResult(new Intent(getContext(), SelectRouteActivity.class).putExtra("routeId", mCarInfo.routeId).putExtra("carId", carId), REQUEST_CODE_MODIFY_ROUTE_LINE);
                }
            }

        }
    };


    /**
     * Confirms before dialling, because ACTION_CALL places the call directly instead of opening
     * the dialer. An empty or null number does nothing. A number that fails
     * PhoneNumberFormat.isValidPhoneNumber shows an alert and no dialog.
     */
    private void showDialog_Dial(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            final String number = phoneNumber;
            boolean isok = PhoneNumberFormat.isValidPhoneNumber(number);
            if (!isok) {
                alert("电话号码格式不合法");
                return;
            }
            // Any earlier dialog is released before the new one is created, so only one call
            // dialog is held at a time.
            if (customDialog != null) {
                customDialog.release();
            }
            customDialog = new CustomDialog(getActivity(), "", String.format("确定要拨打电话%s吗?", number), "确定", "取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                @Override
                public void dialogPositiveListener() {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%S", number)));
                    startActivity(intent);
                }

                @Override
                public void dialogNegativeListener() {
                }
            }).showDialog();
        }
    }

    /**
     * 司机信息item
     */
    private SectionItemView_Button driverItem_main;
    /**
     * 副司机信息item
     */
    private SectionItemView_Button driverItem_sub;

    /**
     * 车主认证
     */
    public View getDeiverApprove() {
        //  获取认证数据,设置文本框和按钮
        String smallTitileApprove = "";
        String contenApprove = "";
        // True when the logged-in user's id matches the car's ownerId. This turns on the
        // owner-only "车辆添加管理" row further down.
        boolean isCurrentUserInfo = UserInfoManager.getCurrentUserBaseInfo().getUserId().equals(mCarInfo.ownerId);
        boolean isCarApprove = TextUtils.isEmpty(mCarInfo.ownerId);
        String itmeTitleApprove;
        if (isCarApprove) {
            itmeTitleApprove = "未认证";
            // The unverified branch depends on reviewStatus alone: "0", "1" or "3". Any other
            // value leaves the subtitle and button text empty.
            if ("0".equals(mCarInfo.reviewStatus)) {//未申请，用户设置还未审批
                smallTitileApprove = "（车辆未认证，所有用户可提交认证）";
                contenApprove = "立即认证";
            } else if ("1".equals(mCarInfo.reviewStatus)) {//  1审批中
                smallTitileApprove = "（车辆未认证，用户认证信息已提交还未审批）";
                contenApprove = "认证中";
            } else if ("3".equals(mCarInfo.reviewStatus)) {//  失败
                smallTitileApprove = "（车辆未认证，用户认证失败）";
                contenApprove = "认证失败";
            }
        }
        else {
            itmeTitleApprove = "已认证";
            // In the verified branch the conditions are tested in order. A reviewStatus of "2" is
            // handled by the third test whatever aukbn is, but only after the two aukbn "2" tests
            // for statuses "0" and "1" have failed.
            if ("2".equals(mCarInfo.aukbn)&&"0".equals(mCarInfo.reviewStatus)) {//aukbn   2车辆车主未申请   reviewStatus 车辆车主认证状态   0未申请
                smallTitileApprove = "（车辆已认证，非车主用户可申诉）";
                contenApprove = "我要申诉";
            } else if ("2".equals(mCarInfo.aukbn)&&"1".equals(mCarInfo.reviewStatus)) {//aukbn   2车辆车主未申请   reviewStatus 车辆车主认证状态   1审核中
                smallTitileApprove = "（车辆已认证，非车主用户提交申诉还未审批）";
                contenApprove = "申诉中";
            } else if ("2".equals(mCarInfo.reviewStatus)) {//reviewStatus 车辆车主认证状态   2通过(审核通过)
                if (isCurrentUserInfo) {
                    smallTitileApprove = "（您已通过车辆车主认证，可查看并管理车辆信息）";
                    contenApprove = "查看详情";
                } else {
                    // A non-owner looking at an approved car is offered a new appeal. Clearing
                    // ouaId and setting reviewStatus "0" and aukbn "2" makes the button link start
                    // a fresh appeal. For example, ownerId set, reviewStatus "2" and a different
                    // user gives the link id empty, reviewStatus 0 and auditingKbn 2, with the
                    // title "申诉详情".
                    smallTitileApprove = "（车辆已认证，非车主用户可申诉）";
                    contenApprove = "我要申诉";
                    mCarInfo.ouaId = "";
                    mCarInfo.reviewStatus = "0";
                    mCarInfo.aukbn = "2";
                }
            } else if ("2".equals(mCarInfo.aukbn)&&"3".equals(mCarInfo.reviewStatus)) {//aukbn   2车辆车主未申请   reviewStatus 车辆车主认证状态   3失败
                smallTitileApprove = "（车辆已认证，非车主用户申诉失败）";
                contenApprove = "申诉失败";
            }else if (!isCurrentUserInfo&&"1".equals(mCarInfo.aukbn)&&"3".equals(mCarInfo.reviewStatus)) {
                smallTitileApprove = "（车辆已认证，非车主用户可申诉）";
                contenApprove = "我要申诉";
                mCarInfo.ouaId = "";
                mCarInfo.reviewStatus = "0";
                mCarInfo.aukbn = "2";
            }
        }
        // 车主认证-view
        SectionView2 sectionView = new SectionView2(getContext(), "车主认证", smallTitileApprove);
        final SectionItemView_Button driverItem1 = new SectionItemView_Button(getContext());
        driverItem1.setButtonText(contenApprove);
        // The link parameters are read from mCarInfo when the button is tapped, not when the
        // section is built. The values rewritten above are therefore the ones sent. Because aukbn
        // decides the page title, "1" opens "认证详情" and any other value opens "申诉详情".
        driverItem1.getTextview2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("?token=" + UserInfoManager.getCurrentUserBaseInfo().getToken());
                sb.append("&id=" + mCarInfo.ouaId);
                sb.append("&reviewStatus=" + mCarInfo.reviewStatus);
                sb.append("&carId=" + mCarInfo.carId);
                sb.append("&teamId=" + mCarInfo.teamId);
                sb.append("&auditingKbn=" + mCarInfo.aukbn);
                if("1".equals(mCarInfo.aukbn)){
                    UmengUtils.onEvent(getActivity(),"cheliang_renzheng_xiangqing","查看车主认证详情");
                }
                UmengUtils.onEvent(getActivity(),"cheliang_xiangqing_xiangqing", "查看认证或申诉详情");
                startActivity(new Intent(getActivity(), WebviewActivity.class)
                        .putExtra("url", "http://h5.motorcade.example:18080/driverh5/car-ownerCertification/index.html" + sb.toString())
                        .putExtra("isNeedHardWare",true)
                        .putExtra("title", "1".equals(mCarInfo.aukbn)?"认证详情":"申诉详情"));
            }
        });
        sectionView.getListView().addItemView(itmeTitleApprove, driverItem1, null, null);//小标题
        // Only the car's owner sees the extra management row. It hides the phone image and opens a
        // web page with the user's token and this carId.
        if (isCurrentUserInfo) {
            // 当前用户是车主时可进入车辆添加管理
            final SectionItemView_Button driverItem2 = new SectionItemView_Button(getContext());
            driverItem2.getImageview1().setVisibility(View.GONE);
            driverItem2.setButtonText("查看详情");
            driverItem2.getTextview2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), WebviewActivity.class)
                            .putExtra("url", "http://h5.motorcade.example:18080/driverh5/carAddManager/carAddManager.html?token=" + UserInfoManager.getCurrentUserBaseInfo().getToken() + "&carId=" + mCarInfo.carId)
                            .putExtra("isNeedHardWare",true)
                            .putExtra("title","车辆添加管理"));
                }
            });
            sectionView.getListView().addItemView("车辆添加管理", driverItem2, null, null);
        }
        return sectionView;

    }

    /**
     * 司机信息
     */
    public View getDriverSeciontView() {
        // 司机信息-view
        final SectionView2 sectionView = new SectionView2(getContext(), "驾驶司机");

        // 司机
        driverItem_main = createDriverSeciontViewItem(StringUtils.getNameString(mCarInfo.mainDriver,7), mCarInfo.mainDriverPhoneNum);
        driverItem_main.getTextview2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCarInfo != null) {
                    if (mCarInfo.authority != null && !mCarInfo.authority.equals("1")) {
                        new CustomDialog(getContext(), "该车辆车主不在当前车队，无法使用该功能，若车主信息有误，可申诉处理", "确定", null).showDialog();
                    } else {
                        UmengUtils.onEvent(getActivity(), "cheliang_xiangqing_zhujia", "车辆详情内绑定主驾驶成功（有效点击）");

                        // REQUEST_CODE_MODIFY_DRIVER_MAIN and driverType 1 mark this selection as
                        // the main driver. The sub-driver handler below uses 2 and
                        // REQUEST_CODE_MODIFY_DRIVER_SUB.
                        startActivityForResult(new Intent(getContext(), SelectDriverActivity.class).putExtra("driverType", 1).putExtra("carId", carId).putExtra("driverId", mCarInfo.mainDriverId).putExtra("driverName", mCarInfo.mainDriver).putExtra("driverPhone", mCarInfo.mainDriverPhoneNum), REQUEST_CODE_MODIFY_DRIVER_MAIN);
                    }
                }
            }
        });
        sectionView.getListView().addItemView(
                "主驾驶",
                driverItem_main,
                null,
                null);

        // 副司机 -item
        driverItem_sub = createDriverSeciontViewItem(StringUtils.getNameString(mCarInfo.subDriver,7), mCarInfo.subDriverPhoneNum);
        driverItem_sub.getTextview2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCarInfo != null) {
                    if (mCarInfo.authority != null && !mCarInfo.authority.equals("1")) {
                        new CustomDialog(getContext(), "该车辆车主不在当前车队，无法使用该功能，若车主信息有误，可申诉处理", "确定", null).showDialog();
                    } else {
                        UmengUtils.onEvent(getActivity(), "cheliang_xiangqing_fujia", "车辆详情内绑定副驾驶成功（有效点击）");

                        startActivityForResult(new Intent(getContext(), SelectDriverActivity.class).putExtra("driverType", 2).putExtra("carId", carId).putExtra("driverId", mCarInfo.subDriverId).putExtra("driverName", mCarInfo.subDriver).putExtra("driverPhone", mCarInfo.subDriverPhoneNum), REQUEST_CODE_MODIFY_DRIVER_SUB);
                    }
                }
            }
        });

        sectionView.getListView().addItemView(
                "副驾驶",
                driverItem_sub,
                null,
                null);

        return sectionView;
    }


    /**
     * 创建一个司机item
     */
    public SectionItemView_Button createDriverSeciontViewItem(String name, String phoneNumber) {
        final SectionItemView_Button driverItem = new SectionItemView_Button(getContext());
        driverItem.setImageResouceID(R.drawable.ic_phone1);
        showDriverInfo(driverItem, name, phoneNumber);
        return driverItem;
    }

    /**
     * 显示司机姓名和电话
     */
    public void showDriverInfo(SectionItemView_Button driverItem, String name, String phoneNumber) {
        if (driverItem != null) {
            driverItem.setText1(StringUtils.getNameString(name,7));

            if (getPhoneIcon(phoneNumber) == 0) {
                driverItem.getImageview1().setVisibility(View.GONE);
                driverItem.setButtonText("绑定司机");
            } else {
                driverItem.getImageview1().setVisibility(View.VISIBLE);
                driverItem.setButtonText("更换司机");
            }

            driverItem.getImageview1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is read from the view tag when tapped, so a later setTag with a
                    // new number changes what gets dialled without adding a new listener. A null
                    // tag ignores the tap, but an empty tag is passed on and showDialog_Dial then
                    // ignores it.
                    if (view.getTag() != null) {
                        UmengUtils.onEvent(getActivity(), "cheliang-11", "点击车辆详情内【驾驶司机电话】");

                        String number = view.getTag().toString();

                        showDialog_Dial(number);
                    }
                }
            });

            // Stored as the tag after the listener is attached. This is still before any tap can
            // happen, so the listener always sees the current number.
            driverItem.getImageview1().setTag(phoneNumber);
        }
    }

    /**
     * Set by showDetailView to the route row every time the page is rebuilt.
     */
    private SectionItemView sectionItemView_route;
    /**
     * 车主电话的点击事件
     */
    private SectionView.OnItemClick mOnItemClick_chezhu = new SectionView.OnItemClick() {
        @Override
        public void onItemClick(SectionView.SectionItem item) {
            UmengUtils.onEvent(getActivity(), "cheliang-10", "点击车辆详情内【车主信息电话】");

            // A null tag becomes a null number, and showDialog_Dial does nothing with it.
            String number = item.tag == null ? null : item.tag.toString();

            showDialog_Dial(number);
        }
    };

    /**
     * 路线的点击事件
     */
    private SectionView.OnItemClick mOnItemClick_road = new SectionView.OnItemClick() {

        @Override
        public void onItemClick(SectionView.SectionItem item) {
            // Nothing happens unless both the item and its tag are present. The tag's string form
            // is passed as the route id to FlagRouteActivity.
            if (item != null && item.tag != null) {
                String routeId = item.tag.toString();
                startActivity(new Intent(getContext(), FlagRouteActivity.class).putExtra("route_id", routeId));
            }
        }
    };
}
