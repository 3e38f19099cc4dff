package id.co.selvatro.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import id.co.selvatro.android.AppHarness;
import id.co.selvatro.android.listener.ResultListener;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest extends AppHarness implements ResultListener {
    private static HttpServer far;
    private static String base;
    private String result;
    private int failures;

    /** The far end: /fail answers 500, /redirect a meta refresh to /target, any other path echoes the request. */
    @BeforeClass
    public static void startFarEnd() throws Exception {
        far = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + far.getAddress().getPort();
        far.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = path.equals("/redirect")
                    ? "<html><meta http-equiv=\"refresh\"content=\"0;URL=" + base + "/target\"></html>"
                    : exchange.getRequestMethod() + " " + path + " "
                      + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        far.start();
    }

    @AfterClass
    public static void stopFarEnd() {
        far.stop(0);
    }

    public void onFailure() {
        failures++;
    }

    public void onResult(String message, int type) {
        assertEquals(9, type);
        result = message;
    }

    private void run(int requestType, final String url) {
        new ApiTask(requestType, this) {
            public int getType() {
                return 9;
            }

            public String getUrl() {
                return url;
            }
        }.execute();
        waitFor(() -> result != null || failures > 0);
    }

    @Test
    public void formSendsQueryAsBody() {
        run(RequestType.FORM, base + "/form?a=1&b=x");
        assertEquals("POST /form a=1&b=x", result);
    }

    @Test
    public void metaRefreshIsFollowed() {
        run(RequestType.DIRECT, base + "/redirect");
        assertEquals("GET /target ", result);
    }

    @Test
    public void failureCallsOnLoadedAlone() {
        run(RequestType.DIRECT, base + "/fail");
        assertNull(result);
        assertEquals(1, failures);
    }
}
