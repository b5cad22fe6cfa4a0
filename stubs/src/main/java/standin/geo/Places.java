/*
 * Stand-in data: the small table of places that the map stand-ins answer from (the Baidu
 * geocoder and POI search in com.baidu.mapapi.search.*, and the reverse-geocoding web API that
 * standin.MapApi serves for com.welvivik.location.ZhInverseUtils). It is not map data of any
 * provider: a handful of places with their administrative areas, written for this project.
 * Each place covers a circle of RADIUS_M around it; a coordinate outside every circle has no
 * place, and the stand-ins then answer "not found".
 */
package standin.geo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

    /** Metres around a place within which a coordinate counts as near it. */
    public static final double RADIUS_M = 30000;

    public static final class Place {
        public final String uid;
        public final String name;
        /** Words a keyword search also matches, e.g. the kind of place. */
        public final String kinds;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String streetNumber;
        public final String provinceCode;
        public final String cityCode;
        public final String districtCode;
        /** The city code of the Baidu stand-in's ReverseGeoCodeResult.getCityCode(). */
        public final int searchCityCode;
        public final String phone;
        public final String postCode;
        public final double lat;
        public final double lon;

        Place(String uid, String name, String kinds, String province, String city, String district,
              String street, String streetNumber, String provinceCode, String cityCode, String districtCode,
              int searchCityCode, String phone, String postCode, double lat, double lon) {
            this.uid = uid;
            this.name = name;
            this.kinds = kinds;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.streetNumber = streetNumber;
            this.provinceCode = provinceCode;
            this.cityCode = cityCode;
            this.districtCode = districtCode;
            this.searchCityCode = searchCityCode;
            this.phone = phone;
            this.postCode = postCode;
            this.lat = lat;
            this.lon = lon;
        }

        /** Province (unless it is the city itself), city, district, street and number. */
        public String address() {
            StringBuilder sb = new StringBuilder();
            if (!province.equals(city)) sb.append(province);
            sb.append(city).append(district).append(street).append(streetNumber);
            return sb.toString();
        }
    }

    /** A place with its distance and direction from a query point. */
    public static final class Hit {
        public final Place place;
        public final double metres;
        /** Direction of the query point seen from the place: 东, 东北, ... */
        public final String direction;

        Hit(Place place, double metres, String direction) {
            this.place = place;
            this.metres = metres;
            this.direction = direction;
        }
    }

    public static final List<Place> ALL;

    static {
        List<Place> l = new ArrayList<>();
        l.add(new Place("p01", "天安门广场", "景点 广场", "北京市", "北京市", "东城区", "东长安街", "", "110000", "110100", "110101", 131, "010-65118289", "100006", 39.90550, 116.39760));
        l.add(new Place("p02", "北京西站", "火车站 车站", "北京市", "北京市", "丰台区", "莲花池东路", "118号", "110000", "110100", "110106", 131, "010-51826273", "100055", 39.89490, 116.32140));
        l.add(new Place("p03", "中国石化加油站(西直门)", "加油站 加油", "北京市", "北京市", "西城区", "西直门外大街", "2号", "110000", "110100", "110102", 131, "010-68311234", "100044", 39.94070, 116.35190));
        l.add(new Place("p04", "中国石油加油站(南四环)", "加油站 加油", "北京市", "北京市", "丰台区", "南四环西路", "186号", "110000", "110100", "110106", 131, "010-63701234", "100070", 39.83240, 116.28700));
        l.add(new Place("p05", "重卡服务站(大兴)", "服务站 维修 保养", "北京市", "北京市", "大兴区", "京开高速辅路", "9号", "110000", "110100", "110115", 131, "010-69241234", "102600", 39.72630, 116.33800));
        l.add(new Place("p06", "天津站", "火车站 车站", "天津市", "天津市", "河北区", "新纬路", "1号", "120000", "120100", "120105", 332, "022-60536053", "300010", 39.13620, 117.21070));
        l.add(new Place("p07", "上海虹桥站", "火车站 车站", "上海市", "上海市", "闵行区", "申贵路", "1500号", "310000", "310100", "310112", 289, "021-63179090", "201105", 31.19420, 121.32030));
        l.add(new Place("p08", "中国石化加油站(虹桥)", "加油站 加油", "上海市", "上海市", "闵行区", "申长路", "88号", "310000", "310100", "310112", 289, "021-64011234", "201107", 31.19900, 121.31000));
        l.add(new Place("p09", "广州塔", "景点 电视塔", "广东省", "广州市", "海珠区", "阅江西路", "222号", "440000", "440100", "440105", 257, "020-89338222", "510310", 23.10660, 113.32450));
        l.add(new Place("p10", "重卡服务站(白云)", "服务站 维修 保养", "广东省", "广州市", "白云区", "广从公路", "38号", "440000", "440100", "440111", 257, "020-37301234", "510440", 23.25000, 113.30000));
        l.add(new Place("p11", "济南西站", "火车站 车站", "山东省", "济南市", "槐荫区", "齐州路", "6号", "370000", "370100", "370104", 288, "0531-82421234", "250117", 36.66800, 116.89400));
        l.add(new Place("p12", "重庆西站", "火车站 车站", "重庆市", "重庆市", "沙坪坝区", "西站大道", "1号", "500000", "500100", "500106", 132, "023-61681234", "400037", 29.49510, 106.43600));
        l.add(new Place("p13", "天府广场", "景点 广场", "四川省", "成都市", "青羊区", "人民南路一段", "86号", "510000", "510100", "510105", 75, "028-86641234", "610031", 30.65740, 104.06590));
        ALL = Collections.unmodifiableList(l);
    }

    private Places() {
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6378137.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static String direction(Place from, double lat, double lon) {
        double dy = lat - from.lat;
        double dx = (lon - from.lon) * Math.cos(Math.toRadians(from.lat));
        if (Math.abs(dx) < 1e-9 && Math.abs(dy) < 1e-9) return "";
        String[] names = {"东", "东北", "北", "西北", "西", "西南", "南", "东南"};
        double deg = Math.toDegrees(Math.atan2(dy, dx));
        int i = (int) Math.round(((deg + 360) % 360) / 45.0) % 8;
        return names[i];
    }

    /** Places within maxMetres of the point, nearest first. */
    public static List<Hit> near(double lat, double lon, double maxMetres) {
        List<Hit> hits = new ArrayList<>();
        for (Place p : ALL) {
            double d = distance(p.lat, p.lon, lat, lon);
            if (d <= maxMetres) hits.add(new Hit(p, d, direction(p, lat, lon)));
        }
        Collections.sort(hits, new Comparator<Hit>() {
            @Override
            public int compare(Hit a, Hit b) {
                return Double.compare(a.metres, b.metres);
            }
        });
        return hits;
    }

    /** The nearest place covering the point, or null when the point lies outside every place. */
    public static Hit nearest(double lat, double lon) {
        List<Hit> hits = near(lat, lon, RADIUS_M);
        return hits.isEmpty() ? null : hits.get(0);
    }

    /** Whether a place's name, kinds or address contain the keyword (a null or empty keyword matches all). */
    public static boolean matches(Place p, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        String k = keyword.trim();
        return p.name.contains(k) || p.kinds.contains(k) || p.address().contains(k);
    }

    /** Whether a place lies in the named city ("广州" and "广州市" both match). */
    public static boolean inCity(Place p, String city) {
        if (city == null || city.trim().isEmpty()) return true;
        String c = city.trim();
        return p.city.startsWith(c) || c.startsWith(p.city) || p.province.startsWith(c);
    }
}
