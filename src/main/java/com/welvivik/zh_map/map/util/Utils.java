/*
 * Static helpers for the map layer. getBitmapWithImage inflates an overlay layout, fills its title
 * and image, and renders it into a Bitmap for use as a marker icon. getAround converts a radius in
 * meters into a latitude/longitude box around a center point.
 */
package com.welvivik.zh_map.map.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.location.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Description 地图视图工具类
 */

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    private static final double EARTH_RADIUS = 6378.137;

    /**
     * 生成定制覆盖图标
     *
     * @param content 图标的文本信息
     * @param layoutId 覆盖图标的布局layout id
     * @param imgResource 覆盖图标的图片ID
     * @return Bitmap
     */
    public static Bitmap getBitmapWithImage(Context context, String content,
                                            int textColor, int layoutId,
                                            int imgResource) {
        Bitmap bmp = null;
        View view = null;
        // layoutId -1 selects the bundled default layout; any other id is inflated as given.
        if (layoutId == -1) {
            view = View.inflate(context, R.layout.baidumap_default_overlay_layout, null);
        } else {
            view = View.inflate(context, layoutId, null);
        }
        if (view != null) {
            // A custom layout is filled in only if it uses the ids title and image_res; a missing
            // view is simply skipped.
            TextView title = (TextView) view
                    .findViewById(R.id.title);
            ImageView img = (ImageView) view
                    .findViewById(R.id.image_res);
            if (title != null) {
                // -1 leaves the layout's own text color in place.
                if (textColor != -1) {
                    // 显示文字颜色
                    title.setTextColor(textColor);
                }
                // 显示文字
                if (TextUtils.isEmpty(content)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setText(content);
                }
            }
            if (img != null) {
                img.setImageResource(imgResource);// 显示图片
            }
            // Measuring with UNSPECIFIED lets the view take its natural size. Layout must follow
            // so that draw has bounds, and a view measuring 0 wide or tall makes createBitmap
            // throw.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            int imgWidth = view.getMeasuredWidth();
            int imgHeight = view.getMeasuredHeight();
            bmp = Bitmap.createBitmap(imgWidth, imgHeight,
                    Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bmp);
            view.draw(canvas);
        }

        return bmp;
    }

    /**
     * 计算以指定点为中心、指定半径范围的经纬度边界
     * @param lat 中心点纬度
     * @param lng 中心点经度
     * @param raidus 单位米。
     * @return 包含minLng、maxLng、minLat、maxLat的Map，半径非法时返回null
     */
    public static Map getAround(double lat, double lng, String raidus) {
        Map map;
        // Only plain digit strings are accepted, so "1.5", "-10" or "" give null.
        if (TextUtils.isEmpty(raidus) || !TextUtils.isDigitsOnly(raidus)) {
            return null;
        }
        map = new HashMap();
        Double latitude = lat;
        Double longitude = lng;
        Double degree = 111293.63611111112;//每度对应的米数
        Double raidu = 0.0;
        // If parsing still fails, the radius stays 0 and all four bounds collapse onto the center.
        try {
            raidu = Double.parseDouble(raidus);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }

        // Meters per degree of longitude shrink with cos(latitude); for example, at 30° it is
        // 111293.64 × 0.8660 ≈ 96383.6. The text form is stripped of its minus sign before being
        // parsed back.
        String s = degree * Math.cos(latitude * (Math.PI / 180)) + "";
        s = s.replace("-", "");
        Double degreeLng = Double.valueOf(s);

        Double dpmLng = 1 / degreeLng;//经度方向米转换成度

        Double dpmLat = 1 / degree;//纬度方向米转换成度

        // For a 1000 m radius at 30°, radiusLng ≈ 1000/96383.6 ≈ 0.01038° and radiusLat ≈
        // 1000/111293.64 ≈ 0.00899°.
        Double radiusLng = dpmLng * raidu;
        Double minLat = longitude - radiusLng;// 获取最小经度
        Double maxLat = longitude + radiusLng;// 获取最大经度
        Double radiusLat = dpmLat * raidu;
        Double minLng = latitude - radiusLat;// 获取最小纬度
        Double maxLng = latitude + radiusLat;// 获取最大纬度

        // The locals minLat/maxLat hold the longitude bounds and go under the keys minLng/maxLng.
        // The locals minLng/maxLng hold the latitude bounds and go under minLat/maxLat. Callers
        // read the keys.
        map.put("minLng", minLat);
        map.put("maxLng", maxLat);

        map.put("minLat", minLng);
        map.put("maxLat", maxLng);

        return map;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

}
