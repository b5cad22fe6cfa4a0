/*
 * Stand-in for the car endpoints of the fleet back end (api/fleet/tocapp/... and the car lists of
 * api/fleet/realTimeMonitor/...): add a car in two steps (or one), unbind, lists and search by
 * plate, detail, plate change, specification, flag route, model standard, today's figures, the
 * licence/invoice data and the file upload. Not the real back end.
 *
 * Cars live in store.list("cars"), one Map<String,Object> each, read by other areas too:
 *   carId, carCode (plate, "" when none), vin, vin8 (last 8 of vin), engineNum, model,
 *   teamId, teamName ("" until bound by addCarStepSecond/addCar), userId (long: the user who
 *   added it, its owner here), ownerId (certified owner, "" until owner authentication sets it),
 *   reviewStatus, aukbn, canModifyCarCode ("1"), authority ("1"),
 *   mainDriverId/mainDriver/mainDriverPhoneNum, subDriverId/subDriver/subDriverPhoneNum,
 *   routeId/routeInfo, and the realtime fields when an area sets them: lat, lon, position,
 *   direction, travelStatus (0 offline, 1 still, 2 driving), realTimeSpeed, realTimeOil, todayLen.
 * A user sees the bound cars of his team (User.teamId) and the ones he added.
 * Routes are read from store.list("routes") (routeId, startPointName, endPointName,
 * passbyPoints [{pointName}], maxSpeed, oilwearLimit, standardStartTime, standardEndTime) and
 * drivers from store.list("drivers") (id, name, phone).
 * Uploaded files are kept in the area map "cars.files" by name; fullPath names them under /fsm/files/.
 */
