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
    public static final String SERVER_KEY = "01234567890123456789012345678901";
    /** The key HttpTask encrypts with (LocalStoreSingleton.getServerKey for a non-"agile" server). */
    public static final String LEGACY_KEY = "YOUR_32_BYTE_ENCRYPTION_KEY_HERE";

    /**
     * One numeric code: from the request's Data (an object, or an array for list uploads) its Record (a
     * JSON array, or an object for one row); throw Refused to fail.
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

    public static void register(StubServer server) {
        server.on(PATH, req -> {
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
            JsonObject request = new JsonParser().parse(plain).getAsJsonObject().getAsJsonObject("Request");
            JsonObject head = request.getAsJsonObject("Head");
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
                    answer.addProperty("NWRespCode", "0000");
                    answer.addProperty("NWErrMsg", "");
                    answer.add("Record", record);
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
        });
    }
}
