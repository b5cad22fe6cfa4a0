/*
 * Stand-in for the goods-source endpoints of the fleet back end (GoodsSourceWebRequest's URLs,
 * api/fleet/tocapp/...): goods by area and car (goodsSourceList), the area picker's levels
 * (goodsAreaList), followed lines (addFollowLine, queryFollowLine, delFollowLine, queryGoodsByLine),
 * the detail (goodsSourceDetail, answering the URL of a detail page that this class also serves, as
 * it serves the Lujing detail page activities/gooddetail/index.html), the push alert switch
 * (messageSwitch, messageOpenOrShut) and the car types and lengths of the base data (A026, A027).
 * Not the real back end. The goods-source authentication calls are AuthApi's.
 *
 * Goods are what shippers published: store.list("goods"), one Map each (goodsSourceId, onlyCode,
 * goodsType, goodsWeight, goodsWeightMax, carStructRequire, carLengthMin, carLengthMax, from/to
 * Province, City, Region, Address with their area codes, dataSources, dataSourcesCode, releaseTime,
 * seq); publish(...) adds one. Areas are the administrative areas of the place table
 * (standin.geo.Places): provinces (level 1), cities (2) and districts (3). A filter point "0" is the
 * whole country. Followed lines: store.list("goods.lines"), per user; a line's goodsNum counts its
 * goods published since the user last opened the line. The push switch is User.extra "goods.msgSwitch".
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.nio.charset.StandardCharsets;

import standin.geo.Places;

public final class GoodsApi {
    static final String BASE = "/api/fleet/tocapp/";
    static final String PAGE_PATH = BASE + "goodsSourcePage";
    static final String LUJING_PAGE_PATH = "/activities/gooddetail/index.html";
    static final String[] CAR_TYPES = {"高栏", "厢式", "平板", "冷藏", "危险品"};
    static final String[] CAR_LENGTHS = {"4.2", "6.8", "7.6", "9.6", "13", "17.5"};

    /** {code, name, level, parent code} of every area, provinces first under parent "0". */
    static final List<String[]> AREAS = new ArrayList<>();

    static {
        for (Places.Place p : Places.ALL) {
            area(p.provinceCode, p.province, "1", "0");
            area(p.cityCode, p.city, "2", p.provinceCode);
            area(p.districtCode, p.district, "3", p.cityCode);
        }
    }

    private GoodsApi() {
    }

    private static void area(String code, String name, String level, String parent) {
        if (areaOf(code) == null) AREAS.add(new String[]{code, name, level, parent});
    }

    static String[] areaOf(String code) {
        for (String[] a : AREAS) {
            if (a[0].equals(code)) return a;
        }
        return null;
    }

    /**
     * Publishes goods as a shipper would, from one district to another (codes of the area table);
     * empty strings for what the shipper left open. Returns the stored goods.
     */
    public static Map<String, Object> publish(Store store, String fromDistrict, String toDistrict, String goodsType,
                                              String goodsWeight, String carStructRequire, String carLengthMin,
                                              String carLengthMax, int dataSourcesCode) {
        Map<String, Object> g = new LinkedHashMap<>();
        long id = store.nextId();
        g.put("goodsSourceId", String.valueOf(id));
        g.put("onlyCode", "GS" + id);
        g.put("goodsType", goodsType);
        g.put("goodsWeight", goodsWeight);
        g.put("goodsWeightMax", "");
        g.put("carStructRequire", carStructRequire);
        g.put("carLengthMin", carLengthMin);
        g.put("carLengthMax", carLengthMax);
        place(g, "from", fromDistrict);
        place(g, "to", toDistrict);
        g.put("dataSourcesCode", dataSourcesCode);
        g.put("dataSources", dataSourcesCode == 1 ? "路径" : dataSourcesCode == 2 ? "货车帮" : "其他");
        g.put("releaseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        g.put("seq", id);
        List<Map<String, Object>> goods = store.list("goods");
        synchronized (goods) {
            goods.add(g);
        }
        return g;
    }

    private static void place(Map<String, Object> g, String side, String districtCode) {
        String[] d = areaOf(districtCode);
        if (d == null || !"3".equals(d[2])) throw new IllegalArgumentException("no district " + districtCode);
        String[] c = areaOf(d[3]);
        String[] p = areaOf(c[3]);
        g.put(side + "Province", p[1]);
        g.put(side + "ProvinceCode", p[0]);
        g.put(side + "City", c[1]);
        g.put(side + "CityCode", c[0]);
        g.put(side + "Region", d[1]);
        g.put(side + "RegionCode", d[0]);
        g.put(side + "Town", "");
        String address = "";
        for (Places.Place pl : Places.ALL) {
            if (pl.districtCode.equals(districtCode)) {
                address = pl.address();
                break;
            }
        }
        g.put(side + "Address", address);
    }

    public static void install(final FleetServer s) {
        final Store st = s.store;
        final List<Map<String, Object>> goods = st.list("goods");
        final List<Map<String, Object>> lines = st.list("goods.lines");

        s.route(BASE + "goodsSourceList", req -> {
            req.user();
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (goods) {
                for (Map<String, Object> g : goods) {
                    if (matches(g, req.get("startPoint"), req.get("startLevel"), req.get("endPoint"), req.get("endLevel"),
                            req.get("carModel"), req.get("carLength"))) {
                        found.add(g);
                    }
                }
            }
            return page(found, req);
        });

        s.route(BASE + "goodsAreaList", req -> {
            String code = req.need("code");
            String level = req.need("level");
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] a : AREAS) {
                if (a[2].equals(level) && a[3].equals(code)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("code", a[0]);
                    m.put("name", a[1]);
                    list.add(m);
                }
            }
            return Collections.singletonMap("list", list);
        });

        s.route(BASE + "addFollowLine", req -> {
            Store.User u = req.user();
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("id", String.valueOf(st.nextId()));
            line.put("userId", u.id);
            for (String side : new String[]{"start", "end"}) {
                String point = req.get(side + "Point");
                String level = req.get(side + "Level");
                if (empty(point) || empty(level)) {
                    throw new FleetServer.Fail(FleetServer.BAD_INPUT, "start".equals(side) ? "请选择始发地" : "请选择目的地");
                }
                String[] a = areaOf(point);
                if (a == null || !a[2].equals(level)) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "区域不存在");
                line.put(side + "Point", point);
                line.put(side + "Level", level);
                line.put(side + "AddressName", fullName(a));
            }
            String carModel = req.get("carModel");
            String carLength = req.get("carLength");
            if (!empty(carLength)) lengthOf(carLength);
            line.put("carModel", empty(carModel) ? "" : carModel);
            line.put("carLength", empty(carLength) ? "" : carLength);
            line.put("consultTime", "");
            line.put("consultSeq", 0L);
            synchronized (lines) {
                for (Map<String, Object> l : lines) {
                    if (u.id == (Long) l.get("userId") && same(l, line, "startPoint", "endPoint", "carModel", "carLength")) {
                        throw new FleetServer.Fail(FleetServer.BAD_INPUT, "已关注该路线");
                    }
                }
                lines.add(line);
            }
            return null;
        });

        s.route(BASE + "queryFollowLine", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (lines) {
                for (Map<String, Object> l : lines) {
                    if (u.id != (Long) l.get("userId")) continue;
                    Map<String, Object> row = new LinkedHashMap<>(l);
                    row.remove("userId");
                    row.remove("consultSeq");
                    long news = 0;
                    synchronized (goods) {
                        for (Map<String, Object> g : goods) {
                            if ((Long) g.get("seq") > (Long) l.get("consultSeq") && matches(g, l)) news++;
                        }
                    }
                    row.put("goodsNum", news);
                    out.add(row);
                }
            }
            return out;
        });

        s.route(BASE + "delFollowLine", req -> {
            Map<String, Object> line = line(lines, req);
            synchronized (lines) {
                lines.remove(line);
            }
            return null;
        });

        s.route(BASE + "queryGoodsByLine", req -> {
            Map<String, Object> line = line(lines, req);
            List<Map<String, Object>> found = new ArrayList<>();
            long newest = 0;
            synchronized (goods) {
                for (Map<String, Object> g : goods) {
                    newest = Math.max(newest, (Long) g.get("seq"));
                    if (matches(g, line)) found.add(g);
                }
            }
            if (CarApi.intOf(req.get("page_number"), 1) == 1) {
                // the user has now seen the line's goods
                line.put("consultSeq", newest);
                line.put("consultTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            }
            return page(found, req);
        });

        s.route("/api/fleet/tocapp/goodsSourceDetail", req -> {
            req.user();
            Map<String, Object> g = goodsById(goods, req.need("cargoId"));
            if (g == null) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "货源不存在");
            return Collections.singletonMap("url", "http://" + req.host + PAGE_PATH + "?cargoId=" + g.get("goodsSourceId"));
        });
        s.raw(PAGE_PATH, req -> detailPage(goodsById(goods, req.get("cargoId"))));
        s.raw(LUJING_PAGE_PATH, req -> {
            String token = req.get("token");
            if (token == null || st.userByToken(token) == null) {
                return html("<p>请先登录</p>");
            }
            return detailPage(goodsById(goods, req.get("goodssourceid")));
        });

        s.route(BASE + "messageSwitch", req -> {
            Store.User u = req.user();
            Object on;
            synchronized (u.extra) {
                on = u.extra.containsKey("goods.msgSwitch") ? u.extra.get("goods.msgSwitch") : 1;
            }
            return Collections.singletonMap("msgSwitch", on);
        });
        s.route(BASE + "messageOpenOrShut", req -> {
            Store.User u = req.user();
            String v = req.need("openOrShut");
            if (!"0".equals(v) && !"1".equals(v)) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "参数openOrShut错误");
            synchronized (u.extra) {
                u.extra.put("goods.msgSwitch", Integer.parseInt(v));
            }
            return null;
        });

        // A026 car types and A027 car lengths; the other base data stay with the handler already there
        final FleetServer.Handler other = s.handler("/api/fleet/operate/common/basedata");
        s.route("/api/fleet/operate/common/basedata", req -> {
            String code = req.get("code");
            String[] names = "A026".equals(code) ? CAR_TYPES : "A027".equals(code) ? CAR_LENGTHS : null;
            if (names == null) {
                if (other == null) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "未知的基础数据");
                return other.handle(req);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", names[i]);
                m.put("value", String.valueOf(i + 1));
                list.add(m);
            }
            return Collections.singletonMap("list", list);
        });
    }


    private static Map<String, Object> line(List<Map<String, Object>> lines, FleetServer.Req req) {
        Store.User u = req.user();
        String id = req.need("lineId");
        synchronized (lines) {
            for (Map<String, Object> l : lines) {
                if (id.equals(l.get("id")) && u.id == (Long) l.get("userId")) return l;
            }
        }
        throw new FleetServer.Fail(FleetServer.BAD_INPUT, "路线不存在");
    }

    private static Map<String, Object> goodsById(List<Map<String, Object>> goods, String id) {
        synchronized (goods) {
            for (Map<String, Object> g : goods) {
                if (g.get("goodsSourceId").equals(id)) return g;
            }
        }
        return null;
    }

    private static boolean matches(Map<String, Object> g, Map<String, Object> line) {
        return matches(g, (String) line.get("startPoint"), (String) line.get("startLevel"), (String) line.get("endPoint"),
                (String) line.get("endLevel"), (String) line.get("carModel"), (String) line.get("carLength"));
    }

    static boolean matches(Map<String, Object> g, String startPoint, String startLevel, String endPoint, String endLevel,
                           String carModel, String carLength) {
        if (!inArea(g, "from", startPoint, startLevel) || !inArea(g, "to", endPoint, endLevel)) return false;
        String struct = CarApi.str(g, "carStructRequire");
        if (!open(carModel) && !struct.isEmpty() && !struct.equals(carModel)) return false;
        if (!open(carLength)) {
            double len = lengthOf(carLength);
            String min = CarApi.str(g, "carLengthMin"), max = CarApi.str(g, "carLengthMax");
            if (!min.isEmpty() && len < Double.parseDouble(min)) return false;
            if (!max.isEmpty() && len > Double.parseDouble(max)) return false;
        }
        return true;
    }

    /** Point "0" (or none) is the whole country; else the goods' province, city or district by level. */
    private static boolean inArea(Map<String, Object> g, String side, String point, String level) {
        if (open(point)) return true;
        String key = "1".equals(level) ? "ProvinceCode" : "2".equals(level) ? "CityCode" : "3".equals(level) ? "RegionCode" : null;
        if (key == null) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "区域级别错误");
        return point.equals(g.get(side + key));
    }

    private static double lengthOf(String s) {
        try {
            return Double.parseDouble(s.replace("米", ""));
        } catch (NumberFormatException e) {
            throw new FleetServer.Fail(FleetServer.BAD_INPUT, "车长格式不正确");
        }
    }

    /** Newest first, one page of page_size. */
    private static Map<String, Object> page(List<Map<String, Object>> found, FleetServer.Req req) {
        found.sort((a, b) -> Long.compare((Long) b.get("seq"), (Long) a.get("seq")));
        int size = Math.max(1, CarApi.intOf(req.get("page_size"), 10));
        int number = Math.max(1, CarApi.intOf(req.get("page_number"), 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : found.subList(Math.min((number - 1) * size, found.size()), Math.min(number * size, found.size()))) {
            Map<String, Object> row = new LinkedHashMap<>(g);
            row.remove("seq");
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("page_size", size);
        data.put("page_number", number);
        data.put("page_total", (found.size() + size - 1) / size);
        return data;
    }

    /** The area's name with its parents', a city named as its province said once: 北京市东城区. */
    private static String fullName(String[] a) {
        List<String> names = new ArrayList<>();
        for (String[] x = a; x != null; x = areaOf(x[3])) {
            if (names.isEmpty() || !names.get(0).equals(x[1])) names.add(0, x[1]);
        }
        return String.join("", names);
    }

    private static Object[] detailPage(Map<String, Object> g) {
        if (g == null) return html("<p>货源不存在</p>");
        StringBuilder sb = new StringBuilder();
        sb.append("<h3>").append(g.get("fromCity")).append(g.get("fromRegion")).append(" → ")
                .append(g.get("toCity")).append(g.get("toRegion")).append("</h3>");
        row(sb, "货物", g.get("goodsType") + " " + g.get("goodsWeight"));
        row(sb, "车型", g.get("carStructRequire"));
        row(sb, "车长", g.get("carLengthMin") + "-" + g.get("carLengthMax") + "米");
        row(sb, "装货地址", g.get("fromAddress"));
        row(sb, "卸货地址", g.get("toAddress"));
        row(sb, "发布时间", g.get("releaseTime"));
        row(sb, "信息来源", g.get("dataSources"));
        return html(sb.toString());
    }

    private static void row(StringBuilder sb, String label, Object value) {
        sb.append("<p>").append(label).append("：").append(value).append("</p>");
    }

    private static Object[] html(String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>货源详情</title></head><body>"
                + body + "</body></html>";
        return new Object[]{"text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8)};
    }

    private static boolean open(String filter) {
        return filter == null || filter.isEmpty() || "0".equals(filter);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean same(Map<String, Object> a, Map<String, Object> b, String... keys) {
        for (String k : keys) {
            if (!String.valueOf(a.get(k)).equals(String.valueOf(b.get(k)))) return false;
        }
        return true;
    }
}
