/*
 * Shows one service station's details and its paged list of reviews, and lets the user call the
 * station, open its location, book a service or delete their own review. onCreate reads the
 * station "id" and the "isFromSubscribe" flag from the arguments. onCreateView inflates the layout
 * once and, 300 ms later, requests the station details. On success the first rate page is
 * requested and setView fills the header. On failure an error view with a retry button is shown.
 * Rate pages are parsed into the shared rateList field, which the inner RatesAdapter2 reads
 * directly when binding rows.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.CanbackTitleBarFragment;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.subscribe.entity.RateBean;
import com.welvivik.motorcade.modules.subscribe.entity.StationInfoBean;
import com.welvivik.motorcade.modules.subscribe.logic.ItemBuilder;
import com.welvivik.motorcade.modules.subscribe.logic.SubscribeWebRequest;
import com.welvivik.motorcade.utils.CircleTransform;
import com.welvivik.motorcade.utils.NetUtils;
import com.welvivik.motorcade.utils.PicassoScaleTransformation;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.ErrorView;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.motorcade.widget.TitleBarView;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * “服务站详情”界面
 */

public class ServerStationInfoFragment extends CanbackTitleBarFragment implements View.OnClickListener {
    /**
     * Used only as the log tag when logging the current rate page number.
     */
    private static final String TAG = "ServerStationInfo";
    private TitleBarView titlebar;
    private View rootView;

    private ProgressDialogIndicator progressDialogIndicator;
    private ErrorView errorView;

    private LayoutInflater mLayoutInflater;

    /**
     * ll_info receives the contact section built by ItemBuilder in setView; ll_content is made
     * visible only after the station details arrive.
     */
    private LinearLayout ll_info, ll_content;
    //详细信息列表
    private List<ItemBuilder.SectionItem> listItem_info = new ArrayList<>();

    private TextView tv_serverstation_name, tv_station_type, tv_central, tv_introduce, tv_more;
    private RatingBar rating_rate;
    private RecyclerView lv_rate;

    private ProgressBar pb_rate;

    private Button btn_subscribe;

    /**
     * Replaced as a whole by every successful rate response; the adapter reads this field
     * directly, and it is first assigned before the adapter is created.
     */
    private List<RateBean> rateList;
    private RatesAdapter2 ratesAdapter;
    private ImageView img_serverstation;
    /**
     * Starts at page 1 and is incremented after each successful rate response, before the body is
     * parsed, so it advances even when parsing then fails.
     */
    private int page_number = 1;
    /**
     * Read from each rate response and compared against 20 to decide whether the "more reviews"
     * link is offered.
     */
    private int page_total;
    private Gson gson = new Gson();
    /**
     * Station id from the arguments; it is sent with both the details and the rate requests and
     * passed on as "stationId" when booking.
     */
    private String id;

    /**
     * 用于界面的显示
     */
    private StationInfoBean stationInfoBean;
    private RelativeLayout rel_content;
    /**
     * Decides whether the "我的预约" title button appears and whether the location screen opens as a
     * separate Activity or as a fragment in the title-bar activity.
     */
    private boolean isFromSubscribe;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments bundle is required: getString on a null bundle throws a
        // NullPointerException here.
        Bundle bundle = getArguments();
        id = bundle.getString("id");
        isFromSubscribe = bundle.getBoolean("isFromSubscribe");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = inflater;
        // rootView is kept for the fragment's lifetime, so inflation, view lookup and the first
        // data load happen only once even when the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.serverstation_info_fragment, null);
            progressDialogIndicator = new ProgressDialogIndicator(getContext());

            initView();
            // The details request is posted to run on the UI thread after a 300 ms delay rather
            // than straight away.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 300);

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the indicator that initData handed to the details request.
        if (progressDialogIndicator != null) {
            progressDialogIndicator.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title bar is configured on every start, so coming back to this fragment restores its
        // title and the optional right-hand button.
        initTitleBar();
    }

