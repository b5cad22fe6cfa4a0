/*
 * Stand-in for the maintenance-reminder endpoints of the fleet back end (api/hongyan/tocapp/...):
 * the maintenance item catalogue (maintain/queryMaintainItemList), custom reminders of a car
 * (maintenance/add, edit, editStatus, delete, info, owner/list, driver/maintenance/list), a
 * reminder's items (maintenance/item/...) and a car's current mileage (queryMaintainReminder).
 * Not the real back end.
 *
 * The item catalogue is the server's own data, seeded in store.list("butler.items")
 * (maintainItemId, maintainItemName). Reminders are what the app added: store.list("butler.maintenances"),
 * one Map each (maintainId, userId (long), maintainName, maintainType 1 mileage / 2 time,
 * maintainDescribe, carId, carNumber, remarks, status "1" on / "0" off, itemIds). Cars are read
 * from store.list("cars") with CarApi's visibility rule; a car's mileage from its "totalMileage".
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ButlerApi {
    static final String BASE = "/api/hongyan/tocapp/";
    /** The reminder is not the user's or does not exist. */
    static final int NO_MAINTENANCE = 510;
    static final String[] KEYS = {"maintainName", "maintainType", "maintainDescribe", "carId", "carNumber", "remarks"};

    private ButlerApi() {
    }

    public static void install(final FleetServer s) {
        final Store st = s.store;
        final List<Map<String, Object>> items = st.list("butler.items");
        final List<Map<String, Object>> all = st.list("butler.maintenances");
        final List<Map<String, Object>> cars = st.list("cars");
        synchronized (items) {
            if (items.isEmpty()) seed(items);
        }

        s.route(BASE + "maintain/queryMaintainItemList", req -> {
            req.user();
            synchronized (items) {
                return CarApi.page(new ArrayList<>(items), CarApi.intOf(req.get("page_number"), 1), CarApi.intOf(req.get("page_size"), 20));
            }
        });
        s.route(BASE + "maintenance/add", req -> {
            Store.User u = req.user();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("maintainId", String.valueOf(st.nextId()));
            m.put("userId", u.id);
            m.put("status", "1");
            fill(req, u, cars, m);
            m.put("itemIds", itemIds(items, req.get("maintainItemIdList")));
            synchronized (all) {
                all.add(m);
            }
            return m.get("maintainId");
        });
        s.route(BASE + "maintenance/edit", req -> {
            Store.User u = req.user();
            Map<String, Object> m = mine(all, u, req.need("maintainId"));
            fill(req, u, cars, m);
            return m.get("maintainId");
        });
        s.route(BASE + "maintenance/editStatus", req -> {
            Map<String, Object> m = mine(all, req.user(), req.need("maintainId"));
            m.put("status", "1".equals(m.get("status")) ? "0" : "1");
            return m.get("status");
        });
        s.route(BASE + "maintenance/delete", req -> {
            Map<String, Object> m = mine(all, req.user(), req.need("maintainId"));
            synchronized (all) {
                all.remove(m);
            }
            return m.get("maintainId");
        });
        s.route(BASE + "maintenance/info", req -> view(mine(all, req.user(), req.need("maintainId"))));
        s.route(BASE + "maintenance/owner/list", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (all) {
                for (Map<String, Object> m : all) {
                    if (Long.valueOf(u.id).equals(m.get("userId"))) out.add(view(m));
                }
            }
            return CarApi.page(out, CarApi.intOf(req.get("page_number"), 1), CarApi.intOf(req.get("page_size"), 20));
        });
        s.route(BASE + "driver/maintenance/list", req -> {
            Store.User u = req.user();
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (all) {
                for (Map<String, Object> m : all) {
                    Map<String, Object> car;
                    synchronized (cars) {
                        car = CarApi.byId(cars, (String) m.get("carId"));
                    }
                    if (car != null && CarApi.sees(u, car)) out.add(view(m));
                }
            }
            return CarApi.page(out, CarApi.intOf(req.get("page_number"), 1), CarApi.intOf(req.get("page_size"), 20));
        });
        s.route(BASE + "maintenance/item/queryByMaintenanceId", req ->
                itemList(items, mine(all, req.user(), req.need("maintainId"))));
        s.route(BASE + "maintenance/item/deleteItemByMaintenanceId", req -> {
            Map<String, Object> m = mine(all, req.user(), req.need("maintainId"));
            m.put("itemIds", new ArrayList<String>());
            return itemList(items, m);
        });
        s.route(BASE + "maintenance/item/addItemListByMaintenanceId", req -> {
            Map<String, Object> m = mine(all, req.user(), req.need("maintainId"));
            if (req.get("maintainItemIdList") != null) {
                @SuppressWarnings("unchecked")
                List<String> ids = (List<String>) m.get("itemIds");
                for (String id : itemIds(items, req.get("maintainItemIdList"))) {
                    if (!ids.contains(id)) ids.add(id);
                }
            }
            return itemList(items, m);
        });
        s.route(BASE + "queryMaintainReminder", req -> {
            Map<String, Object> car = CarApi.visible(cars, req.user(), req.need("carId"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("totalmileage", CarApi.str(car, "totalMileage").isEmpty() ? "0" : CarApi.str(car, "totalMileage"));
            return out;
        });
    }

    /** The reminder's fields from the request: a name, a type 1 or 2 with its content, one of the user's cars. */
    static void fill(FleetServer.Req req, Store.User u, List<Map<String, Object>> cars, Map<String, Object> m) {
        String type = req.need("maintainType");
        if (!"1".equals(type) && !"2".equals(type)) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "提醒方式有误");
        req.need("maintainName");
        req.need("maintainDescribe");
        Map<String, Object> car = CarApi.visible(cars, u, req.need("carId"));
        for (String k : KEYS) m.put(k, req.get(k) == null ? "" : req.get(k));
        m.put("carNumber", CarApi.str(car, "carCode"));
    }

    static List<String> itemIds(List<Map<String, Object>> items, String csv) {
        List<String> ids = new ArrayList<>();
        if (csv == null || csv.trim().isEmpty()) return ids;
        for (String id : Arrays.asList(csv.split(","))) {
            if (item(items, id.trim()) == null) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "维保项目不存在");
            ids.add(id.trim());
        }
        return ids;
    }

    static Map<String, Object> item(List<Map<String, Object>> items, String id) {
        synchronized (items) {
            for (Map<String, Object> i : items) {
                if (id.equals(i.get("maintainItemId"))) return i;
            }
        }
        return null;
    }

    static Map<String, Object> itemList(List<Map<String, Object>> items, Map<String, Object> m) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : (List<?>) m.get("itemIds")) out.add(item(items, (String) id));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("list", out);
        return r;
    }

    static Map<String, Object> mine(List<Map<String, Object>> all, Store.User u, String id) {
        synchronized (all) {
            for (Map<String, Object> m : all) {
                if (id.equals(m.get("maintainId")) && Long.valueOf(u.id).equals(m.get("userId"))) return m;
            }
        }
        throw new FleetServer.Fail(NO_MAINTENANCE, "保养提醒不存在或已删除");
    }

    static Map<String, Object> view(Map<String, Object> m) {
        Map<String, Object> v = new LinkedHashMap<>(m);
        v.remove("userId");
        v.remove("itemIds");
        return v;
    }

    static void seed(List<Map<String, Object>> items) {
        String[] names = {"更换机油", "更换机油滤清器", "更换空气滤清器", "更换燃油滤清器", "更换变速箱油", "检查刹车片", "更换冷却液", "检查轮胎"};
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("maintainItemId", "MI" + (101 + i));
            m.put("maintainItemName", names[i]);
            items.add(m);
        }
    }
}
