/*
 * Singleton front end for Baidu POI search and geocoding. It owns one shared PoiSearch and one
 * GeoCoder, registers itself as their SDK listener, and forwards each result, wrapped in this
 * package's ZH result types, to a caller-supplied listener. Calls go in order: getInstance creates
 * the SDK objects, the listener setters hook up callbacks, and then searchNearby, searchInCity or
 * reverseGeoCode start requests whose results arrive later through the callbacks. onDestory
 * destroys both SDK objects and clears the singleton, so the next getInstance builds fresh ones.
 */
package com.welvivik.zh_map.poi;

import com.welvivik.zh_map.poi.bean.ZHGeoCodeResult;
import com.welvivik.zh_map.poi.bean.ZHPoiCitySearchOption;
import com.welvivik.zh_map.poi.bean.ZHPoiDetailResult;
import com.welvivik.zh_map.poi.bean.ZHPoiDetailSearchResult;
import com.welvivik.zh_map.poi.bean.ZHPoiIndoorResult;
import com.welvivik.zh_map.poi.bean.ZHPoiNearbySearchOption;
import com.welvivik.zh_map.poi.bean.ZHPoiResult;
import com.welvivik.zh_map.poi.bean.ZHReverseGeoCodeOption;
import com.welvivik.zh_map.poi.bean.ZHReverseGeoCodeResult;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;

/**
 * Name 地图Poi搜索工具类
 */
