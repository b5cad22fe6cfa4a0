/*
 * Stand-in for the driver endpoints of the fleet back end (URLs.DRIVERS_*): the current user's
 * drivers, grouped by the initial of their names, add, modify and delete. Binding a driver to a
 * car (bindDriver, unBindDriver) is answered by CarApi, which reads the drivers kept here.
 *
 * Drivers live in store.list("drivers"), one Map<String,Object> each, one per team and phone:
 *   id (the driver's user id when the phone belongs to a registered user, else ""), name, phone,
 *   teamId, teamName, registerStatus (2 registered user, 1 not registered).
 * A team is a user's team (Store.User.teamId); only the current user's own team can be managed.
 * Changing or deleting a driver changes or clears it on the cars it is bound to.
 */
package standin;

import android.icu.text.Transliterator;

import com.welvivik.motorcade.framework.base.URLs;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class DriverApi {

    private static Transliterator pinyin;

    private DriverApi() {
    }

    public static void install(final FleetServer s) {
        final Store st = s.store;
        final List<Map<String, Object>> drivers = st.list("drivers");

        s.route(path(URLs.DRIVERS_MYDRIVERS), req -> {
            Store.User u = req.user();
            String key = req.get("key");
            // initial -> drivers, "#" (names not starting with a letter) last
            TreeMap<String, List<Map<String, Object>>> groups = new TreeMap<>(
                    (a, b) -> "#".equals(a) ? ("#".equals(b) ? 0 : 1) : "#".equals(b) ? -1 : a.compareTo(b));
            int total = 0;
            synchronized (drivers) {
                for (Map<String, Object> d : drivers) {
                    String name = String.valueOf(d.get("name"));
                    String phone = String.valueOf(d.get("phone"));
                    if (!String.valueOf(u.teamId).equals(d.get("teamId"))) continue;
                    if (key != null && !key.isEmpty() && !name.contains(key) && !phone.contains(key)) continue;
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("driverId", d.get("id"));
                    bean.put("name", name);
                    bean.put("phone", phone);
                    bean.put("teamId", d.get("teamId"));
                    bean.put("teamName", d.get("teamName"));
                    bean.put("registerStatus", d.get("registerStatus"));
                    groups.computeIfAbsent(initial(name), k -> new ArrayList<>()).add(bean);
                    total++;
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("initial", g.getKey());
                group.put("dtoList", g.getValue());
                list.add(group);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            data.put("total", total);
            return data;
        });

        s.route(path(URLs.DRIVERS_ADDDRIVER), req -> {
            Store.User u = req.user();
            String name = req.need("name");
            String phone = checkPhone(req.need("phone"));
            String teamId = ownTeam(st, u, req.get("teamId"));
            synchronized (drivers) {
                if (find(drivers, teamId, phone) != null) {
                    throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该手机号已添加为司机");
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("name", name);
                d.put("teamId", teamId);
                d.put("teamName", u.teamName);
                setPhone(st, d, phone);
                drivers.add(d);
            }
            return null;
        });

        s.route(path(URLs.DRIVERS_MODIFYDRIVER), req -> {
            Store.User u = req.user();
            String name = req.need("name");
            String oldPhone = req.need("oldPhone");
            String newPhone = checkPhone(req.need("newPhone"));
            String teamId = ownTeam(st, u, req.get("teamId"));
            synchronized (drivers) {
                Map<String, Object> d = find(drivers, String.valueOf(u.teamId), oldPhone);
                if (d == null) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "司机不存在");
                if (Integer.valueOf(2).equals(d.get("registerStatus")) && (!name.equals(d.get("name")) || !newPhone.equals(oldPhone))) {
                    throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该司机已注册为APP用户，不能修改姓名和手机号");
                }
                Map<String, Object> other = find(drivers, teamId, newPhone);
                if (other != null && other != d) {
                    throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该手机号已添加为司机");
                }
                d.put("name", name);
                d.put("teamId", teamId);
                d.put("teamName", u.teamName);
                setPhone(st, d, newPhone);
                onCars(st, oldPhone, d);
            }
            return null;
        });

        s.route(path(URLs.DRIVERS_DELDRIVER), req -> {
            Store.User u = req.user();
            String phone = req.need("phone");
            String teamId = ownTeam(st, u, req.get("teamId"));
            synchronized (drivers) {
                Map<String, Object> d = find(drivers, teamId, phone);
                if (d == null) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "司机不存在");
                drivers.remove(d);
                onCars(st, phone, null);
            }
            return null;
        });
    }

    /** The first letter of the name's pinyin, upper case, or "#" when it does not start with a letter. */
    static synchronized String initial(String name) {
        if (pinyin == null) {
            pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        String latin = pinyin.transliterate(name).trim().toUpperCase(Locale.ENGLISH);
        char c = latin.isEmpty() ? '#' : latin.charAt(0);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** The path of one of the app's URLs, as the server dispatches on it. */
    static String path(String url) {
        return URI.create(url).getPath();
    }

    /** An 11-digit number starting with 1, else BAD_INPUT. */
    static String checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "手机号格式错误");
        return phone;
    }

    /**
     * The team the request names (the user's own when none is named); an unknown team or another
     * user's team is refused.
     */
    static String ownTeam(Store st, Store.User u, String teamId) {
        if (teamId == null || teamId.isEmpty()) return String.valueOf(u.teamId);
        boolean known = false;
        synchronized (st) {
            for (Store.User other : st.usersByPhone.values()) {
                if (teamId.equals(String.valueOf(other.teamId))) known = true;
            }
        }
        if (!known) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "车队不存在");
        if (!teamId.equals(String.valueOf(u.teamId))) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "您不是该车队的管理员");
        return teamId;
    }

    /** The id and status a phone gives: those of the registered user it belongs to, if any. */
    static void setPhone(Store st, Map<String, Object> person, String phone) {
        Store.User registered;
        synchronized (st) {
            registered = st.usersByPhone.get(phone);
        }
        person.put("id", registered == null ? "" : String.valueOf(registered.id));
        person.put("phone", phone);
        person.put("registerStatus", registered == null ? 1 : 2);
    }

    static Map<String, Object> find(List<Map<String, Object>> people, String teamId, String phone) {
        for (Map<String, Object> p : people) {
            if (teamId.equals(p.get("teamId")) && phone.equals(p.get("phone"))) return p;
        }
        return null;
    }

    /** Follows a driver's change (or removal, d null) on the cars it is bound to. */
    private static void onCars(Store st, String oldPhone, Map<String, Object> d) {
        List<Map<String, Object>> cars = st.list("cars");
        synchronized (cars) {
            for (Map<String, Object> car : cars) {
                for (String slot : new String[]{"main", "sub"}) {
                    if (oldPhone.equals(car.get(slot + "DriverPhoneNum"))) {
                        car.put(slot + "DriverId", d == null ? "" : d.get("id"));
                        car.put(slot + "Driver", d == null ? "" : d.get("name"));
                        car.put(slot + "DriverPhoneNum", d == null ? "" : d.get("phone"));
                    }
                }
            }
        }
    }
}
