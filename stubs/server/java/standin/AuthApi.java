/*
 * Stand-in for the owner-authentication endpoints of the fleet back end (AuthLogic's URLs):
 * the unified goods-source data (api/fleet/goods/...UnifiedUserInfoForGoodsSource), HuoCheBang
 * (api/fleet/tocapp/hcbGetAuthInfo, hcbSaveAuthInfo, validateUserInfoTruck), Lujing
 * (getUserInfoStatus, saveUserInfo, validateUserInfo) and the goods-source check userAuth.
 * Not the real back end.
 *
 * Each user's data is one map kept in User.extra under "auth": the fields realName, identityNo,
 * memberPhoto, idFrontPhoto, idBackPhoto, drivingLicensePhoto, plateNumberType, carNumber,
 * carLength, carType, vehicleLoad, vehicleLicensePhoto, all three channels editing the same data
 * (Lujing names the name "realname"), plus the state of each channel. A save stores one field;
 * an identity number must be a valid 18-digit resident ID (check digit included). Submitting
 * (validate...) checks that the channel's fields are all filled; there is no reviewer behind the
 * stand-in, so a complete submission passes at once (HuoCheBang flowStatus 3, Lujing status 4);
 * an incomplete one answers which field is missing. While a submission is under review
 * (HuoCheBang flowStatus 1) saves are refused; the stand-in never leaves that state by itself.
 */
