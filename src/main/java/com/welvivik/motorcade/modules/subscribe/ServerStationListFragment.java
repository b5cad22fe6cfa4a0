/*
 * Shows a paged list of service stations for one vehicle, with a bar of five filter tabs (position
 * source, area, star level, station type, sort order) whose pop-up panels are kept in contentList
 * by tab index. Every filter change follows the same sequence: reset mCurrentPage to 1, clear
 * stationList, refresh the adapter with an empty batch, then call requestStationsList. That
 * request sends all current filter fields plus car.carId and any phone coordinates, and appends
 * each parsed page through setStationsAdapter. The endless-scroll listener keeps asking for the
 * next page until mCurrentPage passes the server's page_total. Created with flag "search", the
 * same class acts as a keyword-search screen: the area tab is removed, initData is skipped and
 * requests need a keyword. Server codes 511 (no location) and 507 (nothing found) switch the sort
 * options and dialogs instead of showing the error view.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.location.ZhLocationCallback;
import com.welvivik.location.ZhLocationUtils;
import com.welvivik.location.bean.ZhLocationBean;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.CanbackTitleBarFragment;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.cars.entity.RealTimeCarListBundle;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.modules.subscribe.adapter.StationsAdapter;
import com.welvivik.motorcade.modules.subscribe.entity.AddressBean;
import com.welvivik.motorcade.modules.subscribe.entity.StationBean;
import com.welvivik.motorcade.modules.subscribe.logic.EndlessRecyclerOnScrollListener;
import com.welvivik.motorcade.modules.subscribe.logic.PopWindowBuilder;
import com.welvivik.motorcade.modules.subscribe.logic.SubscribeWebRequest;
import com.welvivik.motorcade.utils.CarNumAndVin8Util;
import com.welvivik.motorcade.utils.NetUtils;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.ErrorView;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.motorcade.widget.TitleBarView;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the title-bar buttons, the vehicle row, the five filter
 * tabs and the empty area under an open panel, dispatching on view id.
 */
