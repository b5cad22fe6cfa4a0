package standin;

import com.google.gson.Gson;
import com.welvivik.motorcade.modules.common.entity.UserBean;
import com.welvivik.motorcade.modules.common.entity.UserInfo;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.common.logic.UserInfoWebRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Starts the stand-in fleet server (FleetServer) before each test and stops it after; the app's
 * URLs reach it through the proxy setting that FleetServer.start() makes.
 * Use: {@code @Rule public ServerRule server = new ServerRule();} then {@code server.get()}.
 */
public class ServerRule extends ExternalResource {
    private FleetServer server;

    @Override
    protected void before() throws Throwable {
        server = FleetServer.start();
        // FileProvider keeps each authority's roots for the JVM, but each test has its own storage dirs
        java.lang.reflect.Field roots = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Override
    protected void after() {
        try {
            finishCalls();
        } catch (Exception ignored) {
            // a left request's answer is not this test's concern
        }
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Lets the requests still running end and runs their answers on the main looper (a test's own,
     * or, after it, so that their callbacks and progress dialogs do not reach the next test's).
     * Picasso's picture requests are waited for too: one left running would be joined by the next
     * test's request for the same picture, which then never reaches that test's server.
     */
    public static void finishCalls() throws InterruptedException {
        okhttp3.OkHttpClient client = client();
        long end = System.currentTimeMillis() + 5_000;
        while ((client != null && client.dispatcher().runningCallsCount() > 0 || picturesLoading())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean picturesLoading() {
        try {
            java.lang.reflect.Field singleton = Class.forName("com.squareup.picasso.Picasso").getDeclaredField("singleton");
            singleton.setAccessible(true);
            Object picasso = singleton.get(null);
            if (picasso == null) {
                return false;
            }
            java.lang.reflect.Field dispatcher = picasso.getClass().getDeclaredField("dispatcher");
            dispatcher.setAccessible(true);
            Object d = dispatcher.get(picasso);
            java.lang.reflect.Field hunters = d.getClass().getDeclaredField("hunterMap");
            hunters.setAccessible(true);
            return !((java.util.Map<?, ?>) hunters.get(d)).isEmpty();
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private static okhttp3.OkHttpClient client() {
        try {
            java.lang.reflect.Field f = Class.forName("com.welvivik.oknet2.OkNetCall").getDeclaredField("client");
            f.setAccessible(true);
            return (okhttp3.OkHttpClient) f.get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public FleetServer get() {
        return server;
    }

    public Store store() {
        return server.store;
    }

    /** A user with a fresh login token. */
    public Store.User loggedInUser(String phone, String password, String name) {
        Store.User u = server.store.addUser(phone, password, name);
        server.store.login(u);
        return u;
    }

    /**
     * A user with a fresh login token, saved as the app's current user the way the login screens
     * save the stand-in's login answer.
     */
    public Store.User signedIn(String phone, String password, String name) {
        Store.User u = loggedInUser(phone, password, name);
        UserInfoManager.saveCurrentUser(new Gson().fromJson(
                "{\"userId\":\"" + u.id + "\",\"token\":\"" + u.token + "\",\"nickname\":\"" + name + "\"}", UserInfo.class));
        UserInfoManager.isUserAuthenticated();
        return u;
    }

    /** Fetches the current user's details (team and role) from the server as the app does, and waits for them. */
    public static void fetchUserDetail() throws Exception {
        final UserBean[] detail = new UserBean[1];
        UserInfoWebRequest.getUserInfoFromWeb(RuntimeEnvironment.getApplication(), new UserInfoWebRequest.OnGetUserInfoCallback() {
            @Override
            public void onSuccess(UserBean userBean) {
                detail[0] = userBean;
            }

            @Override
            public void onFailure(String err) {
                throw new AssertionError(err);
            }
        });
        awaitMain(() -> detail[0] != null);
    }

    /**
     * Runs the main looper until the condition holds (network callbacks are posted there from
     * OkHttp's threads); fails after 30 s (a slow machine and the OCR stand-in need the room).
     */
    public static void awaitMain(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            Thread.sleep(10);
        }
    }
}
