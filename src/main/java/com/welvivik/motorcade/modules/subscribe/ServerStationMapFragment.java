/*
 * Shows service stations as numbered markers on a map owned by the hosting
 * ServerStationListActivity, filtered through four tabs: position source, area or radius, level
 * and station type. Each filter pick updates request fields such as distance, level, centralFlag,
 * positionType, addressId and lat/lon. requestStationsList then fetches the stations. On success,
 * requestCurrentLocation resolves the reference point from the car or the phone and calls
 * setMapView, which draws the markers and zooms out. stationList and annotationList share indexes,
 * so a tapped marker selects the station shown in the info panel, and that panel opens the detail
 * fragment.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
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
import com.welvivik.motorcade.modules.subscribe.entity.AddressBean;
import com.welvivik.motorcade.modules.subscribe.entity.StationBean;
import com.welvivik.motorcade.modules.subscribe.logic.PopWindowBuilder;
import com.welvivik.motorcade.modules.subscribe.logic.SubscribeWebRequest;
import com.welvivik.motorcade.utils.CarNumAndVin8Util;
import com.welvivik.motorcade.utils.MapController;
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
import com.mapbar.map.Annotation;
import com.mapbar.map.MapRenderer;
import com.mapbar.map.Vector2DF;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import map.DemoMapView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works only inside ServerStationListActivity: onAttach casts the host to it, initView borrows its
 * map view, and setMapView hands it the car point.
 */
public class ServerStationMapFragment extends CanbackTitleBarFragment implements View.OnClickListener {
    private final String TAG = ServerStationMapFragment.class.getSimpleName();

    /**
     * Matched in onActivityResult to read the car returned by ChooseSubscribeCarActivity.
     */
    private final static int REQUESTCODE_CHOOSE_CAR = 102;

    /**
     * Level tab labels; in the listener index 0 clears the level filter and indexes 1 to 3 map to
     * "5", "4" and "3".
     */
    private final String[] levels = new String[]{"全部", "五星", "四星", "三星"};
    /**
     * Type tab labels; only index 1 sets centralFlag to "1", any other pick sets "0".
     */
    private final String[] types = new String[]{"全部", "核心服务站"};
    /**
     * Position tab labels; index 0 sets positionType "1" (car) and index 1 sets "2" (phone) and
     * starts a location fix.
     */
    private final String[] positionTypes = new String[]{"车辆位置", "手机位置"};


    /**
     * Phone coordinates as text, set by the location callback, nulled when switching back to car
     * position, sent with the station request and parsed again in requestCurrentLocation.
     */
    private String lon;
    private String lat;
    /**
     * Null means no level filter is sent.
     */
    private String level;
    /**
     * Radius filter; after a province or city pick it becomes null and addressId is set instead,
     * so at most one of the two is active after any address pick.
     */
    private String distance = "200";
    private String centralFlag = "0";
    /**
     * "1" takes the reference point from the server's car position, "2" from lon/lat; it also
     * decides whether a 511 reply sets isNoCarLocation.
     */
    private String positionType = "1";
    /**
     * Province or city id; null while the nearby radius filter is used.
     */
    private String addressId;

    private TitleBarView titlebar;
    private ViewGroup rootView;
    private LinearLayout ll_pop, ll_content, ll_serverstation_info;
    private RadioGroup rg_tab;

    private DemoMapView mapView;
    private LinearLayout addressLayout;
    private ErrorView errorView;

