/*
 * Stand-in for the home screen's banner endpoint of the fleet back end
 * (api/hongyan/tocapp/homeBanner) and the banners' pictures and pages. Not the real back end.
 *
 * The banners are the server's own content: the list in store.list("home.banners"), one
 * Map<String,Object> each (imageUrl, url, title), which install fills with the server's small
 * default set; tests may change it. Pictures and pages are served by this class under
 * /api/hongyan/banner/ by banner number.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeApi {
    static final String BANNER = "/api/hongyan/tocapp/homeBanner";
    static final String FILES = "/api/hongyan/banner/";
    private static final String HOST = "http://api.fleet-service.example:18080";
    private static final String[] TITLES = {"车队管家上线啦", "服务站预约享优惠"};

    private HomeApi() {
    }

    public static void install(final FleetServer s) {
        final List<Map<String, Object>> banners = s.store.list("home.banners");
        synchronized (banners) {
            if (banners.isEmpty()) {
                for (int i = 0; i < TITLES.length; i++) {
                    Map<String, Object> b = new LinkedHashMap<>();
                    b.put("imageUrl", HOST + FILES + (i + 1) + ".png");
                    b.put("url", HOST + FILES + (i + 1) + ".html");
                    b.put("title", TITLES[i]);
                    banners.add(b);
                }
            }
        }
        s.route(BANNER, req -> {
            synchronized (banners) {
                return new ArrayList<>(banners);
            }
        });
        s.raw(FILES + "1.png", req -> picture(1));
        s.raw(FILES + "2.png", req -> picture(2));
        s.raw(FILES + "1.html", req -> page(banners, HOST + FILES + "1.html"));
        s.raw(FILES + "2.html", req -> page(banners, HOST + FILES + "2.html"));
    }

    /** A 2:1 picture with n stripes. */
    private static Object[] picture(int n) {
        int w = 64;
        int h = 32;
        boolean[] ink = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                ink[y * w + x] = (x * (n * 2 + 1) / w) % 2 == 1;
            }
        }
        return new Object[]{"image/png", AccountApi.png(w, h, ink)};
    }

    private static Object[] page(List<Map<String, Object>> banners, String url) {
        String title = "";
        synchronized (banners) {
            for (Map<String, Object> b : banners) {
                if (url.equals(b.get("url"))) {
                    title = String.valueOf(b.get("title"));
                }
            }
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>";
        return new Object[]{"text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
    }
}
