/*
 * Shows one service station on a map together with its name, address and phone number, taken from
 * a serializable StationInfoBean passed in the arguments under "stationInfo". The map is filled
 * only after MyHandler receives MSG_CAN_CLICK_ZOOMBTN. The handler then attaches the zoom
 * listeners and calls setMapView. setMapView plots the station point at once, starts a phone
 * location request, and redraws with both points if a valid fix arrives. The station point is kept
 * in worldPoint, and the centering button reuses it. Tapping the station panel opens a confirm
 * dialog that starts an ACTION_CALL to the station number.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.welvivik.motorcade.utils.SafeHandler;
import com.welvivik.motorcade.widget.CustomDialog;
import com.mapbar.map.Annotation;

import java.util.ArrayList;
import java.util.List;

import map.DemoMapView;

public class ServerStationLocationFragment2 extends CanbackTitleBarFragment implements View.OnClickListener {
    /**
     * Used only as the log tag for the location success and failure messages.
     */
    private final String TAG = ServerStationLocationFragment2.class.getSimpleName();
    private View rootView;
    private StationInfoBean stationInfoBean;
    private DemoMapView mapView;
    private ZhLocationUtils mZhLocationUtils;
    private RelativeLayout rel_station;
    private TextView tv_name, tv_address, tv_tel;
    private ImageView ivZoomIn;
    private ImageView ivZoomOut;
    private ImageView imgTomylocation;
    /**
     * Created with the fragment and handed to the map view in initView; onDestroy clears its queue
     * and drops it.
     */
    private Handler handler = new MyHandler(this);
    private static final int MSG_CAN_CLICK_ZOOMBTN = 0x1;
    /**
     * Station position in map units (degrees × 100000), set only when the station coordinates pass
     * the range check in setMapView; while null, the centering button alerts instead of moving the
     * map.
     */
    private Point worldPoint;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or unreadable argument leaves stationInfoBean null, and the only reaction here
        // is a toast.
        stationInfoBean = getArgument();
        if (stationInfoBean == null)
            Toast.makeText(titlebarActivity, "服务站信息异常", Toast.LENGTH_SHORT).show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime, so a second onCreateView returns
        // it without repeating initView and initData.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.serverstation_location_fragment2, null);
            initView();
            initData();
        }
        return rootView;
    }

    private void initView() {
        mapView = (DemoMapView) rootView.findViewById(R.id.map_location);
        rel_station = (RelativeLayout) rootView.findViewById(R.id.rel_station);
        tv_name = (TextView) rootView.findViewById(R.id.tv_station_name);
        tv_address = (TextView) rootView.findViewById(R.id.tv_station_address);
        tv_tel = (TextView) rootView.findViewById(R.id.tv_station_tel);
        rel_station.setOnClickListener(this);
        ivZoomIn = (ImageView) rootView.findViewById(R.id.iv_zoomin);
        ivZoomOut = (ImageView) rootView.findViewById(R.id.iv_zoomout);
        imgTomylocation = (ImageView) rootView.findViewById(R.id.img_tomylocation);
        imgTomylocation.setOnClickListener(OnToMyLocationClick);
        // Zoom clicks are not wired here; that waits for the handler message.
        mapView.setZoomHandler(handler);
    }

    private void initData() {
        // Expects stationInfoBean to be non-null.
        tv_name.setText(stationInfoBean.getName());
        tv_address.setText(String.format("地址: %s", stationInfoBean.getAddress()));
        String tel = "暂无";
        // A phone value that is empty or the literal text "null" is treated as absent and shown
        // with the fallback label.
        if (!TextUtils.isEmpty(stationInfoBean.getTel()) && !TextUtils.equals(stationInfoBean.getTel(), "null")) {
            tel = stationInfoBean.getTel();
        }
        tv_tel.setText(String.format("电话: %s", tel));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed before the handler is dropped, so no queued message can
        // reach a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (mapView != null)
            mapView.onDestroy();
        // Clearing mapView makes showPointsOnMap return early if a location answer arrives after
        // destruction.
        mapView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }

    /**
     * getInnerObject may return null, and that case is checked before any field is touched.
     */
    private static class MyHandler extends SafeHandler<ServerStationLocationFragment2> {
        public MyHandler(ServerStationLocationFragment2 object) {
            super(object);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ServerStationLocationFragment2 fragment = getInnerObject();
            // Messages are ignored while the fragment is not visible, so the zoom listeners and
            // markers are set up only while it is shown.
            if (fragment == null || !fragment.isVisible()) {
                return;
            }
            switch (msg.what) {
                case MSG_CAN_CLICK_ZOOMBTN:
                    fragment.ivZoomIn.setOnClickListener(fragment.OnZoominClick);
                    fragment.ivZoomOut.setOnClickListener(fragment.OnZoomoutClick);
                    fragment.setMapView();
                    break;
            }
        }
    }

    View.OnClickListener OnZoominClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The zoom methods receive both buttons along with the zoom request.
            mapView.mapZoomIn(ivZoomIn, ivZoomOut);
        }
    };
    View.OnClickListener OnZoomoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mapView.mapZoomOut(ivZoomIn, ivZoomOut);
        }
    };
    View.OnClickListener OnToMyLocationClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Centers on the station point, not on the phone position.
            if (worldPoint != null) {
                mapView.getMapRenderer().setWorldCenter(worldPoint);
            } else {
                alert("无法获取中心位置");
            }
        }
    };


    private StationInfoBean getArgument() {
        if (getArguments() == null)
            return null;
        // Expects the value under "stationInfo" to be a StationInfoBean; any other Serializable
        // fails the cast.
        return (StationInfoBean) getArguments().getSerializable("stationInfo");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_station:
                // Uses the same empty or "null" test as initData, so the panel offers a call only
                // when a number was displayed.
                if (TextUtils.isEmpty(stationInfoBean.getTel()) || TextUtils.equals(stationInfoBean.getTel(), "null")) {
                    alert("暂无电话");
                    return;
                }
                new CustomDialog(getActivity(), "", String.format("确定拨打电话\n%s", stationInfoBean.getTel()), "确定", "取消")
                        .setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                            @Override
                            public void dialogPositiveListener() {
                                // Starts the call directly with ACTION_CALL rather than opening
                                // the dialer.
                                Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%S", stationInfoBean.getTel())));
                                startActivity(intent2);
                            }

                            @Override
                            public void dialogNegativeListener() {
                            }
                        })
                        .showDialog();
                break;
        }
    }

    private void setMapView() {
        double lon = stationInfoBean.getLon();
        double lat = stationInfoBean.getLat();
        // Both lists are captured by the location callback, which appends the phone point to them;
        // points and resources stay index-aligned, one drawable per point.
        final List<Point> points = new ArrayList<>();
        final List<Integer> resources = new ArrayList<>();
        // Zero on either axis is rejected as well as out-of-range values. For example lon 116.4,
        // lat 0 is refused, and only the toast is shown.
        if (lon >= -180 && lon <= 180 && lon != 0 && lat >= -90 && lat <= 90 && lat != 0) {
            // The cast truncates. For example lon 116.39821, lat 39.90452 becomes (11639821,
            // 3990452).
            Point point = new Point((int) (lon * 100000), (int) (lat * 100000));
            points.add(point);
            worldPoint = point;
            resources.add(R.drawable.ic_serverstation);
        } else {
            Toast.makeText(titlebarActivity, "服务站位置异常", Toast.LENGTH_SHORT).show();
        }
        if (mZhLocationUtils == null)
            mZhLocationUtils = new ZhLocationUtils();
        mZhLocationUtils.startLocation(getActivity(), new ZhLocationCallback() {
            @Override
            public void onSuccess(ZhLocationBean location) {
                // A null location skips the phone point, but the map is still redrawn with
                // whatever the lists hold.
                if (location != null) {
                    double phoneLon = location.lon;
                    double phoneLat = location.lat;
                    if (phoneLon >= -180 && phoneLon <= 180 && phoneLon != 0 && phoneLat >= -90 && phoneLat <= 90 && phoneLat != 0) {
                        LogUtil.d(TAG, "定位成功");
                        Point point = new Point((int) (phoneLon * 100000), (int) (phoneLat * 100000));
                        points.add(point);
                        resources.add(R.drawable.ic_mylocation);
                    } else {
                        Toast.makeText(titlebarActivity, "手机位置异常", Toast.LENGTH_SHORT).show();
                    }
                }
                // The lists now hold the station point, if valid, plus the phone point, so the map
                // is refitted around both.
                showPointsOnMap(points, resources);
            }

            @Override
            public void onFailure() {
                // On failure the map keeps only the station drawing from the immediate call below.
                LogUtil.d(TAG, "定位失败");
                Toast.makeText(titlebarActivity, "手机位置异常", Toast.LENGTH_SHORT).show();
            }
        });
        // The station is shown at once; a phone fix that comes later redraws with both points.
        showPointsOnMap(points, resources);
    }

    /**
     * Fits and annotates the map with the points collected so far.
     */
    private void showPointsOnMap(List<Point> points, List<Integer> resources) {
        if (mapView == null)
            return;
        // The map fits the points as collected, with an empty Rect passed as the
        // margin argument.
        Point[] ps = points.toArray(new Point[]{});
        // fitArea receives whatever the lists hold at this moment: the station point, both points,
        // or none if the station coordinates were rejected.
        MapController.fitArea(mapView, ps, new Rect());
        MapController.addAnnotation(mapView, points, resources);
        float scale = mapView.getMapRenderer().getScale();
        // The scale is raised by a third of its current value; for example 3.0 becomes 4.0.
        mapView.getMapRenderer().setScale(scale + scale / 3);
        mapView.setOnClickAnnotation(new DemoMapView.OnClickAnnotation() {
            @Override
            public void clickAnnotation(int position, Annotation anno) {
                // Each tap on an annotation calls showCallout(false) on it.
                anno.showCallout(false);
            }
        });
    }


}
