/*
 * A RelativeLayout that creates an SDK MapView, adds it as a child and stands in for it toward
 * callers. The host forwards its onResume, onPause and onDestroy to the map, and after onDestroy
 * the map reference is dropped. Location data and the location layer are set from the ZH bean
 * types, which are mapped onto SDK builders. When a caller sets one of the view's own listener
 * interfaces, the view registers itself with the SDK for that event. It then forwards each event,
 * wrapping Marker and MapStatus in ZHMarker and ZHMapStatus.
 */
package com.welvivik.zh_map.map;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.welvivik.zh_map.map.bean.ZHMapStatus;
import com.welvivik.zh_map.map.bean.ZHMarker;
import com.welvivik.zh_map.map.bean.ZHMyLocationConfiguration;
import com.welvivik.zh_map.map.bean.ZHMyLocationData;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;

/**
 * 封装地图sdk MapView的view
 */

public class ZHMapView extends RelativeLayout implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapTouchListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener {

    /**
     * The wrapped SDK view. It is null after onDestroy, which turns the map-facing methods here
     * into no-ops and makes getMap return null.
     */
    private MapView mMapview;
    /**
     * Caller listeners, each stored only by its setter; the matching SDK callback on this view
     * forwards to it when it is non-null.
     */
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private OnMapTouchListener mOnMapTouchListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapStatusChangeListener mOnMapStatusChangeListener;

    public ZHMapView(Context context) {
        super(context);
        initMapView(context);
    }

