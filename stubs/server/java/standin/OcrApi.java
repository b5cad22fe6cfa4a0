/*
 * Stand-in for the image recognition (OCR) service that com.welvivik.orclibrary calls
 * (OrcConfig.API_BASEURL .../ocr/idcard, drivinglicence, vin, plate, invoice, general). Not the
 * real service: the posted image (JSON {"appid", "image": base64, ...}) is handed to Debian's
 * tesseract (packages tesseract-ocr, tesseract-ocr-chi-sim; language chi_sim) and every
 * recognised line of the form "label   value" (label and value apart by a wide gap, as printed
 * on cards) becomes one item {"item": label, "itemstring": value}; a line without such a gap
 * gives an item with an empty label and the line's text. Answers:
 *   idcard: {"code":0,"message":"OK","errorcode":0,"errormsg":"OK","name","sex","nation","birth",
 *           "address","id"} from the items labelled 姓名, 性别, 民族, 出生, 住址, 公民身份号码;
 *   others: {"code":0,"message":"OK","data":{"items":[...]}}.
 * Nothing recognised gives code -1 (errorcode -5208); a request without the Authorization header
 * or without an image gives code -1 (errorcode -1) with the reason; tesseract missing or failing
 * gives HTTP 500.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public final class OcrApi {
    static final String BASE = "/ocr/";
    static final String JSON = "application/json;charset=utf-8";
    /** ID card labels and the field each fills. */
    static final Map<String, String> ID_FIELDS = new LinkedHashMap<>();

    static {
        ID_FIELDS.put("姓名", "name");
        ID_FIELDS.put("性别", "sex");
        ID_FIELDS.put("民族", "nation");
        ID_FIELDS.put("出生", "birth");
        ID_FIELDS.put("住址", "address");
        ID_FIELDS.put("公民身份号码", "id");
    }

    private OcrApi() {
    }

    public static void install(FleetServer s) {
        s.raw(BASE + "idcard", req -> {
            String refused = refuse(req);
            if (refused != null) return answer(refused);
            List<String[]> items = recognise(req);
            JsonObject o = new JsonObject();
            int found = 0;
            for (Map.Entry<String, String> f : ID_FIELDS.entrySet()) {
                for (String[] item : items) {
                    if (item[0].equals(f.getKey())) {
                        o.addProperty(f.getValue(), item[1]);
                        found++;
                    }
                }
            }
            status(o, found > 0);
            return answer(o);
        });
        for (String kind : new String[]{"drivinglicence", "vin", "plate", "invoice", "general"}) {
            s.raw(BASE + kind, req -> {
                String refused = refuse(req);
                if (refused != null) return answer(refused);
                List<String[]> items = recognise(req);
                JsonArray list = new JsonArray();
                for (String[] item : items) {
                    JsonObject i = new JsonObject();
                    i.addProperty("item", item[0]);
                    i.addProperty("itemstring", item[1]);
                    list.add(i);
                }
                JsonObject o = new JsonObject();
                status(o, list.size() > 0);
                JsonObject data = new JsonObject();
                data.add("items", list);
                o.add("data", data);
                return answer(o);
            });
        }
    }

    static void status(JsonObject o, boolean ok) {
        o.addProperty("code", ok ? 0 : -1);
        o.addProperty("message", ok ? "OK" : "未能识别图片中的文字");
        o.addProperty("errorcode", ok ? 0 : -5208);
        o.addProperty("errormsg", ok ? "OK" : "OCR_RECOGNIZE_FAILED");
    }

    /** Why the request cannot be served, or null. */
    static String refuse(FleetServer.Req req) {
        if (req.headers.get("authorization") == null) return "缺少签名Authorization";
        if (req.get("image") == null) return "缺少参数image";
        return null;
    }

    static Object[] answer(String refused) {
        JsonObject o = new JsonObject();
        o.addProperty("code", -1);
        o.addProperty("message", refused);
        o.addProperty("errorcode", -1);
        o.addProperty("errormsg", refused);
        return answer(o);
    }

    static Object[] answer(JsonObject o) {
        return new Object[]{JSON, FleetServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8)};
    }

    /** The items of the posted image: {label, value} per recognised line. */
    static List<String[]> recognise(FleetServer.Req req) throws Exception {
        String image = req.get("image");
        File file = File.createTempFile("standin-ocr", ".img");
        try {
            Files.write(file.toPath(), Base64.getMimeDecoder().decode(image));
            return lines(tesseract(file));
        } finally {
            file.delete();
        }
    }

    /** tesseract's word table (TSV) for the image. */
    static String tesseract(File image) throws Exception {
        ProcessBuilder pb = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout", "-l", "chi_sim", "--psm", "6", "tsv")
                .redirectError(ProcessBuilder.Redirect.INHERIT);
        // one thread: on a busy machine tesseract's OpenMP threads make a page take minutes
        pb.environment().put("OMP_THREAD_LIMIT", "1");
        Process p = pb.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            p.destroyForcibly();
            throw new IllegalStateException("tesseract failed");
        }
        return out.toString("UTF-8");
    }

    /**
     * Groups the words by line; in a line the widest gap between two words, if wider than 1.5
     * times the line's height, parts label from value.
     */
    static List<String[]> lines(String tsv) {
        Map<String, List<String[]>> byLine = new TreeMap<>();
        for (String row : tsv.split("\n")) {
            String[] c = row.split("\t", -1);
            // level 5 = word: level page block par line word left top width height conf text
            if (c.length < 12 || !c[0].equals("5") || c[11].trim().isEmpty()) continue;
            String key = String.format("%05d.%05d.%05d.%05d", Integer.parseInt(c[1]), Integer.parseInt(c[2]),
                    Integer.parseInt(c[3]), Integer.parseInt(c[4]));
            byLine.computeIfAbsent(key, k -> new ArrayList<>()).add(c);
        }
        List<String[]> items = new ArrayList<>();
        for (List<String[]> words : byLine.values()) {
            words.sort((a, b) -> Integer.parseInt(a[6]) - Integer.parseInt(b[6]));
            int height = 0;
            for (String[] w : words) height = Math.max(height, Integer.parseInt(w[9]));
            int split = -1;
            int widest = height * 3 / 2;
            for (int i = 1; i < words.size(); i++) {
                int gap = Integer.parseInt(words.get(i)[6])
                        - (Integer.parseInt(words.get(i - 1)[6]) + Integer.parseInt(words.get(i - 1)[8]));
                if (gap > widest) {
                    widest = gap;
                    split = i;
                }
            }
            if (split < 0) {
                items.add(new String[]{"", join(words)});
            } else {
                items.add(new String[]{join(words.subList(0, split)), join(words.subList(split, words.size()))});
            }
        }
        return items;
    }

    /** Joins words, with a space only between two Latin letters or digits. */
    static String join(List<String[]> words) {
        StringBuilder sb = new StringBuilder();
        for (String[] w : words) {
            String t = w[11].trim();
            if (sb.length() > 0 && isLatin(sb.charAt(sb.length() - 1)) && isLatin(t.charAt(0))) sb.append(' ');
            sb.append(t);
        }
        return sb.toString();
    }

    static boolean isLatin(char c) {
        return c < 128 && Character.isLetterOrDigit(c);
    }
}
