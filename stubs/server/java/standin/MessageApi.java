/*
 * Stand-in for the message endpoint of the fleet back end that the app's message page
 * (assets www/message/index.html) reads: queryMessageList (type 1 车队消息, 2 个人消息), the
 * token user's messages, newest first. Not the real back end.
 *
 * Messages live in store.list("messages"), one Map each: messageId, userId (long), type,
 * messageTitle, messageContent, messageCode, messageExtra, createTime. send() is what the back end
 * does on an event: it keeps the message (extra as JSON, as the page reads it) for its user and
 * gives the pass-through push message (the JSON the app's PushMessageHandler parses, its extra in
 * the {key:value} form the app reads) that the push service then delivers.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MessageApi {
    static final String BASE = "/api/fleet/tocapp/";

    private MessageApi() {
    }

    public static void install(final FleetServer s) {
        final List<Map<String, Object>> messages = s.store.list("messages");
        s.route(BASE + "queryMessageList", req -> {
            Store.User u = req.user();
            String type = req.need("type");
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (messages) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Map<String, Object> m = messages.get(i);
                    if (Long.valueOf(u.id).equals(m.get("userId")) && type.equals(String.valueOf(m.get("type")))) {
                        out.add(m);
                    }
                }
            }
            return out;
        });
    }

    /** The push carries the extra as {key:value,...} without quotes, the form the app's StringUtils.getJsonStr reads. */
    static String pushExtra(String extraJson) {
        if (extraJson == null) return null;
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, com.google.gson.JsonElement> e : new com.google.gson.JsonParser().parse(extraJson).getAsJsonObject().entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue().getAsString());
        }
        return sb.append('}').toString();
    }

    /**
     * Keeps a message for the user and returns its pass-through push message (user visible).
     * type: 1 车队消息, 2 个人消息 (also the message page's tab the notification opens).
     */
    public static String send(Store st, Store.User to, int type, String title, String content, int messageCode, String extra) {
        long id = st.nextId();
        long now = System.currentTimeMillis();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messageId", String.valueOf(id));
        m.put("userId", to.id);
        m.put("type", type);
        m.put("messageTitle", title);
        m.put("messageContent", content);
        m.put("messageCode", messageCode);
        m.put("messageExtra", extra);
        m.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(now)));
        List<Map<String, Object>> messages = st.list("messages");
        synchronized (messages) {
            messages.add(m);
        }
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("messageId", String.valueOf(id));
        push.put("title", title);
        push.put("content", content);
        push.put("sevTime", now);
        push.put("extra", pushExtra(extra));
        push.put("messageStatus", "0");
        push.put("pushShowType", type);
        push.put("messageCode", messageCode);
        push.put("isUserVisible", 2);
        return FleetServer.GSON.toJson(push);
    }
}
