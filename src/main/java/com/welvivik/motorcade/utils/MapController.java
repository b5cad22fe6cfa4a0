/*
 * Draws trips, numbered stops and vehicle markers on a map view through its renderer, then fits
 * the view to the drawn points with fitArea. showTripLine, addAnnotationWithNum, addAnnotation and
 * both monitor methods first remove every annotation and overlay, so each call replaces what was
 * drawn before. showTripLine scales track coordinates with nmeaToEngine, draws coloured segments
 * through addLine and pins the start and end points. The marker methods draw a number or car code
 * onto an icon bitmap with getNumberBitmap or getNumberBitmap2. Two static fields hold single
 * markers that are shared by every caller.
 */
package com.welvivik.motorcade.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.Toast;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.monitoring.beans.AnnonMonitorBean;
import com.mapbar.map.Annotation;
import com.mapbar.map.CalloutStyle;
import com.mapbar.map.CustomAnnotation;
import com.mapbar.map.PolylineOverlay;
import com.mapbar.map.Vector2DF;

import java.util.ArrayList;
import java.util.List;

import map.DemoMapView;
import map.bean.TripInfo;
import map.bean.TripTrackDetailedListItem;

/**
 * 地图管理
 */
public class MapController {
    /**
     * Replaced by every addMonitorCarAnnotation call.
     */
    private static CustomAnnotation trackAnnotation;
    /**
     * Holds the one car marker used by both addCarAnnotation overloads, so that each call can
     * remove the previous marker before adding the new one.
     */
    private static Annotation carAnnotation;

    // 显示轨迹
    public static void showTripLine(DemoMapView mapView, TripInfo tripInfo, Rect rect, boolean isSpeed) {
        if (mapView == null || mapView.getMapRenderer() == null)
            return;

        // The map is cleared before the trip is checked, so a null or empty trip still leaves a
        // blank map.
        mapView.getMapRenderer().removeAllAnnotations();
        mapView.getMapRenderer().removeAllOverlays();

        if (tripInfo == null || tripInfo.trackDetailedList == null || tripInfo.trackDetailedList.length <= 0)
            return;
        //获取每段的速度或油耗
        TripTrackDetailedListItem[] trackDetailedList = tripInfo.trackDetailedList;
        // 密集点集合
        ArrayList<Point> pointList = new ArrayList<Point>();
        //所点集合
        ArrayList<Point> pointList1 = pointList;
        //速度或油耗的集合
        int[] spead_Oil = new int[trackDetailedList.length];
        int[] spead_Oil2 = new int[trackDetailedList.length];
        for (int i = 0; i < trackDetailedList.length; i++) {
            double longt = trackDetailedList[i].longitude;
            double latt = trackDetailedList[i].latitude;
            LogUtil.d("mapview", "## 经度(-180至180):" + trackDetailedList[i].longitude + ",纬度(-90至90):" + trackDetailedList[i].latitude);
            // Only points inside the valid longitude and latitude ranges are drawn. For example, a
            // longitude of 200 is dropped. Speed and oil values are still read for every item.
            if (longt >= -180d && longt <= 180d && latt >= -90d && latt <= 90d) {
                pointList1.add(new Point(nmeaToEngine(trackDetailedList[i].longitude), nmeaToEngine(trackDetailedList[i].latitude)));
            }
            spead_Oil[i] = trackDetailedList[i].speed;
            spead_Oil2[i] = trackDetailedList[i].oil;
        }

        Point[] pointsArray = new Point[0];
        Point[] pointsArray2 = pointList1.toArray(pointsArray);
        // If every point was rejected, a short message is shown and nothing is drawn on the map,
        // which has already been cleared.
        if (pointList1 != null && pointList1.size() == 0) {
            Toast.makeText(mapView.getContext(), "经纬度数据异常", Toast.LENGTH_SHORT).show();
            return;
        }
        rect.bottom = rect.height() - rect.top;
        rect.top = 250;
        // 显示轨迹
        addLine(mapView, pointList1, tripInfo, isSpeed);
        // The start and end markers sit on the first and last kept points, use anchor (0.5, 1) and
        // are not clickable.
        Annotation start = new Annotation(0, pointList1.get(0), 2001, new Vector2DF(0.5f, 1f));
        Annotation end = new Annotation(0, pointList1.get(pointList1.size() - 1), 2002, new Vector2DF(0.5f, 1f));
        start.setClickable(false);
        end.setClickable(false);
        mapView.getMapRenderer().addAnnotation(start);
        mapView.getMapRenderer().addAnnotation(end);
        fitArea(mapView, pointsArray2, rect);

    }

