/*
 * Stand-in endpoints shared by all screens (the fleet back end's "common" calls): user behaviour
 * records (burypoint). Part of the stand-in fleet server, not the real back end.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CommonApi {
    private CommonApi() {
    }

    public static void install(FleetServer s) {
        // CommonWebRequest.burypoint: distId + opType for the token's user
        s.route("/api/hongyan/tocapp/burypoint", req -> {
            Store.User u = req.user();
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("userId", u.id);
            rec.put("distId", req.need("distId"));
            rec.put("opType", req.need("opType"));
            List<Map<String, Object>> list = s.store.list("burypoints");
            synchronized (list) {
                list.add(rec);
            }
            return null;
        });
    }
}
