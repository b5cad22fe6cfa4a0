/*
 * Stand-in for the statistics endpoints of the fleet back end (api/fleet/tocapp/..., not the real
 * back end): the fuel figures of a route's cars (statisFuelListForOneRoute) or of all the user's
 * cars (statisFuelListForNoRoute) over a period, and a route's benchmark trip ("标杆"): mark
 * (standardMark), view (viewStandard) and delete (deleteStandard).
 *
 * Figures are computed from the positions MonitorApi holds (store.list("monitor.positions")):
 * mileage is the distance along them, oil the legs times their L/100km, average oil their ratio,
 * average speed the mean reported speed. A car with no position in the period has no row.
 * Periods come as yyyyMMdd or yyyy-MM-dd (whole days) or yyyy-MM-dd HH:mm[:ss].
 *
 * The benchmark is kept on the route (RouteApi's store.list("routes") map): standardStartTime,
 * standardEndTime (yyyy-MM-dd HH:mm, as the app sends and reads them), standardCarId,
 * standardMileage, standardOilwear, standardAvgOilwear, standardLevel. viewStandard answers
 * {carId, carCode, startTime, endTime, level}, carCode "" when the route has none; it replaces
 * CarApi's earlier answer of the same path (installed after it) with the marked car.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StatisticsApi {
    static final String BASE = "/api/fleet/tocapp/";
    private static final String[] STANDARD_KEYS = {"standardStartTime", "standardEndTime", "standardCarId",
            "standardMileage", "standardOilwear", "standardAvgOilwear", "standardLevel"};

    private StatisticsApi() {
    }

    public static void install(final FleetServer s) {
        final Store st = s.store;
        final List<Map<String, Object>> cars = st.list("cars");

        s.route(BASE + "statisFuelListForOneRoute", req -> {
            Map<String, Object> route = RouteApi.own(st, req.user(), req.need("routeId"));
            long[] period = period(req.need("beginDate"), req.need("endDate"));
            String standardCar = CarApi.str(route, "standardCarId");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> car : RouteApi.carsOf(cars, route)) {
                Map<String, Object> row = figures(st, car, period);
                if (row == null) continue;
                row.put("isStandard", standardCar.equals(car.get("carId")) ? 1 : 0);
                list.add(row);
            }
            return CarApi.page(list, CarApi.intOf(req.get("page_number"), 1), CarApi.intOf(req.get("page_size"), 20));
        });
        s.route(BASE + "statisFuelListForNoRoute", req -> {
            Store.User u = req.user();
            long[] period = period(req.need("beginDate"), req.need("endDate"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> car : CarApi.mine(cars, u, null)) {
                Map<String, Object> row = figures(st, car, period);
                if (row == null) continue;
                row.put("isStandard", 0);
                list.add(row);
            }
            return CarApi.page(list, CarApi.intOf(req.get("page_number"), 1), CarApi.intOf(req.get("page_size"), 20));
        });
        s.route(BASE + "standardMark", req -> {
            Store.User u = req.user();
            Map<String, Object> route = RouteApi.own(st, u, req.need("routeId"));
            Map<String, Object> car = CarApi.visible(cars, u, req.need("carId"));
            if (!String.valueOf(route.get("routeId")).equals(CarApi.str(car, "routeId"))) {
                throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该车辆不在此线路上");
            }
            String start = req.need("startTime").trim();
            String end = req.need("endTime").trim();
            long[] period = period(start, end);
            if (period[0] >= period[1]) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "开始时间需早于结束时间");
            if (MonitorApi.positions(st, car, period[0], period[1]).isEmpty()) {
                throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该时间段内暂无行程信息");
            }
            synchronized (route) {
                route.put("standardStartTime", start);
                route.put("standardEndTime", end);
                route.put("standardCarId", car.get("carId"));
                route.put("standardMileage", CarApi.nz(req.get("totalMileage")));
                route.put("standardOilwear", CarApi.nz(req.get("totalOilwear")));
                route.put("standardAvgOilwear", CarApi.nz(req.get("avgOilwear")));
                route.put("standardLevel", CarApi.nz(req.get("level")));
            }
            return null;
        });
        s.route(BASE + "viewStandard", req -> {
            Store.User u = req.user();
            Map<String, Object> route = RouteApi.own(st, u, req.need("routeId"));
            Map<String, Object> bean = new LinkedHashMap<>();
            Map<String, Object> car = null;
            String carId = CarApi.str(route, "standardCarId");
            if (!carId.isEmpty()) {
                synchronized (cars) {
                    car = CarApi.byId(cars, carId);
                }
            }
            bean.put("carId", car == null ? "" : car.get("carId"));
            bean.put("carCode", car == null ? "" : CarApi.str(car, "carCode"));
            bean.put("startTime", car == null ? "" : CarApi.str(route, "standardStartTime"));
            bean.put("endTime", car == null ? "" : CarApi.str(route, "standardEndTime"));
            bean.put("level", car == null ? "" : CarApi.str(route, "standardLevel"));
            return bean;
        });
        s.route(BASE + "deleteStandard", req -> {
            Map<String, Object> route = RouteApi.own(st, req.user(), req.need("routeId"));
            synchronized (route) {
                if (CarApi.str(route, "standardCarId").isEmpty()) {
                    throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该线路未设置标杆");
                }
                for (String k : STANDARD_KEYS) route.remove(k);
            }
            return null;
        });
    }

    /** The car's CarBean row over the period, or null when it has no position in it. */
    static Map<String, Object> figures(Store st, Map<String, Object> car, long[] period) {
        List<Map<String, Object>> points = MonitorApi.positions(st, car, period[0], period[1]);
        if (points.isEmpty()) return null;
        double km = MonitorApi.distance(points);
        double liters = 0;
        double speed = 0;
        for (int i = 0; i < points.size(); i++) {
            speed += CarApi.dbl(points.get(i), "speed");
            if (i > 0) liters += MonitorApi.leg(points.get(i - 1), points.get(i)) * CarApi.dbl(points.get(i), "oil") / 100;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("carId", car.get("carId"));
        row.put("vin8", CarApi.str(car, "vin8"));
        row.put("carCode", CarApi.str(car, "carCode"));
        row.put("mainDriver", CarApi.str(car, "mainDriver"));
        row.put("subDriver", CarApi.str(car, "subDriver"));
        row.put("mileage", MonitorApi.round1(km));
        row.put("oilwear", MonitorApi.round1(liters));
        row.put("avgOilwear", km == 0 ? "0.0" : MonitorApi.round1(liters * 100 / km));
        row.put("avgSpeed", MonitorApi.round1(speed / points.size()));
        return row;
    }

    /** {begin, end} in ms; a date alone covers its whole day. */
    static long[] period(String begin, String end) {
        return new long[]{time(begin, false), time(end, true)};
    }

    static long time(String text, boolean endOfDay) {
        String t = text.trim();
        String pattern;
        if (t.matches("\\d{8}")) pattern = "yyyyMMdd";
        else if (t.matches("\\d{4}-\\d{2}-\\d{2}")) pattern = "yyyy-MM-dd";
        else if (t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) pattern = "yyyy-MM-dd HH:mm";
        else if (t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) pattern = "yyyy-MM-dd HH:mm:ss";
        else throw new FleetServer.Fail(FleetServer.BAD_INPUT, "时间格式有误");
        try {
            long ms = new SimpleDateFormat(pattern).parse(t).getTime();
            return endOfDay && pattern.length() <= 10 ? ms + 24 * 3600 * 1000L - 1 : ms;
        } catch (ParseException e) {
            throw new FleetServer.Fail(FleetServer.BAD_INPUT, "时间格式有误");
        }
    }
}