public class ZHPoiUtils implements com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener,
        com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener {
    /**
     * The SDK objects are static and shared by whichever instance is current.
     */
    private static ZHPoiUtils instance = null;
    private static PoiSearch poiSearch;
    private static GeoCoder geoCoder;
    private OnGetPoiSearchResultListener onGetPoiSearchResultListener;
    private OnGetGeoCoderResultListener onGetGeoCoderResultListener;

    private ZHPoiUtils() {
    }

    /**
     * The SDK objects are created inside the lock only when no instance exists, that is, on first
     * use or after onDestory.
     */
    public static ZHPoiUtils getInstance() {
        if (instance == null) {
            synchronized (ZHPoiUtils.class) {
                if (instance == null) {
                    poiSearch = PoiSearch.newInstance();
                    geoCoder = GeoCoder.newInstance();
                    instance = new ZHPoiUtils();
                }
            }
        }
        return instance;
    }

    /**
     * A ZHPoiUtils reference kept after this call still works, but its searches and listener
     * setters find null SDK objects and do nothing with the SDK, and reverseGeoCode returns false.
     */
    public void onDestory() {
        if (instance != null) {
            instance = null;
        }
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }


    /**
     * The SDK is given this object, not the caller's listener, so results pass through the
     * wrapping callbacks below. If the SDK object is gone, only the field is stored, and a null
     * listener makes results be dropped.
     */
    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener onGetPoiSearchResultListener) {
        if (poiSearch != null) {
            poiSearch.setOnGetPoiSearchResultListener(this);
        }
        this.onGetPoiSearchResultListener = onGetPoiSearchResultListener;
    }

    /**
     * 发起周边检索
     */
    public void searchNearby(ZHPoiNearbySearchOption search) {
        // search must not be null; it is read without a check.
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
        if (search.getLocation() != null) {
            LatLng latLng = new LatLng(search.getLocation().lat, search.getLocation().lon);
            poiNearbySearchOption.location(latLng);//检索中心点的经纬度
        }
        if (search.getKeyword() != null) {
            poiNearbySearchOption.keyword(search.getKeyword());//要检索的关键字
        }
        // A radius of 0 means unset and falls back to 2000 m. pageNum and pageCapacity of 0 are
        // left to the SDK defaults.
        if (search.getRadius() != 0) {
            poiNearbySearchOption.radius(search.getRadius());//搜索半径，单位米
        } else {
            poiNearbySearchOption.radius(2000);//搜索半径，单位米
        }
        if (search.getPageNum() != 0) {
            poiNearbySearchOption.pageNum(search.getPageNum());//分页编号，默认是0页
        }
        if (search.getPageCapacity() != 0) {
            poiNearbySearchOption.pageCapacity(search.getPageCapacity());//每页条数
        }
        // Sort type 1 picks comprehensive ranking and 2 picks nearest-first; 0 and any other value
        // leave the SDK default.
        if (search.getSortType() != 0) {
            if (search.getSortType() == 1) {//按照信息的综合质量排序
                poiNearbySearchOption.sortType(PoiSortType.comprehensive);//按照信息的综合质量排序
            } else if (search.getSortType() == 2) {//按照距离中心点从近到远排序
                poiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);//按照距离中心点从近到远排序
            }
        }
        // radiusLimit is always sent, unlike the fields above, which are skipped when 0 or null.
        poiNearbySearchOption.radiusLimit(search.isRadiusLimit());//是否限定在检索半径范围内

        // When the SDK object has been destroyed, the request is silently not sent.
        if (poiSearch != null) {
            poiSearch.searchNearby(poiNearbySearchOption);//发起周边检索
        }
    }

    /**
     * 发起城市内POI检索
     */
    public void searchInCity(ZHPoiCitySearchOption search) {
        // As in searchNearby, a null keyword or city and zero paging values leave the SDK
        // defaults, while cityLimit is always sent. search must not be null.
        PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
        if (search.getKeyword() != null) {
            poiCitySearchOption.keyword(search.getKeyword());//要检索的关键字
        }
        if (search.getCity() != null) {
            poiCitySearchOption.city(search.getCity());//设置PoiCitySearchOption中的城市
        }
        if (search.getPageNum() != 0) {
            poiCitySearchOption.pageNum(search.getPageNum());//分页编号，默认是0页
        }
        if (search.getPageCapacity() != 0) {
            poiCitySearchOption.pageCapacity(search.getPageCapacity());//每页条数
        }
        poiCitySearchOption.cityLimit(search.isCityLimit());//是否限定在城市内检索
        if (poiSearch != null) {
            poiSearch.searchInCity(poiCitySearchOption);//发起城市内POI检索
        }
    }

    /**
     * 获取POI搜索结果
     *
     * @param poiResult
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Each callback wraps the raw SDK result as it arrives, without checking it for null, and
        // drops it when no caller listener is set.
        if (onGetPoiSearchResultListener != null) {
            ZHPoiResult result = new ZHPoiResult(poiResult);
            onGetPoiSearchResultListener.onGetPoiResult(result);
        }
    }

    /**
     * 获取POI详情搜索结果
     *
     * @param poiDetailResult
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        if (onGetPoiSearchResultListener != null) {
            ZHPoiDetailResult result = new ZHPoiDetailResult(poiDetailResult);
            onGetPoiSearchResultListener.onGetPoiDetailResult(result);
        }
    }

    /**
     * 获取POI详情搜索结果
     *
     * @param poiDetailSearchResult
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        // The SDK has two detail callbacks. Both map to the overloaded onGetPoiDetailResult of the
        // caller interface, told apart by the wrapper type.
        if (onGetPoiSearchResultListener != null) {
            ZHPoiDetailSearchResult result = new ZHPoiDetailSearchResult(poiDetailSearchResult);
            onGetPoiSearchResultListener.onGetPoiDetailResult(result);
        }
    }

    /**
     * 获取POI室内搜索结果
     *
     * @param poiIndoorResult
     */
    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        if (onGetPoiSearchResultListener != null) {
            ZHPoiIndoorResult result = new ZHPoiIndoorResult(poiIndoorResult);
            onGetPoiSearchResultListener.onGetPoiIndoorResult(result);
        }
    }

    /**
     * Poi搜索结果回调，在此获取poi搜索结果
     */
    public interface OnGetPoiSearchResultListener {
        void onGetPoiResult(ZHPoiResult poiResult);

        void onGetPoiDetailResult(ZHPoiDetailResult poiDetailResult);

        void onGetPoiDetailResult(ZHPoiDetailSearchResult poiDetailSearchResult);

        void onGetPoiIndoorResult(ZHPoiIndoorResult poiIndoorResult);
    }

    /**
     * 设置反地理编码查询条件，请求逆地理编码查询
     *
     * @return 是否成功发起查询
     */
    public boolean reverseGeoCode(ZHReverseGeoCodeOption option) {
        // Returns false without asking the SDK when the geocoder is destroyed or option is null. A
        // null location still sends a request with no coordinates set, and the SDK's own return
        // value is passed back.
        if (geoCoder != null && option != null) {
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            if (option.getLocation() != null) {
                LatLng laglng = new LatLng(option.getLocation().lat, option.getLocation().lon);
                reverseGeoCodeOption.location(laglng);//设置反地理编码位置坐标
            }
            return geoCoder.reverseGeoCode(reverseGeoCodeOption);
        }
        return false;
    }


    /**
     * 设置地理编码及反地理编码事件监听者
     *
     * @param onGetGeoCoderResultListener
     */
    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener onGetGeoCoderResultListener) {
        // As with the POI setter, the SDK gets this object, so results are wrapped before reaching
        // the caller's listener.
        if (geoCoder != null) {
            geoCoder.setOnGetGeoCodeResultListener(this);
        }
        this.onGetGeoCoderResultListener = onGetGeoCoderResultListener;

    }

    /**
     * 获取地理编码(为了满足接口回调)
     *
     * @param geoCodeResult
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // No method in this class starts a forward geocode; any such result is still wrapped and
        // forwarded.
        if (onGetGeoCoderResultListener != null) {
            ZHGeoCodeResult zhGeoCodeResult = new ZHGeoCodeResult(geoCodeResult);
            onGetGeoCoderResultListener.onGetGeoCodeResult(zhGeoCodeResult);
        }
    }

    /**
     * 获取反地理编码结果
     *
     * @param reverseGeoCodeResult
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (onGetGeoCoderResultListener != null) {
            ZHReverseGeoCodeResult zhReverseGeoCodeResult = new ZHReverseGeoCodeResult(reverseGeoCodeResult);
            onGetGeoCoderResultListener.onGetReverseGeoCodeResult(zhReverseGeoCodeResult);
        }
    }

    /**
     * Caller-side counterpart of the SDK geocoder listener, receiving the ZH wrapper types.
     */
    public interface OnGetGeoCoderResultListener {

        void onGetGeoCodeResult(ZHGeoCodeResult geoCodeResult);

        void onGetReverseGeoCodeResult(ZHReverseGeoCodeResult reverseGeoCodeResult);

    }

}
