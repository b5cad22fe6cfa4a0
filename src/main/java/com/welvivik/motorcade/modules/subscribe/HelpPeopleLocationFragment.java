/*
 * Shows the vehicle, the rescue worker and the service station for one work order on a map, with a
 * button to urge the order and a panel to call the rescuer. The arguments must carry a work-order
 * code and a HelpPeopleLocation, and onCreate throws if either is missing. The map view gets the
 * handler through setZoomHandler; when message 1 reaches it, the zoom and locate buttons are wired
 * and setView fills the tips and the map. setMapView places markers, fits the viewport to them and
 * registers callout taps that open station details or ask to dial a number.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.content.Intent;
import android.graphics.BitmapFactory;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.subscribe.entity.HelpPeopleLocation;
import com.welvivik.motorcade.modules.subscribe.logic.SubscribeWebRequest;
import com.welvivik.motorcade.utils.MapController;
import com.welvivik.motorcade.utils.SafeHandler;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.mapbar.map.Annotation;
import com.mapbar.map.CalloutStyle;
import com.mapbar.map.CustomAnnotation;
import com.mapbar.map.MapRenderer;
import com.mapbar.map.Vector2DF;

import java.util.ArrayList;
import java.util.List;

import map.DemoMapView;

public class HelpPeopleLocationFragment extends TitlebarFragment implements View.OnClickListener {

    private static final String TAG = "HelpPeopleLocation";

    /**
     * Each marker's tag takes one of these values, and the callout click callbacks match them
     * against pointPosition to decide what a tap does.
     */
    private static final int TAG_MY_LOCATION = 1;

    private static final int TAG_HELPPEOPLE_LOCATION = 2;
    private static final int TAG_STATION_LOCATION = 3;


    private String woCode;
    private HelpPeopleLocation helpPeopleLocation;
    /**
     * 视图相关
     */
    private View rootView;
    private LayoutInflater mLayoutInflater;
    private ProgressDialogIndicator progressDialogIndicator;
    private DemoMapView mapView;
    private Button btn_help;
    private LinearLayout ll_tips, ll_help_people;
    private TextView tv_tips, tv_help_name, tv_help_phone;

    /**
     * The map view gets this handler in initView; onDestroy clears and nulls it.
     */
    private Handler handler = new MyHandler(this);

    /**
     * Static nested handler that reaches the fragment only through SafeHandler's getInnerObject,
     * so a queued message does not hold the fragment by itself.
     */
    private static class MyHandler extends SafeHandler<HelpPeopleLocationFragment> {
        public MyHandler(HelpPeopleLocationFragment reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HelpPeopleLocationFragment m = getInnerObject();
            // Messages are dropped once the fragment is gone or hidden, so views are not touched
            // after teardown.
            if (m == null || !m.isVisible()) {
                return;
            }
            switch (msg.what) {
                // Until message 1 arrives from the map view, the zoom and locate buttons have no
                // listeners and no markers are drawn.
                case 1:
                    m.ivZoomIn.setOnClickListener(m.OnZoominClick);
                    m.ivZoomOut.setOnClickListener(m.OnZoomoutClick);
                    m.ivTomylocation.setOnClickListener(m.OnToMyLocationClick);

                    m.setView();
                    break;
            }
        }
    }

    /**
     * 简单的地图缩放按钮
     */
    private ImageView ivZoomIn;

    View.OnClickListener OnZoominClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 放大
            mapView.mapZoomIn(ivZoomIn, ivZoomOut);
        }
    };

    /**
     * 缩小
     */
    private ImageView ivZoomOut;
    View.OnClickListener OnZoomoutClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 缩小
            mapView.mapZoomOut(ivZoomIn, ivZoomOut);
        }
    };

    /**
     * 回到我的位置
     */
    private ImageView ivTomylocation;
    /**
     * Engine coordinates of the vehicle, set in setMapView; it stays null when the vehicle
     * coordinates fail the check in getLocationPoint, and the locate button then shows an alert.
     */
    private Point carPoint;

    View.OnClickListener OnToMyLocationClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //回到我的位置
            if (carPoint != null) {
                mapView.getMapRenderer().setWorldCenter(carPoint);
            } else {
                alert("无法获取车辆位置");
            }
        }
    };

    /**
     * Collects the point of every marker that setAnnotion adds, so fitArea can frame all of them.
     */
    private List<Point> points;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Both woCode and the serialized location are required; without them the fragment fails at
        // once instead of building an empty map.
        woCode = bundle.getString("woCode");
        helpPeopleLocation = (HelpPeopleLocation) bundle.getSerializable("location");
        if (bundle == null || TextUtils.isEmpty(woCode) || helpPeopleLocation == null) {
            throw new NullPointerException("缺少必须的参数");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        progressDialogIndicator = new ProgressDialogIndicator(getContext());
        // The inflated layout is cached, so initView runs once per fragment instance even when the
        // view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.helppeople_location_fragment, null);
            initView();
        }
        return rootView;
    }

    private void initView() {
        mapView = (DemoMapView) rootView.findViewById(R.id.map_location);
        btn_help = (Button) rootView.findViewById(R.id.btn_help);
        ll_tips = (LinearLayout) rootView.findViewById(R.id.ll_tips);
        tv_tips = (TextView) rootView.findViewById(R.id.tv_tips);
        ll_help_people = (LinearLayout) rootView.findViewById(R.id.ll_help_people);

        tv_help_name = (TextView) rootView.findViewById(R.id.tv_help_name);
        tv_help_phone = (TextView) rootView.findViewById(R.id.tv_help_phone);

        btn_help.setOnClickListener(this);

        ivZoomIn = (ImageView) rootView.findViewById(R.id.iv_zoomin);
        ivZoomOut = (ImageView) rootView.findViewById(R.id.iv_zoomout);
        ivTomylocation = (ImageView) rootView.findViewById(R.id.img_tomylocation);
        // The map view sends its messages to this handler, and that is what triggers setView.
        mapView.setZoomHandler(handler);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialogIndicator != null) {
            progressDialogIndicator.release();
        }
        // Pending messages are removed before the map is destroyed, so setView cannot run against
        // a released map.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view follows the fragment's pause and resume.
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Urge flag 1 disables the button and labels it as already urged. Location state 1 shows the
     * undistributed tip. State 2 with a zero rescuer latitude or longitude shows the no-location
     * tip and a tappable rescuer contact panel. Any other state shows no tip. The map is filled in
     * every case.
     */
    private void setView() {
        btn_help.setVisibility(View.VISIBLE);
        if (helpPeopleLocation.getUrgeFlag() == 1) {  //已催单
            btn_help.setText("已催单");
            btn_help.setEnabled(false);
        }

        if (helpPeopleLocation.getLocatinState() == 1) {  //未派单
            ll_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(getResources().getString(R.string.subscribe_urge_undistributed));
        } else if (helpPeopleLocation.getLocatinState() == 2 && (helpPeopleLocation.getRescueLat() == 0 || helpPeopleLocation.getRescueLon() == 0)) {
            ll_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(getResources().getString(R.string.subscribe_urge_nolocotion));
            ll_help_people.setVisibility(View.VISIBLE);
            ll_help_people.setOnClickListener(this);
            tv_help_name.setText(String.format("救援人员: %s", helpPeopleLocation.getRescueName()));
            tv_help_phone.setText(String.format("手　　机: %s", helpPeopleLocation.getRescuePhone()));
        }
        setMapView();


    }

    private void setMapView() {
        // point2 is the station and point3 the rescuer; either is null when its coordinates are
        // invalid.
        Point point2 = getLocationPoint(helpPeopleLocation.getStationLon(), helpPeopleLocation.getStationLat());
        Point point3 = getLocationPoint(helpPeopleLocation.getRescueLon(), helpPeopleLocation.getRescueLat());
        carPoint = getLocationPoint(helpPeopleLocation.getLon(), helpPeopleLocation.getLat());

        // Old markers and overlays are cleared first, so calling this again does not leave
        // duplicates.
        mapView.getMapRenderer().removeAllAnnotations();
        mapView.getMapRenderer().removeAllOverlays();

        // The list is rebuilt here, and each setAnnotion call appends to it.
        points = new ArrayList<>();
        if (carPoint != null) {
            // The vehicle marker gets no subtitle and no right icon. The rescuer and station
            // markers carry their phone number as subtitle, which the right-callout callback
            // dials.
            setAnnotion(carPoint, TAG_MY_LOCATION, R.drawable.ic_my_locotion, "我的位置", null, false);
        } else {
            alert("车辆位置获取异常");
        }
        // A missing rescuer position is skipped silently, while a missing vehicle or station
        // position raises an alert.
        if (point3 != null) {
            setAnnotion(point3, TAG_HELPPEOPLE_LOCATION, R.drawable.ic_help_locotion, "救援人员位置", helpPeopleLocation.getRescuePhone(), true);
        }
        if (point2 != null) {
            setAnnotion(point2, TAG_STATION_LOCATION, R.drawable.ic_station_location, helpPeopleLocation.getStationName(), helpPeopleLocation.getStationTel(), true);
        } else {
            alert("服务站位置获取异常");
        }

        // A zero-length array lets toArray allocate one of the right size.
        Point[] pt = new Point[0];
        Point[] ps = points.toArray(pt);
        MapController.fitArea(mapView, ps, new Rect());//适应屏幕显示范围


        // Tapping the middle of the station callout opens ServerStationInfoActivity with the
        // station id and the isFromSubscribe flag; other tags are ignored.
        mapView.setOnClickAnnoCallOutMiddle(new DemoMapView.OnClickAnnoCallOutMiddle() {
            @Override
            public void clickAnnotationCallOutMiddle(int pointPosition, Annotation annot) {
                switch (pointPosition) {
                    case TAG_STATION_LOCATION:
                        Intent intent = new Intent(getTitlebarActivity(), ServerStationInfoActivity.class);
                        intent.putExtra("isFromSubscribe", true);
                        intent.putExtra("id", helpPeopleLocation.getStationId());
                        startActivity(intent);
                        break;
                }

            }
        });

        // The number comes from the annotation subtitle, which is set only when non-empty, so a
        // marker with no number reaches callPhone's "no phone" alert.
        mapView.setOnClickAnnoCallOutRight(new DemoMapView.OnClickAnnoCallOutRight() {
            @Override
            public void clickAnnotationCallOutRight(int pointPosition, Annotation annot) {
                switch (pointPosition) {
                    case TAG_HELPPEOPLE_LOCATION:
                        callPhone(annot.getSubtitle());
                        break;
                    case TAG_STATION_LOCATION:
                        callPhone(annot.getSubtitle());
                        break;
                }
            }
        });
        // After fitArea frames the markers, the map zooms out one more level so they are not at
        // the edges.
        zoomOutLevel();
    }


    /**
     * A value outside its degree range, or exactly zero, counts as no position and gives null.
     * Example: lon 116.4 and lat 39.9 pass and each is converted by nmeaToEngine into x and y,
     * while lon 0 returns null.
     */
    private Point getLocationPoint(double lon, double lat) {
        if (!(lon >= -180 && lon <= 180 && lat >= -90 && lat <= 90 && lat != 0 && lon != 0)) {
            return null;
        }
        Point point = new Point(MapController.nmeaToEngine(lon), MapController.nmeaToEngine((lat)));
        return point;

    }

    /**
     * The point is recorded before the marker is built, so the fit includes every marker, and the
     * callout opens immediately.
     */
    private void setAnnotion(Point point, int tag, int resId, String title, String subTitle, boolean isShowRight) {
        points.add(point);
        CustomAnnotation anno = new CustomAnnotation(0, point, tag, new Vector2DF(0.5f, 1.0f), BitmapFactory.decodeResource(mapView.getResources(), resId));
        anno.setTag(tag);
        anno.setTitle(title);
        if (!TextUtils.isEmpty(subTitle)) {
            anno.setSubtitle(subTitle);
        }
        CalloutStyle calloutStyle = anno.getCalloutStyle();
        calloutStyle.titleColor = 0xFF169ADA;
        calloutStyle.subtitleColor = 0xFF666666;
        calloutStyle.titleSize = 16;
        calloutStyle.subtitleSize = 16;
        calloutStyle.anchor.set(0.5f, 0.0f);
        // Only the rescuer and station callouts get this right icon, and only those two tags are
        // handled by the right-callout callback.
        if (isShowRight) {
            calloutStyle.rightIcon = 2004;
        }

        anno.setCalloutStyle(calloutStyle);
        mapView.getMapRenderer().addAnnotation(anno);
        anno.showCallout(true);
    }


    /**
     * Asks for confirmation with the number shown, then starts ACTION_CALL with a tel: URI;
     * cancelling does nothing, and an empty number only shows an alert.
     */
    private void callPhone(final String subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            new CustomDialog(getActivity(), "", String.format("确定拨打电话\n%s", subtitle), "确定", "取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                @Override
                public void dialogPositiveListener() {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%S", subtitle)));
                    startActivity(intent);
                }

                @Override
                public void dialogNegativeListener() {

                }
            }).showDialog();
        } else {
            alert("暂无电话");
        }
    }

    /**
     * The help button alerts when urge flag is 1 and sends the urge request when it is 0; other
     * flag values do nothing. The rescuer panel dials the rescuer's phone.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_help:
                if (helpPeopleLocation.getUrgeFlag() == 1) {  //已催单
                    alert("已催单");
                } else if (helpPeopleLocation.getUrgeFlag() == 0) { //点击了未催单
                    SubscribeWebRequest.urgeSubscribe(getContext(), woCode, progressDialogIndicator, new CommonCallback<String>() {
                        @Override
                        public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                            // The response can arrive after the fragment has detached, so the UI
                            // is updated only while an activity is attached.
                            if (getActivity() != null) {
                                alert("催单已成功，请耐心等候！");
                                btn_help.setEnabled(false);
                                btn_help.setText("已催单");
                            }
                        }
                    });
                }
                break;

            case R.id.ll_help_people:
                callPhone(helpPeopleLocation.getRescuePhone());
                break;
        }
    }

    /**
     * 缩小一个级别
     */
    public void zoomOutLevel() {
        MapRenderer mr = mapView.getMapRenderer();
        float zoomlevel = mr.getZoomLevel();
        Vector2DF range = mr.getZoomLevelRange();
        zoomlevel -= 1.0f;
        if (zoomlevel <= range.getX()) {
            zoomlevel = range.getX();
        }
        mr.beginAnimations();
        mr.setZoomLevel(zoomlevel);
        mr.commitAnimations(300, 0);
    }

}