    /**
     * Scales degrees by 100000 and truncates toward zero. For example, 116.397128 becomes 11639712
     * and -33.86785 becomes -3386785.
     */
    public static int nmeaToEngine(double chgVal) {
        int chg_Val = (int) (chgVal * (double) (10000 * 10));
        return chg_Val;
    }

    //地图画轨迹
    private static void addLine(DemoMapView mapView, ArrayList<Point> pointList, TripInfo tripInfo, boolean isSpeed) {
        // Builds one two-point overlay for each pair of consecutive points, so n points give n-1
        // segments. Segment i takes its colour from entry i of speedinfoList or oilinfoList, so
        // the chosen list needs at least n-1 entries.
        for (int i = 0; i < pointList.size() - 1; i++) {
            Point[] points = new Point[2];
            points[0] = pointList.get(i);
            points[1] = pointList.get(i + 1);
            PolylineOverlay line = new PolylineOverlay(points, false);
            line.setWidth(14);
            line.setStrokeStyle(0);
            if (isSpeed)
                line.setColor(tripInfo.speedinfoList[i].colour);
            else
                line.setColor(tripInfo.oilinfoList[i].colour);
            mapView.getMapRenderer().addOverlay(line);
        }

    }


    //适配区域
    public static void fitArea(DemoMapView mapview, Point[] listcar, Rect rect) {
        // Grows a bounding box point by point. One point gives a zero-size box. An empty array
        // leaves r null, and then nothing is fitted.
        Rect r = null;
        for (Point v : listcar) {
            if (r == null) {
                r = new Rect(v.x, v.y, v.x, v.y);
            } else {
                // Rect.union extends the box to cover the point. For example, (10,20) followed by
                // (30,5) gives left 10, top 5, right 30, bottom 20.
                r.union(v.x, v.y);
            }
        }
        if (r == null)
            return;
        mapview.getMapRenderer().fitWorldArea(r);
        float scale = mapview.getMapRenderer().getScale();
        LogUtil.i("mapview", "scale : " + scale);
    }

    //对矩形向中心缩小
    public static Rect reduceRect(Rect rect) {
        // Shrinks the rectangle by 50 on every side, so (0,0,400,300) becomes (50,50,350,250). A
        // rectangle narrower than 100 comes back with left greater than right.
        int val = 50;
        return new Rect(rect.left + val, rect.top + val, rect.right - val, rect.bottom - val);
    }

    /**
     * 添加车标
     * *
     *
     * @param mapview
     * @param point
     */

    public static void addCarAnnotation(DemoMapView mapview, Point point) {
        // On the first call the marker is created before the null-view check, so removeAnnotation
        // below always receives a non-null annotation.
        if (carAnnotation == null) {
            carAnnotation = new Annotation(0, point, 2003, new Vector2DF(0.5f, 1f));
        }
        if (mapview == null || mapview.getMapRenderer() == null)
            return;
        // The old marker is removed before its replacement is added, so these methods keep a
        // single car marker on the map.
        mapview.getMapRenderer().removeAnnotation(carAnnotation);
        carAnnotation = new Annotation(0, point, 2003, new Vector2DF(0.5f, 1f));
        mapview.getMapRenderer().addAnnotation(carAnnotation);

    }

    /**
     * 添加车标
     * 增加车牌号
     *
     * @param mapview
     * @param point
     */

    public static void addCarAnnotation(DemoMapView mapview, Point point, String carNum) {
        if (carAnnotation == null) {
            carAnnotation = new Annotation(0, point, 2003, new Vector2DF(0.5f, 1f));
        }
        if (mapview == null || mapview.getMapRenderer() == null)
            return;
        mapview.getMapRenderer().removeAnnotation(carAnnotation);
        carAnnotation = new Annotation(0, point, 2003, new Vector2DF(0.5f, 1f));
        // The car number becomes the callout title, drawn in grey at size 16 with anchor (0.5,
        // 0.5). The callout is opened only after the marker has been added to the renderer.
        carAnnotation.setTitle(carNum);
        CalloutStyle carcalloSyle = carAnnotation.getCalloutStyle();
        carcalloSyle.titleColor = 0xFF666666;
        carcalloSyle.titleSize = 16;
        carcalloSyle.subtitleSize = 16;
        carcalloSyle.anchor.set(0.5f, 0.5f);
        carAnnotation.setCalloutStyle(carcalloSyle);
        mapview.getMapRenderer().addAnnotation(carAnnotation);
        carAnnotation.showCallout(true);

    }

