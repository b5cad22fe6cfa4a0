/*
 * Stand-in for the trip analysis endpoints of the fleet back end (not the real back end): the
 * trips of the user's cars by month and by day, and one trip's data. Trips are not stored: they
 * are cut from the positions MonitorApi holds (store.list("monitor.positions")), a trip being a
 * car's run of positions with no gap over TRIP_GAP between two of them.
 * A trip: tripId (carId_startTime), carId, startTime, endTIme (ms), tripLen (km), avgSpeed
 * (km/h), avgOil (L/100km), as the app's TripBean names them.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AnalysisApi {
    static final String BASE = "/api/fleet/tripAnalysis/";
    static final long TRIP_GAP = 30 * 60 * 1000L;

    private AnalysisApi() {
    }

    public static void install(final FleetServer s) {
        final Store st = s.store;
        final List<Map<String, Object>> cars = st.list("cars");

        s.route(BASE + "queryTripByMonth", req -> {
            String month = req.need("month");
            return trips(st, CarApi.mine(cars, req.user(), null), "yyyy-MM", month);
        });
        s.route(BASE + "queryTripByDay", req -> {
            String day = req.need("day");
            return trips(st, CarApi.mine(cars, req.user(), null), "yyyy-MM-dd", day);
        });
        s.route(BASE + "queryTripInfo", req -> {
            String tripId = req.need("tripId");
            for (Map<String, Object> car : CarApi.mine(cars, req.user(), null)) {
                for (Map<String, Object> trip : carTrips(st, car)) {
                    if (tripId.equals(trip.get("tripId"))) return trip;
                }
            }
            throw new FleetServer.Fail(FleetServer.BAD_INPUT, "行程不存在");
        });
    }

    /** {list: the trips of the cars that start in the given period, oldest first}. */
    static Map<String, Object> trips(Store st, List<Map<String, Object>> cars, String pattern, String period) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> car : cars) {
            for (Map<String, Object> trip : carTrips(st, car)) {
                if (period.equals(f.format(new Date((Long) trip.get("startTime"))))) list.add(trip);
            }
        }
        list.sort((a, b) -> Long.compare((Long) a.get("startTime"), (Long) b.get("startTime")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    static List<Map<String, Object>> carTrips(Store st, Map<String, Object> car) {
        List<Map<String, Object>> trips = new ArrayList<>();
        List<Map<String, Object>> run = new ArrayList<>();
        for (Map<String, Object> p : MonitorApi.positions(st, car, Long.MIN_VALUE, Long.MAX_VALUE)) {
            if (!run.isEmpty() && (Long) p.get("time") - (Long) run.get(run.size() - 1).get("time") > TRIP_GAP) {
                trips.add(trip(run));
                run = new ArrayList<>();
            }
            run.add(p);
        }
        if (!run.isEmpty()) trips.add(trip(run));
        return trips;
    }

    static Map<String, Object> trip(List<Map<String, Object>> run) {
        double speed = 0, oil = 0;
        for (Map<String, Object> p : run) {
            speed += CarApi.dbl(p, "speed");
            oil += CarApi.dbl(p, "oil");
        }
        long start = (Long) run.get(0).get("time");
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("tripId", run.get(0).get("carId") + "_" + start);
        t.put("carId", run.get(0).get("carId"));
        t.put("startTime", start);
        t.put("endTIme", run.get(run.size() - 1).get("time"));
        t.put("tripLen", Double.parseDouble(MonitorApi.round1(MonitorApi.distance(run))));
        t.put("avgSpeed", Double.parseDouble(MonitorApi.round1(speed / run.size())));
        t.put("avgOil", Double.parseDouble(MonitorApi.round1(oil / run.size())));
        return t;
    }
}