package standin;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CarApi {
    static final String BASE = "/api/fleet/tocapp/";
    static final String MONITOR = "/api/fleet/realTimeMonitor/";
    static final String UPLOAD = "/fsm/fsevice/uploadFile";
    static final String FILES = "/fsm/files/";
    /** Answered when a car is not (or no longer) the user's: the detail screen closes on it. */
    static final int NO_CAR = 508;

    /** Same rule as the app's CarNumberFormat. */
    static final Pattern PLATE = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-HJ-NP-Z]"
                    + "(?:[A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳领试超]|[A-HJ-NP-Z0-9]{6})$");

    private CarApi() {
    }

    public static void install(final FleetServer s) {
        final Store st = s.store;
        final List<Map<String, Object>> cars = st.list("cars");

        s.route(BASE + "addCarStepFirst", req -> {
            req.user();
            Map<String, Object> car = findOrCreate(st, cars, req.need("frameNum"), req.need("engineNum"), req.get("carNumber"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("carId", car.get("carId"));
            data.put("model", str(car, "model"));
            data.put("carVin", car.get("vin"));
            data.put("status", str(car, "carCode").isEmpty() ? "0" : "1");
            data.put("carNumber", str(car, "carCode").isEmpty() ? nz(req.get("carNumber")) : str(car, "carCode"));
            return data;
        });
        s.route(BASE + "addCarStepSecond", req -> {
            Store.User u = req.user();
            String teamId = req.get("teamId");
            if (teamId == null || teamId.isEmpty()) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "请选择车队");
            if (!teamId.equals(String.valueOf(u.teamId))) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "您不是该车队的管理员");
            synchronized (cars) {
                Map<String, Object> car = byId(cars, req.need("carId"));
                if (car == null || !str(car, "vin").equals(req.need("carVin"))) {
                    throw new FleetServer.Fail(FleetServer.BAD_INPUT, "车辆信息有误，请重新添加");
                }
                if (!str(car, "teamId").isEmpty()) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该车辆已添加到车队");
                if (str(car, "carCode").isEmpty()) {
                    String plate = nz(req.get("carNumber"));
                    checkPlate(cars, plate, car);
                    car.put("carCode", plate);
                }
                bind(car, u);
            }
            return null;
        });
        s.route(BASE + "addCar", req -> {
            Store.User u = req.user();
            synchronized (cars) {
                Map<String, Object> car = findOrCreate(st, cars, req.need("frameNum"), req.need("engineNum"), req.get("carNo"));
                bind(car, u);
            }
            return null;
        });
        s.route(BASE + "unBindCar", req -> {
            Store.User u = req.user();
            synchronized (cars) {
                Map<String, Object> car = visible(cars, u, req.need("carId"));
                car.put("teamId", "");
                car.put("teamName", "");
                car.put("routeId", "");
                car.put("routeInfo", "");
                for (String k : new String[]{"mainDriverId", "mainDriver", "mainDriverPhoneNum", "subDriverId", "subDriver", "subDriverPhoneNum"}) {
                    car.put(k, "");
                }
            }
            return null;
        });
        s.route(BASE + "driverCarList", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            Object current = u.extra.get("currentCarId");
            for (Map<String, Object> car : mine(cars, u, null)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("carId", car.get("carId"));
                item.put("carCode", str(car, "carCode"));
                item.put("carVin", car.get("vin"));
                item.put("status", car.get("carId").equals(current) ? 1 : 0);
                item.put("mainDriver", str(car, "mainDriver"));
                item.put("subDriver", str(car, "subDriver"));
                list.add(item);
            }
            return page(list, 1, list.size());
        });
        s.route(MONITOR + "queryRealTimeCarList", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> car : mine(cars, u, req.get("key"))) {
                list.add(realtime(car, true));
            }
            return page(list, intOf(req.get("page_number"), 1), intOf(req.get("page_size"), 20));
        });
        s.route(MONITOR + "queryRealTimeCar", req -> realtime(visible(cars, req.user(), req.need("carId")), false));
        s.route(BASE + "setCurrentCar", req -> {
            Store.User u = req.user();
            u.extra.put("currentCarId", visible(cars, u, req.need("carId")).get("carId"));
            return null;
        });
        s.route(BASE + "carInfo", req -> {
            Store.User u = req.user();
            Map<String, Object> car = visible(cars, u, req.need("carId"));
            Map<String, Object> info = new LinkedHashMap<>();
            for (String k : new String[]{"carId", "ownerId", "routeId", "routeInfo", "teamId", "teamName",
                    "mainDriverId", "mainDriver", "mainDriverPhoneNum", "subDriverId", "subDriver", "subDriverPhoneNum",
                    "canModifyCarCode", "authority", "reviewStatus", "aukbn", "vin8"}) {
                info.put(k, str(car, k));
            }
            info.put("carCode", str(car, "carCode"));
            info.put("ouaId", str(car, "ouaId"));
            info.put("carOwnname", str(car, "ownerName"));
            info.put("carOwnerPhone", str(car, "ownerPhone"));
            info.put("speed", intOf(str(car, "realTimeSpeed"), 0));
            info.put("adminList", new ArrayList<>());
            return info;
        });
        s.route(BASE + "vehicleParameters", req -> {
            Map<String, Object> car = visible(cars, req.user(), req.need("carId"));
            Map<String, Object> spec = new LinkedHashMap<>();
            spec.put("modelName", str(car, "model"));
            spec.put("vin", str(car, "vin"));
            spec.put("gearBoxModel", str(car, "gearBoxModel"));
            spec.put("engineModel", str(car, "engineModel"));
            spec.put("rearxleAratio", str(car, "rearxleAratio"));
            spec.put("tireModel", str(car, "tireModel"));
            return spec;
        });
        s.route(BASE + "updateCarNum", req -> {
            Store.User u = req.user();
            synchronized (cars) {
                Map<String, Object> car = visible(cars, u, req.need("carId"));
                if (!"1".equals(str(car, "canModifyCarCode"))) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该车辆的车牌号不能修改");
                if (!str(car, "carCode").equals(nz(req.get("oldCarNo")))) {
                    throw new FleetServer.Fail(FleetServer.BAD_INPUT, "车牌号已被修改，请刷新后重试");
                }
                String plate = nz(req.get("carNo"));
                checkPlate(cars, plate, car);
                car.put("carCode", plate);
            }
            return null;
        });
        s.route(BASE + "routeInfo", req -> {
            req.user();
            Map<String, Object> route = route(st, req.need("routeId"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("routeId", route.get("routeId"));
            for (String k : new String[]{"startPointName", "endPointName", "maxSpeed", "oilwearLimit"}) {
                info.put(k, str(route, k));
            }
            List<Map<String, Object>> points = new ArrayList<>();
            Object pass = route.get("passbyPoints");
            if (pass instanceof List) {
                for (Object p : (List<?>) pass) {
                    Map<String, Object> point = new LinkedHashMap<>();
                    point.put("pointName", p instanceof Map ? String.valueOf(((Map<?, ?>) p).get("pointName")) : String.valueOf(p));
                    points.add(point);
                }
            }
            info.put("passbyPoints", points);
            Map<String, Object> flag = flagCar(cars, String.valueOf(route.get("routeId")));
            info.put("carNum", flag == null ? "" : str(flag, "carCode"));
            info.put("mainDriver", flag == null ? "" : str(flag, "mainDriver"));
            info.put("subDriver", flag == null ? "" : str(flag, "subDriver"));
            return info;
        });
        s.route(BASE + "viewStandard", req -> {
            req.user();
            Map<String, Object> route = route(st, req.need("routeId"));
            Map<String, Object> flag = flagCar(cars, String.valueOf(route.get("routeId")));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("carId", flag == null ? "" : flag.get("carId"));
            bean.put("startTime", str(route, "standardStartTime"));
            bean.put("endTime", str(route, "standardEndTime"));
            return bean;
        });
        s.route(BASE + "queryOperateStatisToday", req -> {
            Store.User u = req.user();
            int online = 0;
            double mileage = 0;
            List<Map<String, Object>> list = mine(cars, u, null);
            for (Map<String, Object> car : list) {
                if (intOf(str(car, "travelStatus"), 0) > 0) online++;
                try {
                    mileage += str(car, "todayLen").isEmpty() ? 0 : Double.parseDouble(str(car, "todayLen"));
                } catch (NumberFormatException ignored) {
                    // not a figure
                }
            }
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("onlineCar", online);
            t.put("totalCarNum", list.size());
            t.put("mileAgeTotal", mileage == Math.floor(mileage) ? String.valueOf((long) mileage) : String.valueOf(mileage));
            return t;
        });
        s.route(BASE + "setCarInvoiceOrVehicleLicense", req -> {
            Store.User u = req.user();
            String kbn = req.need("kbn");
            if (!"1".equals(kbn) && !"2".equals(kbn)) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "kbn有误");
            Map<String, Object> doc = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : req.json.entrySet()) {
                if (!"token".equals(e.getKey()) && !e.getValue().isJsonNull()) doc.put(e.getKey(), e.getValue().getAsString());
            }
            doc.put("userId", u.id);
            List<Map<String, Object>> docs = st.list("cars.documents");
            synchronized (cars) {
                docs.add(doc);
                String vin = nz(req.get("vin"));
                for (Map<String, Object> car : cars) {
                    if (!vin.isEmpty() && (vin.equals(car.get("vin")) || vin.endsWith(str(car, "vin8")) && str(car, "vin8").length() == 8)) {
                        if (req.get("model") != null && !req.get("model").isEmpty()) car.put("model", req.get("model"));
                        if ("2".equals(kbn) && req.get("owner") != null) car.put("ownerName", req.get("owner"));
                    }
                }
            }
            return null;
        });
        s.route(BASE + "bindDriver", req -> {
            Store.User u = req.user();
            String prefix = driverPrefix(req.need("driverType"));
            Map<String, Object> driver = driver(st, req.need("driverPhone"));
            synchronized (cars) {
                Map<String, Object> car = visible(cars, u, req.need("carId"));
                car.put(prefix + "DriverId", str(driver, "id"));
                car.put(prefix + "Driver", str(driver, "name"));
                car.put(prefix + "DriverPhoneNum", str(driver, "phone"));
            }
            return null;
        });
        s.route(BASE + "unBindDriver", req -> {
            Store.User u = req.user();
            String prefix = driverPrefix(req.need("driverType"));
            synchronized (cars) {
                Map<String, Object> car = visible(cars, u, req.need("carId"));
                car.put(prefix + "DriverId", "");
                car.put(prefix + "Driver", "");
                car.put(prefix + "DriverPhoneNum", "");
            }
            return null;
        });
        s.route(BASE + "carSetRoute", req -> {
            Store.User u = req.user();
            Map<String, Object> route = route(st, req.need("routeId"));
            synchronized (cars) {
                Map<String, Object> car = visible(cars, u, req.need("carId"));
                car.put("routeId", String.valueOf(route.get("routeId")));
                car.put("routeInfo", str(route, "startPointName") + "-" + str(route, "endPointName"));
            }
            return null;
        });
        s.route(BASE + "carDelRoute", req -> {
            Store.User u = req.user();
            synchronized (cars) {
                Map<String, Object> car = visible(cars, u, req.need("carId"));
                car.put("routeId", "");
                car.put("routeInfo", "");
            }
            return null;
        });

        final Map<String, byte[]> files = area(st, "cars.files");
        s.route(UPLOAD, req -> {
            byte[] content = filePart(req);
            if (content == null || content.length == 0) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "缺少文件");
            String name = st.nextId() + ".jpg";
            synchronized (files) {
                files.put(name, content);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("fileName", name);
            bean.put("path", FILES + name);
            bean.put("fullPath", "http://" + (req.host == null ? "api.fleet-service.example:18080" : req.host) + FILES + name);
            return bean;
        });
    }

    // ---- rules ----

    /** Step one: the car of that frame number, created when unknown; refused when already in a team. */
    static Map<String, Object> findOrCreate(Store st, List<Map<String, Object>> cars, String frameNum, String engineNum, String plate) {
        frameNum = frameNum.trim().toUpperCase();
        if (frameNum.length() != 8 && frameNum.length() != 17) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "请输入正确的车架号");
        if (engineNum.trim().length() < 8) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "请输入正确的发动机号");
        plate = nz(plate);
        if (!plate.isEmpty() && !PLATE.matcher(plate).matches()) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "请输入正确的车牌号");
        synchronized (cars) {
            Map<String, Object> car = null;
            for (Map<String, Object> c : cars) {
                if (frameNum.length() == 17 ? frameNum.equals(c.get("vin")) : frameNum.equals(c.get("vin8"))) {
                    car = c;
                    break;
                }
            }
            if (car != null) {
                if (!str(car, "teamId").isEmpty()) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该车辆已添加到车队");
                if (!engineNum.trim().equalsIgnoreCase(str(car, "engineNum"))) {
                    throw new FleetServer.Fail(FleetServer.BAD_INPUT, "车架号与发动机号不匹配");
                }
                if (str(car, "carCode").isEmpty()) checkPlate(cars, plate, car);
                return car;
            }
            checkPlate(cars, plate, null);
            car = new LinkedHashMap<>();
            car.put("carId", String.valueOf(st.nextId()));
            car.put("carCode", "");
            car.put("vin", frameNum);
            car.put("vin8", frameNum.substring(frameNum.length() - 8));
            car.put("engineNum", engineNum.trim().toUpperCase());
            car.put("model", "");
            car.put("teamId", "");
            car.put("teamName", "");
            car.put("ownerId", "");
            car.put("reviewStatus", "0");
            car.put("aukbn", "");
            car.put("canModifyCarCode", "1");
            car.put("authority", "1");
            car.put("routeId", "");
            car.put("routeInfo", "");
            cars.add(car);
            return car;
        }
    }

    static void bind(Map<String, Object> car, Store.User u) {
        car.put("teamId", String.valueOf(u.teamId));
        car.put("teamName", u.teamName);
        car.put("userId", u.id);
    }

    /** A plate must be valid and not used by another car in a team; "" means no plate. */
    static void checkPlate(List<Map<String, Object>> cars, String plate, Map<String, Object> self) {
        if (plate.isEmpty()) return;
        if (!PLATE.matcher(plate).matches()) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "车牌号格式不正确");
        for (Map<String, Object> c : cars) {
            if (c != self && plate.equals(c.get("carCode")) && !str(c, "teamId").isEmpty()) {
                throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该车牌号已被其他车辆使用");
            }
        }
    }

    static boolean sees(Store.User u, Map<String, Object> car) {
        if (str(car, "teamId").isEmpty()) return false;
        return str(car, "teamId").equals(String.valueOf(u.teamId)) || Long.valueOf(u.id).equals(car.get("userId"));
    }

    /** The user's cars, optionally those whose plate or vin8 contains key. */
    static List<Map<String, Object>> mine(List<Map<String, Object>> cars, Store.User u, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        String k = key == null ? "" : key.trim().toUpperCase();
        synchronized (cars) {
            for (Map<String, Object> car : cars) {
                if (sees(u, car) && (k.isEmpty() || str(car, "carCode").contains(k) || str(car, "vin8").contains(k))) {
                    out.add(car);
                }
            }
        }
        return out;
    }

    static Map<String, Object> visible(List<Map<String, Object>> cars, Store.User u, String carId) {
        synchronized (cars) {
            Map<String, Object> car = byId(cars, carId);
            if (car == null || !sees(u, car)) throw new FleetServer.Fail(NO_CAR, "车辆不存在或已被删除");
            return car;
        }
    }

    static Map<String, Object> byId(List<Map<String, Object>> cars, String carId) {
        for (Map<String, Object> c : cars) {
            if (carId.equals(c.get("carId"))) return c;
        }
        return null;
    }

    static Map<String, Object> flagCar(List<Map<String, Object>> cars, String routeId) {
        synchronized (cars) {
            for (Map<String, Object> c : cars) {
                if (routeId.equals(c.get("routeId")) && !str(c, "teamId").isEmpty()) return c;
            }
        }
        return null;
    }

    static Map<String, Object> route(Store st, String routeId) {
        List<Map<String, Object>> routes = st.list("routes");
        synchronized (routes) {
            for (Map<String, Object> r : routes) {
                if (routeId.equals(String.valueOf(r.get("routeId")))) return r;
            }
        }
        throw new FleetServer.Fail(FleetServer.BAD_INPUT, "路线不存在");
    }

    static Map<String, Object> driver(Store st, String phone) {
        List<Map<String, Object>> drivers = st.list("drivers");
        synchronized (drivers) {
            for (Map<String, Object> d : drivers) {
                if (phone.equals(String.valueOf(d.get("phone")))) return d;
            }
        }
        throw new FleetServer.Fail(FleetServer.BAD_INPUT, "司机不存在");
    }

    static String driverPrefix(String driverType) {
        if ("1".equals(driverType)) return "main";
        if ("2".equals(driverType)) return "sub";
        throw new FleetServer.Fail(FleetServer.BAD_INPUT, "司机类型有误");
    }

    static Map<String, Object> realtime(Map<String, Object> car, boolean listItem) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("authority", str(car, "authority"));
        r.put("carId", car.get("carId"));
        r.put("carCode", str(car, "carCode"));
        r.put("lat", dbl(car, "lat"));
        r.put("lon", dbl(car, "lon"));
        r.put("teamId", str(car, "teamId"));
        r.put("teamName", str(car, "teamName"));
        r.put("ownerId", str(car, "ownerId"));
        r.put("position", str(car, "position"));
        r.put("travelStatus", intOf(str(car, "travelStatus"), 0));
        r.put("todayLen", str(car, "todayLen"));
        r.put("direction", str(car, "direction"));
        r.put("vin8", str(car, "vin8"));
        r.put("mastDriver", str(car, "mainDriver"));
        r.put("slaveDriver", str(car, "subDriver"));
        if (listItem) {
            r.put("vin", str(car, "vin"));
            r.put("realTimeSpeed", str(car, "realTimeSpeed"));
            r.put("realTimeOil", dbl(car, "realTimeOil"));
            r.put("status", str(car, "status"));
        } else {
            r.put("realtimeSpeed", intOf(str(car, "realTimeSpeed"), 0));
            r.put("realtimeOil", dbl(car, "realTimeOil"));
        }
        return r;
    }

    static Map<String, Object> page(List<Map<String, Object>> all, int pageNumber, int pageSize) {
        if (pageSize <= 0) pageSize = Math.max(all.size(), 1);
        if (pageNumber <= 0) pageNumber = 1;
        int from = Math.min((pageNumber - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("list", new ArrayList<>(all.subList(from, to)));
        p.put("total", all.size());
        p.put("page_number", pageNumber);
        p.put("page_size", pageSize);
        p.put("page_total", (all.size() + pageSize - 1) / pageSize);
        return p;
    }

    /** The bytes of the first file part of a multipart/form-data body. */
    static byte[] filePart(FleetServer.Req req) {
        String ct = req.headers.get("content-type");
        if (ct == null || !ct.contains("boundary=")) return req.body;
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] body = req.body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = 0;
        while ((at = text.indexOf(boundary, at)) >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", at);
            if (headEnd < 0) break;
            String head = text.substring(at, headEnd);
            int next = text.indexOf("\r\n" + boundary, headEnd + 4);
            if (next < 0) break;
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            String name = m.find() ? m.group(1) : "";
            String value = text.substring(headEnd + 4, next);
            if (head.contains("filename=")) {
                return value.getBytes(StandardCharsets.ISO_8859_1);
            }
            req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            at = next + 2;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <K, V> Map<K, V> area(Store st, String key) {
        synchronized (st) {
            return (Map<K, V>) st.areas.computeIfAbsent(key, k -> new LinkedHashMap<K, V>());
        }
    }

    static String str(Map<String, ?> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    static double dbl(Map<String, Object> m, String k) {
        try {
            return str(m, k).isEmpty() ? 0 : Double.parseDouble(str(m, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int intOf(String v, int def) {
        try {
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String nz(String v) {
        return v == null ? "" : v.trim();
    }
}
