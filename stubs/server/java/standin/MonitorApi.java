/*
 * Stand-in for the real-time monitoring endpoints of the fleet back end (not the real back end):
 * the cars of the user on the map (queryCarPolymerize), one car's real-time data
 * (queryRealTimeCar), its condition messages page by page (queryCarCondition), the recorded track
 * of a time range (queryTrack) and that range's summary (queryShareSummary). The real-time car
 * list itself (queryRealTimeCarList) is CarApi's.
 *
 * State, as a reporting device leaves it:
 *   store.list("monitor.positions"): {carId, time (ms), lon, lat (degrees), speed (km/h), oil (L/100km)};
 *     report(...) adds one and sets the car's realtime fields (CarApi's lat, lon, realTimeSpeed,
 *     realTimeOil, travelStatus 2 driving / 1 still, and position: the address of the place that
 *     the place table standin.geo.Places finds for it, as MapApi does, none outside every place).
 *   store.list("monitor.conditions"): {carId, msgTitle, msgContent, happenTime, position}.
 * Track series are answered as the app's track screens read them: numbers joined by commas, the
 * first one absolute and each next one the difference to the one before; longitude/latitude in
 * 1/100000 degree, speed in km/h, oil in 1/100 L/100km, times in ms after firstTime.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.geo.Places;

public final class MonitorApi {
    static final String HONGYAN = "/api/hongyan/realTimeMonitor/";
    static final String FLEET = "/api/fleet/realTimeMonitor/";
    static final String CONDITION = "/api/hongyan/tripAnalysis/queryCarCondition";
    static final int PAGE_SIZE = 20;

    private MonitorApi() {
    }

    public static void install(final FleetServer s) {
        final Store st = s.store;
        final List<Map<String, Object>> cars = st.list("cars");

        s.route(HONGYAN + "queryCarPolymerize", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> car : CarApi.mine(cars, req.user(), null)) {
                if (CarApi.dbl(car, "lon") == 0 || CarApi.dbl(car, "lat") == 0) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("carNo", CarApi.str(car, "carCode"));
                item.put("count", "1");
                item.put("carId", car.get("carId"));
                item.put("longitude", CarApi.dbl(car, "lon"));
                item.put("latitude", CarApi.dbl(car, "lat"));
                item.put("travelStatus", CarApi.intOf(CarApi.str(car, "travelStatus"), 0));
                item.put("direction", CarApi.str(car, "direction"));
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return data;
        });
        s.route(HONGYAN + "queryRealTimeCar", req -> CarApi.realtime(CarApi.visible(cars, req.user(), req.need("carId")), false));
        s.route(CONDITION, req -> {
            String carId = CarApi.visible(cars, req.user(), req.need("carId")).get("carId").toString();
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> conditions = st.list("monitor.conditions");
            synchronized (conditions) {
                for (Map<String, Object> c : conditions) {
                    if (carId.equals(CarApi.str(c, "carId"))) list.add(c);
                }
            }
            return CarApi.page(list, CarApi.intOf(req.get("page_number"), 1), PAGE_SIZE);
        });
        s.route(FLEET + "queryTrack", req -> {
            List<Map<String, Object>> points = positions(st, CarApi.visible(cars, req.user(), req.need("carId")),
                    time(req.need("beginDate")), time(req.need("endDate")));
            return points.isEmpty() ? null : track(points);
        });
        s.route(FLEET + "queryShareSummary", req -> {
            Map<String, Object> car = CarApi.visible(cars, req.user(), req.need("carId"));
            List<Map<String, Object>> points = positions(st, car, time(req.need("beginDate")), time(req.need("endDate")));
            double km = distance(points);
            double liters = 0;
            long millis = 0;
            for (int i = 1; i < points.size(); i++) {
                liters += leg(points.get(i - 1), points.get(i)) * CarApi.dbl(points.get(i), "oil") / 100;
                millis += (Long) points.get(i).get("time") - (Long) points.get(i - 1).get("time");
            }
            Map<String, Object> sum = new LinkedHashMap<>();
            sum.put("carNumber", CarApi.str(car, "carCode"));
            sum.put("mileageTotal", round1(km));
            sum.put("oilwearTotal", round1(liters));
            sum.put("timeTotal", millis);
            sum.put("oilwearAvg", km == 0 ? "0" : round1(liters * 100 / km));
            return sum;
        });
    }

    /** A device report: one position of the car, which also becomes the car's real-time state. */
    public static void report(Store st, String carId, long time, double lon, double lat, int speed, double oil) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("carId", carId);
        p.put("time", time);
        p.put("lon", lon);
        p.put("lat", lat);
        p.put("speed", speed);
        p.put("oil", oil);
        List<Map<String, Object>> positions = st.list("monitor.positions");
        synchronized (positions) {
            positions.add(p);
        }
        List<Map<String, Object>> cars = st.list("cars");
        synchronized (cars) {
            Map<String, Object> car = CarApi.byId(cars, carId);
            if (car != null) {
                car.put("lon", lon);
                car.put("lat", lat);
                car.put("realTimeSpeed", String.valueOf(speed));
                car.put("realTimeOil", oil);
                car.put("travelStatus", speed > 0 ? 2 : 1);
                Places.Hit place = Places.nearest(lat, lon);
                car.put("position", place == null ? null : place.place.address());
            }
        }
    }

    /** The car's reported positions from begin to end (ms, both included), oldest first. */
    static List<Map<String, Object>> positions(Store st, Map<String, Object> car, long begin, long end) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> positions = st.list("monitor.positions");
        synchronized (positions) {
            for (Map<String, Object> p : positions) {
                long t = (Long) p.get("time");
                if (car.get("carId").equals(p.get("carId")) && t >= begin && t <= end) out.add(p);
            }
        }
        Collections.sort(out, Comparator.comparingLong(p -> (Long) p.get("time")));
        return out;
    }

    static Map<String, Object> track(List<Map<String, Object>> points) {
        StringBuilder lons = new StringBuilder(), lats = new StringBuilder(), speeds = new StringBuilder(),
                oils = new StringBuilder(), times = new StringBuilder();
        long first = (Long) points.get(0).get("time");
        long[] prev = new long[5];
        for (int i = 0; i < points.size(); i++) {
            Map<String, Object> p = points.get(i);
            long[] v = {Math.round(CarApi.dbl(p, "lon") * 100000), Math.round(CarApi.dbl(p, "lat") * 100000),
                    CarApi.intOf(CarApi.str(p, "speed"), 0), Math.round(CarApi.dbl(p, "oil") * 100), (Long) p.get("time") - first};
            StringBuilder[] out = {lons, lats, speeds, oils, times};
            for (int k = 0; k < 5; k++) {
                if (i > 0) out[k].append(',');
                out[k].append(i == 0 ? v[k] : v[k] - prev[k]);
                prev[k] = v[k];
            }
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("lons", lons.toString());
        t.put("lats", lats.toString());
        t.put("speeds", speeds.toString());
        t.put("instantOils", oils.toString());
        t.put("times", times.toString());
        t.put("firstTime", String.valueOf(first));
        return t;
    }

    /** Kilometres along the points. */
    static double distance(List<Map<String, Object>> points) {
        double km = 0;
        for (int i = 1; i < points.size(); i++) km += leg(points.get(i - 1), points.get(i));
        return km;
    }

    static double leg(Map<String, Object> a, Map<String, Object> b) {
        double la1 = Math.toRadians(CarApi.dbl(a, "lat")), la2 = Math.toRadians(CarApi.dbl(b, "lat"));
        double dLa = la2 - la1, dLo = Math.toRadians(CarApi.dbl(b, "lon") - CarApi.dbl(a, "lon"));
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static String round1(double v) {
        return String.valueOf(Math.round(v * 10) / 10.0);
    }

    /** "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") in the default time zone, as the app sends it. */
    static long time(String text) {
        String t = text.trim();
        try {
            return new SimpleDateFormat(t.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(t).getTime();
        } catch (ParseException e) {
            throw new FleetServer.Fail(FleetServer.BAD_INPUT, "时间格式有误");
        }
    }
}
