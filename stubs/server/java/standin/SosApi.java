/*
 * Stand-in for the SOS numbers endpoint of the fleet back end (api/hongyan/tocapp/sosNumbers):
 * the numbers of one type (1 常用, 2 救援, 3 保险公司), paged. Not the real back end.
 *
 * The numbers are the server's own data, a small table seeded here in store.list("sos.numbers")
 * (type, name, tel, imgPath: none of them has an icon); an area may add or change rows.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SosApi {
    static final String BASE = "/api/hongyan/tocapp/";

    private SosApi() {
    }

    public static void install(final FleetServer s) {
        final List<Map<String, Object>> numbers = s.store.list("sos.numbers");
        synchronized (numbers) {
            if (numbers.isEmpty()) seed(numbers);
        }
        s.route(BASE + "sosNumbers", req -> {
            req.user();
            String type = req.need("type");
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (numbers) {
                for (Map<String, Object> n : numbers) {
                    if (type.equals(n.get("type"))) {
                        Map<String, Object> row = new LinkedHashMap<>(n);
                        row.remove("type");
                        out.add(row);
                    }
                }
            }
            return CarApi.page(out, CarApi.intOf(req.get("page_number"), 1), CarApi.intOf(req.get("page_size"), 20));
        });
    }

    static void seed(List<Map<String, Object>> numbers) {
        String[][] rows = {
                {"1", "一汽解放服务热线", "400-000-1001"},
                {"1", "交通事故报警", "122"},
                {"1", "急救中心", "120"},
                {"2", "红岩重卡道路救援", "400-000-2001"},
                {"2", "高速公路救援", "12122"},
                {"3", "安达保险客服", "400-000-3001"},
                {"3", "平顺财险报案", "400-000-3002"},
        };
        for (String[] r : rows) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", r[0]);
            m.put("name", r[1]);
            m.put("tel", r[2]);
            m.put("imgPath", null);
            numbers.add(m);
        }
    }
}
