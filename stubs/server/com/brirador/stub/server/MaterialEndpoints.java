/*
 * Server stand-in (test code): the materials module's numeric codes, answered through
 * ApiCodeEndpoints, with a seeded department tree and material catalogue: 900501 lists the
 * departments under a department (the top level for an empty one), 900503 finds a material by its
 * id, code or bar code.
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MaterialEndpoints {

    public static void register(StubServer server) {
        department(server, "D1", "", "物业集团");
        department(server, "D11", "D1", "工程部");
        department(server, "D12", "D1", "客服部");
        department(server, "D111", "D11", "维修班");
        material(server, 1, "WZ0001", "6901234567890", "LED灯管", "T8 1.2m 18W", "根", 25, 12.5, "公共照明");
        material(server, 2, "WZ0002", "6901234567891", "水龙头", "DN15 铜", "个", 10, 45.0, "");
        ApiCodeEndpoints.code("900501", (s, data) -> departments(s, data.getAsJsonObject()));
        ApiCodeEndpoints.code("900503", (s, data) -> materials(s, data.getAsJsonObject()));
    }

    private static JsonArray departments(StubServer server, JsonObject data) {
        JsonArray list = new JsonArray();
        String parent = data.has("DepartmentID") ? data.get("DepartmentID").getAsString() : "";
        for (JsonObject row : DelegateEndpoints.where(server.table("wzDepartment"), "ParentID", parent)) {
            list.add(row);
        }
        return list;
    }

    private static JsonArray materials(StubServer server, JsonObject data) {
        JsonArray list = new JsonArray();
        synchronized (server.table("wzMaterial")) {
            for (JsonObject row : server.table("wzMaterial")) {
                if (row.get("ID").getAsLong() == data.get("ID").getAsLong()
                        || matches(row, data, "MaterialCode") || matches(row, data, "MaterialBarCode")) {
                    list.add(row);
                }
            }
        }
        return list;
    }

    private static boolean matches(JsonObject row, JsonObject data, String key) {
        return data.has(key) && !data.get(key).getAsString().isEmpty()
                && row.get(key).getAsString().equals(data.get(key).getAsString());
    }

    private static void department(StubServer server, String id, String parentId, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("DepartmentID", id);
        row.addProperty("ParentID", parentId);
        row.addProperty("DepartmentName", name);
        server.table("wzDepartment").add(row);
    }

    private static void material(StubServer server, long id, String code, String barCode, String name, String spec,
                                 String unit, int pack, double price, String remark) {
        JsonObject row = new JsonObject();
        row.addProperty("ID", id);
        row.addProperty("MaterialCode", code);
        row.addProperty("MaterialBarCode", barCode);
        row.addProperty("MaterialName", name);
        row.addProperty("Spec", spec);
        row.addProperty("Unit", unit);
        row.addProperty("Package", pack);
        row.addProperty("RefPrice", price);
        row.addProperty("Remark", remark);
        server.table("wzMaterial").add(row);
    }
}
