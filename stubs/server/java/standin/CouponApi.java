/*
 * Stand-in for the coupon endpoints of the fleet back end (api/hongyan/tocapp/coupon/...): the
 * user's coupons by status, a coupon's detail, the stations where it can be used (the nearest one
 * and all of them, nearest first), its consume history and one consume's result. Not the real back
 * end.
 *
 * Coupons live in store.list("coupons"), one Map each: id, userId (long), couponName,
 * couponContent, unUsedNum, usedNum (int), unit, carId, carNumber, vin, startDate, endDate
 * (yyyy-MM-dd), tradeCode, stationIds (ids of SubscribeApi's store.list("subscribe.stations")).
 * issue() is the back end giving a user a coupon for one of his cars; consume() is a station using
 * some of it (kept in store.list("coupon.consumes"): id, couponId, vin, tradeNum, balance,
 * consumerTime, provider, usedUser, usedUserPhone, tradeCode, couponName).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CouponApi {
    static final String BASE = "/api/hongyan/tocapp/coupon/";
    /** The coupon is not the user's or does not exist. */
    static final int NO_COUPON = 509;

    private CouponApi() {
    }

    public static void install(final FleetServer s) {
        final Store st = s.store;
        final List<Map<String, Object>> coupons = st.list("coupons");
        final List<Map<String, Object>> consumes = st.list("coupon.consumes");

        s.route(BASE + "couponList", req -> {
            Store.User u = req.user();
            String status = req.need("status");
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (coupons) {
                for (Map<String, Object> c : coupons) {
                    if (Long.valueOf(u.id).equals(c.get("userId")) && status.equals(status(c))) {
                        out.add(c);
                    }
                }
            }
            return out;
        });
        s.route(BASE + "couponInfo", req -> coupon(st, req.user(), req.need("id")));
        s.route(BASE + "recommendStation", req -> {
            List<Map<String, Object>> list = stations(st, coupon(st, req.user(), req.need("activityId")), req);
            return list.isEmpty() ? null : list.get(0);
        });
        s.route(BASE + "stationList", req -> stations(st, coupon(st, req.user(), req.need("activityId")), req));
        s.route(BASE + "consumeHistory", req -> {
            Map<String, Object> c = coupon(st, req.user(), req.need("activityId"));
            String vin = req.need("vin");
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (consumes) {
                for (int i = consumes.size() - 1; i >= 0; i--) {
                    Map<String, Object> r = consumes.get(i);
                    if (c.get("id").equals(r.get("couponId")) && vin.equals(r.get("vin"))) out.add(r);
                }
            }
            return CarApi.page(out, CarApi.intOf(req.get("page_number"), 1), CarApi.intOf(req.get("page_size"), 20));
        });
        s.route(BASE + "consumeResult", req -> {
            Store.User u = req.user();
            String recordId = req.need("recordId");
            synchronized (consumes) {
                for (Map<String, Object> r : consumes) {
                    if (recordId.equals(r.get("id"))) {
                        coupon(st, u, (String) r.get("couponId"));
                        return r;
                    }
                }
            }
            throw new FleetServer.Fail(NO_COUPON, "消费记录不存在");
        });
    }

    /** 1 待使用, 2 已使用 (nothing left), 3 已过期 (past its end date with some left). */
    static String status(Map<String, Object> c) {
        if ((Integer) c.get("unUsedNum") <= 0) return "2";
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        return today.compareTo((String) c.get("endDate")) > 0 ? "3" : "1";
    }

    static Map<String, Object> coupon(Store st, Store.User u, String id) {
        List<Map<String, Object>> coupons = st.list("coupons");
        synchronized (coupons) {
            for (Map<String, Object> c : coupons) {
                if (id.equals(c.get("id")) && Long.valueOf(u.id).equals(c.get("userId"))) return c;
            }
        }
        throw new FleetServer.Fail(NO_COUPON, "优惠券不存在");
    }

    /** The coupon's stations, nearest to lon/lat first (in their order when there is no position). */
    static List<Map<String, Object>> stations(Store st, Map<String, Object> c, FleetServer.Req req) {
        final double lon = parse(req.get("lon"));
        final double lat = parse(req.get("lat"));
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> all = st.list("subscribe.stations");
        for (Object id : (List<?>) c.get("stationIds")) {
            synchronized (all) {
                for (Map<String, Object> sta : all) {
                    if (id.equals(sta.get("id"))) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("stationId", sta.get("id"));
                        m.put("stationName", sta.get("name"));
                        m.put("address", sta.get("address"));
                        m.put("phone", sta.get("tel"));
                        double km = lon == 0 || lat == 0 ? 0 : distanceKm(lon, lat, (Double) sta.get("lon"), (Double) sta.get("lat"));
                        m.put("distance", String.format(Locale.US, "%.1f", km));
                        out.add(m);
                    }
                }
            }
        }
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(Double.parseDouble((String) a.get("distance")), Double.parseDouble((String) b.get("distance")));
            }
        });
        return out;
    }

    static double parse(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double distanceKm(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The back end gives the user a coupon for one of his cars (a map of store.list("cars")). */
    public static Map<String, Object> issue(Store st, Store.User u, Map<String, Object> car, String couponName, String content,
                                           int num, String unit, String startDate, String endDate, List<String> stationIds) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", String.valueOf(st.nextId()));
        c.put("userId", u.id);
        c.put("couponName", couponName);
        c.put("couponContent", content);
        c.put("unUsedNum", num);
        c.put("usedNum", 0);
        c.put("unit", unit);
        c.put("carId", car.get("carId"));
        c.put("carNumber", CarApi.str(car, "carCode"));
        c.put("vin", car.get("vin"));
        c.put("startDate", startDate);
        c.put("endDate", endDate);
        c.put("tradeCode", "T" + st.nextId());
        c.put("stationIds", new ArrayList<>(stationIds));
        List<Map<String, Object>> coupons = st.list("coupons");
        synchronized (coupons) {
            coupons.add(c);
        }
        return c;
    }

    /** A station uses num of the coupon for a person; fails when not that much is left. */
    public static Map<String, Object> consume(Store st, String couponId, int num, String stationId, String usedUser, String usedUserPhone) {
        List<Map<String, Object>> coupons = st.list("coupons");
        synchronized (coupons) {
            for (Map<String, Object> c : coupons) {
                if (!couponId.equals(c.get("id"))) continue;
                int left = (Integer) c.get("unUsedNum");
                if (num <= 0 || num > left) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "优惠券余量不足");
                c.put("unUsedNum", left - num);
                c.put("usedNum", (Integer) c.get("usedNum") + num);
                String provider = stationId;
                for (Map<String, Object> sta : st.<Map<String, Object>>list("subscribe.stations")) {
                    if (stationId.equals(sta.get("id"))) provider = (String) sta.get("name");
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", String.valueOf(st.nextId()));
                r.put("couponId", couponId);
                r.put("vin", c.get("vin"));
                r.put("tradeCode", c.get("tradeCode"));
                r.put("couponName", c.get("couponName"));
                r.put("tradeNum", num + (String) c.get("unit"));
                r.put("balance", (left - num) + (String) c.get("unit"));
                r.put("consumerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                r.put("provider", provider);
                r.put("usedUser", usedUser);
                r.put("usedUserPhone", usedUserPhone);
                List<Map<String, Object>> consumes = st.list("coupon.consumes");
                synchronized (consumes) {
                    consumes.add(r);
                }
                return r;
            }
        }
        throw new FleetServer.Fail(NO_COUPON, "优惠券不存在");
    }
}
