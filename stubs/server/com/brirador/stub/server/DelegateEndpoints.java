/*
 * Server stand-in (test code): the work-order back end's login and the shared lookups that the
 * delegate pickers call (precincts, organizations and their users, houses, dictionaries, back
 * steps), with a small seeded company kept in the StubServer's store.
 */
package com.brirador.stub.server;

import com.brirador.delegate.utils.EncryptionUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DelegateEndpoints {

    private static final String TOKEN_EXPIRED = "710";

    public static void register(StubServer server) {
        seed(server);
        server.on("api/oauth/login", req -> login(server, req.form().get("username"), req.form().get("password")));
        server.on("api/service/precinct/getProjectListByUser", req -> as(server, req, user -> StubServer.result(server.table("precinct"))));
        server.on("api/system/organization/get-orgtree-form-standard", req -> as(server, req, user ->
                StubServer.result(node(server, 0))));
        server.on("api/system/organization/get-child-organization-form-standard", req -> as(server, req, user ->
                StubServer.result(node(server, Long.parseLong(req.query.get("id"))))));
        server.on("api/system/organization/get-organization-form-standard", req -> as(server, req, user ->
                StubServer.result(find(server.table("organization"), "organizationId", req.query.get("id")))));
        server.on("api/system/user/list-user-by-organizationId", req -> as(server, req, user ->
                StubServer.result(where(server.table("user"), "organizationId", req.query.get("organizationId")))));
        server.on("api/system/user/get-user-form-standard", req -> as(server, req, user ->
                StubServer.result(find(server.table("user"), "userId", req.query.get("id")))));
        server.on("api/system/user/getUserListByUserName", req -> as(server, req, user -> searchUser(server, req)));
        server.on("api/owner/owner-rest/house/house-child-tree", req -> as(server, req, user ->
                StubServer.result(where(server.table("house"), "parentId", req.query.get("houseId")))));
        server.on("api/owner/owner-rest/house/house-tree-search", req -> as(server, req, user -> searchHouse(server, req)));
        server.on("api/system/dictionary/getDictionary", req -> as(server, req, user ->
                StubServer.result(find(server.table("dictionary"), "dictionaryDdcode", req.json().get("dictionaryDdcode").getAsString()))));
        server.on("api/service/flowstep/listBackStep", req -> as(server, req, user ->
                StubServer.result(where(server.table("flowStep"), "serviceId", req.query.get("id")))));
    }

    /** Opens a session for a seeded user, as a login does; the token goes into LocalManager.storeWOToken. */
    public static String session(StubServer server, long userId) {
        String token = UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.addProperty("userId", userId);
        server.table("session").add(session);
        return token;
    }

    private static StubServer.Reply login(StubServer server, String account, String password) {
        for (JsonObject user : server.table("user")) {
            if (user.get("userAccount").getAsString().equals(account)
                    && EncryptionUtil.encryptionWO(user.get("password").getAsString()).equals(password)) {
                JsonObject data = new JsonObject();
                data.addProperty("token", session(server, user.get("userId").getAsLong()));
                data.addProperty("userId", user.get("userId").getAsLong());
                data.addProperty("userName", user.get("userName").getAsString());
                data.addProperty("MobilePhone", user.get("userTelephone").getAsString());
                return StubServer.result(data);
            }
        }
        return StubServer.fail("401", "用户名或密码错误");
    }

    interface AsUser {
        StubServer.Reply handle(JsonObject user) throws Exception;
    }

    /** Runs the route for the signed-in user of the request's token, or answers "login expired". */
    static StubServer.Reply as(StubServer server, StubServer.Request req, AsUser route) throws Exception {
        String token = req.header("token");
        JsonObject session = token == null ? null : find(server.table("session"), "token", token);
        if (session == null) {
            return StubServer.fail(TOKEN_EXPIRED, "登录信息过期，请重新登录");
        }
        return route.handle(find(server.table("user"), "userId", session.get("userId").getAsString()));
    }

    /** An organization with its direct children under "children"; 0 is the root of the tree. */
    private static JsonObject node(StubServer server, long id) {
        JsonObject node = id == 0 ? new JsonObject() : find(server.table("organization"), "organizationId", String.valueOf(id)).deepCopy();
        JsonArray children = new JsonArray();
        for (JsonObject child : where(server.table("organization"), "organizationParentId", String.valueOf(id))) {
            children.add(child);
        }
        node.add("children", children);
        return node;
    }

    private static StubServer.Reply searchUser(StubServer server, StubServer.Request req) {
        String key = req.query.get("userName");
        int pageIndex = Integer.parseInt(req.query.get("pageIndex"));
        int pageSize = Integer.parseInt(req.query.get("pageSize"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : server.table("user")) {
            if (user.get("userName").getAsString().contains(key)) {
                found.add(user);
            }
        }
        int from = Math.min((pageIndex - 1) * pageSize, found.size());
        int to = Math.min(from + pageSize, found.size());
        JsonObject page = new JsonObject();
        page.add("list", StubServer.GSON.toJsonTree(found.subList(from, to)));
        page.addProperty("hasNextPage", to < found.size());
        page.addProperty("allCount", found.size());
        return StubServer.result(page);
    }

    private static StubServer.Reply searchHouse(StubServer server, StubServer.Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject house : where(server.table("house"), "precinctId", req.query.get("precinctId"))) {
            if (house.get("houseFullName").getAsString().contains(req.query.get("houseName"))) {
                found.add(house);
            }
        }
        return StubServer.result(found);
    }

    static JsonObject find(List<JsonObject> table, String key, String value) {
        List<JsonObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static List<JsonObject> where(List<JsonObject> table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (table) {
            for (JsonObject row : table) {
                if (row.has(key) && row.get(key).getAsString().equals(value)) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private static void seed(StubServer server) {
        organization(server, 1, 0, "物业集团");
        organization(server, 11, 1, "工程部");
        organization(server, 12, 1, "客服部");
        user(server, 101, "admin", "YOUR_PASSWORD", "管理员", 1, "物业集团", "13800000001");
        user(server, 102, "zhanggong", "123456", "张工", 11, "工程部", "13800000002");
        user(server, 103, "lixiao", "123456", "李晓", 12, "客服部", "13800000003");
        precinct(server, 201, "阳光花园", "YG001");
        precinct(server, 202, "翠湖苑", "CH002");
        house(server, 301, 201, 201, "1栋", "阳光花园1栋", true);
        house(server, 302, 301, 201, "101", "阳光花园1栋101", false);
        house(server, 303, 301, 201, "102", "阳光花园1栋102", false);
        WorkOrderEndpoints.dictionary(server, "serviceLevel", "紧急程度", "一般", "紧急", "非常紧急");
        WorkOrderEndpoints.dictionary(server, "serviceSource", "工单来源", "电话", "现场", "APP");
    }

    private static void organization(StubServer server, long id, long parentId, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("organizationId", id);
        row.addProperty("organizationParentId", parentId);
        row.addProperty("organizationName", name);
        row.addProperty("hasChild", parentId == 0);
        server.table("organization").add(row);
    }

    private static void user(StubServer server, long id, String account, String password, String name,
                             long organizationId, String organizationName, String phone) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", id);
        row.addProperty("userAccount", account);
        row.addProperty("password", password);
        row.addProperty("userName", name);
        row.addProperty("organizationId", organizationId);
        row.addProperty("organizationName", organizationName);
        row.addProperty("userTelephone", phone);
        server.table("user").add(row);
    }

    private static void precinct(StubServer server, long id, String name, String no) {
        JsonObject row = new JsonObject();
        row.addProperty("precinctId", id);
        row.addProperty("precinctName", name);
        row.addProperty("precinctNo", no);
        server.table("precinct").add(row);
    }

    private static void house(StubServer server, long id, long parentId, long precinctId, String name,
                              String fullName, boolean hasChild) {
        JsonObject row = new JsonObject();
        row.addProperty("houseId", id);
        row.addProperty("parentId", parentId);
        row.addProperty("precinctId", precinctId);
        row.addProperty("houseName", name);
        row.addProperty("houseFullName", fullName);
        row.addProperty("isHasChild", hasChild);
        server.table("house").add(row);
    }
}
