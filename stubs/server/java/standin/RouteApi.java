/*
 * Stand-in for the route endpoints of the fleet back end (URLs.ROUTES_*): a team's routes (list,
 * detail, add, modify, delete), the cars running a route and every car's route state. Binding a
 * car to a route and removing it (carSetRoute, carDelRoute) are answered by CarApi. Not the real
 * back end.
 *
 * Routes live in store.list("routes"), one Map<String,Object> each:
 *   routeId, teamId, teamName, startPointName, startCityCode, startPointPos, startPointDes,
 *   startRadius, endPointName, endCityCode, endPointPos, endPointDes, endRadius, maxSpeed,
 *   oilwearLimit ("" when not set), passbyPoints (list of {pointName, cityCode, pointPos,
 *   pointDes, radius}), and standardStartTime/standardEndTime when a model trip is set elsewhere.
 * Cars are CarApi's store.list("cars"); a car runs a route when its routeId is the route's.
 * Rules the app shows: a route needs a start, an end and the user's own team; the max speed is a
 * number above 0 up to 999 and the oil limit one above 0 up to 1000000, or empty.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.welvivik.motorcade.framework.base.URLs;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RouteApi {

    private static final String[] POINT_FIELDS = {"pointName", "cityCode", "pointPos", "pointDes", "radius"};
    private static final String[] ROUTE_FIELDS = {"startPointName", "startCityCode", "startPointPos", "startPointDes",
            "startRadius", "endPointName", "endCityCode", "endPointPos", "endPointDes", "endRadius"};

    private RouteApi() {
    }

    public static void install(final FleetServer s) {
        final Store st = s.store;
        final List<Map<String, Object>> routes = st.list("routes");
        final List<Map<String, Object>> cars = st.list("cars");

        s.route(path(URLs.ROUTES_GET_ROUTELIST), req -> {
            Store.User u = req.user();
            String teamId = DriverApi.ownTeam(st, u, req.get("teamId"));
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (routes) {
                for (Map<String, Object> r : routes) {
                    if (!teamId.equals(r.get("teamId"))) continue;
                    int sum = 0;
                    int active = 0;
                    for (Map<String, Object> car : carsOf(cars, r)) {
                        sum++;
                        if (CarApi.intOf(CarApi.str(car, "travelStatus"), 0) > 0) active++;
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("routeId", r.get("routeId"));
                    item.put("stName", r.get("startPointName"));
                    item.put("etName", r.get("endPointName"));
                    item.put("teamId", r.get("teamId"));
                    item.put("teamName", r.get("teamName"));
                    item.put("sumCount", sum);
                    item.put("acitveCount", active);
                    list.add(item);
                }
            }
            return CarApi.page(list, 1, CarApi.intOf(req.get("page_size"), 20));
        });

        s.route(path(URLs.ROUTES_GET_ROUTEDETAIL), req -> {
            Store.User u = req.user();
            Map<String, Object> r = own(st, u, req.need("routeId"));
            Map<String, Object> detail = new LinkedHashMap<>();
            synchronized (routes) {
                detail.put("routeId", r.get("routeId"));
                detail.put("teamId", r.get("teamId"));
                detail.put("teamName", r.get("teamName"));
                for (String k : ROUTE_FIELDS) {
                    detail.put(k, r.get(k));
                }
                detail.put("maxSpeed", r.get("maxSpeed"));
                detail.put("oilwearLimit", r.get("oilwearLimit"));
                detail.put("passbyPoints", r.get("passbyPoints"));
                detail.put("carNum", String.valueOf(carsOf(cars, r).size()));
                detail.put("mainDriver", "");
                detail.put("subDriver", "");
            }
            return detail;
        });

        s.route(path(URLs.ROUTES_ADD_ROUTE), req -> {
            Store.User u = req.user();
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("routeId", String.valueOf(st.nextId()));
            fill(st, u, r, req.json);
            synchronized (routes) {
                routes.add(r);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("routeId", r.get("routeId"));
            return data;
        });

        s.route(path(URLs.ROUTES_MODIFY_ROUTE), req -> {
            Store.User u = req.user();
            Map<String, Object> r = own(st, u, req.need("routeId"));
            Map<String, Object> changed = new LinkedHashMap<>(r);
            fill(st, u, changed, req.json);
            synchronized (routes) {
                r.putAll(changed);
            }
            synchronized (cars) {
                for (Map<String, Object> car : carsOf(cars, r)) {
                    car.put("routeInfo", r.get("startPointName") + "-" + r.get("endPointName"));
                }
            }
            return null;
        });

        s.route(path(URLs.ROUTES_DEL_ROUTE), req -> {
            Store.User u = req.user();
            Map<String, Object> r = own(st, u, req.need("routeId"));
            synchronized (routes) {
                routes.remove(r);
            }
            // the cars running it lose their route too
            synchronized (cars) {
                for (Map<String, Object> car : carsOf(cars, r)) {
                    car.put("routeId", "");
                    car.put("routeInfo", "");
                }
            }
            return null;
        });

        s.route(path(URLs.ROUTES_GET_ROUTE_CARS), req -> {
            Store.User u = req.user();
            Map<String, Object> r = own(st, u, req.need("routeId"));
            Map<String, Object> flag = CarApi.flagCar(cars, String.valueOf(r.get("routeId")));
            boolean standard = !CarApi.str(r, "standardStartTime").isEmpty();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> car : carsOf(cars, r)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("carId", car.get("carId"));
                item.put("carCode", CarApi.str(car, "carCode"));
                item.put("vin8", CarApi.str(car, "vin8"));
                item.put("mainDriverId", CarApi.str(car, "mainDriverId"));
                item.put("mainDriverName", CarApi.str(car, "mainDriver"));
                item.put("subDriverId", CarApi.str(car, "subDriverId"));
                item.put("subDriverName", CarApi.str(car, "subDriver"));
                item.put("avgOilwear", CarApi.str(car, "avgOilwear"));
                item.put("exampleStatus", standard && car == flag ? "2" : "1");
                list.add(item);
            }
            return CarApi.page(list, 1, CarApi.intOf(req.get("page_size"), 20));
        });

        s.route(path(URLs.ROUTES_GET_ROUTECARSTATE), req -> {
            Store.User u = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> car : CarApi.mine(cars, u, req.get("key"))) {
                String routeId = CarApi.str(car, "routeId");
                Map<String, Object> route = routeId.isEmpty() ? null : find(routes, routeId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("carId", car.get("carId"));
                item.put("carCode", CarApi.str(car, "carCode"));
                item.put("vin8", CarApi.str(car, "vin8"));
                item.put("mainDriverId", CarApi.str(car, "mainDriverId"));
                item.put("mainDriverName", CarApi.str(car, "mainDriver"));
                item.put("subDriverId", CarApi.str(car, "subDriverId"));
                item.put("subDriverName", CarApi.str(car, "subDriver"));
                item.put("routeId", route == null ? "" : routeId);
                item.put("startPointName", route == null ? "" : CarApi.str(route, "startPointName"));
                item.put("endPointName", route == null ? "" : CarApi.str(route, "endPointName"));
                list.add(item);
            }
            return CarApi.page(list, 1, CarApi.intOf(req.get("page_size"), 20));
        });
    }

    /** Copies a route as the app sends it (RouteDetailBean's JSON) into r, checking the rules. */
    static void fill(Store st, Store.User u, Map<String, Object> r, JsonObject json) {
        for (String k : ROUTE_FIELDS) {
            if (json.has(k) && !json.get(k).isJsonNull()) r.put(k, json.get(k).getAsString().trim());
        }
        boolean noStart = CarApi.str(r, "startPointName").isEmpty();
        boolean noEnd = CarApi.str(r, "endPointName").isEmpty();
        if (noStart && noEnd) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "请选择起终点");
        if (noStart) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "请选择起点");
        if (noEnd) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "请选择终点");
        String teamId = text(json, "teamId");
        if (teamId.isEmpty()) teamId = CarApi.str(r, "teamId");
        if (teamId.isEmpty()) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "请选择所属车队");
        r.put("teamId", DriverApi.ownTeam(st, u, teamId));
        r.put("teamName", u.teamName);
        r.put("maxSpeed", number(text(json, "maxSpeed"), 999, "最大车速需在于0-999之间"));
        r.put("oilwearLimit", number(text(json, "oilwearLimit"), 1000000, "总油耗需在于0-1000000之间"));
        List<Map<String, Object>> points = new ArrayList<>();
        JsonElement pass = json.get("passbyPoints");
        if (pass != null && pass.isJsonArray()) {
            for (JsonElement e : (JsonArray) pass) {
                if (!e.isJsonObject()) continue;
                Map<String, Object> p = new LinkedHashMap<>();
                for (String k : POINT_FIELDS) {
                    p.put(k, text(e.getAsJsonObject(), k));
                }
                if (CarApi.str(p, "pointName").isEmpty()) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "途经点有误");
                for (Map<String, Object> other : points) {
                    if (CarApi.str(p, "cityCode").equals(other.get("cityCode"))) {
                        throw new FleetServer.Fail(FleetServer.BAD_INPUT, p.get("pointName") + "已被设为途经点不能再重复设定");
                    }
                }
                points.add(p);
            }
        }
        r.put("passbyPoints", points);
    }

    /** "" stays ""; otherwise a number in (0, max], as the app's edit screens check it. */
    static String number(String v, double max, String message) {
        if (v.isEmpty()) return "";
        double d;
        try {
            d = Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new FleetServer.Fail(FleetServer.BAD_INPUT, message);
        }
        if (d <= 0 || d > max) throw new FleetServer.Fail(FleetServer.BAD_INPUT, message);
        return v;
    }

    /** A route of the user's own team, else a failure. */
    static Map<String, Object> own(Store st, Store.User u, String routeId) {
        List<Map<String, Object>> routes = st.list("routes");
        synchronized (routes) {
            Map<String, Object> r = find(routes, routeId);
            if (r == null || !String.valueOf(u.teamId).equals(r.get("teamId"))) {
                throw new FleetServer.Fail(FleetServer.BAD_INPUT, "路线不存在");
            }
            return r;
        }
    }

    static Map<String, Object> find(List<Map<String, Object>> routes, String routeId) {
        synchronized (routes) {
            for (Map<String, Object> r : routes) {
                if (routeId.equals(String.valueOf(r.get("routeId")))) return r;
            }
        }
        return null;
    }

    /** The cars of the route's team that run it. */
    static List<Map<String, Object>> carsOf(List<Map<String, Object>> cars, Map<String, Object> r) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (cars) {
            for (Map<String, Object> car : cars) {
                if (String.valueOf(r.get("routeId")).equals(car.get("routeId")) && !CarApi.str(car, "teamId").isEmpty()) {
                    out.add(car);
                }
            }
        }
        return out;
    }

    private static String text(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static String path(String url) {
        return URI.create(url).getPath();
    }
}
