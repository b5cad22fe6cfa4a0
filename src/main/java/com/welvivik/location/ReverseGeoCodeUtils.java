/*
 * Wraps one map SDK GeoCoder for forward geocoding, from city and address to coordinates, and for
 * reverse geocoding, from coordinates to address details. Each start method stores its callback in
 * a field, registers the shared listener and sends the request. When the result arrives, the
 * listener checks it and its error code, then passes either a mapped error or a built bean to the
 * stored callback. Because each kind keeps a single callback field, overlapping requests of one
 * kind all report to the most recent callback. destroy releases the GeoCoder.
 */
package com.welvivik.location;

import android.text.TextUtils;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.location.bean.GeoCodeBean;
import com.welvivik.location.bean.GeoErrorBean;
import com.welvivik.location.bean.PoiBean;
import com.welvivik.location.bean.ReverseCodeBean;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :逆地理编码工具类
 * 依赖于百度地图
 */

public class ReverseGeoCodeUtils {

    private static final String TAG = "ReverseGeoCodeUtils";
    /**
     * Created once in the constructor and shared by both request kinds; nothing here recreates it
     * after destroy.
     */
    private GeoCoder mSearch;

    public ReverseGeoCodeUtils() {
        init();
    }

    private void init() {
        mSearch = GeoCoder.newInstance();
    }

    /**
     * Set by startGeoCode and read when the forward result arrives; a later call replaces it.
     */
    private GeoCodeCallBack geoCodeCallBack;
    /**
     * Same role for reverse requests, set by startGeoReverse.
     */
    private GeoReverseCallBack reverseCallBack;


    public void startGeoCode(String city, String address, GeoCodeCallBack callBack) {
        this.geoCodeCallBack = callBack;
        if (mSearch != null) {
            mSearch.setOnGetGeoCodeResultListener(listener);
        }
        mSearch.geocode(new GeoCodeOption()
                .city(city)
                .address(address));
    }


    public void startGeoReverse(double lat, double lon, GeoReverseCallBack callBack) {
        this.reverseCallBack = callBack;
        if (mSearch != null) {
            mSearch.setOnGetGeoCodeResultListener(listener);
            // LatLng takes latitude first, matching this method's parameter order.
            LatLng latlng = new LatLng(lat, lon);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(latlng));
        }
    }


    /**
     * One listener serves both request kinds. The SDK calls the method matching the finished
     * request, which then reads whichever callback field is current at that moment.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // Without a callback the result is dropped after a log line.
            if (result == null || geoCodeCallBack == null) {
                LogUtil.e(TAG, "result or geoCodeCallBack is null");
                return;
            }
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                // Failures are reported with the entry GeoErrorBean.errors holds under the error
                // constant's name.
                geoCodeCallBack.onGetGeoFail(GeoErrorBean.errors.get(result.error.name()));
                return;
            }
            GeoCodeBean geoCodeBean = new GeoCodeBean();
            LatLng latLng = result.getLocation();
            geoCodeBean.lat = latLng.latitude;
            geoCodeBean.lon = latLng.longitude;
            geoCodeCallBack.onGetGeoSuccess(geoCodeBean);

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || reverseCallBack == null) {
                LogUtil.e(TAG, "result or reverseCallBack is null");
                return;
            }
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                reverseCallBack.onReverseGeoCodeFail(GeoErrorBean.errors.get(result.error.name()));
                return;
            }
            ReverseCodeBean bean = assembleBean(result);
            reverseCallBack.onReverseGeoCodeSuccess(bean);
        }
    };


    /**
     * Copies coordinates, city code and address components into the bean. It then joins the
     * non-empty parts, from province down to the nearest POI name, into one address string without
     * separators.
     */
    private ReverseCodeBean assembleBean(ReverseGeoCodeResult result) {
        ReverseCodeBean bean = new ReverseCodeBean();
        LatLng latLng = result.getLocation();
        bean.lat = latLng.latitude;
        bean.lon = latLng.longitude;
        bean.cityCode = result.getCityCode();
        ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
        bean.countryCode = addressDetail.countryCode;
        bean.countryName = addressDetail.countryName;
        bean.city = addressDetail.city;
        bean.adcode = addressDetail.adcode;
        bean.province = addressDetail.province;
        bean.district = addressDetail.district;
        bean.distance = addressDetail.distance;
        bean.town = addressDetail.town;
        bean.direction = addressDetail.direction;
        bean.street = addressDetail.street;
        bean.streetNumber = addressDetail.streetNumber;

        StringBuilder sb = new StringBuilder();
        // Province is left out when it equals the city, so a province and a city both named X
        // yield X once instead of XX.
        if (!TextUtils.isEmpty(addressDetail.province) && !TextUtils.equals(addressDetail.province, addressDetail.city)) {
            sb.append(addressDetail.province);
        }
        if (!TextUtils.isEmpty(addressDetail.city)) {
            sb.append(addressDetail.city);
        }
        if (!TextUtils.isEmpty(addressDetail.district)) {
            sb.append(addressDetail.district);
        }

        if (!TextUtils.isEmpty(addressDetail.town)) {
            sb.append(addressDetail.town);
        }
        if (!TextUtils.isEmpty(addressDetail.street)) {
            sb.append(addressDetail.street);
        }
        if (!TextUtils.isEmpty(addressDetail.streetNumber)) {
            sb.append(addressDetail.streetNumber);
        }
        if (!TextUtils.isEmpty(addressDetail.direction)) {
            sb.append(addressDetail.direction);
        }

        if (!TextUtils.isEmpty(addressDetail.distance)) {
            sb.append(addressDetail.distance);
        }
        List<PoiInfo> poiList = result.getPoiList();
        // The first POI is taken as the nearest, and its name ends the address. When the list is
        // null or empty, poiBeans and both nearest-POI fields stay null.
        if (poiList != null && !poiList.isEmpty()) {
            PoiInfo info = poiList.get(0);
            bean.nearestPoiAddress = info.address;
            bean.nearestPoiName = info.name;
            if (!TextUtils.isEmpty(info.name)) {
                sb.append(info.name);
            }
            List<PoiBean> poiBeans = new ArrayList<>();
            for (PoiInfo poiInfo : poiList) {
                PoiBean poiBean = new PoiBean();
                poiBean.address = poiInfo.address;
                LatLng location = poiInfo.location;
                poiBean.lat = location.latitude;
                poiBean.lon = location.longitude;
                poiBean.name = poiInfo.name;
                poiBeans.add(poiBean);
            }
            bean.poiBeans = poiBeans;
        }
        // Example: province A, city B, district C, street D, number 5 and first POI E give ABCD5E.
        bean.address = sb.toString();
        return bean;
    }


    /**
     * Call when done with the instance; create a new instance for later requests.
     */
    public void destroy() {
        if (mSearch != null) {
            mSearch.destroy();
        }
    }
}
