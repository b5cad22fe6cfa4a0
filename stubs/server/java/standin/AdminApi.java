/*
 * Stand-in for the team administrator endpoints of the fleet back end (the URLs of
 * AdminWebRequest): the current user's team administrators, add, modify and delete.
 *
 * Administrators live in store.list("admins"), one Map<String,Object> each, one per team and
 * phone, with the same keys and team rules as the drivers of DriverApi: id (the user id when the
 * phone belongs to a registered user, else ""), name, phone, teamId, teamName, registerStatus
 * (2 registered user, 1 not registered); only the current user's own team can be managed.
 */
package standin;

import com.welvivik.motorcade.modules.admin.logic.AdminWebRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdminApi {

    private AdminApi() {
    }

    public static void install(final FleetServer s) {
        final Store st = s.store;
        final List<Map<String, Object>> admins = st.list("admins");

        s.route(DriverApi.path(AdminWebRequest.ADMIN_LIST), req -> {
            Store.User u = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (admins) {
                for (Map<String, Object> a : admins) {
                    if (!String.valueOf(u.teamId).equals(a.get("teamId"))) continue;
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("managerId", a.get("id"));
                    bean.put("name", a.get("name"));
                    bean.put("phone", a.get("phone"));
                    bean.put("teamId", a.get("teamId"));
                    bean.put("teamName", a.get("teamName"));
                    bean.put("registerStatus", a.get("registerStatus"));
                    list.add(bean);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            data.put("total", list.size());
            return data;
        });

        s.route(DriverApi.path(AdminWebRequest.ADMIN_ADD), req -> {
            Store.User u = req.user();
            String name = req.need("name");
            String phone = DriverApi.checkPhone(req.need("phone"));
            String teamId = DriverApi.ownTeam(st, u, req.get("teamId"));
            synchronized (admins) {
                if (DriverApi.find(admins, teamId, phone) != null) {
                    throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该手机号已是车队管理员");
                }
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("name", name);
                a.put("teamId", teamId);
                a.put("teamName", u.teamName);
                DriverApi.setPhone(st, a, phone);
                admins.add(a);
            }
            return null;
        });

        s.route(DriverApi.path(AdminWebRequest.ADMIN_MODIFY), req -> {
            Store.User u = req.user();
            String name = req.need("name");
            String oldPhone = req.need("oldPhone");
            String newPhone = DriverApi.checkPhone(req.need("newPhone"));
            String teamId = DriverApi.ownTeam(st, u, req.get("teamId"));
            synchronized (admins) {
                Map<String, Object> a = DriverApi.find(admins, String.valueOf(u.teamId), oldPhone);
                if (a == null) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "管理员不存在");
                if (Integer.valueOf(2).equals(a.get("registerStatus")) && (!name.equals(a.get("name")) || !newPhone.equals(oldPhone))) {
                    throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该管理员已注册为APP用户，不能修改姓名和手机号");
                }
                Map<String, Object> other = DriverApi.find(admins, teamId, newPhone);
                if (other != null && other != a) {
                    throw new FleetServer.Fail(FleetServer.BAD_INPUT, "该手机号已是车队管理员");
                }
                a.put("name", name);
                a.put("teamId", teamId);
                a.put("teamName", u.teamName);
                DriverApi.setPhone(st, a, newPhone);
            }
            return null;
        });

        s.route(DriverApi.path(AdminWebRequest.ADMIN_DELETE), req -> {
            Store.User u = req.user();
            String phone = req.need("phone");
            String teamId = DriverApi.ownTeam(st, u, req.get("teamId"));
            synchronized (admins) {
                Map<String, Object> a = DriverApi.find(admins, teamId, phone);
                if (a == null) throw new FleetServer.Fail(FleetServer.BAD_INPUT, "管理员不存在");
                admins.remove(a);
            }
            return null;
        });
    }
}
