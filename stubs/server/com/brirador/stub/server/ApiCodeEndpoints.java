/*
 * Server stand-in (test code): the numeric-code endpoint of the legacy back end, reached at
 * PATH. The body comes AES-encrypted with the app's server key and holds
 * {"Request":{"Head":{"NWCode":..},"Data":{..}}}; the answer goes back encrypted as
 * {"Response":{"Head":{..},"Data":{"NWRespCode","NWErrMsg","Record"}}}. Each code is answered by
 * the endpoint class that knows it: a scope registers its codes with code(..) from its register().
 * The host app's own HttpTask sends here too (its ServerUrl), with the legacy store key
 * (LocalStoreSingleton.getServerKey) and, for sys_ codes, the ciphertext URL-encoded as a form body.
 */
package com.brirador.stub.server;

import com.brirador.delegate.utils.AESHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiCodeEndpoints {

    public static final String PATH = "app/newseeserver.aspx";
    /** The V10 gateway's numeric-code path below its address (LocalStoreSingleton.getServerUrl). */
    public static final String V10_PATH = "api/brirador/server/";
    public static final String BCRM_PATH = "ns-face-bcrm/rest/bcrm/m";
    /** A SaaS server's address (HttpTask.getIsSaasServer): ".../call", the code in ?nwcode= and in the body. */
    public static final String SAAS_PATH = "call";
    /** The work-order service's encrypted remote call (ApiWOService.loginH5) and the Java system service of the SYS_ codes. */
    public static final String REMOTE_PATH = "api/oauth/remote/call";
    public static final String SYS_PATH = "ns-face-sys/rest/system/m";
    public static final String SERVER_KEY = "01234567890123456789012345678901";
    /** The key HttpTask encrypts with (LocalStoreSingleton.getServerKey for a non-"agile" server). */
    public static final String LEGACY_KEY = "YOUR_32_BYTE_ENCRYPTION_KEY_HERE";

    /**
     * One numeric code: from the request's Data (an object, or an array for list uploads) its Record (a
     * JSON array, or an object for one row; a page is {"Record":[..],"PAGE_INFO":{..}}); throw Refused to fail.
     */
    public interface Code {
        JsonElement answer(StubServer server, JsonElement data) throws Exception;
    }

    /** A refusal with the back end's code and message, e.g. new Refused("-1", "密码错误"). */
    public static class Refused extends RuntimeException {
        public final String code;

        public Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Map<String, Code> CODES = new ConcurrentHashMap<>();

    /** Registers the answer to a numeric code (NWCode); a later one replaces it. */
    public static void code(String code, Code answer) {
        CODES.put(code, answer);
    }

    /** The head of the request being answered; a code may change it (e.g. a login's NWExID). */
    public static final ThreadLocal<JsonObject> HEAD = new ThreadLocal<>();

    /** The answer registered for a code, or null; lets a scope answer some requests of a shared code and hand on the rest. */
    public static Code registered(String code) {
        return CODES.get(code);
    }

    public static void register(StubServer server) {
        StubServer.Route route = req -> {
            String body = String.valueOf(req.header("Content-Type")).startsWith("application/x-www-form-urlencoded")
                    ? URLDecoder.decode(req.body, "UTF-8") : req.body;
            String key = SERVER_KEY;
            String plain;
            try {
                plain = AESHelper.decrypt(body, key);
            } catch (Exception e) {
                key = LEGACY_KEY;
                plain = AESHelper.decrypt(body, key);
            }
            JsonElement parsed = new JsonParser().parse(plain);
            // a request2Array request comes as a one-element array
            JsonObject request = (parsed.isJsonArray() ? parsed.getAsJsonArray().get(0) : parsed).getAsJsonObject().getAsJsonObject("Request");
            JsonObject head = request.getAsJsonObject("Head");
            HEAD.set(head);
            JsonElement requestData = request.get("Data");
            String code = head.get("NWCode").getAsString();
            JsonObject answer = new JsonObject();
            try {
                Code registered = CODES.get(code);
                JsonElement record = registered == null ? null
                        : registered.answer(server, requestData == null ? new JsonObject() : requestData);
                if (record == null) {
                    answer.addProperty("NWRespCode", "-1");
                    answer.addProperty("NWErrMsg", "未知接口 " + code);
                } else {
                    if (record.isJsonObject() && record.getAsJsonObject().has("PAGE_INFO")) {
                        answer.add("PAGE_INFO", record.getAsJsonObject().get("PAGE_INFO"));
                        record = record.getAsJsonObject().get("Record");
                    }
                    answer.addProperty("NWRespCode", "0000");
                    answer.addProperty("NWErrMsg", "");
                    answer.add("Record", record);
                    answer.addProperty("RecordCount", record.isJsonArray() ? record.getAsJsonArray().size() : 1);
                }
            } catch (Refused e) {
                answer.addProperty("NWRespCode", e.code);
                answer.addProperty("NWErrMsg", e.getMessage());
            }
            JsonObject response = new JsonObject();
            response.add("Head", head);
            response.add("Data", answer);
            JsonObject root = new JsonObject();
            root.add("Response", response);
            return new StubServer.Reply(200, "text/plain;charset=UTF-8",
                    AESHelper.encrypt(StubServer.GSON.toJson(root), key));
        };
        server.on(PATH, route);
        // the Java service of the BCRM codes (HttpTask.getServerUrl), below the login's JavaApiURL
        server.on(BCRM_PATH, route);
        server.on(V10_PATH, route);
        server.on(SAAS_PATH, route);
        server.on(REMOTE_PATH, route);
        server.on(SYS_PATH, route);
    }
}
