/*
 * Server stand-in (test code): the numeric codes of the wygljava foundation, answered through
 * ApiCodeEndpoints from the store: 2050 the house tree below a node (its first level, under 0, being
 * the precincts the user may pick), 2 logout.
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class WyglEndpoints {

    public static void register(StubServer server) {
        if (server.table("houseTree").isEmpty()) {
            server.table("houseTree").add(node(server, 0, "一期小区"));
            server.table("houseTree").add(node(server, 0, "二期小区"));
        }
        ApiCodeEndpoints.code("2050", (s, data) -> {
            long parent = data.getAsJsonObject().get("HouseID").getAsLong();
            JsonArray rows = new JsonArray();
            synchronized (s.table("houseTree")) {
                for (JsonObject row : s.table("houseTree")) {
                    if (row.get("ParentID").getAsLong() == parent) {
                        rows.add(row.deepCopy());
                    }
                }
            }
            return rows;
        });
        ApiCodeEndpoints.code("2", (s, data) -> new JsonArray());
    }

    /** A house-tree node under parentId. */
    public static JsonObject node(StubServer server, long parentId, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("ID", server.nextId());
        row.addProperty("ParentID", parentId);
        row.addProperty("HouseName", name);
        row.addProperty("ResName", name);
        return row;
    }
}