    /**
     * Popup contents indexed by tab: 0 position, 1 address, 2 level, 3 type; initContentView adds
     * them in this order and checkState passes these same indexes to showPop.
     */
    private List<View> contentList = new ArrayList<>();
    /**
     * Stays -1 until a tab is first opened; the shared popup listener switches on it to know which
     * filter a picked value belongs to.
     */
    private int currentTabPosition = -1;
    private TextView tv_car, tv_serverstation_name, tv_distance, tv_address, tv_station_type;
    private RatingBar rating_level;
    /**
     * After setMapView this holds only stations with usable coordinates, so index i here is marker
     * i in annotationList.
     */
    private List<StationBean> stationList = new ArrayList<>();
    /**
     * Row 0 is the local nearby entry added in initData; server provinces are appended after it,
     * so server rows start at index 1.
     */
    private List<AddressBean> provinceList = new ArrayList<>();
    /**
     * Holds either the four nearby radii or the "all" row followed by the cities of the clicked
     * province.
     */
    private List<AddressBean> cityList = new ArrayList<>();
    private List<AddressBean> nearAddress;
    private Gson gson = new Gson();
    private ImageView img_serverstation;
    private ListView lv_province, lv_city;
    /**
     * Row last clicked in lv_province; 0 puts the lv_city handler into radius mode.
     */
    private int currentProvincePosition;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private RadioButton rb_address;
    private View view_emptySpace;
    private ProgressDialogIndicator progressDialogIndicator;
    private RelativeLayout rel_car;
    /**
     * One marker per station, followed by the car marker when the car point is known; entries are
     * swapped in place when the selection changes.
     */
    private List<Annotation> annotationList;

    /**
     * Reference point in degrees times 100000, truncated; e.g. longitude 116.39731 becomes
     * 11639731.
     */
    private int currentLon, currentLat;
    /**
     * Set when the server answers code 511 in car-position mode, cleared by the next successful
     * radius search in car mode, and passed on to the search list.
     */
    private boolean isNoCarLocation;
    private ServerStationListActivity serverStationListActivity;

    private RealTimeCarListBundle.CarInfoItem car;

    /**
     * Index of the highlighted marker, -1 for none; setMapView resets it because it redraws every
     * marker.
     */
    private int currentSelectAnnotationPosition = -1;

    /**
     * The map view belongs to the activity, so the tap listener is detached here and attached
     * again in onStart.
     */
    public void onStop() {
        super.onStop();
        mapView.setOnClickAnnotation(null);
    }

