/*
 * Stand-in for the app update server that com.example.updatelibrary asks
 * (v1/app_version_update): it answers the newest version published for a package when its
 * version code is higher than the asking app's, else no data; v1/app_download serves the
 * published package file (whole, with status 200). Published versions are the
 * entries of the list "update.versions" (Version objects), added by whoever publishes them.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UpdateApi {

    /** One published version of a package. */
    public static final class Version {
        public String packageName;
        public int versionCode;
        public String versionName;
        public String updateInfo;
        public byte[] file;
    }

    private UpdateApi() {
    }

    public static void install(final FleetServer s) {
        s.route("/v1/app_version_update", req -> {
            String packageName = req.need("packageName");
            int versionCode;
            try {
                versionCode = Integer.parseInt(req.need("versionCode"));
            } catch (NumberFormatException e) {
                throw new FleetServer.Fail(FleetServer.BAD_INPUT, "versionCode不正确");
            }
            Version newest = newest(s.store, packageName);
            if (newest == null || newest.versionCode <= versionCode) {
                return null;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("packageName", newest.packageName);
            m.put("versionCode", newest.versionCode);
            m.put("versionName", newest.versionName);
            m.put("updateInfo", newest.updateInfo);
            m.put("fileSize", newest.file == null ? 0 : newest.file.length);
            m.put("downloadUrl", "http://" + req.host + "/v1/app_download?packageName=" + newest.packageName
                    + "&versionCode=" + newest.versionCode);
            return m;
        });
        s.raw("/v1/app_download", req -> {
            Version v = null;
            for (Version each : s.store.<Version>list("update.versions")) {
                if (each.packageName.equals(req.get("packageName"))
                        && String.valueOf(each.versionCode).equals(req.get("versionCode"))) {
                    v = each;
                }
            }
            if (v == null || v.file == null) {
                return new Object[]{"text/plain", "no such file".getBytes(StandardCharsets.UTF_8)};
            }
            return new Object[]{"application/vnd.android.package-archive", v.file};
        });
    }

    private static Version newest(Store st, String packageName) {
        Version newest = null;
        List<Version> versions = st.list("update.versions");
        synchronized (st) {
            for (Version v : versions) {
                if (v.packageName.equals(packageName) && (newest == null || v.versionCode > newest.versionCode)) {
                    newest = v;
                }
            }
        }
        return newest;
    }
}
