/*
 * The stand-in server's shared in-memory state: users and their tokens, and the fleet data that
 * several areas read (cars, drivers). Areas keep further state in their own classes.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    public static final class User {
        public long id;
        public String phone;
        public String password;
        public String name;
        public String photo;
        public String token;
        public long teamId;
        public String teamName;
        /** Free-form fields other areas keep per user. */
        public final Map<String, Object> extra = new LinkedHashMap<>();
    }

    private final AtomicLong ids = new AtomicLong(1000);
    public final Map<String, User> usersByPhone = new LinkedHashMap<>();
    /** Captcha codes sent by SMS, by phone: the stand-in keeps them instead of sending them. */
    public final Map<String, String> captchas = new LinkedHashMap<>();
    /** Per-area state: each area keeps its lists under its own key. */
    public final Map<String, Object> areas = new LinkedHashMap<>();

    public long nextId() {
        return ids.incrementAndGet();
    }

    public synchronized User addUser(String phone, String password, String name) {
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.password = password;
        u.name = name;
        u.teamId = nextId();
        u.teamName = (name == null ? phone : name) + "的车队";
        usersByPhone.put(phone, u);
        return u;
    }

    public synchronized User userByToken(String token) {
        for (User u : usersByPhone.values()) {
            if (token.equals(u.token)) return u;
        }
        return null;
    }

    public synchronized String login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    /** A per-area list, created on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> list(String key) {
        return (List<T>) areas.computeIfAbsent(key, k -> new ArrayList<T>());
    }
}
