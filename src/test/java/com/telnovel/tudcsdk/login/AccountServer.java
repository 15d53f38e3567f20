package com.telnovel.tudcsdk.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.constant.BuildApkConfig;
import com.transsion.core.config.ConfigStore;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Answers the SDK's requests on 127.0.0.1 with the replies a test queued per path, and keeps what
 * came in. The SDK is started as the app starts it and pointed here through its DOMAIN setting.
 */
public class AccountServer {
    public static class Call {
        public String path;
        public JSONObject body;
        public Map<String, String> headers = new HashMap<>();
    }

    public final List<Call> calls = new ArrayList<>();
    private final Map<String, Deque<Object[]>> replies = new HashMap<>();
    private final HttpServer server;

    public AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        Tudcsdk.sdkInitialize(RuntimeEnvironment.getApplication(), null);
        BuildApkConfig.setNewServer(true);
        ConfigStore.getInstance("TUDC").put("DOMAIN", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Queues a reply: status, JSON body, then header name/value pairs. */
    public AccountServer reply(String path, int status, String json, String... headers) {
        replies.computeIfAbsent(path, p -> new ArrayDeque<>()).add(new Object[]{status, json, headers});
        return this;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.path = exchange.getRequestURI().getPath();
        try {
            call.body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            call.body = new JSONObject();
        }
        for (String name : new String[]{"X-Telnovel-Tgt", "X-Telnovel-Timestamp"}) {
            call.headers.put(name, exchange.getRequestHeaders().getFirst(name));
        }
        calls.add(call);
        Deque<Object[]> queue = replies.get(call.path);
        Object[] reply = queue == null || queue.isEmpty() ? new Object[]{404, "", new String[0]} : queue.poll();
        String[] headers = (String[]) reply[2];
        for (int i = 0; i < headers.length; i += 2) {
            exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
        }
        byte[] bytes = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders((Integer) reply[0], bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public synchronized Call last(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path)) {
                return calls.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (results reach listeners there). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
