/*
 * Sends requests through HttpClient's GET, POST and upload builders to a JDK HttpServer on a
 * loopback port, then checks what arrived and which callback ran. The handler records each request
 * as one line holding the method, URI, token header and body, and keeps the last set of headers.
 * It answers "ok" with status 404 for /missing and 200 for any other path. Callbacks store their
 * outcome in fields, and await runs the main looper until a result or failure appears, then
 * returns the last recorded line.
 */
package com.zalvafen.okhttplibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpServer;
import com.zalvafen.okhttplibrary.callback.GsonCallback;
import com.zalvafen.okhttplibrary.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The request classes as the app calls them, against a loopback server that records each request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestsTest {
    private HttpServer server;
    private String base;
    /**
     * Guarded by its own lock, since the server thread adds to it while the test thread reads.
     */
    private final List<String> seen = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();
    private Object result;
    private boolean failed;
    /**
     * Written on the server thread and read by the test thread, hence volatile.
     */
    private volatile com.sun.net.httpserver.Headers lastHeaders;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            lastHeaders = exchange.getRequestHeaders();
            synchronized (seen) {
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " token="
                        + exchange.getRequestHeaders().getFirst("token") + " body=" + body);
            }
            int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        HttpClient.getInstance().initClient();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private final StringCallback callback = new StringCallback() {
        @Override
        public void onSuccess(String data) {
            result = data;
        }

        @Override
        public void onError(Object object) {
            failed = true;
        }

        @Override
        public void onProgress(int value) {
            progress.add(value);
        }
    };

    /**
     * Polls up to 200 times, 20 ms apart (about four seconds), idling the main looper each time so
     * posted callbacks run. It returns the last recorded request line, or null if none arrived,
     * even after a timeout.
     */
    private String await() throws InterruptedException {
        for (int i = 0; i < 200 && result == null && !failed; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        synchronized (seen) {
            return seen.isEmpty() ? null : seen.get(seen.size() - 1);
        }
    }

    @Test
    public void getSendsParamsInTheQueryAndHeadersAsHeaders() throws Exception {
        HttpClient.getInstance().newGetRequest().url(base + "works").addParams("page", "2")
                .addHeader("token", "t1").copy().execute(callback);
        assertEquals("GET /works?page=2 token=t1 body=", await());
        assertEquals("ok", result);
    }

    @Test
    public void getSendsEveryHeader() throws Exception {
        HttpClient.getInstance().newGetRequest().url(base + "works").addHeader("token", "t1")
                .addHeader("uid", "u1").copy().execute(callback);
        await();
        assertEquals("t1", lastHeaders.getFirst("token"));
        assertEquals("u1", lastHeaders.getFirst("uid"));
    }

    @Test
    public void theFactorysRequestIsSentWithoutCopy() throws Exception {
        // Without copy(), the request built by the factory is executed directly and still sends
        // its form body.
        HttpClient.getInstance().newPostRequest().url(base + "log/action").addParams("a", "1").execute(callback);
        assertEquals("POST /log/action token=null body=a=1", await());
        assertEquals("ok", result);
    }

    @Test
    public void aBodyThatDoesNotParseIsAnError() throws Exception {
        HttpClient.getInstance().newGetRequest().url(base + "works").copy().execute(new GsonCallback<HashMap>(HashMap.class) {
            @Override
            public void onSuccess(HashMap data) {
                result = data;
            }

            @Override
            public void onError(Object object) {
                // failed is set only for a JsonSyntaxException, which the body "ok" should cause
                // because it is not a JSON object.
                failed = object instanceof JsonSyntaxException;
            }
        });
        await();
        assertTrue(failed);
    }

    @Test
    public void postSendsParamsAsFormFields() throws Exception {
        HttpClient.getInstance().newPostRequest().url(base + "log/action")
                .addParams("action", "[{\"value\":\"点击\"}]").copy().execute(callback);
        String request = await();
        assertTrue(request, request.startsWith("POST /log/action token=null body=action="));
        // The recorded body is URL-decoded before comparing, so the quotes, brackets and Chinese
        // text must survive form encoding.
        assertEquals("action=[{\"value\":\"点击\"}]",
                URLDecoder.decode(request.substring(request.indexOf("body=") + 5), "UTF-8"));
    }

    @Test
    public void uploadSendsTheFilePartAndReportsProgress() throws Exception {
        File file = File.createTempFile("video", ".mp4");
        try (OutputStream out = new FileOutputStream(file)) {
            // The file holds 64 KiB of zeros, and the last progress value reported for it must be
            // 100.
            out.write(new byte[64 * 1024]);
        }
        HttpClient.getInstance().newUploadRequest().url(base + "works/upload?title=t")
                .setFileData("videoFileStream", "t", file).copy().execute(callback);
        String request = await();
        assertTrue(request, request.contains("name=\"videoFileStream\"; filename=\"" + file.getName() + "\""));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    @Test
    public void onlyStatus200IsASuccess() throws Exception {
        // The /missing path gets 404, which must reach onError and leave result null.
        HttpClient.getInstance().newGetRequest().url(base + "missing").copy().execute(callback);
        await();
        assertTrue(failed);
        assertNull(result);
    }
}
