/*
 * Exercises CommonWebRequest.burypoint through RequestBuilder's process-wide common-parameter
 * provider. Each test installs a provider that adds a token to every request, fires one burypoint,
 * then waits either for a debug log line containing "code":200 or for an alert posted on the
 * default EventBus. Success is checked in the store's "burypoints" list and by an empty alert
 * list; a wrong token yields an alert and no record. Setup registers this instance on EventBus and
 * teardown unregisters it and clears the provider, since both are static and would otherwise reach
 * later tests.
 */
package com.welvivik.oknet2;

import android.content.Context;
import android.util.Log;

import com.welvivik.motorcade.modules.common.event.DefalutHttpExceptionAlert;
import com.welvivik.motorcade.modules.common.logic.CommonWebRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.ServerRule;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The network layer through a first-commit request class (CommonWebRequest.burypoint, as the
 * subscribe and recommend screens call it) against the stand-in server, reached via the proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebRequestTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final List<DefalutHttpExceptionAlert> alerts = Collections.synchronizedList(new ArrayList<DefalutHttpExceptionAlert>());
    private Context context;

    @Subscribe
    public void onAlert(DefalutHttpExceptionAlert alert) {
        alerts.add(alert);
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        RequestBuilder.setCommonParaProvider(null);
    }

    private void useToken(final String token) {
        // Every request built after this call carries the token until tearDown sets the provider
        // back to null.
        RequestBuilder.setCommonParaProvider(new RequestBuilder.CommonParaProvider() {
            @Override
            public Map<String, String> getCommonParas() {
                return Collections.singletonMap("token", token);
            }
        });
    }

    private boolean responseLogged() {
        // Scans all logs under the request class's tag for a debug entry whose message holds
        // "code":200, used as the sign that the response reached the callback.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CommonWebRequest")) {
            if (item.type == Log.DEBUG && item.msg.contains("\"code\":200")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void burypointReachesServerAndCallbackGetsResponse() throws Exception {
        Store.User user = server.loggedInUser("13800000001", "pwd123", "张三");
        useToken(user.token);

        CommonWebRequest.burypoint(context, CommonWebRequest.OPTYPE_ANALYSIS);

        ServerRule.awaitMain(this::responseLogged);
        List<Map<String, Object>> recs = server.store().list("burypoints");
        assertEquals(1, recs.size());
        assertEquals(user.id, recs.get(0).get("userId"));
        // The checks below pin the values the request sends for OPTYPE_ANALYSIS as they arrive in
        // the store's record.
        assertEquals("1", recs.get(0).get("opType"));
        assertEquals("1", recs.get(0).get("distId"));
        assertTrue(alerts.isEmpty());
    }

    @Test
    public void wrongTokenEndsInCommonErrorAlert() throws Exception {
        useToken("no-such-token");

        CommonWebRequest.burypoint(context, CommonWebRequest.OPTYPE_RECOMMEND);

        ServerRule.awaitMain(() -> !alerts.isEmpty());
        // The rejected token is turned into this common login-expired alert rather than a callback
        // result.
        assertEquals("登录已失效，请重新登录", alerts.get(0).message);
        assertTrue(server.store().list("burypoints").isEmpty());
    }
}