package standin;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AuthApi {
    static final String TOCAPP = "/api/fleet/tocapp/";
    static final String GOODS = "/api/fleet/goods/";

    static final List<String> FIELDS = Arrays.asList("realName", "identityNo", "memberPhoto", "idFrontPhoto",
            "idBackPhoto", "drivingLicensePhoto", "plateNumberType", "carNumber", "carLength", "carType",
            "vehicleLoad", "vehicleLicensePhoto");
    /** The fields HuoCheBang and Lujing ask for (no ID card photos). */
    static final List<String> TRUCK_FIELDS = Arrays.asList("realName", "identityNo", "memberPhoto",
            "drivingLicensePhoto", "plateNumberType", "carNumber", "carLength", "carType", "vehicleLoad",
            "vehicleLicensePhoto");
    static final Map<String, String> LABELS = new LinkedHashMap<>();

    static {
        String[] labels = {"真实姓名", "身份证号", "真实头像", "身份证正面照片", "身份证背面照片", "驾驶证照片", "车牌类型",
                "车牌号", "车厢长", "车型", "载重", "行驶证照片"};
        for (int i = 0; i < labels.length; i++) {
            LABELS.put(FIELDS.get(i), labels[i]);
        }
    }

    /** HuoCheBang flowStatus values (AuthConsts.HUOCHEBANG_STATE_*). */
    static final String HCB_NONE = "0", HCB_AUTHING = "1", HCB_VIA = "3";
    /** Lujing / userAuth status values (AuthConsts.LUJING_STATE_*). */
    static final int LJ_NONE = 1, LJ_VIA = 4;

    private AuthApi() {
    }

    public static void install(FleetServer s) {
        s.route(GOODS + "getUnifiedUserInfoForGoodsSource", req -> {
            Map<String, Object> auth = auth(req.user());
            Map<String, Object> data = fields(auth);
            // the unified screen is the way in until one channel has passed
            data.put("initial", passed(auth) ? 0 : 1);
            return data;
        });
        s.route(GOODS + "saveUnifiedUserInfoForGoodsSource", req -> save(req, "unified"));
        s.route(GOODS + "validateUnifiedUserInfoForGoodsSource", req -> validate(req, "unified", FIELDS));

        s.route(TOCAPP + "hcbGetAuthInfo", req -> {
            Map<String, Object> auth = auth(req.user());
            Map<String, Object> data = fields(auth);
            data.put("flowStatus", auth.get("hcb"));
            return data;
        });
        s.route(TOCAPP + "hcbSaveAuthInfo", req -> save(req, "hcb"));
        s.route(TOCAPP + "validateUserInfoTruck", req -> validate(req, "hcb", TRUCK_FIELDS));

        s.route(TOCAPP + "getUserInfoStatus", req -> {
            Map<String, Object> auth = auth(req.user());
            Map<String, Object> data = fields(auth);
            data.put("realname", data.remove("realName"));
            data.put("status", auth.get("lujing"));
            return data;
        });
        s.route(TOCAPP + "saveUserInfo", req -> save(req, "lujing"));
        s.route(TOCAPP + "validateUserInfo", req -> validate(req, "lujing", TRUCK_FIELDS));

        s.route(TOCAPP + "userAuth", req -> {
            Map<String, Object> auth = auth(req.user());
            req.need("dataSourcesCode");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", passed(auth) ? LJ_VIA : auth.get("lujing"));
            return data;
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> auth(Store.User u) {
        synchronized (u.extra) {
            Map<String, Object> auth = (Map<String, Object>) u.extra.get("auth");
            if (auth == null) {
                auth = new LinkedHashMap<>();
                auth.put("hcb", HCB_NONE);
                auth.put("lujing", LJ_NONE);
                auth.put("unified", HCB_NONE);
                u.extra.put("auth", auth);
            }
            return auth;
        }
    }

    static Map<String, Object> fields(Map<String, Object> auth) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String f : FIELDS) {
            // a field not yet given is null, as the app reads it ("null;null" for the ID photos)
            data.put(f, auth.get(f));
        }
        return data;
    }

    static boolean passed(Map<String, Object> auth) {
        return HCB_VIA.equals(auth.get("hcb")) || Integer.valueOf(LJ_VIA).equals(auth.get("lujing"))
                || HCB_VIA.equals(auth.get("unified"));
    }

    /** Stores the field(s) the request names. */
    static Object save(FleetServer.Req req, String channel) {
        Map<String, Object> auth = auth(req.user());
        if (HCB_AUTHING.equals(auth.get(channel))) {
            throw new FleetServer.Fail(FleetServer.BAD_INPUT, "资料审核中，不能修改");
        }
        Map<String, String> given = new LinkedHashMap<>(req.params);
        for (Map.Entry<String, com.google.gson.JsonElement> e : req.json.entrySet()) {
            given.put(e.getKey(), req.get(e.getKey()));
        }
        if (given.containsKey("realname")) {
            given.put("realName", given.remove("realname"));
        }
        // other parameters (the token, the app's common ones) are not data
        given.keySet().retainAll(FIELDS);
        if (given.isEmpty()) {
            throw new FleetServer.Fail(FleetServer.BAD_INPUT, "缺少认证资料");
        }
        for (Map.Entry<String, String> e : given.entrySet()) {
            String key = e.getKey();
            String value = e.getValue() == null ? "" : e.getValue().trim();
            if (value.isEmpty()) {
                throw new FleetServer.Fail(FleetServer.BAD_INPUT, "请填写" + LABELS.get(key));
            }
            if (key.equals("identityNo") && !validIdNumber(value)) {
                throw new FleetServer.Fail(FleetServer.BAD_INPUT, "身份证号码格式不正确");
            }
            if (key.equals("carNumber") && !CarApi.PLATE.matcher(value).matches()) {
                throw new FleetServer.Fail(FleetServer.BAD_INPUT, "车牌号格式不正确");
            }
        }
        synchronized (auth) {
            for (Map.Entry<String, String> e : given.entrySet()) {
                auth.put(e.getKey(), e.getValue().trim());
            }
        }
        return null;
    }

    static Object validate(FleetServer.Req req, String channel, List<String> required) {
        Map<String, Object> auth = auth(req.user());
        for (String f : required) {
            Object v = auth.get(f);
            if (v == null || v.toString().isEmpty()) {
                throw new FleetServer.Fail(FleetServer.BAD_INPUT, "请完善" + LABELS.get(f));
            }
        }
        auth.put(channel, channel.equals("lujing") ? (Object) LJ_VIA : HCB_VIA);
        return null;
    }

    /** 18-character resident identity number: 17 digits, a check character (ISO 7064 MOD 11-2), a real birth date. */
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        try {
            java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        } catch (java.time.format.DateTimeParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(id.charAt(17)) == checks.charAt(sum % 11);
    }
}
