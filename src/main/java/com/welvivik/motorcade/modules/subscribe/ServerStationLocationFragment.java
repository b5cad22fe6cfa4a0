/*
 * Shows one service station's name, address and phone in a card, and marks the station and the
 * phone's position on the map owned by the host ServerStationListActivity. The station arrives as
 * a serialized StationInfoBean under the argument "stationInfo". onAttach keeps the host, and
 * onCreateView builds the view once. setMapView draws the station at once, while a location
 * request adds the phone's marker whenever its fix arrives. Tapping the card asks for confirmation
 * and then calls the station's number.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.location.ZhLocationCallback;
import com.welvivik.location.ZhLocationUtils;
import com.welvivik.location.bean.ZhLocationBean;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.CanbackTitleBarFragment;
import com.welvivik.motorcade.modules.subscribe.entity.StationInfoBean;
import com.welvivik.motorcade.utils.MapController;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.TitleBarView;
import com.mapbar.map.Annotation;

import java.util.ArrayList;
import java.util.List;

import map.DemoMapView;

public class ServerStationLocationFragment extends CanbackTitleBarFragment implements View.OnClickListener {
    private final String TAG = ServerStationLocationFragment.class.getSimpleName();
    private View rootView;
    private TextView tv_name, tv_address, tv_tel;
    private RelativeLayout rel_station;
    private TitleBarView titlebar;
    private StationInfoBean stationInfoBean;
    private DemoMapView mapView;
    private LayoutInflater mLayoutInflater;
    /**
     * Set in onAttach by a cast, so this fragment runs only inside ServerStationListActivity;
     * initView takes the map from it.
     */
    private ServerStationListActivity serverStationListActivity;
    /**
     * Created lazily in setMapView and reused if that method runs again on this instance.
     */
    private ZhLocationUtils mZhLocationUtils;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stationInfoBean = getArgument();
        if (stationInfoBean == null) {
            Toast.makeText(titlebarActivity, "服务站信息异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        // The inflated view is kept in rootView, so a later onCreateView, e.g. on return from the
        // back stack, reuses it without redrawing the map or restarting location.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.serverstation_location_fragment, null);
            initView();
            initData();
        }
        return rootView;
    }

    private void initView() {
        // Uses the host's map view rather than one from this layout, so the host must have set
        // mapView before this view is built.
        mapView = serverStationListActivity.mapView;
        rel_station = (RelativeLayout) rootView.findViewById(R.id.rel_station);
        tv_name = (TextView) rootView.findViewById(R.id.tv_station_name);
        tv_address = (TextView) rootView.findViewById(R.id.tv_station_address);
        tv_tel = (TextView) rootView.findViewById(R.id.tv_station_tel);
        rel_station.setOnClickListener(this);

    }

    private void initData() {
        tv_name.setText(stationInfoBean.getName());
        tv_address.setText(String.format("地址: %s", stationInfoBean.getAddress()));
        // An empty phone or the literal text "null" is shown as 暂无; onClick applies the same test
        // before offering a call.
        String station_tel = TextUtils.isEmpty(stationInfoBean.getTel()) || (TextUtils.equals(stationInfoBean.getTel(), "null")) ? "暂无" : stationInfoBean.getTel();
        tv_tel.setText(String.format("电话: %s", station_tel));
        setMapView();
    }


    /**
     * Builds parallel lists, points and resources, where index i of each gives one marker's
     * position and icon. The station goes in first and the phone's fix, when valid, second.
     */
    private void setMapView() {
        double stationLon = stationInfoBean.getLon();
        double stationLat = stationInfoBean.getLat();
        final List<Point> points = new ArrayList<>();
        final List<Integer> resources = new ArrayList<>();
        // A one-element array lets the anonymous location callback see the flag change once the
        // map has been drawn, since a captured local must be effectively final.
        final boolean[] mapShown = {false};
        //添加服务站
        if (stationLon < -180 || stationLon > 180 || stationLon == 0 || stationLat < -90 || stationLat > 90 || stationLat == 0) {
            Toast.makeText(titlebarActivity, "服务站位置异常", Toast.LENGTH_SHORT).show();
        } else {
            // Degrees become integer world units by multiplying by 100000 and truncating; e.g. lon
            // 116.397128 gives 11639712.
            Point stationPoint = new Point((int) (stationLon * 100000.0), (int) (stationLat * 100000.0));
            points.add(stationPoint);
            serverStationListActivity.setWorldPoint(stationPoint);
            resources.add(R.drawable.ic_serverstation);
        }
        //添加我的位置
        if (mZhLocationUtils == null) {
            mZhLocationUtils = new ZhLocationUtils();
        }
        // A fix delivered before the map is drawn below only joins the lists and is drawn with the
        // station; one delivered later takes the redraw path guarded by mapShown.
        mZhLocationUtils.startLocation(getActivity(), new ZhLocationCallback() {
            @Override
            public void onSuccess(ZhLocationBean locationBean) {
                if (locationBean != null) {
                    double myLon = locationBean.lon;
                    double myLat = locationBean.lat;
                    if (myLon < -180 || myLon > 180 || myLon == 0 || myLat < -90 || myLat > 90 || myLat == 0) {
                        Toast.makeText(titlebarActivity, "手机位置异常", Toast.LENGTH_SHORT).show();
                    } else {
                        LogUtil.d(TAG, "定位成功");
                        Point myPoint = new Point((int) (myLon * 100000.0), (int) (myLat * 100000.0));
                        points.add(myPoint);
                        resources.add(R.drawable.ic_mylocation);
                        // A fix that comes after the map was drawn redraws both markers:
                        // addAnnotation clears the map and fits every point it is given.
                        if (mapShown[0] && isAdded()) {
                            MapController.addAnnotation(mapView, points, resources);
                            // Repeats the first draw's one-third scale increase after the redraw.
                            float myScale = mapView.getMapRenderer().getScale();
                            mapView.getMapRenderer().setScale(myScale + myScale / 3);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                LogUtil.d(TAG, "定位失败");
                Toast.makeText(titlebarActivity, "手机位置异常", Toast.LENGTH_SHORT).show();
            }
        });


        //设置地图中心点
        Point[] pointArray = new Point[0];
        // Given a zero-length array, toArray returns a new array sized to the list, here holding
        // zero to two points.
        pointArray = points.toArray(pointArray);
        // The map is fitted to the points known so far, with an empty Rect, before the markers are
        // added.
        MapController.fitArea(mapView, pointArray, new Rect());
        MapController.addAnnotation(mapView, points, resources);
        // From here on, a late location fix redraws the map by itself.
        mapShown[0] = true;
        //控制地图比例尺
        float scale = mapView.getMapRenderer().getScale();
        // Scale grows by a third of itself; e.g. 3.0 becomes 4.0.
        mapView.getMapRenderer().setScale(scale + scale / 3);
        //点击标记点事件
        mapView.setOnClickAnnotation(new DemoMapView.OnClickAnnotation() {
            @Override
            public void clickAnnotation(int pointPosition, Annotation annotation) {
                //保证注记不会显示默认的内容
                annotation.showCallout(false);
            }
        });
    }


    private StationInfoBean getArgument() {
        // Returns null when the fragment has no arguments; a value of another type under
        // "stationInfo" would fail the cast.
        return getArguments() == null ? null : (StationInfoBean) getArguments().getSerializable("stationInfo");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so the title and the hidden right text are applied again whenever
        // the fragment becomes visible.
        initTitleBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other host activity.
        serverStationListActivity = (ServerStationListActivity) activity;
    }

    @Override
    public boolean onFragmentPressedBack() {
        // Hides the right text again as the fragment is left, and returns false to the back
        // handling.
        titlebar.setRightTextVisibility(false);
        return false;
    }

    private void initTitleBar() {
        titlebar = getTitlebar();
        titlebar.setTitle("服务站位置");
        titlebar.setRightTextVisibility(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_station:
                // Same empty-or-"null" test as the displayed phone, so a card showing 暂无 never
                // offers a call.
                if (TextUtils.isEmpty(stationInfoBean.getTel()) || (TextUtils.equals(stationInfoBean.getTel(), "null"))) {
                    alert("暂无电话");
                } else {
                    new CustomDialog(getActivity(), "", String.format("确定拨打电话\n%s", stationInfoBean.getTel()), "确定", "取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                        @Override
                        public void dialogPositiveListener() {
                            // %S upper-cases the number text, which leaves digits unchanged.
                            // ACTION_CALL dials at once instead of opening the dialer, so this
                            // dialog is the only confirmation, and it needs the CALL_PHONE
                            // permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%S", stationInfoBean.getTel())));
                            startActivity(intent);
                        }

                        @Override
                        public void dialogNegativeListener() {

                        }
                    }).showDialog();
                    break;
                }
        }
    }
}
