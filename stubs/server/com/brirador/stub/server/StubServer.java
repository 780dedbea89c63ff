/*
 * Server stand-in (test code, not the real back end): a small HTTP server on okhttp's MockWebServer
 * (its dispatcher answers every request from the routes), bound to 127.0.0.1 on a port chosen at run
 * time, with an in-memory store.
 * It answers the app's requests in the shapes its code reads.
 *
 * How a scope adds endpoints: write a class of its own in this package with
 *     public static void register(StubServer server) { server.on("api/...", req -> ...); }
 * and add one line calling it to registerEndpoints() below. A route gets the Request and returns a
 * Reply; result(data) / fail(code, msg) give the Java back end's HttpResult shape; keep state in
 * table(name) so that later calls see what earlier calls stored.
 */
package com.brirador.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Headers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StubServer {

    /** One endpoint: turns a request into a reply. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** Writes text as a server does, without escaping HTML's characters (the app strips the backslashes of some answers). */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Route> mRoutes = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> mTables = new ConcurrentHashMap<>();
    private final List<Request> mReceived = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong mIds = new AtomicLong(1000);
    private MockWebServer mServer;

    /** The endpoints of every scope, one line each. */
    private void registerEndpoints() {
        DelegateEndpoints.register(this);
        WorkOrderEndpoints.register(this);
        ApiCodeEndpoints.register(this);
        CheckHouseEndpoints.register(this);
        UndertakeEndpoints.register(this);
        WyglEndpoints.register(this);
        ShellEndpoints.register(this);
        ChargeEndpoints.register(this);
        HousekeeperEndpoints.register(this);
        LearnEndpoints.register(this);
        MaterialEndpoints.register(this);
        // equipment, quality, warehouse
        EquipEndpoints.register(this);
        WarehouseEndpoints.register(this);
        // service orders and vote verification, customer visits
        ServiceEndpoints.register(this);
        // quality, after the service orders (it hands on their 6104)
        QualityEndpoints.register(this);
        MeterEndpoints.register(this);
        HouseVisitEndpoints.register(this);
        // messages, colleagues, My pages, reservoir (after the other 9904s)
        MyEndpoints.register(this);
    }

    public StubServer start() throws IOException {
        registerEndpoints();
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return serve(request);
            }
        });
        mServer.start(InetAddress.getLoopbackAddress(), 0);
        return this;
    }

    public void stop() {
        if (mServer != null) {
            try {
                mServer.shutdown();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The base address, e.g. http://127.0.0.1:41234/ */
    public String url() {
        return "http://127.0.0.1:" + mServer.getPort() + "/";
    }

    /** Registers a route for a path, with or without its leading slash; a later one replaces it. */
    public StubServer on(String path, Route route) {
        mRoutes.put(path.startsWith("/") ? path : "/" + path, route);
        return this;
    }

    /** A named table of the store; created empty on first use. */
    public List<JsonObject> table(String name) {
        return mTables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    public long nextId() {
        return mIds.incrementAndGet();
    }

    /** Every request served so far, oldest first. */
    public List<Request> received() {
        synchronized (mReceived) {
            return new ArrayList<>(mReceived);
        }
    }

    private MockResponse serve(RecordedRequest received) {
        Reply reply;
        try {
            Request request = new Request(received);
            mReceived.add(request);
            Route route = mRoutes.get(request.path);
            if (route == null) {
                System.err.println("StubServer: no route for " + request.method + " " + request.path);
                reply = new Reply(404, "text/plain", "no route: " + request.path);
            } else {
                reply = route.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        MockResponse response = new MockResponse().setResponseCode(reply.status).setHeader("Content-Type", reply.contentType);
        if (reply.status == 302) {
            response.setHeader("Location", reply.body);
        }
        return reply.bytes != null ? response.setBody(new okio.Buffer().write(reply.bytes)) : response.setBody(reply.body);
    }

    /** The Java back end's success answer: {"resultCode":"0","resultMsg":"成功","resultData":data}. */
    public static Reply result(Object data) {
        JsonObject root = new JsonObject();
        root.addProperty("resultCode", "0");
        root.addProperty("resultMsg", "成功");
        root.add("resultData", GSON.toJsonTree(data));
        return Reply.json(root);
    }

    /** The Java back end's failure answer, e.g. fail("710", "登录信息过期"). */
    public static Reply fail(String code, String msg) {
        JsonObject root = new JsonObject();
        root.addProperty("resultCode", code);
        root.addProperty("resultMsg", msg);
        return Reply.json(root);
    }

    /** One request as received. */
    public static class Request {
        public final String method;
        /** The path with its leading slash, without the query. */
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final Headers headers;
        public final String body;
        /** The body as sent (a file's bytes). */
        public final byte[] bytes;

        Request(RecordedRequest request) {
            method = request.getMethod();
            // as a web server does, a doubled slash (an address typed with a trailing "/") counts as one
            path = request.getPath().replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
            headers = request.getHeaders();
            int mark = request.getPath().indexOf('?');
            parsePairs(mark < 0 ? null : request.getPath().substring(mark + 1), query);
            bytes = request.getBody().readByteArray();
            body = new String(bytes, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name);
        }

        /** The body as a JSON object; an empty body gives an empty object. */
        public JsonObject json() {
            if (body.trim().isEmpty()) {
                return new JsonObject();
            }
            return new JsonParser().parse(body).getAsJsonObject();
        }

        /** The body of an application/x-www-form-urlencoded request. */
        public Map<String, String> form() {
            Map<String, String> map = new HashMap<>();
            parsePairs(body, map);
            return map;
        }

        private static void parsePairs(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** One answer. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final String body;
        /** A binary body (an image), sent instead of body when set. */
        public final byte[] bytes;

        public Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.bytes = null;
        }

        public Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.body = "";
            this.bytes = bytes;
        }

        public static Reply file(String contentType, byte[] bytes) {
            return new Reply(200, contentType, bytes);
        }

        /** A redirect to the address. */
        public static Reply redirect(String address) {
            return new Reply(302, "text/plain", address);
        }

        public static Reply json(JsonElement json) {
            return new Reply(200, "application/json;charset=UTF-8", GSON.toJson(json));
        }
    }
}