public class ServerStationListFragment extends CanbackTitleBarFragment implements View.OnClickListener {
    private final String TAG = ServerStationListFragment.class.getSimpleName();
    /**
     * These arrays are both the option labels of the pop-up panels and the values compared by text
     * in onItemCheckedListener, so their order matters: levels index 1 maps to "5", positionTypes
     * index 1 selects phone position, sorts index 1 selects star sort.
     */
    private final String[] levels = new String[]{"全部", "五星", "四星", "三星"};//选星级
    private final String[] types = new String[]{"全部", "核心服务站"};//选类型
    private final String[] sorts = new String[]{"距离优先", "星级优先"};//选择排序方式
    private final String[] positionTypes = new String[]{"车辆位置", "手机位置"};//手机还是车辆位置
    /**
     * Matched in onActivityResult to pick up the vehicle chosen in ChooseSubscribeCarActivity.
     */
    private static final int REQUESTCODE_CHOOSE_CAR = 101;//选择车辆
    /**
     * Page size sent with every station request; also the starting value of page_total before any
     * response arrives.
     */
    private static final int REQUEST_COUNT = 20;//默认请求20条数据
    /**
     * Each is passed unchanged to getServerStations. The handlers set some to null to drop a
     * filter: level for "all", addressId when a distance is picked, distance when a region is
     * picked, and lat/lon when vehicle position is picked.
     */
    private String keyWord, distance, level, addressId, lat, lon;
    private String sortType = "1"; // 排序方式  1--距离优先, 2--星级优先
    private String centralFlag = "0"; // 是否仅核心服务站  0--全部 1--核心服务站
    /*手机位置还是车辆位置标志*/
    private String positionType = "1"; // 位置类型 1 车辆位置 2手机位置
    /**
     * Cached so onCreateView inflates and wires the views only once; later calls return the same
     * view with its list and filter state intact.
     */
    private ViewGroup rootView;
    private ListView lv_province, lv_city;
    private View view_emptySpace;
    private LinearLayout addressLayout, ll_content, ll_pop;
    private RelativeLayout rel_car;
    private StationsAdapter stationsAdapter;
    /**
     * Indices 0 to 4 match the tab positions passed to checkState and showPop. A search instance
     * stores a blank View at index 1 so the level, type and sort panels keep indices 2 to 4.
     */
    private List<View> contentList = new ArrayList<>();
    /**
     * Holds every loaded station in display order; it is handed to StationsAdapter on creation and
     * read by the item click handler to look up the station id.
     */
    private List<StationBean> stationList = new ArrayList<>();
    private RadioGroup rg_tab;
    private TextView tv_car;
    private ProvinceAdapter provinceAdapter;
    private List<AddressBean> provinceList = new ArrayList<>();
    private CityAdapter cityAdapter;
    private RecyclerView ry_station;
    private List<AddressBean> cityList = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Overwritten from the page_total field of each successful response; the scroll listener stops
     * requesting once mCurrentPage exceeds it.
     */
    private int page_total = REQUEST_COUNT;//默认总页数
    /**
     * Number of the next page to request; it is increased only after a successful parse, so a
     * failed request leaves it on the same page.
     */
    private int mCurrentPage = 1;//默认从第一页开始加载
    /**
     * STATE_NORMAL is the idle footer state set after each batch, STATE_LOADING is set while a
     * page request is outstanding, and STATE_END is set once all pages are loaded.
     */
    private int ry_state = StationsAdapter.STATE_NORMAL;//默认初始为上拉状态
    /**
     * currentTabPosition stays -1 until a panel is first opened and tells the shared item listener
     * which filter field to change; currentProvincePosition is the last tapped province row, where
     * 0 is the "nearby" row.
     */
    private int currentTabPosition = -1, currentProvincePosition;//方便于判断是点击tab收起还是点击不同然后切换
    private RealTimeCarListBundle.CarInfoItem car;
    private InputMethodManager inputMethodManager;
    private List<AddressBean> nearAddress;
    /**
     * Set from the search arguments or by a 511 response while in vehicle position mode. While
     * true, the sort tab is hidden and star sort ("2") is forced.
     */
    private boolean isNoCarLocation;//是否没有用户定位信息或没有车辆定位信息
    /**
     * Marks that a 511 response was received, so the next successful distance-based response can
     * restore the sort tab and distance sort.
     */
    private boolean isNoLocation;//是否没有用户位置信息 便于重新定位的情况
    private ProgressDialogIndicator progressDialogIndicator;
    private ErrorView errorView;//显示错误页面
    private RadioButton rb_address, rb_sort;
    private TitleBarView titlebar;
    /**
     * True only for an instance created with flag "search"; cleared by onFragmentPressedBack,
     * which also resets the title bar.
     */
    private boolean isCurrentSearchFragment;//是否是用于搜索用的Fragment  重用本Fragment
    private ZhLocationUtils mZhLocationUtils;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String flag = getArgument();
        if (flag != null && TextUtils.equals(flag, "search")) {
            isCurrentSearchFragment = true;
            //将是否没有定位获取赋值给本Fragment用于判断重置
            isNoCarLocation = getArguments().getBoolean("isNoCarLocation");
            //寻找服务站所选择的车辆
            car = (RealTimeCarListBundle.CarInfoItem) getArguments().getSerializable("car");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Everything below runs once per fragment instance; initData is skipped for search so
        // nothing is requested until a keyword is entered.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.serverstation_list_fragment, null);
            initView();
            //如果是搜索Fragment  就不进行数据获取
            if (!isCurrentSearchFragment) {
                initData();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The indicator was also handed to the web requests, so it is released when the fragment
        // is destroyed.
        if (progressDialogIndicator != null) {
            progressDialogIndicator.release();
        }
    }

    private String getArgument() {
        return getArguments() == null ? null : getArguments().getString("flag");
    }

    /**
     * Finds and wires the tab bar, the panel container and the vehicle row. The vehicle label is
     * filled here only when car came in through the arguments; otherwise initData fills it once
     * the vehicle list arrives.
     */
    private void initView() {
        rel_car = (RelativeLayout) rootView.findViewById(R.id.rel_car);
        rel_car.setOnClickListener(this);
        tv_car = (TextView) rootView.findViewById(R.id.tv_car);
        if (car != null) {
            tv_car.setText(String.format("当前车辆: %s", CarNumAndVin8Util.carNumAndVin8(car.carCode, car.vin8)));
        }
        rg_tab = (RadioGroup) rootView.findViewById(R.id.rg_tab);
        ll_content = (LinearLayout) rootView.findViewById(R.id.ll_content);
        ll_pop = (LinearLayout) rootView.findViewById(R.id.ll_pop);
        view_emptySpace = rootView.findViewById(R.id.view_emptySpace);
        rootView.findViewById(R.id.rb_positions).setOnClickListener(this);
        rb_address = (RadioButton) rootView.findViewById(R.id.rb_address);
        rb_address.setOnClickListener(this);
        rootView.findViewById(R.id.rb_level).setOnClickListener(this);
        rootView.findViewById(R.id.rb_type).setOnClickListener(this);
        rb_sort = (RadioButton) rootView.findViewById(R.id.rb_sort);
        rb_sort.setOnClickListener(this);
        view_emptySpace.setOnClickListener(this);
        initRecyclerView();
        initContentView();
        //如果当前是搜索Fragment，就隐藏地址筛选
        if (isCurrentSearchFragment) {
            // The removed tab's panel slot stays in contentList as a placeholder, so the remaining
            // tabs keep their checkState indices.
            rg_tab.removeView(rootView.findViewById(R.id.rb_address));
        }
        //如果不是搜索Fragment，则设置默认距离参数
        if (!isCurrentSearchFragment) {
            ((RadioButton) rg_tab.getChildAt(1)).setText("200公里");
            // Default search radius; "200" matches the third "nearby" option, so the area tab
            // label and the request agree before the user picks anything.
            distance = "200";
        }
        //如果没有车辆定位，则需要隐藏距离排序
        if (isNoCarLocation) {
            // Without a vehicle location a distance sort cannot be served, so the sort tab is
            // hidden and star sort is used instead.
            rb_sort.setVisibility(View.GONE);
            sortType = "2";
        }
        // Created after the panels are built and before any request, because every station and
        // vehicle request shows it.
        progressDialogIndicator = new ProgressDialogIndicator(getContext());
    }

    /**
     * The scroll listener added here drives paging through onLoadNextPage.
     */
    private void initRecyclerView() {
        ry_station = (RecyclerView) rootView.findViewById(R.id.ry_station);
        ry_station.setHasFixedSize(true);
        //添加滑动事件
        ry_station.addOnScrollListener(mOnScrollListener);
        ry_station.setItemAnimator(new DefaultItemAnimator());
        ry_station.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Shared by the position, level, type and sort panels, which only report the chosen text.
     * currentTabPosition, set in checkState when the panel opened, decides which field the text
     * updates. The area tab (index 1) uses its own list listeners instead.
     */
    private PopWindowBuilder.OnItemCheckedListener onItemCheckedListener = new PopWindowBuilder.OnItemCheckedListener() {
        @Override
        public void itemCheckedListener(String value) {
            UmengUtils.onEvent(getActivity(), "yuyue_shaixuan", "服务预约板块筛选服务站");
            switch (currentTabPosition) {
                case 0: // 位置类型 1 车辆位置 2手机位置
                    //判断是否为手机位置
                    if (TextUtils.equals(value, positionTypes[1])) {
                        UmengUtils.onEvent(getActivity(), "fuwu-4", "点击选择【手机位置】");
                        positionType = "2";//如果为手机位置 则上传手机位置类型
                        LogUtil.d(TAG, "开始定位");
                        // Created lazily on first use and then reused for later phone position
                        // selections.
                        if (mZhLocationUtils == null) {
                            mZhLocationUtils = new ZhLocationUtils();
                        }
                        mZhLocationUtils.startLocation(getActivity(), new ZhLocationCallback() {
                            @Override
                            public void onSuccess(ZhLocationBean zhLocationBean) {
                                //定位成功
                                if (zhLocationBean != null) {
                                    //把经纬度赋值给当前使用的字段
                                    lon = String.valueOf(zhLocationBean.lon);
                                    lat = String.valueOf(zhLocationBean.lat);
                                    // A phone fix allows distance sort again even if the vehicle
                                    // has no location. A null bean hides the sort tab but leaves
                                    // sortType unchanged, and a failure keeps whatever lat/lon
                                    // were set before.
                                    rb_sort.setVisibility(View.VISIBLE);
                                    sortType = "1";
                                } else {
                                    rb_sort.setVisibility(View.GONE);
                                }
                                // Same reset sequence as every filter change: back to page 1,
                                // clear the loaded stations, refresh the adapter, then request
                                // again.
                                mCurrentPage = 1;
                                stationList.clear();
                                setStationsAdapter(new ArrayList<StationBean>());
                                //发起网络请求
                                requestStationsList();
                            }

                            @Override
                            public void onFailure() {
                                LogUtil.d(TAG, "定位失败");
                                mCurrentPage = 1;
                                stationList.clear();
                                setStationsAdapter(new ArrayList<StationBean>());
                                //发起网络请求
                                requestStationsList();
                            }
                        });
                    } else {
                        // Vehicle position: if the vehicle is known to have no location, star sort
                        // is forced again.
                        UmengUtils.onEvent(getActivity(), "fuwu-3", "点击选择【车辆位置】");
                        //如果用户选择车辆定位，而此车辆不支持定位，则隐藏距离排序
                        if (isNoCarLocation) {
                            rb_sort.setVisibility(View.GONE);
                            sortType = "2";
                        }
                        // Clearing lat/lon ensures phone coordinates from an earlier phone
                        // selection are not sent with a vehicle position request.
                        positionType = "1";
                        //重置手机经纬度
                        lon = null;
                        lat = null;
                        mCurrentPage = 1;
                        stationList.clear();
                        setStationsAdapter(new ArrayList<StationBean>());
                        //发起网络请求
                        requestStationsList();
                    }
                    break;
                case 2://选星级
                    // Maps a star label to the value sent, for example "四星" gives "4" and "全部"
                    // gives null; text that matches none of these leaves level unchanged.
                    if (TextUtils.equals(value, levels[0])) {
                        level = null;//全部
                    } else if (TextUtils.equals(value, levels[1])) {
                        level = "5";
                    } else if (TextUtils.equals(value, levels[2])) {
                        level = "4";
                    } else if (TextUtils.equals(value, levels[3])) {
                        level = "3";
                    }
                    break;
                case 3: // 是否仅核心服务站  0--全部 1--核心服务站
                    // Only the second type option selects core stations ("1"); anything else sends
                    // "0".
                    centralFlag = TextUtils.equals(value, types[1]) ? "1" : "0";//0代表全部 1代表核心服务站
                    break;
                case 4:// 排序方式  1--距离优先, 2--星级优先
                    // Only sorts[1] gives star sort "2"; every other label gives distance sort
                    // "1".
                    sortType = TextUtils.equals(value, sorts[1]) ? "2" : "1";
                    break;
            }
            // Position changes (tab 0) have already issued their own request above, so skipping
            // them here avoids a second request for the same change.
            if (currentTabPosition != 0) {//每次进行筛选的时候都会重置数据请求  --位置筛选已在上面单独请求
                mCurrentPage = 1;
                stationList.clear();
                setStationsAdapter(new ArrayList<StationBean>());
                //发起网络请求
                requestStationsList();
            }
            // The chosen text is written onto the checked tab before clearCheck, because after
            // clearCheck getCheckedRadioButtonId returns -1 and no tab could be found.
            ll_content.setVisibility(View.GONE);
            (((RadioButton) rg_tab.findViewById(rg_tab.getCheckedRadioButtonId()))).setText(value);
            rg_tab.clearCheck();
        }
    };


    /**
     * Builds one panel per tab and adds them in tab order; the add order defines the indices used
     * by showPop.
     */
    private void initContentView() {
        // Each list panel reports the chosen option text to onItemCheckedListener.
        RadioGroup positionRadioGroup = new PopWindowBuilder().createListPop(positionTypes, getContext()).setOnItemCheckedListener(onItemCheckedListener).bulid();
        contentList.add(positionRadioGroup);
        if (!isCurrentSearchFragment) {
            // The area panel has two lists: provinces on the left, and cities or nearby distances
            // on the right.
            addressLayout = (LinearLayout) View.inflate(getContext(), R.layout.serverstation_address_layout, null);
            lv_province = (ListView) addressLayout.findViewById(R.id.lv_province);
            lv_city = (ListView) addressLayout.findViewById(R.id.lv_city);
            lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Remembered so the city click handler knows whether the right list shows
                    // distances (0) or cities of a province.
                    currentProvincePosition = position;
                    // Rows after the first are real provinces whose cities are loaded
                    // asynchronously. Row 0 is always "nearby" because initData inserts it first,
                    // so the right list gets the fixed distance options.
                    if (position > 0) {
                        requestCityData(provinceList.get(position).getId());
                    } else {//position = 0 一定是附近
                        cityList.clear();
                        cityList.addAll(nearAddress);
                        setCityAdapter();
                    }
                }
            });
            lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //后台字段规则
                    if (currentProvincePosition == 0) {//附近
                        addressId = null;
                        switch (position) {
                            case 0:
                                distance = "50";
                                break;
                            case 1:
                                distance = "100";
                                break;
                            case 2:
                                distance = "200";
                                break;
                            case 3:
                                distance = "500";
                                break;
                            default:
                                distance = "200";
                                break;
                        }
                        (((RadioButton) rg_tab.findViewById(rg_tab.getCheckedRadioButtonId()))).setText(cityList.get(position).getName());
                    } else {
                        // Region mode drops the distance. Row 0 is the "全部" entry that
                        // requestCityData inserts first, so it sends the province id; any other
                        // row sends that city's id.
                        distance = null;
                        if (position == 0) {//选中某个省份的全部
                            addressId = provinceList.get(currentProvincePosition).getId();//上传省份ID
                            (((RadioButton) rg_tab.findViewById(rg_tab.getCheckedRadioButtonId()))).setText(provinceList.get(currentProvincePosition).getName());
                        } else {
                            addressId = cityList.get(position).getId();
                            (((RadioButton) rg_tab.findViewById(rg_tab.getCheckedRadioButtonId()))).setText(cityList.get(position).getName());
                        }
                    }
                    // Unlike the shared panel listener, this handler does the reset and request
                    // itself, then closes the panel.
                    mCurrentPage = 1;
                    stationList.clear();
                    setStationsAdapter(new ArrayList<StationBean>());
                    //发起网络请求
                    requestStationsList();
                    ll_content.setVisibility(View.GONE);
                    rg_tab.clearCheck();
                }
            });
            // Occupies index 1; the search branch below adds a blank placeholder at the same
            // index.
            contentList.add(addressLayout);
        } else {
            contentList.add(new View(getActivity()));
        }
        // Added after index 1, so level, type and sort become indices 2, 3 and 4, matching the
        // cases in onItemCheckedListener.
        RadioGroup levelRadioGroup = new PopWindowBuilder().createListPop(levels, getContext()).setOnItemCheckedListener(onItemCheckedListener).bulid();
        RadioGroup typeRadioGroup = new PopWindowBuilder().createListPop(types, getContext()).setOnItemCheckedListener(onItemCheckedListener).bulid();
        RadioGroup sortRadioGroup = new PopWindowBuilder().createListPop(sorts, getContext()).setOnItemCheckedListener(onItemCheckedListener).bulid();

        contentList.add(levelRadioGroup);
        contentList.add(typeRadioGroup);
        contentList.add(sortRadioGroup);
    }

    /**
     * Rebuilds cityList with a leading "全部" entry so row 0 always means the whole province. The
     * update is skipped if the fragment has lost its activity before the response arrives.
     */
    private void requestCityData(String provinceId) {
        SubscribeWebRequest.getCitysById(getContext(), provinceId, new CommonCallback<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() != null) {
                    cityList.clear();
                    cityList.add(new AddressBean("全部"));
                    cityList.addAll(messsageBodyObject);
                    setCityAdapter();
                }
            }
        });
    }


    /**
     * Fills the area panel with local data first: province row 0 is "nearby" and the right list
     * starts with the distance options, so the panel works before the province request returns.
     * Server provinces are appended after "nearby".
     */
    private void initData() {
        provinceList.add(new AddressBean("附近"));
        nearAddress = new ArrayList<>();
        nearAddress.add(new AddressBean("50公里"));
        nearAddress.add(new AddressBean("100公里"));
        nearAddress.add(new AddressBean("200公里"));
        nearAddress.add(new AddressBean("500公里"));
        cityList.addAll(nearAddress);
        setProvinceAdapter();
        setCityAdapter();
        // Appends the server provinces behind "nearby", so province row indices are shifted by one
        // against the response list.
        SubscribeWebRequest.getProvince(getContext(), new CommonCallback<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() != null) {
                    provinceList.addAll(messsageBodyObject);
                    setProvinceAdapter();
                }
            }
        });
        // The first vehicle in the list becomes the current car and triggers the first station
        // request. An empty list leaves car null and requests nothing.
        CarWebRequest.queryRealTimeCarList(getContext(), "", progressDialogIndicator, new CommonCallback<RealTimeCarListBundle>() {
            @Override
            public void onSuccess(RealTimeCarListBundle messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() != null) {
                    if (messsageBodyObject.list != null && messsageBodyObject.list.size() > 0) {
                        car = messsageBodyObject.list.get(0);
                        tv_car.setText(String.format("当前车辆: %s", CarNumAndVin8Util.carNumAndVin8(car.carCode, car.vin8)));
                        //默认请求车辆位置
                        requestStationsList();
                    }
                }
            }

            @Override
            public boolean onFailure(int httpCode, final Exception exception, CommonMessage responseMessage, String allResponseString) {
                if (getActivity() != null) {
                    // The station request is still made on failure; with car null,
                    // requestStationsList shows the "choose a vehicle" dialog instead of sending.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //如果是获取车辆列表失败，也要继续提示服务站，但是这时候car是空的，所以在请求的时候要另外判断
                            requestStationsList();
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * A View can have only one parent, so the container is emptied before the selected panel is
     * added; adding a panel that is still attached would throw.
     */
    private void showPop(int position) {
        if (!ll_content.isShown()) {
            ll_content.setVisibility(View.VISIBLE);
        }
        //在设置中进行先移除然后添加解决多次出现问题
        ll_pop.removeAllViews();
        ll_pop.addView(contentList.get(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_rightmore://点击搜索服务站
                UmengUtils.onEvent(getActivity(), "yuyue_sousuo", "服务预约板块搜索服务站");
                // Opens a second instance of this fragment in search mode, passing the current car
                // and no-location flag so it can query without initData.
                ServerStationListFragment serverStationListFragment = new ServerStationListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("flag", "search");
                bundle.putSerializable("car", car);
                bundle.putBoolean("isNoCarLocation", isNoCarLocation);
                serverStationListFragment.setArguments(bundle);
                getTitlebarActivity().showFragment(serverStationListFragment, true);
                break;
            case R.id.rel_car:
                UmengUtils.onEvent(getActivity(), "fuwu-5", "点击【切换车辆】");
                Intent intent = new Intent(getContext(), ChooseSubscribeCarActivity.class);
                // The chosen vehicle comes back in onActivityResult under request code
                // REQUESTCODE_CHOOSE_CAR.
                startActivityForResult(intent, REQUESTCODE_CHOOSE_CAR);
                break;
            // Each filter tab opens its panel by index, in the same order as contentList.
            case R.id.rb_positions:
                checkState(0);
                break;
            case R.id.rb_address:
                checkState(1);
                break;
            case R.id.rb_level:
                checkState(2);
                break;
            case R.id.rb_type:
                checkState(3);
                break;
            case R.id.rb_sort:
                checkState(4);
                break;
            // Tapping the dim area closes an open panel and unchecks the tabs, like tapping the
            // open tab again.
            case R.id.view_emptySpace:
                if (ll_content.isShown()) {
                    ll_content.setVisibility(View.GONE);
                    rg_tab.clearCheck();
                }
                break;
            // In search mode this button runs the keyword search; in list mode it opens the map
            // fragment, passing car only when one is set.
            case R.id.iv_title_right://进行搜索
                //如果是搜索页面，隐藏键盘，重新搜索
                if (isCurrentSearchFragment) {
                    // Checked here as well as in requestStationsList, so an empty keyword stops
                    // before the list is reset.
                    keyWord = titlebar.getEditText();
                    if (TextUtils.isEmpty(keyWord)) {//为空判断
                        alert("请输入关键字");
                        return;
                    }
                    //搜索同时需要隐藏键盘
                    View mv = getActivity().getWindow().peekDecorView();
                    if (mv != null) {
                        // inputMethodManager is set in onStart only for search instances, which
                        // are the only ones that reach this branch.
                        inputMethodManager.hideSoftInputFromWindow(mv.getWindowToken(), 0);
                    }
                    mCurrentPage = 1;
                    stationList.clear();
                    setStationsAdapter(new ArrayList<StationBean>());
                    // Hidden until the success callback makes it visible again, so stale rows are
                    // not shown while the new search runs.
                    ry_station.setVisibility(View.GONE);
                    //发起网络请求
                    requestStationsList();
                } else {
                    //地图模式
                    Bundle paras = new Bundle();
                    paras.putSerializable("car", car);
                    UmengUtils.onEvent(getActivity(), "fuwu-2", "点击【地图】");
                    if (car != null) {
                        getTitlebarActivity().showFragment(new ServerStationMapFragment(), true, paras);
                    } else {
                        getTitlebarActivity().showFragment(new ServerStationMapFragment(), true);
                    }
                }
                break;
        }
    }


    /**
     * The adapter is created and attached on the first call; later calls only notify it, since it
     * reads provinceList directly.
     */
    private void setProvinceAdapter() {
        if (provinceAdapter == null) {
            provinceAdapter = new ProvinceAdapter();
            lv_province.setAdapter(provinceAdapter);
        } else {
            provinceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as setProvinceAdapter, reading cityList directly.
     */
    private void setCityAdapter() {
        if (cityAdapter == null) {
            cityAdapter = new CityAdapter();
            lv_city.setAdapter(cityAdapter);
        } else {
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求服务站列表
     */
    private void requestStationsList() {
        //判空
        if (isCurrentSearchFragment) {//如果是search action下就需要进行判断
            if (TextUtils.isEmpty(keyWord)) {
                alert("请输入关键字");
                return;
            }
        }
        if (car == null) {
            new CustomDialog(getContext(), "请选择定位车辆", "好的", "").showDialog();
            return;
        }
        // A NullPointerException raised while the request is built is reported as an unset vehicle
        // instead of crashing.
        try {
            // Page number and page size are sent as strings; the third argument is passed as null.
            SubscribeWebRequest.getServerStations(getContext(), String.valueOf(mCurrentPage), String.valueOf(REQUEST_COUNT), null, distance, level,
                    sortType, keyWord, addressId, centralFlag, positionType, car.carId, lat, lon, progressDialogIndicator,
                    new CommonCallback<String>() {
                        @Override
                        public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                            // Results are dropped if the fragment has lost its activity by the
                            // time the response arrives.
                            if (getActivity() != null) {
                                if (ry_station.getVisibility() == View.GONE) {
                                    ry_station.setVisibility(View.VISIBLE);
                                }
                                try {
                                    //如果请求地址之后还是传递的距离那么，需要恢复原来的样子，--只进行一次修改
                                    if (!TextUtils.isEmpty(distance) && isNoLocation) {
                                        isNoLocation = false;
                                        if (TextUtils.equals(positionType, "1")) {//如果是之前是车辆定位，而且此时还是车辆位置定位，那么才能修改距离排序
                                            isNoCarLocation = false;
                                        }
                                        rb_sort.setVisibility(View.VISIBLE);
                                        sortType = "1";//重置之前的排序
                                    }
                                    // With no region selected, the area tab shows the radius in
                                    // use, for example distance "100" is shown as "100公里".
                                    if (TextUtils.isEmpty(addressId)) {//距离
                                        rb_address.setText(String.format("%s公里", distance));
                                    }
                                    Type beanType = new TypeToken<List<StationBean>>() {
                                    }.getType();
                                    // The data field is a JSON object with page_total and a list
                                    // array; the array is converted back to text so Gson can map
                                    // it to StationBean objects.
                                    JSONObject jsonObject = new JSONObject(commonMessage.data);
                                    page_total = jsonObject.getInt("page_total");
                                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                                    String listData = jsonArray.toString();
                                    List<StationBean> list = gson.fromJson(listData, beanType);
                                    //第一次请求并且数据为空的情况下
                                    if (mCurrentPage == 1 && list.size() == 0) {
                                        //没有找到服务站，无需隐藏滑动页面
                                        new CustomDialog(getContext(), "没有找到服务站，请扩大筛选条件", "好的", null).showDialog();
                                    }
                                    // Called even for an empty list so the footer returns to
                                    // STATE_NORMAL.
                                    setStationsAdapter(list);
                                    LogUtil.d(TAG, "当前显示的页数:" + mCurrentPage);
                                    // Advanced only here, after a page has been parsed and
                                    // appended. For example, after page 1 succeeds the next scroll
                                    // asks for page 2.
                                    mCurrentPage++;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public boolean onFailure(int httpCode, Exception exception, final CommonMessage responseMessage, String allResponseString) {
                            // The UI is touched only while the activity is alive and not
                            // finishing, and always on the UI thread.
                            if (getActivity() != null && !getActivity().isFinishing())
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //自定义dialog提示
                                        if (responseMessage != null) {
                                            // Code 511 means no location: it hides the sort tab,
                                            // forces star sort and labels the area tab "附近". Code
                                            // 507 shows the no-stations dialog. Any other code, or
                                            // no message at all, shows the error view.
                                            ry_station.setVisibility(View.GONE);
                                            if (responseMessage.code == 511) {
                                                isNoLocation = true;//没有定位信息
                                                if (TextUtils.equals(positionType, "1")) {//如果是车辆定位且还没有车辆定位，那么才能彻底进行距离排序变为不可变
                                                    isNoCarLocation = true;
                                                }
                                                //没有车辆定位 只是把距离排序消失了，其他功能还是存在的
                                                new CustomDialog(getContext(), responseMessage.message, "好的", null).showDialog();
                                                rb_sort.setVisibility(View.GONE);
                                                sortType = "2";//星级优先
                                                rb_address.setText("附近");
                                            } else if (responseMessage.code == 507) {
                                                //没有找到服务站 需要的提示不同
                                                new CustomDialog(getContext(), "没有找到服务站，请扩大筛选条件", "好的", null).showDialog();
                                            } else {
                                                showErrorView();
                                            }
                                        } else {
                                            showErrorView();
                                        }
                                    }
                                });
                            return true;
                        }
                    });
        } catch (NullPointerException e) {
            alert("当前车辆未设置");
            return;
        }
    }

    /**
     * 添加列表值
     *
     * @param list
     */
    private void setStationsAdapter(List<StationBean> list) {
        // The adapter is built once and wraps stationList itself, so the first batch is added to
        // stationList directly. Later batches go through adapter.addAll. Passing an empty list
        // after a reset only refreshes the list and sets the footer back to STATE_NORMAL.
        if (stationsAdapter == null) {
            stationList.addAll(list);
            stationsAdapter = new StationsAdapter(getContext(), stationList);
            ry_station.setAdapter(stationsAdapter);
            // Clears the title bar search state before opening station details, using the station
            // id at the clicked row of stationList.
            stationsAdapter.setOnItemClickLitener(new StationsAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    //跳转至服务站详情(传递id到服务站详情中)
                    UmengUtils.onEvent(getActivity(), "yuyue_xiangqing", "服务预约板块查看服务站详情");
                    //清空标题栏的搜索状态
                    titlebar.setEditText("");
                    titlebar.setOneRightImageVisibility(false);
                    titlebar.setEditTextVisibility(false);
                    titlebar.setTwoRightImageVisibility(false);
                    ServerStationInfoFragment serverStationInfoFragment = new ServerStationInfoFragment();
                    Bundle args = new Bundle();
                    args.putString("id", stationList.get(position).getId());

                    serverStationInfoFragment.setArguments(args);
                    getTitlebarActivity().showFragment(serverStationInfoFragment, true);
                }
            });
        } else {
            stationsAdapter.addAll(list);
        }
        // Every batch, including an empty reset batch, puts the footer back to the idle state so
        // scrolling can load again.
        setState(StationsAdapter.STATE_NORMAL);//默认恢复上拉
    }

    /**
     * @param position 选择的哪一个
     */
    private void checkState(int position) {
        if (ll_content.isShown()) {//当前内容
            if (currentTabPosition != position) {//两次不相等直接切换
                // Hidden and immediately shown again by showPop, which swaps in the new panel.
                ll_content.setVisibility(View.GONE);
                showPop(position);
                currentTabPosition = position;
            } else {//如果选中的相同,那么进行取消
                ll_content.setVisibility(View.GONE);
                rg_tab.clearCheck();
            }
        } else {//当前没有显示内容的时候
            showPop(position);
            currentTabPosition = position;
        }
    }

    /**
     * Renders cityList, which holds either the nearby distances or "全部" plus the cities of the
     * selected province.
     */
    private class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Rows are inflated only when there is no recycled view; the holder stored in the
                // tag avoids repeated findViewById calls.
                convertView = View.inflate(getContext(), R.layout.serverstation_list_sub_choice_item, null);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv.setText(cityList.get(position).getName());
            return convertView;
        }
    }

    /**
     * Shared by both list adapters; each holds the single text view of a row.
     */
    private class ViewHolder {
        TextView tv;
    }

    /**
     * Renders provinceList, with "附近" always at row 0.
     */
    private class ProvinceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return provinceList.size();
        }

        @Override
        public Object getItem(int position) {
            return provinceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.serverstation_list_choice_item, null);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_item);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv.setText(provinceList.get(position).getName());
            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result carrying data replaces the car; the list is then reset and
        // reloaded for the new vehicle.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_CHOOSE_CAR:
                    if (data != null) {//选中车辆后浏览进行筛选
                        car = (RealTimeCarListBundle.CarInfoItem) data.getSerializableExtra("car");
                        tv_car.setText(String.format("当前车辆: %s", CarNumAndVin8Util.carNumAndVin8(car.carCode, car.vin8)));
                        mCurrentPage = 1;
                        stationList.clear();
                        setStationsAdapter(new ArrayList<StationBean>());
                        //发起网络请求
                        requestStationsList();
                    }
                    break;
            }
        }
    }

    /**
     * 设置标题栏
     */
    @Override
    public void onStart() {
        super.onStart();
        titlebar = getTitlebar();
        titlebar.setTitle("服务站列表");
        //搜索界面隐藏右侧地图按钮
        if (isCurrentSearchFragment) {
            // Stored in a field so the search click and the back handler can hide the keyboard
            // later.
            inputMethodManager = (InputMethodManager) getContext().getApplicationContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            //设置键盘获取焦点
            inputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            titlebar.setTwoRightImageVisibility(false);
            titlebar.setEditTextVisibility(true);
            titlebar.showOneRightImageButton(R.drawable.ic_search, this);
        } else {
            titlebar.showTwoRightImageButton(R.drawable.ic_search, R.drawable.ic_map, this, this);
        }
    }

    @Override
    public boolean onFragmentPressedBack() {
        boolean isHandled = false;
        if (isCurrentSearchFragment && inputMethodManager != null) {
            View mv = getActivity().getWindow().peekDecorView();
            if (mv != null) {
                inputMethodManager.hideSoftInputFromWindow(mv.getWindowToken(), 0);
            }
        }
        //如果是pop弹出状态的处理
        if (ll_content.isShown()) {
            ll_content.setVisibility(View.GONE);
            rg_tab.clearCheck();
            isHandled = true;
        } else if (isCurrentSearchFragment) {
            titlebar.setEditText("");
            isCurrentSearchFragment = false;
            titlebar.setOneRightImageVisibility(false);
            titlebar.setEditTextVisibility(false);
        }
        return isHandled;
    }

    /**
     * The error view is created once and inserted at index 0 of rootView; its confirm button hides
     * it and repeats the request for the current page with the current filters. Its state shows
     * whether the device is online.
     */
    private void showErrorView() {
        if (errorView == null) {
            errorView = new ErrorView(getContext());
            errorView.setOnConfirmButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissErrorView();
                    requestStationsList();
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(errorView, 0, params);
        }
        if (NetUtils.isConnected(MyAppliation.getApplication())) {
            errorView.setNomalState();
        } else {
            errorView.setNoNetworkState();
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private void dismissErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置底部的状态
     *
     * @param state
     */
    private void setState(int state) {
        // Stored even before the adapter or its footer exists, so the scroll listener can still
        // read the latest state.
        ry_state = state;
        //设置状态
        if (stationsAdapter != null && stationsAdapter.footerHolder != null)
            stationsAdapter.footerHolder.setData(ry_state);
    }

    /**
     * Keeps loading further pages as the user scrolls; the request and the footer state together
     * prevent duplicate loads.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // STATE_LOADING is set right after a request is sent and is replaced by STATE_NORMAL
            // when results are appended. While it stays, further scroll events do not send a
            // duplicate request for the same page.
            if (ry_state == StationsAdapter.STATE_LOADING) {
                //如果上一次是在加载没有完成,那么请跳过
                Log.d(TAG, "the state is Loading, just wait..");
                return;
            }

            // Paging rule: pages are requested while mCurrentPage is at most page_total. For
            // example, with page_total 3, loading pages 1, 2 and 3 leaves mCurrentPage at 4, so
            // the footer is set to STATE_END and no further request is made.
            if (mCurrentPage <= page_total) {
                // requestStationsList is asynchronous, so the state is switched to STATE_LOADING immediately
                // after the call, before any response comes back.
                requestStationsList();
                //开始刷新，更改状态
                setState(StationsAdapter.STATE_LOADING);
            } else {
                setState(StationsAdapter.STATE_END);
            }
        }
    };

}