    /**
     * *
     * 添加多个点
     *
     * @return
     */
    public static List<Annotation> addAnnotationWithNum(DemoMapView mapView, List<Point> mLinePoints, boolean isHaveCarLocation) {
        List<Annotation> annotationList = new ArrayList<Annotation>();
        mapView.getMapRenderer().removeAllAnnotations();
        mapView.getMapRenderer().removeAllOverlays();
        for (int i = 0; i < mLinePoints.size(); i++) {
            CustomAnnotation anotation = null;
            // When isHaveCarLocation is true, the last point gets the location icon. Every other
            // point gets a station icon with a 1-based number. The tag is the list index, so a
            // click can be mapped back to mLinePoints.
            if (i == mLinePoints.size() - 1 && isHaveCarLocation) {
                anotation = new CustomAnnotation(0, mLinePoints.get(i), i, new Vector2DF(0.5f, 1f), BitmapFactory.decodeResource(mapView.getResources(), R.drawable.ic_mylocation));
            } else {
                anotation = new CustomAnnotation(0, mLinePoints.get(i), i, new Vector2DF(0.5f, 1f), getNumberBitmap(mapView, R.drawable.ic_station_nomal, String.valueOf(i + 1)));
            }
            anotation.setTag(i);
            anotation.setClickable(true);
            mapView.getMapRenderer().addAnnotation(anotation);
            annotationList.add(anotation);
        }
        Point[] pointsArray = new Point[0];
        Point[] pointsArray2 = mLinePoints.toArray(pointsArray);
        // The view is fitted over every point, including the car location.
        fitArea(mapView, pointsArray2, new Rect());
        return annotationList;
    }

    // 设置点文字
    private static Bitmap getNumberBitmap(DemoMapView mapView, int resId, String directionString) {
        Bitmap pic = BitmapFactory.decodeResource(mapView.getContext().getResources(), resId);
        // A Canvas needs a mutable bitmap, so the decoded icon is copied as ARGB_8888 before any
        // text is drawn on it.
        Bitmap newPic = pic.copy(Bitmap.Config.ARGB_8888, true);
        // The text size is a quarter of the icon width, so a 64 px wide icon gives size 16.
        float size = newPic.getWidth() * 0.25f;
        final Canvas canvas = new Canvas(newPic);
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(size);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // This centres the text box vertically. For example, with height 80, top -30 and bottom 8,
        // the baseline is (80 - 8 + 30) / 2 = 51.
        float baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(directionString, rect.centerX(), baseline, textPaint);
        return newPic;
    }

    /**
     * * 添加多个车辆标注
     *
     * @param mapView Mapview
     * @return 返回标注列表
     * 刷新车辆View
     */
    public static List<Annotation> addMonitorCarAnnotations(DemoMapView mapView, List<AnnonMonitorBean> beanList) {
        List<Annotation> annotationList = new ArrayList<Annotation>();
        mapView.getMapRenderer().removeAllAnnotations();
        mapView.getMapRenderer().removeAllOverlays();
        //至少有一辆车时才刷新页面
        if (beanList != null && beanList.size() != 0) {
            ArrayList<Point> points = new ArrayList<>();
            for (int i = 0; i < beanList.size(); i++) {
                AnnonMonitorBean bean = beanList.get(i);
                // Status 0 gives a grey car, 2 a blue car and 1 a yellow car. Any other status
                // gets no marker, but its point is still collected, so points.get(i) and the tags
                // stay aligned with beanList indices.
                int res = -1;
                points.add(bean.getPoint());
                if (bean.getCarStatus() == 0) {
                    res = R.drawable.ic_car_gray;
                } else if (bean.getCarStatus() == 2) {
                    res = R.drawable.ic_car_blue;
                } else if (bean.getCarStatus() == 1) {
                    res = R.drawable.ic_car_yellow;
                }
                if (res != -1) {
                    CustomAnnotation anotation = new CustomAnnotation(0, points.get(i), i, new Vector2DF(0.5f, 1f), getNumberBitmap2(mapView, res, bean.getCarCode()));
                    anotation.setTag(i);
                    anotation.setTitle(bean.getCarCode());
                    anotation.setClickable(true);
                    anotation.showCallout(true);
                    mapView.getMapRenderer().addAnnotation(anotation);
                    annotationList.add(anotation);
                }
            }
            // With several beans the view is fitted over all their points. With a single bean the
            // view is only centred on that bean's point.
            if (beanList.size() > 1) {
                Point[] pointsArray = new Point[0];
                Point[] pointsArray2 = points.toArray(pointsArray);
                fitArea(mapView, pointsArray2, new Rect());
            } else if (beanList.size() == 1) {
                AnnonMonitorBean bean = beanList.get(0);
                Point point = bean.getPoint();
                mapView.getMapRenderer().setWorldCenter(point);
            }
        }
        return annotationList;
    }