    /**
     * Shared by the position, level and type popups; the address popup uses its own list
     * listeners. It writes the matching request field, refetches, closes the popup and puts the
     * picked label on the checked tab.
     */
    private PopWindowBuilder.OnItemCheckedListener onItemCheckedListener = new PopWindowBuilder.OnItemCheckedListener() {
        @Override
        public void itemCheckedListener(String value) {
            switch (currentTabPosition) {
                case 0:
                    // Phone position: the fix arrives later, so the refetch runs inside the
                    // callbacks, and tab 0 is skipped by the common refetch below.
                    if (TextUtils.equals(value, positionTypes[1])) {
                        positionType = "2";
                        LogUtil.d(TAG, "开始定位");
                        if (mZhLocationUtils == null) {
                            mZhLocationUtils = new ZhLocationUtils();
                        }
                        mZhLocationUtils.startLocation(getActivity(), new ZhLocationCallback() {
                            @Override
                            public void onSuccess(ZhLocationBean zhLocationBean) {
                                // A null bean leaves lon and lat as they were; the request is
                                // still sent.
                                if (zhLocationBean != null) {
                                    lon = String.valueOf(zhLocationBean.lon);
                                    lat = String.valueOf(zhLocationBean.lat);
                                } else {
                                    new CustomDialog(getContext(), "无法获取手机位置，请切换到车辆位置或使用省市查询", "好的", null).showDialog();
                                }
                                stationList.clear();
                                requestStationsList();
                            }

                            @Override
                            public void onFailure() {
                                LogUtil.d(TAG, "定位失败");
                                stationList.clear();
                                requestStationsList();
                            }
                        });

                    } else {
                        // Car position: the phone coordinates are cleared so neither the request
                        // nor requestCurrentLocation uses them.
                        positionType = "1";
                        lon = null;
                        lat = null;
                        stationList.clear();
                        requestStationsList();
                    }
                    break;
                case 2:
                    // A value matching none of the labels leaves level unchanged.
                    if (TextUtils.equals(value, levels[0])) {
                        level = null;
                    } else if (TextUtils.equals(value, levels[1])) {
                        level = "5";
                    } else if (TextUtils.equals(value, levels[2])) {
                        level = "4";
                    } else if (TextUtils.equals(value, levels[3])) {
                        level = "3";
                    }
                    break;
                case 3:
                    centralFlag = TextUtils.equals(value, types[1]) ? "1" : "0";
                    break;

            }
            // Tab 0 has already refetched, either at once or from the location callback.
            if (currentTabPosition != 0) {
                stationList.clear();
                requestStationsList();
            }

            // The tab label is written before clearCheck, because clearCheck leaves no checked id
            // to look up.
            ll_content.setVisibility(View.GONE);
            ((RadioButton) rg_tab.findViewById(rg_tab.getCheckedRadioButtonId())).setText(value);
            rg_tab.clearCheck();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The car may arrive under the "car" argument; without one, requestStationsList shows a
        // dialog and sends nothing.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("car")) {
                car = (RealTimeCarListBundle.CarInfoItem) getArguments().getSerializable("car");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initView and initData run once and
        // filters, lists and adapters survive a return from the back stack.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.serverstation_map_fragment, null);
            initView();
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the progress indicator that was handed to each station request.
        if (progressDialogIndicator != null) {
            progressDialogIndicator.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title bar is set on every start; the right search button sends its clicks to
        // onClick.
        titlebar = getTitlebar();
        titlebar.setTitle("服务站地图");
        titlebar.setTwoRightImageVisibility(false);
        titlebar.showOneRightImageButton(R.drawable.ic_search, this);

        // Markers 0 to size-1 are stations and the one at stationList.size() is the car marker;
        // e.g. with 3 stations the car is marker 3, and tapping it or the already selected marker
        // changes nothing.
        mapView.setOnClickAnnotation(new DemoMapView.OnClickAnnotation() {
            @Override
            public void clickAnnotation(int pointPosition, Annotation annot) {
                LogUtil.d(TAG, "pointPosition::" + pointPosition);
                annot.showCallout(false);
                if (stationList == null) {
                    return;
                }
                if (pointPosition != stationList.size() && currentSelectAnnotationPosition != pointPosition) {
                    ll_serverstation_info.setVisibility(View.VISIBLE);
                    setServerStationInfo(pointPosition);
                    // The tapped marker is replaced by its highlighted form and the previous one
                    // by its plain form, each written back at the same index so the lists stay
                    // aligned.
                    Annotation annotation = MapController.changeAnnotationState(mapView, annotationList.get(pointPosition), pointPosition, true);
                    annotationList.remove(pointPosition);
                    annotationList.add(pointPosition, annotation);

                    if (currentSelectAnnotationPosition != -1) {
                        Annotation lastAnnotation = MapController.changeAnnotationState(mapView, annotationList.get(currentSelectAnnotationPosition), currentSelectAnnotationPosition, false);
                        annotationList.remove(currentSelectAnnotationPosition);
                        annotationList.add(currentSelectAnnotationPosition, lastAnnotation);
                    }
                    currentSelectAnnotationPosition = pointPosition;
                }
            }
        });
        // Refetches on every start, so a car chosen in the chooser activity is used when the
        // fragment starts again.
        requestStationsList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is any other activity.
        serverStationListActivity = (ServerStationListActivity) activity;
    }

    @Override
    public boolean onFragmentPressedBack() {
        // Returns true, consuming the back press, only while a popup is open.
        boolean back = false;
        if (ll_content.isShown()) {
            ll_content.setVisibility(View.GONE);
            rg_tab.clearCheck();
            back = true;
        }
        return back;
    }

    //查找并初始化各View
    private void initView() {

        // Relies on onAttach having run, since the map view is read from the host activity below.
        rel_car = (RelativeLayout) rootView.findViewById(R.id.rel_car);
        rel_car.setOnClickListener(this);
        tv_car = (TextView) rootView.findViewById(R.id.tv_car);
        if (car != null) {
            tv_car.setText(String.format("当前车辆: %s", CarNumAndVin8Util.carNumAndVin8(car.carCode, car.vin8)));
        }
        // The map comes from the activity rather than from this layout, so it stays in place while
        // fragments change above it.
        mapView = serverStationListActivity.mapView;


        rg_tab = (RadioGroup) rootView.findViewById(R.id.rg_tab);
        ll_content = (LinearLayout) rootView.findViewById(R.id.ll_content);
        tv_station_type = (TextView) rootView.findViewById(R.id.tv_station_type);


        ll_pop = (LinearLayout) rootView.findViewById(R.id.ll_pop);
        view_emptySpace = rootView.findViewById(R.id.view_emptySpace);
        ll_serverstation_info = (LinearLayout) rootView.findViewById(R.id.ll_serverstation_info);

        img_serverstation = (ImageView) rootView.findViewById(R.id.img_serverstation);
        tv_serverstation_name = (TextView) rootView.findViewById(R.id.tv_serverstation_name);
        rating_level = (RatingBar) rootView.findViewById(R.id.rating_level);
        tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);
        tv_address = (TextView) rootView.findViewById(R.id.tv_address);

        ll_serverstation_info.setOnClickListener(this);
        view_emptySpace.setOnClickListener(this);

        initContentView();
        rootView.findViewById(R.id.rb_positions).setOnClickListener(this);
        rb_address = ((RadioButton) rootView.findViewById(R.id.rb_address));
        rb_address.setOnClickListener(this);
        rootView.findViewById(R.id.rb_level).setOnClickListener(this);
        rootView.findViewById(R.id.rb_type).setOnClickListener(this);

        ((RadioButton) rg_tab.getChildAt(0)).setText("车辆位置");
        progressDialogIndicator = new ProgressDialogIndicator(getContext());
    }

    /**
     * Builds the four popup views in tab order: a radio list per label array, and the
     * province/city pair for the address tab.
     */
    private void initContentView() {
        //构建pop View
        RadioGroup positionRadioGroup = new PopWindowBuilder().createListPop(positionTypes, getContext())
                .setOnItemCheckedListener(onItemCheckedListener).bulid();
        contentList.add(positionRadioGroup);

        addressLayout = (LinearLayout) View.inflate(getContext(), R.layout.serverstation_address_layout, null);
        lv_province = (ListView) addressLayout.findViewById(R.id.lv_province);
        lv_city = (ListView) addressLayout.findViewById(R.id.lv_city);
        // Row 0 restores the radius choices at once; other rows fetch cities asynchronously, and
        // lv_city refreshes when the reply arrives.
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentProvincePosition = position;
                if (position > 0) {
                    requestCityData(provinceList.get(position).getId());
                } else {
                    cityList.clear();
                    cityList.addAll(nearAddress);
                    setCityAdapter();
                }
            }
        });

        // In nearby mode the clicked row picks a radius and addressId is cleared; otherwise
        // distance is cleared and row 0 ("all", added by requestCityData) picks the whole
        // province.
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentProvincePosition == 0) {
                    addressId = null;
                    switch (position) {
                        case 0:
                            // e.g. row 1 ("100公里") sets distance "100", which onSuccess later
                            // shows as the tab label.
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
                    ((RadioButton) rg_tab.findViewById(rg_tab.getCheckedRadioButtonId())).setText(cityList.get(position).getName());
                } else {
                    distance = null;
                    if (position == 0) {
                        addressId = provinceList.get(currentProvincePosition).getId();
                        ((RadioButton) rg_tab.findViewById(rg_tab.getCheckedRadioButtonId())).setText(provinceList.get(currentProvincePosition).getName());
                    } else {
                        addressId = cityList.get(position).getId();
                        ((RadioButton) rg_tab.findViewById(rg_tab.getCheckedRadioButtonId())).setText(cityList.get(position).getName());
                    }
                }
                // Every pick replaces the results, then closes the popup and clears the tab check.
                stationList.clear();
                requestStationsList();
                ll_content.setVisibility(View.GONE);
                rg_tab.clearCheck();

            }
        });
        contentList.add(addressLayout);

        RadioGroup levelRadioGroup = new PopWindowBuilder().createListPop(levels, getContext())
                .setOnItemCheckedListener(onItemCheckedListener).bulid();
        RadioGroup typeRadioGroup = new PopWindowBuilder().createListPop(types, getContext())
                .setOnItemCheckedListener(onItemCheckedListener).bulid();

        contentList.add(levelRadioGroup);
        contentList.add(typeRadioGroup);
    }

    /**
     * Runs after each station reply to find the reference point, then calls setMapView with or
     * without a car marker; it returns without drawing when there is no car or the car has no id.
     */
    private void requestCurrentLocation() {
        if (car == null || TextUtils.isEmpty(car.carId)) {
            return;
        }
        // Car mode asks the server for the car's position; the reply's data holds longitude and
        // latitude.
        if (TextUtils.equals(positionType, "1")) {
            SubscribeWebRequest.getCarPosition(getContext(), car.carId, new CommonCallback<String>() {
                @Override
                public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                    if (getActivity() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(commonMessage.data);
                            double lon = jsonObject.getDouble("longitude");
                            double lat = jsonObject.getDouble("latitude");
                            // Both values must be in range and non-zero; e.g. longitude 0 draws
                            // the stations with no car marker.
                            if (lon >= -180 && lon <= 180 && lon != 0 && lat >= -90 && lat <= 90 && lat != 0) {
                                currentLon = (int) (lon * 100000);
                                currentLat = (int) (lat * 100000);
                                setMapView(stationList, true);
                            } else {
                                setMapView(stationList, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public boolean onFailure(int httpCode, Exception exception, final CommonMessage responseMessage, String allResponseString) {
                    if (getActivity() != null) {
                        // The failure path posts its work through runOnUiThread, while the success
                        // path updates views directly.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setMapView(stationList, false);
                                if (responseMessage != null) {
                                    // Every failure still draws the stations; code 511 is silent
                                    // and other codes show the server message.
                                    if (responseMessage.code != 511) {
                                        alert(responseMessage.message);
                                    }
                                }

                            }
                        });
                    }
                    return true;
                }
            });
        } else {
            // Phone mode reuses the strings stored by the location callback; empty values draw no
            // car marker.
            if (TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)) {
                setMapView(stationList, false);
            } else {
                double lon = Double.valueOf(this.lon);
                double lat = Double.valueOf(this.lat);
                if (lon >= -180 && lon <= 180 && lon != 0 && lat >= -90 && lat <= 90 && lat != 0) {
                    currentLon = (int) (lon * 100000);
                    currentLat = (int) (lat * 100000);
                    setMapView(stationList, true);
                } else {
                    setMapView(stationList, false);
                }
            }
        }
    }

    /**
     * Created on the first switch to phone position and reused afterwards.
     */
    private ZhLocationUtils mZhLocationUtils;

    private void initData() {
        // Seeds the nearby row and the four radii before the network call, so the address popup
        // has content even if the province request fails.
        provinceList.add(new AddressBean("附近"));
        nearAddress = new ArrayList<>();
        nearAddress.add(new AddressBean("50公里"));
        nearAddress.add(new AddressBean("100公里"));
        nearAddress.add(new AddressBean("200公里"));
        nearAddress.add(new AddressBean("500公里"));
        cityList.addAll(nearAddress);
        setProvinceAdapter();
        setCityAdapter();

        SubscribeWebRequest.getProvince(getContext(), new CommonCallback<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() != null) {
                    // Appended after row 0, not replacing the list, so row indexes from 1 upward
                    // are server provinces.
                    provinceList.addAll(messsageBodyObject);
                    setProvinceAdapter();
                }

            }
        });
    }

    /**
     * Fills the info panel for one station index; the name gets a 1-based prefix, e.g. index 0
     * with name "A" shows "1.A".
     */
    public void setServerStationInfo(int position) {
        tv_serverstation_name.setText(String.format("%s.%s", position + 1, stationList.get(position).getName()));
        tv_distance.setText(TextUtils.isEmpty(stationList.get(position).getDistance()) ? "--km" : stationList.get(position).getDistance() + "km");
        tv_address.setText(stationList.get(position).getAddress());
        String stationType = stationList.get(position).getStationType();
        // Only a stationType of "1" shows the type tag; null or any other value hides it.
        if (stationType != null && stationType.equals("1")) {
            tv_station_type.setVisibility(View.VISIBLE);
            tv_station_type.setText("公路车专属");
        } else {
            tv_station_type.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(stationList.get(position).getPhoto())) {
            // The default image acts as both placeholder and error image while the photo loads.
            Picasso.with(getContext()).load(stationList.get(position).getPhoto()).error(R.drawable.img_serverstation).placeholder(R.drawable.img_serverstation).into(img_serverstation);
        } else {
            // Cancels any load still pending for the previous station so it cannot replace the
            // default image shown here.
            Picasso.with(getContext()).cancelRequest(img_serverstation);
            img_serverstation.setImageResource(R.drawable.img_serverstation);
        }
        // Maps the level text to stars; null or any unmatched text gives 0 stars.
        if (stationList.get(position).getLevel() == null) {
            rating_level.setRating(0);
        } else {
            switch (stationList.get(position).getLevel()) {
                case "五星":
                    rating_level.setRating(5);
                    break;
                case "四星":
                    rating_level.setRating(4);
                    break;
                case "三星":
                    rating_level.setRating(3);
                    break;
                default:
                    rating_level.setRating(0);
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Routes car choice, the four filter tabs, the backdrop, the info panel and the title bar
        // search button.
        switch (v.getId()) {
            case R.id.rel_car:
                Intent intent = new Intent(getContext(), ChooseSubscribeCarActivity.class);
                startActivityForResult(intent, REQUESTCODE_CHOOSE_CAR);
                break;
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
            case R.id.view_emptySpace:
                // Tapping the empty space outside an open popup closes it and clears the tab
                // check.
                if (ll_content.isShown()) {
                    ll_content.setVisibility(View.GONE);
                    rg_tab.clearCheck();
                }
                break;
            case R.id.ll_serverstation_info:
                ServerStationInfoFragment serverStationInfoFragment = new ServerStationInfoFragment();
                Bundle args = new Bundle();
                // The panel is only visible after a marker tap has set
                // currentSelectAnnotationPosition, and requestStationsList hides it before the
                // list is replaced.
                args.putString("id", stationList.get(currentSelectAnnotationPosition).getId());
                serverStationInfoFragment.setArguments(args);
                getTitlebarActivity().showFragment(serverStationInfoFragment, true);
                break;
            case R.id.iv_title_right:
                // Opens the list fragment in search mode, passing the car and isNoCarLocation.
                UmengUtils.onEvent(getActivity(), "fuwu-6", "点击地图页【搜索】");
                ServerStationListFragment serverStationListFragment = new ServerStationListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("flag", "search");
                bundle.putSerializable("car", car);
                bundle.putBoolean("isNoCarLocation", isNoCarLocation);
                serverStationListFragment.setArguments(bundle);
                getTitlebarActivity().showFragment(serverStationListFragment, true);
                break;
            default:
                break;
        }
    }

    /**
     * Tapping the open tab closes it; tapping another tab swaps the content; tapping any tab while
     * closed opens it.
     */
    private void checkState(int position) {
        if (ll_content.isShown()) {
            if (currentTabPosition != position) {
                ll_content.setVisibility(View.GONE);
                showPop(position);
                currentTabPosition = position;
            } else {
                ll_content.setVisibility(View.GONE);
                rg_tab.clearCheck();
            }
        } else {
            showPop(position);
            currentTabPosition = position;
        }
    }

    /**
     * ll_pop holds one content view at a time, taken from contentList by tab index.
     */
    private void showPop(int position) {
        if (!ll_content.isShown()) {
            ll_content.setVisibility(View.VISIBLE);
        }
        ll_pop.removeAllViews();
        ll_pop.addView(contentList.get(position));
    }

    /**
     * Hides the info panel first, since the new list invalidates the selected index; with no car
     * it shows a dialog and sends no request.
     */
    private void requestStationsList() {
        if (ll_serverstation_info.isShown()) {
            ll_serverstation_info.setVisibility(View.GONE);
        }
        if (car == null) {
            new CustomDialog(getContext(), "请选择定位车辆", "好的", "").showDialog();
            return;
        }
        try {
            // Sends the current filters; lat and lon are null in car mode, and the progress
            // indicator is shown while the request runs.
            SubscribeWebRequest.getServerStations(getContext(), null, "100", null,
                    distance, level, null, null, addressId, centralFlag, positionType, car.carId,
                    lat, lon, progressDialogIndicator, new CommonCallback<String>() {

                        @Override
                        public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                            if (getActivity() != null) {
                                try {
                                    // With a radius filter active the address tab shows it, e.g.
                                    // distance "50" gives "50公里".
                                    if (TextUtils.isEmpty(addressId)) {
                                        rb_address.setText(String.format("%s公里", distance));
                                    }
                                    if (!TextUtils.isEmpty(distance)) {
                                        if (isNoCarLocation && TextUtils.equals(positionType, "1")) {
                                            isNoCarLocation = false;
                                        }
                                    }
                                    // Reads data.list into StationBean objects; an empty list
                                    // shows an alert but still redraws, which clears the markers.
                                    Type beanType = new TypeToken<List<StationBean>>() {
                                    }.getType();
                                    JSONObject jsonObject = new JSONObject(commonMessage.data);
                                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                                    String listData = jsonArray.toString();
                                    List<StationBean> list = gson.fromJson(listData, beanType);
                                    if (list.size() == 0) {
                                        alert("没有找到服务站，请扩大筛选条件");
                                    }
                                    stationList = gson.fromJson(listData, beanType);

                                    // Stations are known before the reference point is resolved,
                                    // and setMapView needs both.
                                    requestCurrentLocation();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public boolean onFailure(int httpCode, Exception exception, final CommonMessage responseMessage, String allResponseString) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (responseMessage != null) {
                                            // Code 511 records no car location in car mode and
                                            // resets the address tab to nearby; code 507 empties
                                            // the list; both still redraw. Other codes and a
                                            // missing message show the retry view.
                                            if (responseMessage.code == 511) {
                                                if (TextUtils.equals(positionType, "1")) {
                                                    isNoCarLocation = true;
                                                }
                                                new CustomDialog(getContext(), responseMessage.message, "好的", null).showDialog();
                                                rb_address.setText("附近");
                                                requestCurrentLocation();
                                            } else if (responseMessage.code == 507) {
                                                new CustomDialog(getContext(), "没有找到服务站，请扩大筛选条件", "好的", null).showDialog();
                                                stationList = new ArrayList<>();
                                                requestCurrentLocation();
                                            } else {
                                                showErrorView();
                                            }
                                        } else {
                                            showErrorView();
                                        }


                                    }
                                });
                            }
                            return true;
                        }
                    });
        } catch (NullPointerException e) {
            // A NullPointerException thrown while the request is being built is reported as an
            // unset vehicle.
            alert("当前车辆未设置");
        }


    }

    /**
     * Redraws everything from one list: it resets the selection, filters the stations, appends the
     * car point last and places numbered markers, with the car marker flagged when it is present.
     */
    private void setMapView(List<StationBean> stationBeens, boolean isHaveCarLocation) {
        currentSelectAnnotationPosition = -1;
        annotationList = null;
        List<Point> points = new ArrayList<>();
        List<StationBean> shownStations = new ArrayList<>();
        for (StationBean stationBean : stationBeens) {
            double lon = stationBean.getLongitude();
            double lat = stationBean.getLatitude();
            // Stations with out-of-range or zero coordinates get no marker and are left out of
            // stationList, so marker indexes keep matching station indexes.
            if (lon >= -180 && lon <= 180 && lon != 0 && lat >= -90 && lat <= 90 && lat != 0) {
                points.add(new Point((int) (lon * 100000), (int) (lat * 100000)));
                shownStations.add(stationBean);
            }
        }
        // e.g. 4 stations with one at latitude 0 leave 3 entries, markers 0 to 2, and the car at
        // 3.
        stationList = shownStations;
        if (isHaveCarLocation) {
            Point carPoint = new Point(currentLon, currentLat);
            // The host activity also gets the car point.
            serverStationListActivity.setWorldPoint(carPoint);
            points.add(carPoint);
        }
        if (points.size() > 0) {
            annotationList = MapController.addAnnotationWithNum(mapView, points, isHaveCarLocation);
            // A single point gets a fixed scale.
            if (points.size() == 1) {
                mapView.getMapRenderer().setScale(5000);
            }
        } else {
            // With nothing to show, old markers and overlays are removed so results from the last
            // search do not linger.
            mapView.getMapRenderer().removeAllAnnotations();
            mapView.getMapRenderer().removeAllOverlays();
        }
        zoomOutLevel();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_CHOOSE_CAR:
                    if (data != null) {
                        // Only the label changes here; the refetch in onStart picks up the new car
                        // when the fragment starts again.
                        car = (RealTimeCarListBundle.CarInfoItem) data.getSerializableExtra("car");
                        tv_car.setText(String.format("当前车辆: %s", CarNumAndVin8Util.carNumAndVin8(car.carCode, car.vin8)));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Zooms out one level with a 300 ms animation and stops at the minimum; e.g. level 3.5 with
     * minimum 2 gives 2.5, and level 2.8 gives 2.
     */
    public void zoomOutLevel() {
        MapRenderer mapRenderer = mapView.getMapRenderer();
        float level = mapRenderer.getZoomLevel();
        Vector2DF mZoomLevelRange = mapRenderer.getZoomLevelRange();
        level--;
        if (level <= mZoomLevelRange.getX()) {
            level = mZoomLevelRange.getX();
        }
        mapRenderer.beginAnimations();
        mapRenderer.setZoomLevel(level);
        mapRenderer.commitAnimations(300, 0);// 动画时间与方式
    }

    /**
     * Replaces the city list with an "all" row followed by the server's cities, so row 0 means the
     * whole province in the lv_city handler.
     */
    private void requestCityData(String id) {
        SubscribeWebRequest.getCitysById(getContext(), id, new CommonCallback<List<AddressBean>>() {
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

    private void showErrorView() {
        // Created on first use and added at child index 0 with full-size parameters; its button
        // hides it and retries the station request.
        if (errorView == null) {
            errorView = new ErrorView(getContext());
            errorView.setOnConfirmButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissErrorView();
                    requestStationsList();
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rootView.addView(errorView, 0, params);
        }
        // Picks the no-network state when the device is offline, otherwise the normal error state.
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
     * Sets the adapter once and afterwards only notifies, because the list is changed in place
     * rather than replaced.
     */
    private void setProvinceAdapter() {
        if (provinceAdapter == null) {
            provinceAdapter = new ProvinceAdapter();
            lv_province.setAdapter(provinceAdapter);
        } else {
            provinceAdapter.notifyDataSetChanged();
        }
    }

    private void setCityAdapter() {
        if (cityAdapter == null) {
            cityAdapter = new CityAdapter();
            lv_city.setAdapter(cityAdapter);
        } else {
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads provinceList directly, so in-place changes show after notifyDataSetChanged.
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
                convertView = View.inflate(getContext(), android.R.layout.simple_list_item_1, null);
                viewHolder.tv = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv.setText(provinceList.get(position).getName());
            return convertView;
        }
    }

    /**
     * Reads cityList directly and shows either radii or cities, whichever the list currently
     * holds.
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
                convertView = View.inflate(getContext(), android.R.layout.simple_list_item_1, null);
                viewHolder.tv = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv.setText(cityList.get(position).getName());
            return convertView;
        }
    }

    /**
     * Holds the text view of a reused row in both adapters.
     */
    private class ViewHolder {
        TextView tv;
    }
}
