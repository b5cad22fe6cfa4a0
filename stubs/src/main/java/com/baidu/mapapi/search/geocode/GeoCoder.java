/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only the members
 * that com.welvivik.zh_map and com.welvivik.location call, written from those callers.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Search;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import standin.geo.Places;

/**
 * Geocoding over the stand-in place table (standin.geo.Places): an address gives the first place
 * of the city whose name or address contains it; a coordinate gives the nearest place covering
 * it, with the places around it as POIs. Nothing found gives RESULT_NOT_FOUND. Answers reach the
 * listener on the main thread after the call returns.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null) return false;
        final GeoCodeResult result = new GeoCodeResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        if (option.address == null || option.address.trim().isEmpty()) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
        } else {
            for (Places.Place p : Places.ALL) {
                if (Places.inCity(p, option.city) && (p.name.contains(option.address.trim())
                        || p.address().contains(option.address.trim()))) {
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                    result.location = new LatLng(p.lat, p.lon);
                    result.address = p.address();
                    break;
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null) return false;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        LatLng at = option.location;
        Places.Hit hit = at == null ? null : Places.nearest(at.latitude, at.longitude);
        if (at == null) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
        } else if (hit == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            Places.Place p = hit.place;
            result.location = at;
            result.address = p.address();
            result.cityCode = p.searchCityCode;
            result.adcode = Integer.parseInt(p.districtCode);
            ReverseGeoCodeResult.AddressComponent c = new ReverseGeoCodeResult.AddressComponent();
            c.countryCode = 0;
            // The stub always names the country 中国 with code 0, whatever the coordinate, whereas
            // the SDK reports the country the point actually lies in.
            c.countryName = "中国";
            c.province = p.province;
            c.city = p.city;
            c.adcode = result.adcode;
            c.district = p.district;
            // The town is always left empty in this stub, whereas the SDK fills in the township
            // that contains the point.
            c.town = "";
            c.street = p.street;
            c.streetNumber = p.streetNumber;
            c.direction = hit.direction;
            c.distance = String.valueOf(Math.round(hit.metres));
            result.addressDetail = c;
            List<PoiInfo> pois = new ArrayList<>();
            for (Places.Hit h : Places.near(at.latitude, at.longitude, Places.RADIUS_M)) {
                pois.add(Search.poiInfo(h.place));
            }
            result.poiList = pois;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    private void post(final Runnable r) {
        Search.deliver(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) r.run();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