    // 设置点文字
    private static Bitmap getNumberBitmap2(DemoMapView mapView, int resId, String carCode) {
        Bitmap pic = BitmapFactory.decodeResource(mapView.getContext().getResources(), resId);
        Bitmap newPic = pic.copy(Bitmap.Config.ARGB_8888, true);
        int height = newPic.getHeight();
        // The text is white at one sixth of the height, and dividing by 4 raises the baseline into
        // the upper part of the icon. For example, with height 96, top -15 and bottom 4, the size
        // is 16 and the baseline is (96 - 4 + 15) / 4 = 26.75.
        int size = height / 6;
        int width = newPic.getWidth();
        final Canvas canvas = new Canvas(newPic);
        RectF rect = new RectF(0, 0, width, height);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextSize(size);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        float baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 4;
        canvas.drawText(carCode, rect.centerX(), baseline, textPaint);
        return newPic;
    }

    /**
     * 添加车标注
     *
     * @param mapview  MapView
     * @param point    定位点
     * @param carCode  显示的车牌号
     */
    public static void addMonitorCarAnnotation(DemoMapView mapview, Point point, String carCode) {
        // Everything is cleared first, so the tracked car is the only item left on the map.
        mapview.getMapRenderer().removeAllAnnotations();
        mapview.getMapRenderer().removeAllOverlays();
        int res = R.drawable.ic_car_track;
        trackAnnotation = new CustomAnnotation(
                0, point, 0, new Vector2DF(0.5f, 1f), getNumberBitmap2(mapview, res, carCode));
        trackAnnotation.setTag(0);
        trackAnnotation.setTitle(carCode);
        trackAnnotation.showCallout(true);
        mapview.getMapRenderer().addAnnotation(trackAnnotation);

    }

    /**
     * Rebuilds the marker at the same position with the selected or normal station icon, numbered
     * clickIndex + 1. The old annotation is removed, so the caller must keep the returned one for
     * the next swap.
     */
    public static Annotation changeAnnotationState(DemoMapView mapView, Annotation annotation, int clickIndex, boolean isClick) {
        CustomAnnotation newaAnotation = null;
        if (isClick) {
            newaAnotation = new CustomAnnotation(0, annotation.getPosition(), clickIndex, new Vector2DF(0.5f, 1f),
                    getNumberBitmap(mapView, R.drawable.ic_station_select, String.valueOf(clickIndex + 1)));
        } else {
            newaAnotation = new CustomAnnotation(0, annotation.getPosition(), clickIndex, new Vector2DF(0.5f, 1f),
                    getNumberBitmap(mapView, R.drawable.ic_station_nomal, String.valueOf(clickIndex + 1)));
        }
        mapView.getMapRenderer().removeAnnotation(annotation);
        mapView.getMapRenderer().addAnnotation(newaAnotation);
        newaAnotation.setTag(clickIndex);
        newaAnotation.setClickable(true);
        return newaAnotation;
    }

    /**
     * 添加一个标注
     *
     * @param mapView          MapView
     * @param point            定位点
     * @param imageId          标注的图标
     * @param isDeleteLastLine 是否先清除所有标注和覆盖物
     */
    public static void addOneAnnotation(DemoMapView mapView, Point point, int imageId, boolean isDeleteLastLine, int startType) {

        // When isDeleteLastLine is false, existing items stay on the map. The view is still fitted
        // to this one point alone.
        if (isDeleteLastLine) {
            mapView.getMapRenderer().removeAllAnnotations();
            mapView.getMapRenderer().removeAllOverlays();
        }
        CustomAnnotation anotation = new CustomAnnotation(0, point, startType, new Vector2DF(0.5f, 1f), BitmapFactory.decodeResource(mapView.getResources(), imageId));
        mapView.getMapRenderer().addAnnotation(anotation);

        Point[] pointsArray = {point};
        fitArea(mapView, pointsArray, new Rect());
    }

    /**
     * 同时添加多个标注
     *
     * @param mapView       MapView
     * @param points        标注包含的定位点
     * @param iconResources 标注图标id
     */
    public static void addAnnotation(DemoMapView mapView, List<Point> points, List<Integer> iconResources) {
        mapView.getMapRenderer().removeAllAnnotations();
        mapView.getMapRenderer().removeAllOverlays();
        // Icon i is paired with point i, so iconResources needs at least as many entries as
        // points.
        for (int i = 0; i < points.size(); i++) {
            CustomAnnotation anotation = new CustomAnnotation(0, points.get(i), i, new Vector2DF(0.5f, 1f), BitmapFactory.decodeResource(
                    mapView.getResources(), iconResources.get(i)));
            mapView.getMapRenderer().addAnnotation(anotation);
        }

        Point[] pointsArray = new Point[0];
        Point[] pointsArray2 = points.toArray(pointsArray);
        fitArea(mapView, pointsArray2, new Rect());
    }
}
