/*
 * Static helpers that draw on and steer the map inside a ZHMapView. Each drawing method turns
 * MapPointBean lat/lon into a LatLng, builds SDK overlay options, adds them through the view's
 * BaiduMap and returns the result wrapped in a ZHOverlay. The batch variants loop over the
 * single-item ones. The wrappers are later handed back to the clear, show and hide helpers, which
 * skip null entries. Camera methods build a MapStatus update to center, zoom or fit all points. A
 * null view makes the methods return null, an empty list or nothing.
 */
package com.welvivik.zh_map.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.welvivik.zh_map.map.bean.MapPointBean;
import com.welvivik.zh_map.map.bean.ZHOverlay;
import com.welvivik.zh_map.map.util.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class ZHMapUtils {

    /**
     * Width used by both drawLine overloads when the caller passes -1 as lineWidth.
     */
    private static final int DEFAULT_LINE_WIDTH = 6;

    /**
     * 显示全部点位
     */
    public static void fitScreen(ZHMapView mapView, List<MapPointBean> mapPointList) {
        // Returns early on null or empty input, so the builder below always gets at least one
        // point.
        if (mapView == null || mapPointList == null || mapPointList.isEmpty())
            return;

        BaiduMap map = mapView.getMap();

        LatLng latlng;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Each point widens the bounds; a single point gives bounds of zero size around it.
        for (MapPointBean p : mapPointList) {
            latlng = new LatLng(p.lat, p.lon);
            builder = builder.include(latlng);
        }
        LatLngBounds latlngBounds = builder.build();
        // The view's current pixel width and height set the area the bounds must fit into, and the
        // change is animated rather than applied at once.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, mapView.getWidth(), mapView.getHeight());
        map.animateMapStatus(u);

    }

    /**
     * 设置地图中心点
     *
     * @param mapView     地图
     * @param mapPointBean 点位
     * @param scale       缩放级别，为-1则不改变当前级别
     */
    public static void centerScreen(ZHMapView mapView, MapPointBean mapPointBean, float scale) {
        if (mapPointBean == null || mapView == null)
            return;

        LatLng latlng;

        BaiduMap map = mapView.getMap();
        latlng = new LatLng(mapPointBean.lat, mapPointBean.lon);
        MapStatus.Builder builder = new MapStatus.Builder()
                .target(latlng);
        // -1 is the sentinel for leaving zoom out of the builder; any other value, for example
        // 15f, is set as the zoom level.
        if (scale != -1) {
            builder.zoom(scale);
        }
        MapStatus mMapStatus = builder.build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // Applied immediately with setMapStatus, unlike the animated change in fitScreen.
        map.setMapStatus(mMapStatusUpdate);
    }


    /**
     * 地图缩放到指定级别
     */
    public static void zoom(ZHMapView mapView, float currentZoomLevel) {
        if (mapView == null) {
            return;
        }
        BaiduMap map = mapView.getMap();
        // The status carries only the zoom level; zoomIn and zoomOut both route through here.
        MapStatus mMapStatus = new MapStatus.Builder()
                .zoom(currentZoomLevel)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        map.setMapStatus(mMapStatusUpdate);
    }

    /**
     * 地图放大一级别
     */
    public static void zoomIn(ZHMapView mapView) {
        if (mapView == null) {
            return;
        }
        BaiduMap map = mapView.getMap();
        double currentZoomLevel = map.getMapStatus().zoom;
        // Steps up by one unless the current level is exactly 19; for example 12.0 becomes 13.0.
        if (currentZoomLevel != 19) {
            zoom(mapView, (float) (currentZoomLevel + 1));
        }
    }

    /**
     * 地图缩小一级别
     */
    public static void zoomOut(ZHMapView mapView) {
        if (mapView == null) {
            return;
        }
        BaiduMap map = mapView.getMap();
        double currentZoomLevel = map.getMapStatus().zoom;
        // Steps down by one unless the level is exactly 1; for example 5.0 becomes 4.0.
        if (currentZoomLevel != 1) {
            zoom(mapView, (float) (currentZoomLevel - 1));
        }
    }

    /**
     * 在地图上添加单个标记点.
     *
     * @param mapView     地图
     * @param mapPointBean 点位
     */
    public static ZHOverlay addMarker(ZHMapView mapView, MapPointBean mapPointBean) {

        // A null point gives a null result, so addMarkers can return a list with null entries.
        if (mapView == null || mapPointBean == null) return null;
        BaiduMap map = mapView.getMap();

        LatLng latlng = new LatLng(mapPointBean.lat, mapPointBean.lon);
        // resId is read as a drawable resource id for the marker icon.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(mapPointBean.resId);

        // An empty Bundle replaces a null extraBundle, so extraInfo is never given null.
        OverlayOptions option = new MarkerOptions()
                .position(latlng)
                .extraInfo(mapPointBean.extraBundle == null ? new Bundle() : mapPointBean.extraBundle)
                .icon(bitmap);


        Overlay overlay = map.addOverlay(option);
        return new ZHOverlay(overlay);
    }

    /**
     * 在地图上添加多个标记点 marker
     *
     * @param mapView      地图
     * @param mapPointList 点位列表
     */
    public static List<ZHOverlay> addMarkers(ZHMapView mapView, List<MapPointBean> mapPointList) {
        // The list is created before the checks, so null or empty input yields an empty list
        // rather than null.
        List<ZHOverlay> zhOverlays = new ArrayList<>();
        if (mapView == null || mapPointList == null || mapPointList.isEmpty())
            return zhOverlays;

        for (MapPointBean mapPoint : mapPointList) {
            // A null element adds a null entry in the same position; the batch clear, show and
            // hide helpers skip such entries.
            ZHOverlay zhOverlay = addMarker(mapView, mapPoint);
            zhOverlays.add(zhOverlay);
        }
        return zhOverlays;
    }

    /**
     * 在地图上画一条线
     *
     * @param mapView     地图
     * @param mapPointList 点位[]
     * @param color       16进制颜色
     * @param lineWidth   线宽
     */
    public static ZHOverlay drawLine(ZHMapView mapView, List<MapPointBean> mapPointList, int color, int lineWidth) {
        // A polyline needs at least two points; fewer, or a null view or list, returns null.
        if (mapView == null || mapPointList == null || mapPointList.size() < 2)
            return null;
        // Only -1 selects DEFAULT_LINE_WIDTH; any other value, including 0, is passed through
        // unchanged.
        if (lineWidth == -1)
            lineWidth = DEFAULT_LINE_WIDTH;

        List<LatLng> latLngs = new ArrayList<>();
        for (MapPointBean point : mapPointList) {
            latLngs.add(new LatLng(point.lat, point.lon));
        }

        BaiduMap map = mapView.getMap();
        // One color is applied to the whole line.
        OverlayOptions ooPolyline = new PolylineOptions().width(lineWidth).color(color).points(latLngs);
        Overlay overlay = map.addOverlay(ooPolyline);
        return new ZHOverlay(overlay);
    }

    /**
     * 在地图上画一条线
     *
     * @param mapView     地图
     * @param mapPointList 点位[]
     * @param colors      16进制颜色列表
     * @param lineWidth   线宽
     */
    public static ZHOverlay drawLine(ZHMapView mapView, List<MapPointBean> mapPointList, List<Integer> colors, int lineWidth) {
        if (mapView == null || mapPointList == null || mapPointList.size() < 2)
            return null;
        if (lineWidth == -1)
            lineWidth = DEFAULT_LINE_WIDTH;

        List<LatLng> latLngs = new ArrayList<>();
        for (MapPointBean point : mapPointList) {
            latLngs.add(new LatLng(point.lat, point.lon));
        }

        BaiduMap map = mapView.getMap();
        // Takes the list of color values instead of a single color; otherwise the steps match the
        // single-color overload.
        OverlayOptions ooPolyline = new PolylineOptions().width(lineWidth).colorsValues(colors).points(latLngs);
        return new ZHOverlay(map.addOverlay(ooPolyline));
    }

    /**
     * 画圆形
     *
     * @param mapView   地图
     * @param latitude  圆心纬度
     * @param longitude 圆心经度
     * @param radius    半径(m)
     * @param color     16进制颜色
     */
    public static ZHOverlay drawCircle(ZHMapView mapView, double latitude, double longitude, int radius, int color) {
        if (mapView == null)
            return null;
        BaiduMap map = mapView.getMap();

        LatLng llCircle = new LatLng(latitude, longitude);
        // Only fill color, center and radius in metres are set; no stroke is configured here.
        OverlayOptions ooCircle = new CircleOptions().fillColor(color)
                .center(llCircle).radius(radius);
        return new ZHOverlay(map.addOverlay(ooCircle));
    }

    /**
     * 清除指定overlay
     */
    public static void clearOverlay(ZHOverlay overlay) {
        // Null is ignored, so lists from addMarkers that hold null entries can be passed through
        // the batch helpers.
        if (overlay != null) {
            overlay.remove();
        }
    }

    public static void showOverlay(ZHOverlay overlay) {
        if (overlay != null) {
            overlay.showOverlay();
        }
    }

    public static void hideOverlay(ZHOverlay overlay) {
        if (overlay != null) {
            overlay.hideOverlay();
        }
    }


    public static void clearOverlays(List<ZHOverlay> overlays) {
        // Null or empty lists do nothing; each element goes through the single-overlay helper and
        // its null check.
        if (overlays != null && !overlays.isEmpty()) {
            for (ZHOverlay overlay : overlays) {
                clearOverlay(overlay);
            }
        }
    }

    public static void showOverlays(List<ZHOverlay> overlays) {
        if (overlays != null && !overlays.isEmpty()) {
            for (ZHOverlay overlay : overlays) {
                showOverlay(overlay);
            }
        }
    }

    public static void hideOverlays(List<ZHOverlay> overlays) {
        if (overlays != null && !overlays.isEmpty()) {
            for (ZHOverlay overlay : overlays) {
                hideOverlay(overlay);
            }
        }
    }

    /**
     * 将View转成位图添加到地图上
     *
     * @param context     上下文
     * @param mapView     地图
     * @param mapPoint    点位
     * @param resourceIds 布局资源id
     */
    public static ZHOverlay addMarkerWithDrawable(Context context, ZHMapView mapView, MapPointBean mapPoint, int resourceIds) {
        if (mapView == null)
            return null;


        // Also returns null once the view has been destroyed, because getMap then yields null.
        if (mapView.getMap() == null) {
            return null;
        }

        BaiduMap baiduMap = mapView.getMap();

        LatLng point = new LatLng(mapPoint.lat, mapPoint.lon);

        // Without an extraBundle the label is empty and the text color is opaque white, 0xFFFFFFFF
        // in ARGB. If the bundle lacks "showExtra", getString yields null and that null goes on to
        // Utils.
        String showExtra = "";
        int textColor = 0xFFFFFFFF;
        if (mapPoint.extraBundle != null) {
            showExtra = mapPoint.extraBundle.getString("showExtra");
            textColor = mapPoint.extraBundle.getInt("text_color", 0xFFFFFFFF);
        }

        // The label text, its color, the layout id and the point's resId all go to
        // Utils.getBitmapWithImage, and the bitmap it returns becomes the marker icon.
        Bitmap bitmap = Utils.getBitmapWithImage(context, showExtra, textColor, resourceIds, mapPoint.resId);

        BitmapDescriptor bm = BitmapDescriptorFactory.fromBitmap(bitmap);

        OverlayOptions option = null;
        if (bm != null) {
            option = new MarkerOptions()
                    .position(point)
                    .extraInfo(mapPoint.extraBundle == null ? new Bundle() : mapPoint.extraBundle)
                    .icon(bm);
        }

        Overlay overlay = baiduMap.addOverlay(option);
        return new ZHOverlay(overlay);
    }

    /**
     * 将位图添加到地图上
     *
     * @param mapView  地图
     * @param mapPoint 点位
     * @param bitmap   位图
     */
    public static ZHOverlay addMarkerWithDrawable(ZHMapView mapView, MapPointBean mapPoint, Bitmap bitmap) {
        if (mapView == null)
            return null;

        if (mapView.getMap() == null) {
            return null;
        }
        BaiduMap baiduMap = mapView.getMap();

        LatLng point = new LatLng(mapPoint.lat, mapPoint.lon);

        // The caller's bitmap is used as the icon as given; no layout is inflated here.
        BitmapDescriptor bm = BitmapDescriptorFactory.fromBitmap(bitmap);

        OverlayOptions option = null;
        if (bm != null) {
            option = new MarkerOptions()
                    .position(point)
                    .extraInfo(mapPoint.extraBundle == null ? new Bundle() : mapPoint.extraBundle)
                    .icon(bm);
        }

        Overlay overlay = baiduMap.addOverlay(option);
        return new ZHOverlay(overlay);
    }

    /**
     * 在地图上显示多个位图marker
     *
     * @param mapView  地图
     * @param mapPoint 点位集合
     * @param bitmaps  位图集合
     */
    public static List<ZHOverlay> addMarkersWithDrawable(ZHMapView mapView, List<MapPointBean> mapPoint, List<Bitmap> bitmaps) {
        List<ZHOverlay> overlays = new ArrayList<>();
        if (mapView == null)
            return overlays;


        if (mapView.getMap() == null) {
            return overlays;
        }

        // Points and bitmaps are paired by index. A point with no bitmap at its index, or with a
        // null bitmap, gets no marker, so the result can be shorter than mapPoint; for example 3
        // points and 2 bitmaps give at most 2 markers.
        for (int i = 0; i < mapPoint.size(); i++) {
            MapPointBean p = mapPoint.get(i);
            Bitmap bm = null;
            if (bitmaps.size() > i) {
                bm = bitmaps.get(i);
            }
            if (bm != null) {
                ZHOverlay overlay = addMarkerWithDrawable(mapView, p, bm);
                overlays.add(overlay);
            }
        }
        return overlays;
    }

    /**
     * 将View转成位图添加到地图上
     *
     * @param context     上下文
     * @param mapView     地图
     * @param mapPoints   点位
     * @param resourceIds 布局资源id
     */
    public static List<ZHOverlay> addMarkersWithDrawable(Context context, ZHMapView mapView, List<MapPointBean> mapPoints, int resourceIds) {
        List<ZHOverlay> overlays = new ArrayList<>();
        if (mapView == null)
            return overlays;

        if (mapView.getMap() == null) {
            return overlays;
        }

        // Each point goes through the Context overload with the same layout id, so the result has
        // one entry per point, in order.
        for (MapPointBean p : mapPoints) {
            ZHOverlay overlay = addMarkerWithDrawable(context, mapView, p, resourceIds);
            overlays.add(overlay);
        }
        return overlays;
    }

    /**
     * 清空地图
     */
    public static void clearAll(ZHMapView mapView) {
        if (mapView == null) {
            return;
        }

        BaiduMap map = mapView.getMap();
        // Clears the map through the SDK directly; ZHOverlay wrappers the caller still holds are
        // not touched here.
        map.clear();
    }


}
