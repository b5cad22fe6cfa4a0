/*
 * Stand-in for the reverse-geocoding web API that com.welvivik.location.ZhInverseUtils calls
 * (GET .../opentsp/gis/api/inverse?lat=&lon=&ak=...): not the real service. It answers from the
 * stand-in place table (standin.geo.Places) with the JSON that InverseLocationBean reads, for the
 * nearest place covering the coordinate. A coordinate outside every place, or a request without
 * coordinates or ak, gets an empty body (no address), which InverseLocationBean parsing turns
 * into null.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import standin.geo.Places;

public final class MapApi {

    private MapApi() {
    }

    public static void install(FleetServer s) {
        s.raw("/opentsp/gis/api/inverse", req -> {
            String type = "application/json;charset=utf-8";
            String lat = req.get("lat"), lon = req.get("lon"), ak = req.get("ak");
            if (lat == null || lon == null || ak == null || ak.isEmpty()) {
                return new Object[]{type, new byte[0]};
            }
            double la, lo;
            try {
                la = Double.parseDouble(lat);
                lo = Double.parseDouble(lon);
            } catch (NumberFormatException e) {
                return new Object[]{type, new byte[0]};
            }
            Places.Hit hit = Places.nearest(la, lo);
            if (hit == null) {
                return new Object[]{type, new byte[0]};
            }
            return new Object[]{type, FleetServer.GSON.toJson(inverse(hit, la, lo)).getBytes(StandardCharsets.UTF_8)};
        });
    }

    private static JsonObject inverse(Places.Hit hit, double lat, double lon) {
        Places.Place p = hit.place;
        String center = p.lon + "," + p.lat;
        JsonObject o = new JsonObject();
        o.addProperty("latlon", lon + "," + lat);
        o.addProperty("distance", String.valueOf(Math.round(hit.metres)));
        o.addProperty("direction", hit.direction);
        o.addProperty("poi", p.name);
        o.addProperty("pid", p.uid);
        // a municipality is its own province: the province level then reads 直辖市
        o.add("province", area(p.province.equals(p.city) ? "直辖市" : p.province, p.provinceCode, center));
        o.add("city", area(p.city, p.cityCode, center));
        o.add("dist", area(p.district, p.districtCode, center));
        JsonObject road = new JsonObject();
        road.addProperty("roadname", p.street);
        road.addProperty("roadDistance", String.valueOf(Math.round(hit.metres)));
        road.addProperty("roadDirection", hit.direction);
        o.add("road", road);
        o.addProperty("address", p.address());
        o.addProperty("cityCode", p.districtCode);
        return o;
    }

    private static JsonObject area(String value, String code, String center) {
        JsonObject a = new JsonObject();
        a.addProperty("value", value);
        a.addProperty("code", code);
        a.addProperty("center", center);
        return a;
    }
}
