/*
 * Stand-in for the finance server (test-api.example / api.example, under /finance/) and the bank
 * portal (dbank.unitedbank.cn and the test portal, under /portal/) that the finance SDK
 * (com.pelrimex.sdk.finacesdk) talks to.
 *
 * Finance calls use the SDK's encrypted envelope (EncryptedHttp): a form with "key" (a random
 * 24-character triple-DES key, RSA-encrypted with the server's public key, Base64), "business"
 * (the request JSON, triple-DES/ECB/PKCS5 under that key, Base64) and "version"; the answer is
 * {"code":"0000","desc":...,"data":...} encrypted the same way under the same key. Registered
 * partners are PARTNERS; a token is given to a partner's user whose mobile is a user of the Store.
 * The loan params are the user's: name and phone from the Store user, identity, bank account and
 * vehicles from the user's finance profile (user.extra PROFILE: certNo, certPic, certInvPic,
 * personalPic, bankName, accountNo, vehicles [{plateNo, drivePic, vehiclePic}]), which the finance
 * H5 pages collect; each loan-params answer carries a new serial number (wasteSn).
 *
 * The portal pages check the parameters the UnitedBank activities put in their URLs and, on the
 * user's confirmation, give the page's result to the UnitedBankPlugin through cordova.exec.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class FinanceApi {

    /** The partners the finance server knows: partnerId to partnerKey. */
    public static final Map<String, String> PARTNERS = new LinkedHashMap<>();

    static {
        PARTNERS.put("motorcade", "5f1c9e2a7b8d4c36");
    }

    /** Key of the finance profile in Store.User.extra. */
    public static final String PROFILE = "financeProfile";

    /** Private half of the key pair whose public half is com.pelrimex.sdk.finacesdk.util.RsaUtil's. */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAKY12EpV4l7AS97ZboVgIlwcziFrqMVCIPU+DpMpPn+9f1smBzRQ1VcWU6sGWfAnBKn2OSl1ULYdHZiB40fVMM1OjA22HMOBPXxQko7AsgHOKu5TPVaacpaoqx+jIOvok6hjDWTUxGb0C5icv5Niak7KlVNMiej6PkpV2PdN8HWfAgMBAAECgYADCiAK9/gcUHryt9o4ETJ/qb0xSkU7WkK9CWX91fbBIkeGdLMUB1hnb86W5ZZWeHgy3YBdHDqeIfktFU8BPMpYJzcm2WGm7mBhSXWO+L5wHmVy2+kTV97AiUrYLPS0iHju4gY5/oeE9ZwiZWSfkBVUO41jpcF6XC4bJeP4wq5mJQJBALRP+LhBy0mOg0BoarPsbtxYu1g36Z5nanW6VTgExTEZZNQfBS5u0vtEElBx7/GBX28nBC8lC8vK18BfH9DYkvUCQQDr+n4uxQJAKTlkJH7D9A+4/S9hItkvSZBeOFqI02w0p5P86XT0glRl6Lz5UL683i//ISgaDnAazpW4zR0W9VHDAkB5TLNNgTV4rl6tnZDqqUuLAEZH+pU28uszd76MiOj/Ns4VxSh/LB7S2eBYLc308ct5ww2ViZ594l9yEowcuxVhAkEAptwQP3f0+HNt7n7T2DGKsI7u4qumkQZefBEzC08cUzsvrIVTutUxYoIopc5PoPMnUysZ1RricEIlom//Is3CywJBAKVYZdR7Qju1e5BQur2gn9C0z3WQEofBiCNKec9w/M6U2H/L78d6uA4rlE06N1EunfUWkMzddymnoWLqFmTg99o=";

    private final FleetServer server;
    /** Finance tokens: token to the user's phone. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Bank accounts opened on the portal: IdNo to PAccNo. */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final AtomicLong serials = new AtomicLong(100000);

    private FinanceApi(FleetServer server) {
        this.server = server;
    }

    public static void install(FleetServer s) {
        final FinanceApi api = new FinanceApi(s);
        s.raw("/finance/finance/token/get", req -> api.envelope(req, api::token));
        s.raw("/finance/finance/loan/params", req -> api.envelope(req, api::loanParams));
        s.raw("/portal/CreateLoanAcctPre.do", api::registrationPage);
        s.raw("/portal/CreateLoanAcct.do", api::openAccount);
        s.raw("/portal/CreditApply.do", req -> api.confirmPage(req, "开卡申请", "loanRequest", CREDIT_FIELDS));
        s.raw("/portal/AddCarApply.do", req -> api.confirmPage(req, "车辆追加", "carChange", CAR_FIELDS));
        s.raw("/portal/UpLoadImage.do", api::upload);
    }

    /**
     * The EGS side of a docking job: the job's callback answers the job's mobile phone. EGS makes
     * the jobs, so tests and the start run add them here.
     */
    public static void addEgsJob(FleetServer s, String jobsNo, String mobilePhone) {
        JsonObject data = new JsonObject();
        data.addProperty("mobilePhone", mobilePhone);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0000");
        answer.addProperty("desc", "成功");
        answer.add("data", data);
        final byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        s.raw("/finance/ins4car/callback/egsdocking/" + jobsNo, req -> new Object[]{"application/json;charset=utf-8", body});
    }

    interface Business {
        JsonObject handle(JsonObject request);
    }

    /** Thrown for a "code"/"desc" answer other than success. */
    static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private Object[] envelope(FleetServer.Req req, Business business) throws Exception {
        String desKey = rsaDecrypt(req.need("key"));
        JsonObject request = new com.google.gson.JsonParser()
                .parse(desDecrypt(req.need("business"), desKey)).getAsJsonObject();
        JsonObject answer = new JsonObject();
        try {
            JsonObject data = business.handle(request);
            answer.addProperty("code", "0000");
            answer.addProperty("desc", "成功");
            answer.add("data", data);
        } catch (Refusal r) {
            answer.addProperty("code", r.code);
            answer.addProperty("desc", r.getMessage());
        }
        return new Object[]{"text/plain;charset=utf-8",
                desEncrypt(answer.toString(), desKey).getBytes(StandardCharsets.UTF_8)};
    }

    private static String field(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private JsonObject token(JsonObject request) {
        String partnerId = field(request, "partnerId");
        String partnerKey = field(request, "partnerKey");
        String mobile = field(request, "mobile");
        if (partnerId == null || !PARTNERS.containsKey(partnerId)) {
            throw new Refusal("1001", "合作方不存在");
        }
        if (!PARTNERS.get(partnerId).equals(partnerKey)) {
            throw new Refusal("1002", "合作方密钥错误");
        }
        synchronized (server.store) {
            if (mobile == null || !server.store.usersByPhone.containsKey(mobile)) {
                throw new Refusal("1003", "手机号未注册");
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, mobile);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return data;
    }

    @SuppressWarnings("unchecked")
    private JsonObject loanParams(JsonObject request) {
        String token = field(request, "token");
        String phone = token == null ? null : tokens.get(token);
        if (phone == null) {
            throw new Refusal("0003", "登录已失效，请重新登录");
        }
        Store.User user;
        synchronized (server.store) {
            user = server.store.usersByPhone.get(phone);
        }
        Object p = user.extra.get(PROFILE);
        if (!(p instanceof Map)) {
            throw new Refusal("2001", "请先完善开户资料");
        }
        Map<String, Object> profile = (Map<String, Object>) p;
        JsonObject data = new JsonObject();
        data.addProperty("userName", user.name);
        data.addProperty("mobile", user.phone);
        for (String key : new String[]{"bankName", "accountNo", "certNo", "certPic", "certInvPic", "personalPic"}) {
            Object v = profile.get(key);
            if (v == null) {
                throw new Refusal("2001", "请先完善开户资料");
            }
            data.addProperty(key, String.valueOf(v));
        }
        data.addProperty("wasteSn", "W" + serials.incrementAndGet());
        Object vehicles = profile.get("vehicles");
        data.add("vehicleList", FleetServer.GSON.toJsonTree(vehicles instanceof List ? vehicles : new java.util.ArrayList<>()));
        return data;
    }

    private static final String[] REGISTRATION_FIELDS = {"WJnlNo", "UserId", "IdNo", "BankName", "AcNo", "MobilePhone"};
    private static final String[] CREDIT_FIELDS = {"IdNo", "WJnlNo", "Photo1", "Photo2", "Photo3", "Count"};
    private static final String[] CAR_FIELDS = {"IdNo", "WJnlNo", "Count"};

    private static String missing(FleetServer.Req req, String[] fields) {
        for (String f : fields) {
            String v = req.get(f);
            if (v == null || v.isEmpty() || "null".equals(v)) {
                return f;
            }
        }
        for (String f : new String[]{"Sign", "RegChannelId", "BankId"}) {
            if (req.get(f) == null || req.get(f).isEmpty()) {
                return f;
            }
        }
        return null;
    }

    private static Object[] page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3>" + body
                + "<script>function go(action,res){cordova.exec(null,null,'UnitedBankPlugin',action,res?[res]:[]);}</script>"
                + "</body></html>";
        return new Object[]{"text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private Object[] registrationPage(FleetServer.Req req) {
        String lack = missing(req, REGISTRATION_FIELDS);
        if (lack != null) {
            return page("开户", "<p>参数错误：" + lack + "</p><button onclick=\"go('finish')\">返回</button>");
        }
        String query = "WJnlNo=" + esc(req.get("WJnlNo")) + "&amp;IdNo=" + esc(req.get("IdNo"));
        return page("开户", "<p>" + esc(req.get("UserId")) + " " + esc(req.get("BankName")) + " "
                + esc(req.get("AcNo")) + "</p><button onclick=\"fetch('CreateLoanAcct.do?" + query
                + "').then(function(r){return r.json();}).then(function(j){go('registration',j);})\">确认开户</button>");
    }

    /** Opens (or finds) the bank account of an IdNo: {"PAccNo","JnlNo"}. */
    private Object[] openAccount(FleetServer.Req req) {
        String idNo = req.need("IdNo");
        String jnlNo = req.need("WJnlNo");
        String account = accounts.computeIfAbsent(idNo, k -> "62" + (serials.incrementAndGet() * 7919L));
        JsonObject o = new JsonObject();
        o.addProperty("PAccNo", account);
        o.addProperty("JnlNo", jnlNo);
        return new Object[]{"application/json;charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8)};
    }

    private Object[] confirmPage(FleetServer.Req req, String title, String action, String[] fields) {
        String lack = missing(req, fields);
        if (lack != null) {
            return page(title, "<p>参数错误：" + lack + "</p><button onclick=\"go('finish')\">返回</button>");
        }
        int count = Integer.parseInt(req.get("Count"));
        StringBuilder cars = new StringBuilder();
        for (int i = 0; i < count; i++) {
            cars.append("<p>").append(esc(req.get("CarNo_" + i))).append("</p>");
        }
        String account = accounts.get(req.get("IdNo"));
        String result = "{JnlNo:'" + esc(req.get("WJnlNo")) + "',PAccNo:'" + (account == null ? "" : account) + "'}";
        return page(title, cars + "<button onclick=\"go('" + action + "'," + result + ")\">提交</button>");
    }

    /** Pictures of the portal: answers how many arrived. */
    private Object[] upload(FleetServer.Req req) {
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        int files = body.split("filename=\"", -1).length - 1;
        JsonObject o = new JsonObject();
        o.addProperty("code", files > 0 ? "0000" : "0001");
        o.addProperty("imageCount", files);
        return new Object[]{"application/json;charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8)};
    }

    private static String rsaDecrypt(String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static Cipher des(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    private static String desDecrypt(String base64, String key) throws Exception {
        return new String(des(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(base64)),
                StandardCharsets.UTF_8);
    }

    private static String desEncrypt(String text, String key) throws Exception {
        return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
