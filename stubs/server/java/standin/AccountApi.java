/*
 * Stand-in for the user account endpoints of the fleet back end (api/hongyan/tocapp/...): image
 * captcha, SMS code, register, login by password and by code, reset and change password, user
 * info, name and photo, complete info, logout, check phone, the user's points (queryScore, kept
 * in the user's extra "scoreTotal", 0 until set). SMS codes are kept in
 * Store.captchas (never sent anywhere); image captcha codes in the area map "account.pictureCaptchas",
 * both by phone number. The account screens read "resultCode" from the answers, so every answer
 * here carries it beside "code".
 */
package standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class AccountApi {
    static final String BASE = "/api/hongyan/tocapp/";

    /** Codes the account screens handle. */
    static final int WRONG_CAPTCHA = 1001;
    static final int WRONG_SMS = 1002;
    static final int NOT_REGISTERED = 1003;
    static final int WRONG_PASSWORD = 1004;
    static final int WRONG_OLD_PASSWORD = 1005;
    static final int PHONE_REGISTERED = 1006;
    static final int BAD_PHONE = 1007;
    static final int NEED_CAPTCHA = 508;
    /** Wrong passwords in a row after which login asks for the image captcha. */
    static final int MAX_FAILS = 3;

    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    public static void install(final FleetServer s) {
        final Store st = s.store;
        final Map<String, String> pictures = area(st, "account.pictureCaptchas");
        final Map<String, Integer> fails = area(st, "account.loginFails");
        final Map<Long, byte[]> photos = area(st, "account.photos");

        s.raw(BASE + "captcha", req -> {
            String phone = req.need("identifier");
            String code = digits(4);
            synchronized (st) {
                pictures.put(phone, code);
            }
            return new Object[]{"image/png", captchaPng(code)};
        });
        route(s, "checkVerifyCode", req -> {
            checkPicture(st, pictures, req.need("identifier"), req.get("verifyCode"));
            return null;
        });
        route(s, "checkMobile", req -> {
            String phone = req.need("mobile");
            if (!phone.matches("1\\d{10}")) throw new FleetServer.Fail(BAD_PHONE, "手机号格式不正确");
            if (st.usersByPhone.containsKey(phone)) throw new FleetServer.Fail(PHONE_REGISTERED, "该手机号已注册");
            return null;
        });
        route(s, "sendVerifyCode", req -> {
            String phone = req.need("mobile");
            String type = req.need("type");
            if (!phone.matches("1\\d{10}")) throw new FleetServer.Fail(BAD_PHONE, "手机号格式不正确");
            if (("resentRegister".equals(type) || "bindPhone".equals(type)) && st.usersByPhone.containsKey(phone)) {
                throw new FleetServer.Fail(PHONE_REGISTERED, "该手机号已注册");
            }
            sendSms(st, phone);
            return null;
        });
        route(s, "register", req -> {
            String phone = req.need("phone");
            String name = req.need("name");
            String password = req.need("password");
            synchronized (st) {
                if (st.usersByPhone.containsKey(phone)) throw new FleetServer.Fail(PHONE_REGISTERED, "该手机号已注册");
                useSms(st, phone, req.get("smsCode"));
                Store.User u = st.addUser(phone, password, name);
                st.login(u);
                return userInfo(u);
            }
        });
        route(s, "login", req -> {
            String phone = req.need("loginName");
            String password = req.need("password");
            synchronized (st) {
                Store.User u = st.usersByPhone.get(phone);
                if (u == null) throw new FleetServer.Fail(NOT_REGISTERED, "该手机号未注册");
                int failed = fails.containsKey(phone) ? fails.get(phone) : 0;
                if (failed >= MAX_FAILS) {
                    String captcha = req.get("captcha");
                    if (captcha == null) throw new FleetServer.Fail(NEED_CAPTCHA, "密码错误次数过多，请输入图形验证码");
                    checkPicture(st, pictures, phone, captcha);
                }
                if (!password.equals(u.password)) {
                    fails.put(phone, failed + 1);
                    throw new FleetServer.Fail(failed + 1 >= MAX_FAILS ? NEED_CAPTCHA : WRONG_PASSWORD, "用户名或密码错误");
                }
                fails.remove(phone);
                st.login(u);
                return userInfo(u);
            }
        });
        route(s, "quickLogin", req -> {
            String phone = req.need("mobile");
            synchronized (st) {
                checkPicture(st, pictures, phone, req.get("captcha"));
                useSms(st, phone, req.get("smsCode"));
                Store.User u = st.usersByPhone.get(phone);
                if (u == null) {
                    // a new number becomes a user that still has to complete name and password
                    u = st.addUser(phone, null, null);
                }
                st.login(u);
                return userInfo(u);
            }
        });
        route(s, "forgetPwdSendSms", req -> {
            String phone = req.need("mobile");
            if (!st.usersByPhone.containsKey(phone)) throw new FleetServer.Fail(NOT_REGISTERED, "该手机号未注册");
            checkPicture(st, pictures, phone, req.get("captcha"));
            sendSms(st, phone);
            return null;
        });
        route(s, "forgetPwdCheckSms", req -> {
            String phone = req.need("mobile");
            synchronized (st) {
                String code = st.captchas.get(phone);
                if (code == null || !code.equals(req.get("smsCode"))) throw new FleetServer.Fail(WRONG_SMS, "短信验证码错误");
            }
            return null;
        });
        route(s, "forgetPwdReset", req -> {
            String phone = req.need("identifier");
            String password = req.need("newPassword");
            synchronized (st) {
                Store.User u = st.usersByPhone.get(phone);
                if (u == null) throw new FleetServer.Fail(NOT_REGISTERED, "该手机号未注册");
                useSms(st, phone, req.get("verifyCode"));
                u.password = password;
                u.token = null;
                fails.remove(phone);
            }
            return null;
        });
        route(s, "modifyPwd", req -> {
            Store.User u = req.user();
            String old = req.need("oldPassword");
            String password = req.need("newPassword");
            synchronized (st) {
                if (!old.equals(u.password)) throw new FleetServer.Fail(WRONG_OLD_PASSWORD, "原密码错误");
                u.password = password;
                return st.login(u);
            }
        });
        route(s, "modifyUser", req -> {
            Store.User u = req.user();
            u.name = req.need("name");
            return null;
        });
        route(s, "modifyUserInfnOfHeavy", req -> {
            Store.User u = req.user();
            String name = req.need("name");
            String password = req.need("pwd");
            synchronized (st) {
                u.name = name;
                u.password = password;
                return st.login(u);
            }
        });
        route(s, "modifyMobile", req -> {
            Store.User u = req.user();
            String phone = req.need("mobile");
            synchronized (st) {
                if (st.usersByPhone.containsKey(phone)) throw new FleetServer.Fail(PHONE_REGISTERED, "该手机号已注册");
                useSms(st, phone, req.get("smsCode"));
                st.usersByPhone.remove(u.phone);
                u.phone = phone;
                st.usersByPhone.put(phone, u);
            }
            return null;
        });
        route(s, "getUserInfo", req -> userBean(req.user()));
        route(s, "queryScore", req -> {
            Object score = req.user().extra.get("scoreTotal");
            return Collections.singletonMap("scoreTotal", score == null ? 0 : score);
        });
        route(s, "logout", req -> {
            req.user().token = null;
            return null;
        });
        s.raw(BASE + "uploadUserPhoto", req -> {
            Map<String, byte[]> parts = multipart(req);
            byte[] token = parts.get("token");
            Store.User u = token == null ? null : st.userByToken(new String(token, StandardCharsets.UTF_8));
            if (u == null) return json(FleetServer.BAD_TOKEN, "登录已失效，请重新登录", null);
            byte[] file = parts.get("file");
            if (file == null || file.length == 0) return json(FleetServer.BAD_INPUT, "缺少参数file", null);
            synchronized (st) {
                photos.put(u.id, file);
            }
            u.photo = BASE + "getPhoto?userId=" + u.id;
            return json(FleetServer.OK, "成功", null);
        });
        FleetServer.RawHandler photo = req -> {
            Store.User u = null;
            String userId = req.get("userId");
            if (userId != null) {
                for (Store.User each : st.usersByPhone.values()) {
                    if (userId.equals(String.valueOf(each.id))) u = each;
                }
            } else if (req.get("token") != null) {
                u = st.userByToken(req.get("token"));
            }
            byte[] bytes = u == null ? null : photos.get(u.id);
            return new Object[]{"image/png", bytes != null ? bytes : png(48, 48, new boolean[48 * 48])};
        };
        s.raw(BASE + "getUserPhoto", photo);
        s.raw(BASE + "getPhoto", photo);
    }

    /** The current user as UserInfo parses it. */
    static Map<String, Object> userInfo(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", String.valueOf(u.id));
        m.put("token", u.token);
        m.put("nickname", u.name);
        return m;
    }

    /** The user's details as UserBean parses them; accredState "1" until name and password are set. */
    static Map<String, Object> userBean(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", String.valueOf(u.id));
        m.put("name", u.name);
        m.put("phone", u.phone);
        m.put("accredState", u.name == null || u.password == null ? "1" : "2");
        m.put("carNo", u.extra.get("carNo"));
        m.put("teamId", String.valueOf(u.teamId));
        m.put("teamName", u.teamName);
        return m;
    }

    private static void route(FleetServer s, String name, FleetServer.Handler h) {
        s.raw(BASE + name, req -> {
            try {
                return json(FleetServer.OK, "成功", h.handle(req));
            } catch (FleetServer.Fail f) {
                return json(f.code, f.getMessage(), null);
            }
        });
    }

    /** The envelope with "resultCode" beside "code". */
    private static Object[] json(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("resultCode", code);
        o.addProperty("message", message);
        o.add("data", data == null ? null : FleetServer.GSON.toJsonTree(data));
        return new Object[]{"application/json;charset=utf-8", FleetServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8)};
    }

    @SuppressWarnings("unchecked")
    private static <K, V> Map<K, V> area(Store st, String key) {
        synchronized (st) {
            return (Map<K, V>) st.areas.computeIfAbsent(key, k -> new LinkedHashMap<K, V>());
        }
    }

    private static void checkPicture(Store st, Map<String, String> pictures, String phone, String code) {
        synchronized (st) {
            String kept = pictures.get(phone);
            if (kept == null || code == null || !kept.equalsIgnoreCase(code.trim())) {
                throw new FleetServer.Fail(WRONG_CAPTCHA, "请输入正确的验证码");
            }
        }
    }

    private static void sendSms(Store st, String phone) {
        synchronized (st) {
            st.captchas.put(phone, digits(6));
        }
    }

    /** Checks the SMS code of the phone and uses it up. */
    private static void useSms(Store st, String phone, String code) {
        synchronized (st) {
            String kept = st.captchas.get(phone);
            if (kept == null || !kept.equals(code)) throw new FleetServer.Fail(WRONG_SMS, "短信验证码错误");
            st.captchas.remove(phone);
        }
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    /** The named parts of a multipart/form-data body. */
    static Map<String, byte[]> multipart(FleetServer.Req req) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = req.headers.get("content-type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return parts;
        byte[] body = req.body;
        byte[] sep = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                int from = headEnd + 4;
                int to = next - 2;
                byte[] value = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, value, 0, value.length);
                parts.put(name, value);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (a[i + j] != p[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** 3x5 pixel glyphs of the digits 0-9, one row of three bits per entry. */
    private static final int[][] GLYPHS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7},
    };

    /** A picture of the code's digits, drawn without fonts. */
    static byte[] captchaPng(String code) {
        int scale = 6;
        int w = (code.length() * 4 + 1) * scale;
        int h = 7 * scale;
        boolean[] ink = new boolean[w * h];
        for (int c = 0; c < code.length(); c++) {
            int[] g = GLYPHS[code.charAt(c) - '0'];
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((g[row] >> (2 - col) & 1) == 0) continue;
                    for (int y = 0; y < scale; y++) {
                        for (int x = 0; x < scale; x++) {
                            ink[((row + 1) * scale + y) * w + (c * 4 + 1 + col) * scale + x] = true;
                        }
                    }
                }
            }
        }
        return png(w, h, ink);
    }

    /** A grey-scale PNG: ink dark on light. */
    static byte[] png(int w, int h, boolean[] ink) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) raw.write(ink[y * w + x] ? 0x30 : 0xE8);
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 0, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