    @Override
    public boolean onFragmentPressedBack() {
        // Hides the right-hand text that initTitleBar may have shown, so it does not stay visible
        // after this screen is left.
        titlebar.setRightTextVisibility(false);
        return false;
    }

    private void initTitleBar() {

        titlebar = getTitlebar();
        titlebar.setTitle("服务站详情");
        titlebar.setTwoRightImageVisibility(false);
        // The shortcut to the booking list is only offered when this screen was not opened from
        // the booking flow.
        if (!isFromSubscribe) {
            titlebar.showRightText("我的预约", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtils.onEvent(getActivity(), "yuyue_xiangqing_wodeyuyue", "服务站详情中点击我的预约按钮");
                    startActivity(new Intent(getActivity(), MySubscribeListActivity.class));
                }
            });
        }

    }

    private void initView() {
        ll_info = (LinearLayout) rootView.findViewById(R.id.ll_info);
        ll_content = (LinearLayout) rootView.findViewById(R.id.ll_content);
        rel_content = (RelativeLayout) rootView.findViewById(R.id.rel_content);
        tv_serverstation_name = (TextView) rootView.findViewById(R.id.tv_serverstation_name);
        tv_station_type = (TextView) rootView.findViewById(R.id.tv_station_type);
        tv_central = (TextView) rootView.findViewById(R.id.tv_central);
        rating_rate = (RatingBar) rootView.findViewById(R.id.rating_rate);
        btn_subscribe = (Button) rootView.findViewById(R.id.btn_subscribe);
        btn_subscribe.setOnClickListener(this);
        tv_introduce = (TextView) rootView.findViewById(R.id.tv_introduce);
        lv_rate = (RecyclerView) rootView.findViewById(R.id.lv_rate);
        // Turns off the RecyclerView's own vertical scrolling for the review list.
        lv_rate.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        tv_more = (TextView) rootView.findViewById(R.id.tv_more);
        pb_rate = (ProgressBar) rootView.findViewById(R.id.pb_rate);
        img_serverstation = (ImageView) rootView.findViewById(R.id.img_serverstation);

    }

    /**
     * Requests the station details; the same method is called again by the error view's retry
     * button.
     */
    private void initData() {
        //获取服务站详情接口
        SubscribeWebRequest.getServerStationInfo(getContext(), id, progressDialogIndicator, new CommonCallback<StationInfoBean>() {
            @Override
            public void onSuccess(StationInfoBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                // Ignores the response when the fragment has no activity or that activity is
                // finishing, so no views are touched after the screen is gone.
                if (!(getActivity() == null || getActivity().isFinishing())) {
                    // The first rate page is requested before the header is filled; the two
                    // proceed independently.
                    requestRateData();
                    if (ll_content != null)
                        ll_content.setVisibility(View.VISIBLE);
                    // Must be assigned before setView, which reads every field from
                    // stationInfoBean.
                    stationInfoBean = messsageBodyObject;

                    setView();
                }
            }

            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                // Reports true only when the error view was actually shown; otherwise it returns
                // false.
                if (!(getActivity() == null || getActivity().isFinishing())) {
                    showErrorView();
                    return true;
                }
                return false;
            }
        });

    }

    private void showErrorView() {
        if (!(getActivity() == null || getActivity().isFinishing())) {

            // Switches to the UI thread before touching views, because the failure callback is not
            // assumed to run on it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The error view is created once, added over rel_content, and reused on later
                    // failures; its retry button hides it and calls initData again.
                    if (errorView == null) {
                        errorView = new ErrorView(getContext());
                        errorView.setOnConfirmButtonClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissErrorView();
                                initData();
                            }
                        });
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        rel_content.addView(errorView, params);
                    }
                    // The network check only chooses which state the error view shows, normal or
                    // no-network.
                    if (NetUtils.isConnected(MyAppliation.getApplication())) {
                        errorView.setNomalState();
                    } else {
                        errorView.setNoNetworkState();
                    }
                    errorView.setVisibility(View.VISIBLE);

                }
            });

        }
    }

    private void dismissErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void setView() {
        // The photo is loaded only when a URL exists; otherwise the image view keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(stationInfoBean.getPhoto()))
            Picasso.with(getContext()).load(stationInfoBean.getPhoto())
                    .transform(new PicassoScaleTransformation())
                    .error(R.drawable.img_serverstation).placeholder(R.drawable.img_serverstation)
                    .into(img_serverstation);
        tv_serverstation_name.setText(stationInfoBean.getName());
        String level = stationInfoBean.getLevel();
        // A missing level or the literal string "null" gives zero stars. Otherwise the first
        // matching Chinese digit wins: for example "四星级" contains "四" and gives 4. A level with
        // none of 五, 四 or 三 also gives 0.
        if (TextUtils.isEmpty(level) || TextUtils.equals(level, "null")) {
            rating_rate.setRating(0);
        } else {
            rating_rate.setVisibility(View.VISIBLE);
            if (level.contains("五")) {
                rating_rate.setRating(5);
            } else if (level.contains("四")) {
                rating_rate.setRating(4);
            } else if (level.contains("三")) {
                rating_rate.setRating(3);
            } else {
                rating_rate.setRating(0);
            }
        }
        String stationType = stationInfoBean.getStationType();
        // Only stationType "1" shows the label; null or any other value hides it.
        if (stationType != null && stationType.equals("1")) {
            tv_station_type.setVisibility(View.VISIBLE);
            tv_station_type.setText("公路车专属");
        } else {
            tv_station_type.setVisibility(View.GONE);
        }
        // The order of these three items fixes the click positions handled below: 0 is the
        // landline, 1 the mobile number and 2 the address. Each setView call appends three more
        // items to the same list field.
        listItem_info.add(new ItemBuilder.SectionItem("电话:", TextUtils.isEmpty(stationInfoBean.getTel()) ? "暂无" : stationInfoBean.getTel(), R.drawable.ic_phone1));
        listItem_info.add(new ItemBuilder.SectionItem("手机:", TextUtils.isEmpty(stationInfoBean.getPhone()) ? "暂无" : stationInfoBean.getPhone(), R.drawable.ic_moblie));
        listItem_info.add(new ItemBuilder.SectionItem("地址:", TextUtils.isEmpty(stationInfoBean.getAddress()) ? "暂无" : stationInfoBean.getAddress(), R.drawable.ic_location));
        ll_info.addView(ItemBuilder.buildSection_carInfo(getContext(), mLayoutInflater, null, listItem_info, new ItemBuilder.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    //打电话
                    case 0:
                        UmengUtils.onEvent(getActivity(), "yuyue_xiangqing_dianhua", "服务站详情点击拨打电话");
                        callToStation(stationInfoBean.getTel());
                        break;
                    case 1:
                        UmengUtils.onEvent(getActivity(), "yuyue_xiangqing_shouji", "服务站详情点击拨打手机");
                        callToStation(stationInfoBean.getPhone());
                        break;
                    case 2:
                        UmengUtils.onEvent(getActivity(), "yuyue_xiangqing_ditu", "服务站详情点击查看服务站位置");
                        // When opened from the booking flow, the location opens as its own
                        // Activity; otherwise it opens as a fragment on the back stack of the
                        // title-bar activity. Both receive the bean under "stationInfo".
                        if (stationInfoBean != null) {
                            if (isFromSubscribe) {
                                Intent location_intent = new Intent(getActivity(), ServerStationLocationActivity.class);
                                location_intent.putExtra("stationInfo", stationInfoBean);
                                startActivity(location_intent);
                            } else {
                                ServerStationLocationFragment serverStationLocationFragment = new ServerStationLocationFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("stationInfo", stationInfoBean);
                                serverStationLocationFragment.setArguments(bundle);
                                getTitlebarActivity().showFragment(serverStationLocationFragment, true);
                            }
                        }
                        break;
                }
            }
        }, false));
        // An empty introduction shows the "暂无简介" placeholder instead.
        tv_introduce.setText(TextUtils.isEmpty(stationInfoBean.getIntroduce()) ? "暂无简介" : stationInfoBean.getIntroduce());
    }

    /**
     * 用于拨打电话
     *
     * @param phone
     */
    private void callToStation(final String phone) {
        // An empty number or the literal string "null" only shows a toast-style alert. Any other
        // value asks for confirmation before dialling.
        if (TextUtils.isEmpty(phone) || TextUtils.equals(phone, "null")) {
            alert("暂无电话");
            return;
        }
        CustomDialog customDialog = new CustomDialog(getActivity(), "", String.format("确定拨打电话\n%s", phone), "确定", "取消");
        customDialog.setOnDiaLogListener(new CustomDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener() {
                // ACTION_CALL dials immediately, which Android permits only with the CALL_PHONE
                // permission. The %S conversion upper-cases the number, which leaves digits
                // unchanged.
                Intent tel_intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%S", phone)));
                startActivity(tel_intent);
            }

            @Override
            public void dialogNegativeListener() {

            }
        });
        customDialog.showDialog();
    }

    private void requestRateData() {
        // Sends the current page_number. The response's data string must be a JSON object holding
        // an integer "page_total" and a "list" array, which Gson turns into RateBean objects.
        SubscribeWebRequest.getServerStationRate(getContext(), String.valueOf(page_number), id, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() != null) {
                    try {
                        LogUtil.d(TAG, "当前显示的页数:" + page_number);
                        page_number++;
                        Type type = new TypeToken<List<RateBean>>() {
                        }.getType();
                        JSONObject jsonObject = new JSONObject(commonMessage.data);
                        page_total = jsonObject.getInt("page_total");
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        rateList = gson.fromJson(jsonArray.toString(), type);
                        // An empty page leaves tv_more untouched and sets no adapter. A non-empty
                        // page first shows "已无更多评价". Only when page_total exceeds 20 is that
                        // replaced by a blue, clickable "查看更多评价": for example, 25 offers more,
                        // while 20 does not.
                        if (rateList.size() > 0) {
                            tv_more.setText("已无更多评价");
                            if (page_total > 20) {
                                tv_more.setOnClickListener(ServerStationInfoFragment.this);
                                tv_more.setText("查看更多评价");
                                tv_more.setTextColor(getResources().getColor(R.color.tab_text_pressed_color));
                                tv_more.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ic_right_blue), null);
                            }
                            setRatesAdapter();
                        }
                        // Reached only when parsing succeeds; a JSONException skips hiding the
                        // progress bar.
                        pb_rate.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                // The progress bar is hidden on the UI thread, and the failure is always reported
                // as handled.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pb_rate.setVisibility(View.GONE);
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * The first call creates the adapter and attaches it. Later calls only notify it, which is
     * enough because the adapter reads the rateList field directly.
     */
    private void setRatesAdapter() {

        if (ratesAdapter == null) {
            ratesAdapter = new RatesAdapter2();
            lv_rate.setAdapter(ratesAdapter);
        } else {
            ratesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v){
        // Only the booking button is handled here. It passes the loaded station bean and the
        // station id on to the booking screen.
        switch (v.getId()){
        case R.id.btn_subscribe:
            UmengUtils.onEvent(getActivity(), "yuyue_xiangqing_woyaoyuyue", "服务站详情中点击我要预约");
            Intent intent = new Intent(getContext(), NewSubscribeActivity.class);
            intent.putExtra("stationInfo", stationInfoBean);
            intent.putExtra("stationId", id);
            startActivity(intent);
            break;
        }
    }



    /**
     * Binds each RateBean in rateList to a rate_item row, with extra actions for reviews written
     * by the signed-in user.
     */
    private class RatesAdapter2 extends RecyclerView.Adapter<RatesAdapter2.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.rate_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.tv_name.setText(rateList.get(position).getName());
            // Missing car data falls back to placeholders: for example, an empty model with series
            // "X" shows "暂无车型 X".
            holder.tv_cartype.setText(String.format("%s %s",
                    (TextUtils.isEmpty(rateList.get(position).getCarModel()) ? "暂无车型" : rateList.get(position).getCarModel()),
                    (TextUtils.isEmpty(rateList.get(position).getCarSeries()) ? "暂无车系" : rateList.get(position).getCarSeries())));
            holder.tv_date.setText(rateList.get(position).getCreateTime());
            if (!TextUtils.isEmpty(rateList.get(position).getEvaluationInfo())) {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(rateList.get(position).getEvaluationInfo());
            } else {
                holder.tv_content.setVisibility(View.GONE);
            }
            // Stars, own-review handling and the avatar are bound only when a current user exists.
            // Without one, a row shows only name, car, date and text.
            if (UserInfoManager.getCurrentUserBaseInfo() != null) {
                // The star level is a string; a value that is not numeric makes Float.valueOf
                // throw a NumberFormatException.
                holder.rating_rate.setRating(Float.valueOf(rateList.get(position).getStarLevel()));
                //判断是否是自己的评价
                if (TextUtils.equals(rateList.get(position).getDriverId(), UserInfoManager.getCurrentUserBaseInfo().getUserId())) {
                    // Tapping an own review opens its booking details, but only when a woCode is
                    // present.
                    if (!TextUtils.isEmpty(rateList.get(position).getWoCode()))
                        holder.ll_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getActivity(), MySubscribeInfoActivity.class).putExtra("woCode", rateList.get(position).getWoCode()));
                            }
                        });
                    // The delete icon stays hidden here, although its click handler is still wired
                    // up.
                    holder.img_delete_rate.setVisibility(View.GONE);
                    holder.img_delete_rate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog customDialog = new CustomDialog(getContext(), "您确定要删除该条评价吗?", "确定", "取消");
                            customDialog.setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                                @Override
                                public void dialogPositiveListener() {
                                    // The request deletes the review at the position captured when
                                    // the row was bound. On success that same index is removed
                                    // from rateList and the whole list is redrawn.
                                    SubscribeWebRequest.deltetSubscribeRate(getContext(), rateList.get(position).getRateId(), new CommonCallback<String>() {
                                        @Override
                                        public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                                            if (getActivity() != null) {
                                                rateList.remove(position);
                                                notifyDataSetChanged();
                                                alert("删除成功");
                                            }
                                        }

                                        @Override
                                        public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                                            if (getActivity() != null) {
                                                alert("删除评价失败");
                                            }
                                            return true;
                                        }
                                    });
                                }

                                @Override
                                public void dialogNegativeListener() {

                                }
                            });
                            customDialog.showDialog();
                        }
                    });
                } else {//不是自己的评价
                    // Clears any listener left on a recycled row by an own review, so other users'
                    // reviews are not clickable.
                    holder.ll_content.setOnClickListener(null);
                    holder.img_delete_rate.setVisibility(View.GONE);
                }
                // Builds the avatar URL from the driver's id as a userId query parameter, then
                // loads it as a 140×140 centre-cropped circle with a default photo as placeholder
                // and error image.
                Picasso.with(getContext()).load(String.format("%s?userId=%s", URLs.USER_GET_USERPHOTO, rateList.get(position).getDriverId()))
                        .transform(new CircleTransform())
                        .resize(140, 140)
                        .centerCrop()
                        .error(R.drawable.img_photo).placeholder(R.drawable.img_photo)
                        .into(holder.img_photo);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared rateList, which already holds at least one entry when the adapter
            // is first created.
            return rateList.size();
        }

        /**
         * Looks up each row view once per inflated rate_item, so rebinding a recycled row needs no
         * further findViewById calls.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView img_photo, img_delete_rate;
            TextView tv_name, tv_cartype, tv_date, tv_content;
            RatingBar rating_rate;
            LinearLayout ll_content;

            public MyViewHolder(View itemView) {
                super(itemView);
                img_photo = (ImageView) itemView.findViewById(R.id.img_photo);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_cartype = (TextView) itemView.findViewById(R.id.tv_cartype);
                rating_rate = (RatingBar) itemView.findViewById(R.id.rating_rate);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                img_delete_rate = (ImageView) itemView.findViewById(R.id.img_delete_rate);
                ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            }
        }
    }

}
