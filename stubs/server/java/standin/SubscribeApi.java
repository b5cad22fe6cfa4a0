/*
 * Stand-in for the service-station booking endpoints of the fleet back end (api/hongyan/tocapp/...):
 * areas, the station list (by the car's or the phone's position, nearest first), station detail and
 * evaluations, booking items, booking (serviceReservation), my bookings and their details, cancel,
 * urge, completion, rating (serviceEvaluation), the rescue position, the evaluation reasons (base
 * data A064) and the file upload/download the booking's voice notes and photos use. Not the real
 * back end.
 *
 * The stations are the server's own data: a small table seeded here, in store.list("subscribe.stations")
 * (id, code, name, address, provinceId, cityId, lon, lat, level "五星".., stationType, central, tel,
 * phone, introduce, photo). Bookings are what the app added: store.list("subscribe.orders"), one
 * Map each (woCode, userId, carId, woType 1 in-shop / 2 rescue, woStatus as SubscribeConstants,
 * rateStatus 0 / 1 rateable / 2 rated, urgeFlag, reason, the booking's fields, and for rescue orders
 * rescueName/rescuePhone/rescueLon/rescueLat when a rescuer is sent). Ratings: store.list("subscribe.rates").
 * Cars are read from store.list("cars") with CarApi's visibility rule.
 * Uploaded files share CarApi's area map "cars.files" and keep their extension (.amr, .jpg); each is
 * then served at /fsm/files/NAME.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SubscribeApi {
    static final String BASE = "/api/hongyan/tocapp/";
    /** No position to measure from. */
    static final int NO_LOCATION = 511;
    /** No station matches the filters. */
    static final int NO_STATION = 507;
    /** The work order is not the user's or does not exist. */
    static final int NO_ORDER = 506;
    static final int PAGE = 20;

    private SubscribeApi() {
    }

    public static void install(final FleetServer s) {
        final Store st = s.store;
        final List<Map<String, Object>> stations = st.list("subscribe.stations");
        final List<Map<String, Object>> orders = st.list("subscribe.orders");
        final List<Map<String, Object>> rates = st.list("subscribe.rates");
        final List<Map<String, Object>> cars = st.list("cars");
        synchronized (stations) {
            if (stations.isEmpty()) seed(stations);
        }

        s.route(BASE + "areaCondition", req -> {
            String id = req.get("id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (String[] a : AREAS) {
                if (id == null ? a[2] == null : id.equals(a[2])) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", a[0]);
                    m.put("name", a[1]);
                    out.add(m);
                }
            }
            return out;
        });

        s.route(BASE + "queryStation", req -> {
            Store.User u = req.user();
            double[] from = position(req, u, cars);
            String distance = req.get("distance");
            String level = req.get("level");
            String areaId = req.get("id");
            String key = req.get("keyWord");
            boolean centralOnly = "1".equals(req.get("centralFlag"));
            boolean byDistance = !"2".equals(req.get("sortType"));
            if (from == null && (byDistance || distance != null)) {
                throw new FleetServer.Fail(NO_LOCATION, "1".equals(req.get("positionType"))
                        ? "当前车辆暂无定位信息，无法按距离查找服务站" : "无法获取手机位置，无法按距离查找服务站");
            }
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (stations) {
                for (Map<String, Object> sta : stations) {
                    Double km = from == null ? null : km(from, CarApi.dbl(sta, "lon"), CarApi.dbl(sta, "lat"));
                    if (distance != null && km > Double.parseDouble(distance)) continue;
                    if (areaId != null && !areaId.equals(sta.get("provinceId")) && !areaId.equals(sta.get("cityId"))) continue;
                    if (level != null && stars(CarApi.str(sta, "level")) != Integer.parseInt(level)) continue;
                    if (centralOnly && !"1".equals(sta.get("central"))) continue;
                    if (key != null && !CarApi.str(sta, "name").contains(key) && !CarApi.str(sta, "address").contains(key)) continue;
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", sta.get("id"));
                    row.put("name", sta.get("name"));
                    row.put("distance", km == null ? "" : String.format(Locale.US, "%.1f", km));
                    row.put("address", sta.get("address"));
                    row.put("stationType", sta.get("stationType"));
                    row.put("photo", sta.get("photo"));
                    row.put("level", sta.get("level"));
                    row.put("longitude", sta.get("lon"));
                    row.put("latitude", sta.get("lat"));
                    row.put("km", km == null ? 0d : km);
                    found.add(row);
                }
            }
            if (found.isEmpty()) throw new FleetServer.Fail(NO_STATION, "没有找到服务站");
            Comparator<Map<String, Object>> nearest = Comparator.comparingDouble(r -> (Double) r.get("km"));
            if (byDistance) {
                found.sort(nearest);
            } else {
                found.sort(Comparator.<Map<String, Object>>comparingInt(r -> -stars(CarApi.str(r, "level"))).thenComparing(nearest));
            }
            for (Map<String, Object> r : found) r.remove("km");
            int size = CarApi.intOf(req.get("page_size"), PAGE);
            int page = CarApi.intOf(req.get("page_number"), 1);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("page_total", (found.size() + size - 1) / size);
            data.put("list", found.subList(Math.min((page - 1) * size, found.size()), Math.min(page * size, found.size())));
            return data;
        });

        s.route(BASE + "getVehiclePosition", req -> {
            Map<String, Object> car = CarApi.visible(cars, req.user(), req.need("carId"));
            if (CarApi.dbl(car, "lat") == 0 || CarApi.dbl(car, "lon") == 0) {
                throw new FleetServer.Fail(NO_LOCATION, "当前车辆暂无定位信息");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("longitude", CarApi.dbl(car, "lon"));
            data.put("latitude", CarApi.dbl(car, "lat"));
            return data;
        });

        s.route(BASE + "stationDetail", req -> {
            Map<String, Object> sta = station(stations, req.need("stationId"));
            Map<String, Object> data = new LinkedHashMap<>();
            for (String k : new String[]{"id", "code", "name", "level", "stationType", "photo", "tel", "phone", "address", "introduce", "lon", "lat"}) {
                data.put(k, sta.get(k));
            }
            return data;
        });

        s.route(BASE + "stationEvaluationList", req -> {
            String stationId = req.need("serviceStationId");
            List<Map<String, Object>> all = new ArrayList<>();
            synchronized (rates) {
                for (Map<String, Object> r : rates) {
                    if (stationId.equals(r.get("stationId"))) all.add(rateView(r));
                }
            }
            Collections.reverse(all);
            int page = CarApi.intOf(req.get("page_number"), 1);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("page_total", all.size());
            data.put("list", all.subList(Math.min((page - 1) * PAGE, all.size()), Math.min(page * PAGE, all.size())));
            return data;
        });

        s.route(BASE + "queryCommonParamList", req -> {
            String type = req.need("type");
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] item : ITEMS) {
                if (item[0].equals(type)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("code", item[1]);
                    m.put("name", item[2]);
                    list.add(m);
                }
            }
            return Collections.singletonMap("list", list);
        });

        s.route("/api/fleet/operate/common/basedata", req -> {
            if (!"A064".equals(req.get("code"))) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "未知的基础数据");
            List<Map<String, Object>> list = new ArrayList<>();
            for (String name : REASONS) {
                list.add(Collections.singletonMap("name", name));
            }
            return Collections.singletonMap("list", list);
        });

        s.route(BASE + "serviceReservation", req -> {
            Store.User u = req.user();
            Map<String, Object> sta = station(stations, req.need("serviceStationId"));
            String carNumber = req.get("carNumber");
            String vin = req.get("vinCode");
            if (empty(carNumber) && empty(vin)) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "请选择预约车辆");
            if (empty(req.get("reservationTime"))) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "请选择预约时间");
            Map<String, Object> car = null;
            synchronized (cars) {
                for (Map<String, Object> c : cars) {
                    if (CarApi.sees(u, c) && ((!empty(vin) && vin.equals(c.get("vin"))) || (!empty(carNumber) && carNumber.equals(c.get("carCode"))))) {
                        car = c;
                    }
                }
            }
            if (car == null) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "请选择预约车辆");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("woCode", "WO" + st.nextId());
            o.put("userId", u.id);
            o.put("carId", car.get("carId"));
            o.put("woType", 1);
            o.put("woStatus", 1);
            o.put("rateStatus", 0);
            o.put("urgeFlag", 0);
            o.put("orderWay", "APP");
            o.put("serviceStationId", sta.get("id"));
            o.put("serviceStationName", sta.get("name"));
            o.put("serviceStationAdd", sta.get("address"));
            o.put("carNum", CarApi.str(car, "carCode"));
            o.put("vinCode", CarApi.str(car, "vin"));
            o.put("vin8", CarApi.str(car, "vin8"));
            o.put("repairName", nz(req.get("repairName")));
            o.put("repairTel", nz(req.get("repairTel")));
            o.put("orderTimeDetail", req.get("reservationTime"));
            o.put("createTime", now());
            o.put("repairItemName", nz(req.get("repairItemName")));
            o.put("maintainItemName", nz(req.get("maintainItemName")));
            o.put("userFeedback", nz(req.get("faultDescription")));
            o.put("picUrl", nz(req.get("enclosureUrl")));
            o.put("reason", "");
            synchronized (orders) {
                orders.add(o);
            }
            return o.get("woCode");
        });

        s.route(BASE + "myReservationList", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (orders) {
                for (Map<String, Object> o : orders) {
                    if (!Long.valueOf(u.id).equals(o.get("userId"))) continue;
                    Map<String, Object> item = new LinkedHashMap<>();
                    for (String k : new String[]{"serviceStationName", "woCode", "vin8", "carNum", "repairTel", "createTime",
                            "repairItemName", "maintainItemName", "serviceStationAdd"}) {
                        item.put(k, o.get(k));
                    }
                    item.put("orderTime", o.get("orderTimeDetail"));
                    list.add(0, item);
                }
            }
            return Collections.singletonMap("list", list);
        });

        s.route(BASE + "reservationDetails", req -> {
            Map<String, Object> o = order(orders, req.user(), req.need("woCode"));
            Map<String, Object> data = new LinkedHashMap<>(o);
            data.remove("userId");
            data.put("currentCondition", CONDITIONS.getOrDefault(o.get("woStatus"), ""));
            return data;
        });

        s.route(BASE + "cancelReservation", req -> {
            Map<String, Object> o = order(orders, req.user(), req.need("woCode"));
            String reason = req.need("cancelReason");
            synchronized (orders) {
                if (!Integer.valueOf(1).equals(o.get("woStatus"))) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "服务站已受理，无法取消预约");
                o.put("woStatus", 98);
                o.put("reason", reason);
            }
            return null;
        });

        FleetServer.Handler reason = req -> Collections.singletonMap("cancleReason", order(orders, req.user(), req.need("woCode")).get("reason"));
        s.route(BASE + "getCancleReason", reason);
        s.route(BASE + "getCloseReason", reason);

        s.route(BASE + "urgeReservation", req -> {
            Map<String, Object> o = order(orders, req.user(), req.need("woCode"));
            synchronized (orders) {
                int status = (Integer) o.get("woStatus");
                if (status >= 90) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该预约已结束，无需催单");
                if (Integer.valueOf(1).equals(o.get("urgeFlag"))) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "已催单");
                o.put("urgeFlag", 1);
            }
            return null;
        });

        s.route(BASE + "confirmCompleteService", req -> {
            Map<String, Object> o = order(orders, req.user(), req.need("woCode"));
            String confirm = req.need("confirmStatus");
            synchronized (orders) {
                if (!Integer.valueOf(90).equals(o.get("woStatus"))) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "服务站尚未完成服务");
                if ("1".equals(confirm)) {
                    o.put("woStatus", 100);
                    o.put("rateStatus", 1);
                } else {
                    o.put("woStatus", 3);
                }
            }
            return null;
        });

        s.route(BASE + "serviceEvaluation", req -> {
            Store.User u = req.user();
            Map<String, Object> o = order(orders, u, req.need("woCode"));
            int star = CarApi.intOf(req.need("starLevel"), 0);
            if (star < 1 || star > 5) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "请选择星级");
            synchronized (orders) {
                if (!Integer.valueOf(100).equals(o.get("woStatus"))) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "服务完成后才能评价");
                if (!Integer.valueOf(1).equals(o.get("rateStatus"))) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该预约已评价");
                o.put("rateStatus", 2);
            }
            Map<String, Object> car = CarApi.byId(cars, String.valueOf(o.get("carId")));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("rateId", String.valueOf(st.nextId()));
            r.put("woCode", o.get("woCode"));
            r.put("stationId", o.get("serviceStationId"));
            r.put("driverId", String.valueOf(u.id));
            r.put("name", u.name == null ? u.phone : u.name);
            r.put("carModel", car == null ? "" : CarApi.str(car, "model"));
            r.put("carSeries", car == null ? "" : CarApi.str(car, "series"));
            r.put("createTime", now());
            r.put("starLevel", String.valueOf(star));
            r.put("evaluationInfo", nz(req.get("evaluationInfo")));
            r.put("careState", nz(req.get("careState")));
            synchronized (rates) {
                rates.add(r);
            }
            return null;
        });

        s.route(BASE + "myEvaluation", req -> {
            String woCode = order(orders, req.user(), req.need("woCode")).get("woCode").toString();
            synchronized (rates) {
                for (Map<String, Object> r : rates) {
                    if (woCode.equals(r.get("woCode"))) return rateView(r);
                }
            }
            return null;
        });

        s.route(BASE + "deleteMyEvaluation", req -> {
            Store.User u = req.user();
            String id = req.need("id");
            synchronized (rates) {
                for (Map<String, Object> r : rates) {
                    if (id.equals(r.get("rateId")) && String.valueOf(u.id).equals(r.get("driverId"))) {
                        rates.remove(r);
                        return null;
                    }
                }
            }
            throw new FleetServer.Fail(FleetServer.BAD_INPUT, "评价不存在");
        });

        s.route(BASE + "getRescuerPosition", req -> {
            Store.User u = req.user();
            Map<String, Object> o = order(orders, u, req.need("woCode"));
            if (!Integer.valueOf(2).equals(o.get("woType"))) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该预约不是救援工单");
            Map<String, Object> sta = station(stations, String.valueOf(o.get("serviceStationId")));
            Map<String, Object> car = CarApi.byId(cars, String.valueOf(o.get("carId")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("locatinState", empty(CarApi.str(o, "rescueName")) ? 1 : 2);
            data.put("urgeFlag", o.get("urgeFlag"));
            data.put("lon", car == null ? 0 : CarApi.dbl(car, "lon"));
            data.put("lat", car == null ? 0 : CarApi.dbl(car, "lat"));
            data.put("stationId", sta.get("id"));
            data.put("stationName", sta.get("name"));
            data.put("stationTel", sta.get("tel"));
            data.put("stationLon", sta.get("lon"));
            data.put("stationLat", sta.get("lat"));
            data.put("rescueName", CarApi.str(o, "rescueName"));
            data.put("rescuePhone", CarApi.str(o, "rescuePhone"));
            data.put("rescueLon", CarApi.dbl(o, "rescueLon"));
            data.put("rescueLat", CarApi.dbl(o, "rescueLat"));
            return data;
        });

        // the booking's voice notes and photos: same answer as CarApi's upload, the name keeps the
        // uploaded file's extension, and the file can be downloaded afterwards
        final Map<String, byte[]> files = CarApi.area(st, "cars.files");
        s.route(CarApi.UPLOAD, req -> {
            String ext = ".jpg";
            String ct = req.headers.get("content-type");
            if (ct != null && ct.contains("boundary=")) {
                Matcher m = Pattern.compile("filename=\"[^\"]*(\\.[A-Za-z0-9]{1,5})\"").matcher(new String(req.body, StandardCharsets.ISO_8859_1));
                if (m.find()) ext = m.group(1).toLowerCase(Locale.US);
            }
            byte[] content = CarApi.filePart(req);
            if (content == null || content.length == 0) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "缺少文件");
            final String name = st.nextId() + ext;
            synchronized (files) {
                files.put(name, content);
            }
            final String type = ".amr".equals(ext) ? "audio/amr" : "image/jpeg";
            s.raw(CarApi.FILES + name, r -> {
                synchronized (files) {
                    return new Object[]{type, files.get(name)};
                }
            });
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("fileName", name);
            bean.put("path", CarApi.FILES + name);
            bean.put("fullPath", "http://" + (req.host == null ? "api.fleet-service.example:18080" : req.host) + CarApi.FILES + name);
            return bean;
        });
    }

    // ---- rules ----

    /** The point distances are measured from: the car's position or the phone's, null when unknown. */
    static double[] position(FleetServer.Req req, Store.User u, List<Map<String, Object>> cars) {
        double lon;
        double lat;
        if ("2".equals(req.get("positionType"))) {
            lon = parse(req.get("lon"));
            lat = parse(req.get("lat"));
        } else {
            Map<String, Object> car = CarApi.visible(cars, u, req.need("carId"));
            lon = CarApi.dbl(car, "lon");
            lat = CarApi.dbl(car, "lat");
        }
        return lon == 0 || lat == 0 ? null : new double[]{lon, lat};
    }

    /** Great-circle distance in km. */
    static double km(double[] from, double lon, double lat) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat - from[1]);
        double dLon = Math.toRadians(lon - from[0]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from[1])) * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static int stars(String level) {
        return level.contains("五") ? 5 : level.contains("四") ? 4 : level.contains("三") ? 3 : 0;
    }

    static Map<String, Object> station(List<Map<String, Object>> stations, String id) {
        synchronized (stations) {
            for (Map<String, Object> s : stations) {
                if (id.equals(s.get("id"))) return s;
            }
        }
        throw new FleetServer.Fail(FleetServer.BAD_INPUT, "服务站不存在");
    }

    static Map<String, Object> order(List<Map<String, Object>> orders, Store.User u, String woCode) {
        synchronized (orders) {
            for (Map<String, Object> o : orders) {
                if (woCode.equals(o.get("woCode")) && Long.valueOf(u.id).equals(o.get("userId"))) return o;
            }
        }
        throw new FleetServer.Fail(NO_ORDER, "该预约工单不存在");
    }

    static Map<String, Object> rateView(Map<String, Object> r) {
        Map<String, Object> v = new LinkedHashMap<>(r);
        v.put("evaluationState", 2);
        return v;
    }

    static double parse(String v) {
        try {
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    static String nz(String v) {
        return v == null ? "" : v;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // ---- the server's own tables ----

    /** id, name, parent id (null for a province). */
    static final String[][] AREAS = {
            {"500000", "重庆市", null}, {"510000", "四川省", null},
            {"500112", "渝北区", "500000"}, {"500106", "沙坪坝区", "500000"}, {"500113", "巴南区", "500000"},
            {"510100", "成都市", "510000"}, {"510700", "绵阳市", "510000"},
    };

    /** type (1 保养, 2 维修), code, name. */
    static final String[][] ITEMS = {
            {"1", "M01", "更换机油"}, {"1", "M02", "更换机滤"}, {"1", "M03", "更换空滤"},
            {"2", "R01", "发动机"}, {"2", "R02", "变速箱"}, {"2", "R03", "制动系统"}, {"2", "R04", "电路"},
    };

    static final String[] REASONS = {"服务态度差", "维修质量差", "等待时间长", "收费不合理"};

    static final Map<Object, String> CONDITIONS = new LinkedHashMap<>();

    static {
        CONDITIONS.put(1, "待服务站受理");
        CONDITIONS.put(2, "服务站已受理，待出发");
        CONDITIONS.put(3, "服务中");
        CONDITIONS.put(90, "服务站已完成服务，待您确认");
        CONDITIONS.put(97, "服务站已关闭预约");
        CONDITIONS.put(98, "已取消");
        CONDITIONS.put(100, "服务已完成");
    }

    static void seed(List<Map<String, Object>> stations) {
        Object[][] rows = {
                // id, code, name, address, provinceId, cityId, lon, lat, level, stationType, central, tel, phone
                {"ST001", "C5001", "重庆渝北红岩服务站", "重庆市渝北区金开大道88号", "500000", "500112", 106.5310, 29.6200, "五星", "1", "1", "023-67000001", "13900000001"},
                {"ST002", "C5002", "重庆沙坪坝重卡服务站", "重庆市沙坪坝区西永大道12号", "500000", "500106", 106.3700, 29.5900, "四星", "0", "0", "023-65000002", "13900000002"},
                {"ST003", "C5003", "重庆巴南物流园服务站", "重庆市巴南区界石镇物流大道5号", "500000", "500113", 106.6100, 29.3800, "三星", "0", "0", "023-66000003", "13900000003"},
                {"ST004", "C5101", "成都青白江重卡服务站", "四川省成都市青白江区港华路9号", "510000", "510100", 104.2500, 30.8800, "五星", "1", "1", "028-83000004", "13900000004"},
                {"ST005", "C5102", "绵阳高新区服务站", "四川省绵阳市高新区飞云大道200号", "510000", "510700", 104.6800, 31.4700, "四星", "0", "0", "0816-2000005", "13900000005"},
        };
        for (Object[] r : rows) {
            Map<String, Object> m = new LinkedHashMap<>();
            String[] keys = {"id", "code", "name", "address", "provinceId", "cityId", "lon", "lat", "level", "stationType", "central", "tel", "phone"};
            for (int i = 0; i < keys.length; i++) m.put(keys[i], r[i]);
            m.put("introduce", m.get("name") + "，提供保养、维修与外出救援服务。");
            m.put("photo", "");
            stations.add(m);
        }
    }
}