    public ZHMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initMapView(context);
    }

    public ZHMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMapView(context);
    }

    /**
     * Every constructor ends here, so the SDK view is created and attached however the layout is
     * built; attrs are not passed on to MapView.
     */
    private void initMapView(Context context) {
        if (mMapview == null) {
            mMapview = new MapView(context);
        }
        // Full width, with the height wrapping its content.
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mMapview, lp);
    }

    /**
     * 管理地图生命周期，需要与onResume同时调用
     */
    public void onResume() {
        if (mMapview != null) {
            mMapview.onResume();
        }
    }

    /**
     * 管理地图生命周期，需要与onPause同时调用
     */
    public void onPause() {
        if (mMapview != null) {
            mMapview.onPause();
        }
    }

    /**
     * 管理地图生命周期，需要与onDestroy同时调用
     */
    public void onDestroy() {
        if (mMapview != null) {
            mMapview.onDestroy();
            // Dropping the reference stops later calls from reaching a destroyed view.
            mMapview = null;
        }
    }

    /**
     * Package and subclass access only; ZHMapUtils, in the same package, reaches the map through
     * it.
     */
    protected BaiduMap getMap() {
        return mMapview == null ? null : mMapview.getMap();
    }

    /**
     * 更新定位数据
     */
    public void setMyLocationData(ZHMyLocationData data) {
        if (mMapview != null) {
            MyLocationData.Builder builder = new MyLocationData.Builder();
            // A field equal to 0 is left out of the builder, so 0 is never sent as a real value;
            // for example latitude 0 on the equator is dropped.
            if (data.getAccuracy() != 0)
                builder.accuracy(data.getAccuracy());

            if (data.getDirection() != 0)
                builder.direction(data.getDirection());

            if (data.getLatitude() != 0)
                builder.latitude(data.getLatitude());

            if (data.getLongitude() != 0)
                builder.longitude(data.getLongitude());
            MyLocationData myLocationData = builder.build();
            mMapview.getMap().setMyLocationData(myLocationData);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (mMapview != null) {
            mMapview.getMap().setMyLocationEnabled(enabled);
        }
    }

    /**
     * 配置定位图层显示方式
     *
     * @param config 定位图层配置信息
     */
    public void setMyLocationConfiguration(ZHMyLocationConfiguration config) {
        if (mMapview != null) {
            if (config != null) {
                // 模式：1 罗盘，2 跟随，3 普通
                MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
                if (config.getMode() == 1)
                    locationMode = MyLocationConfiguration.LocationMode.COMPASS;
                else if (config.getMode() == 2)
                    locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
                else if (config.getMode() == 3)
                    locationMode = MyLocationConfiguration.LocationMode.NORMAL;

                BitmapDescriptor bitmapDescriptor = null;
                // Resource id 0 means no custom marker, and a null descriptor is passed on.
                if (config.getCustomMarkerRes() != 0)
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(config.getCustomMarkerRes());

                MyLocationConfiguration myLocationConfiguration;
                // Custom circle colors are used only when both are non-zero. If either is 0 both
                // are ignored; for example a set fill with stroke 0 falls back to the
                // three-argument form.
                if (config.getAccuracyCircleFillColor() == 0 || config.getAccuracyCircleStrokeColor() == 0) {
                    myLocationConfiguration = new MyLocationConfiguration(
                            locationMode,
                            config.isEnableDirection(),
                            bitmapDescriptor);
                } else {
                    myLocationConfiguration = new MyLocationConfiguration(
                            locationMode,
                            config.isEnableDirection(),
                            bitmapDescriptor,
                            config.getAccuracyCircleFillColor(),
                            config.getAccuracyCircleStrokeColor());
                }
                getMap().setMyLocationConfiguration(myLocationConfiguration);
            }
        }
    }

    /**
     * 是否显示指南针
     */
    public void showCompass(boolean showCompass) {
        // Unlike the other setters, this also checks the map and its UiSettings for null.
        if (mMapview != null && mMapview.getMap() != null) {
            UiSettings mUiSettings = mMapview.getMap().getUiSettings();
            if (mUiSettings != null) {
                mUiSettings.setCompassEnabled(showCompass);
            }
        }
    }

    /**
     * 是否显示百度地图比例尺
     */
    public void showScaleControl(boolean showScaleControl) {
        if (mMapview != null) {
            mMapview.showScaleControl(showScaleControl);
        }
    }

    /**
     * 是否显示百度地图缩放控件
     */
    public void showZoomControls(boolean showZoomControls) {
        if (mMapview != null) {
            mMapview.showZoomControls(showZoomControls);
        }
    }

    /**
     * The view registers itself with the SDK and keeps the caller's callback. A null callback, or
     * a destroyed view, leaves the earlier registration as it was, so a listener cannot be cleared
     * by passing null.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback OnMapLoadedCallback) {
        if (getMap() != null && OnMapLoadedCallback != null) {
            getMap().setOnMapLoadedCallback(this);
            mOnMapLoadedCallback = OnMapLoadedCallback;
        }
    }

    /**
     * Same pattern as setOnMapLoadedCallback, for marker clicks.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener OnMarkerClickListener) {
        if (getMap() != null && OnMarkerClickListener != null) {
            getMap().setOnMarkerClickListener(this);
            mOnMarkerClickListener = OnMarkerClickListener;
        }
    }

    /**
     * Same pattern as setOnMapLoadedCallback, for touches on the map.
     */
    public void setOnMapTouchListener(OnMapTouchListener OnMapTouchListener) {
        if (getMap() != null && OnMapTouchListener != null) {
            getMap().setOnMapTouchListener(this);
            mOnMapTouchListener = OnMapTouchListener;
        }
    }

    /**
     * Same pattern as setOnMapLoadedCallback, for camera status changes.
     */
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener OnMapStatusChangeListener) {
        if (getMap() != null && OnMapStatusChangeListener != null) {
            getMap().setOnMapStatusChangeListener(this);
            mOnMapStatusChangeListener = OnMapStatusChangeListener;
        }
    }

    /**
     * 地图加载完成回调接口
     */
    @Override
    public void onMapLoaded() {
        if (mOnMapLoadedCallback != null) {
            mOnMapLoadedCallback.onMapLoaded();
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        if (mOnMapTouchListener != null) {
            mOnMapTouchListener.onTouch(motionEvent);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A new ZHMarker wraps the SDK marker on each click, so repeated clicks on one marker give
        // different wrapper objects. Without a listener, false is returned so the SDK handles the
        // click itself.
        if (mOnMarkerClickListener != null) {
            return mOnMarkerClickListener.onMarkerClick(new ZHMarker(marker));
        }
        return false;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        if (mOnMapStatusChangeListener != null) {
            // A fresh ZHMapStatus wraps each SDK status before forwarding; all four status
            // callbacks do the same.
            ZHMapStatus zhMapStatus = new ZHMapStatus(mapStatus);
            mOnMapStatusChangeListener.onMapStatusChangeStart(zhMapStatus);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
        if (mOnMapStatusChangeListener != null) {
            ZHMapStatus zhMapStatus = new ZHMapStatus(mapStatus);
            // The SDK's int reason is passed on unchanged.
            mOnMapStatusChangeListener.onMapStatusChangeStart(zhMapStatus, reason);
        }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        if (mOnMapStatusChangeListener != null) {
            ZHMapStatus zhMapStatus = new ZHMapStatus(mapStatus);
            mOnMapStatusChangeListener.onMapStatusChange(zhMapStatus);
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (mOnMapStatusChangeListener != null) {
            ZHMapStatus zhMapStatus = new ZHMapStatus(mapStatus);
            mOnMapStatusChangeListener.onMapStatusChangeFinish(zhMapStatus);
        }
    }

    public interface OnMapLoadedCallback {
        public void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /**
         * 点击地图标记事件监听接口
         *
         * @param marker 被点击的marker
         * @return 返回true，表示该方法响应了点击事件，不再执行SDK内部逻辑；返回false，复写了onMarkerClick(Marker marker) 方法，但是没有处理完事件的响应，希望SDK内部根据逻辑也响应该事件。默认返回 false。
         */
        public boolean onMarkerClick(ZHMarker marker);
    }

    public interface OnMapTouchListener {
        /**
         * 地图触摸事件监听接口
         *
         * @param event 触摸事件
         */
        public void onTouch(MotionEvent event);
    }

    /**
     * Callers must implement all four methods, since either start variant is forwarded, depending
     * on which one the SDK invokes.
     */
    public interface OnMapStatusChangeListener {

        /**
         * 地图状态变化开始时的回调函数
         *
         * @param status - 地图状态改变的地图参数状况。详情参考MapStatus
         */
        public void onMapStatusChangeStart(ZHMapStatus status);

        /**
         * 地图状态变化开始时的回调函数
         *
         * @param status - 地图状态改变的地图参数状况。
         * @param reason - 地图状态改变的原因
         */
        public void onMapStatusChangeStart(ZHMapStatus status, int reason);

        /**
         * 地图状态变化中的回调函数
         *
         * @param status - 地图状态改变的地图参数状况。详情参考MapStatus
         */
        public void onMapStatusChange(ZHMapStatus status);

        /**
         * 地图状态变化结束时的回调函数
         *
         * @param status - 地图状态改变的地图参数状况。详情参考MapStatus
         */
        public void onMapStatusChangeFinish(ZHMapStatus status);

    }

}
