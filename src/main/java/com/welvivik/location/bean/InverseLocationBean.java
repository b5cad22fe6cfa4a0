/*
 * Holds the JSON reply of the HTTP reverse-geocoding call; Gson maps fields by name onto the
 * nested area, road and POI types. toString serialises the bean back to JSON. toStringLong builds
 * a readable address by joining the non-empty administrative names from province down to village,
 * then road name, direction and distance, without separators.
 */
package com.welvivik.location.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class InverseLocationBean implements Serializable {

    public String latlon;
    public String distance;
    public String direction;
    public String cache;
    public String poitype;
    public String poi;
    public String pid;
    public AreaBean province;
    public AreaBean city;
    public AreaBean dist;
    public AreaBean area;
    public AreaBean town;
    public AreaBean village;
    public AreaBean nation;
    public RoadBean road;
    public RoadsBean roads;
    public PoiesBean poies;
    public String address;
    public String cityCode;//区域编码

    @Override
    public String toString() {
        // Gson omits null fields by default, so parts missing from the reply don't appear in the
        // output.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String toStringLong() {

        StringBuilder sb = new StringBuilder();
        // Province is skipped when empty or equal to 直辖市, so for such municipalities the text
        // starts with the city entry.
        if (this.province != null && !TextUtils.isEmpty(this.province.value) && !"直辖市".equals(this.province.value)) {
            sb.append(this.province.value);
        }
        if (this.city!=null&&!TextUtils.isEmpty(this.city.value)) {
            sb.append(this.city.value);
        }
        if (this.dist!=null&&!TextUtils.isEmpty(this.dist.value)) {
            sb.append(this.dist.value);
        }
        if (this.area!=null&&!TextUtils.isEmpty(this.area.value)) {
            sb.append(this.area.value);
        }
        if (this.town!=null&&!TextUtils.isEmpty(this.town.value)) {
            sb.append(this.town.value);
        }
        if (this.village!=null&&!TextUtils.isEmpty(this.village.value)) {
            sb.append(this.village.value);
        }
        // Road parts follow in name, direction, distance order; e.g. road R, direction N and
        // distance 50 are appended as RN50.
        if (this.road != null) {
            if (!TextUtils.isEmpty(this.road.roadname)) {
                sb.append(this.road.roadname);
            }
            if (!TextUtils.isEmpty(this.road.roadDirection)) {
                sb.append(this.road.roadDirection);
            }
            if (!TextUtils.isEmpty(this.road.roadDistance)) {
                sb.append(this.road.roadDistance);
            }
        }
        return sb.toString();
    }

    public static class PoiesBean implements Serializable {
        public String num;
        public String poiItemList;
    }

    public static class RoadBean implements Serializable{
        public String roadname;
        public String roadDistance;
        public String roadDirection;
        public String roadLevel;
    }

    public static class RoadsBean implements Serializable{
        public String num;
        public String roadItemList;
    }

    /**
     * value is the name toStringLong uses; code, scale and center are only carried through.
     */
    public static class AreaBean implements Serializable{
        public String value;
        public String code;
        public String scale;
        public String center;
    }
}
