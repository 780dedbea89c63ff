/*
 * Server stand-in (test code): the meter readings, answered through ApiCodeEndpoints from a seeded
 * table (meter: the meters of precinct 3001 with their reader and last reading; Kind 0 the houses'
 * meters, codes 2027/2028/2023, Kind 1 the project customer service's, the same codes with "P"):
 * 2027 how many meters a reader has (in the precincts of HouseID when given), 2028 a page of them,
 * 2023 one meter's new reading.
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeterEndpoints {

    public static void register(StubServer server) {
        if (server.table("meter").isEmpty()) {
            meter(server, 0, "1栋101", "水表", 120.5);
            meter(server, 0, "1栋101", "电表", 3250);
            meter(server, 1, "会所", "总水表", 8800);
        }
        for (int kind = 0; kind < 2; kind++) {
            String prefix = kind == 0 ? "" : "P";
            int meterKind = kind;
            ApiCodeEndpoints.code(prefix + "2027", (s, data) -> {
                JsonObject count = new JsonObject();
                count.addProperty("MeterCount", meters(s, meterKind, data).size());
                return ShellEndpoints.array(count);
            });
            ApiCodeEndpoints.code(prefix + "2028", (s, data) -> {
                List<JsonObject> meters = meters(s, meterKind, data);
                int size = Integer.parseInt(EquipEndpoints.str(data, "PageSize"));
                int from = Integer.parseInt(EquipEndpoints.str(data, "PageIndex")) * size;
                return EquipEndpoints.copy(meters.subList(Math.min(from, meters.size()), Math.min(from + size, meters.size())));
            });
            ApiCodeEndpoints.code(prefix + "2023", (s, data) -> {
                JsonObject meter = DelegateEndpoints.find(s.table("meter"), "ID", EquipEndpoints.str(data, "ID"));
                if (meter == null || meter.get("Kind").getAsInt() != meterKind) {
                    throw new ApiCodeEndpoints.Refused("-1", "表不存在");
                }
                meter.add("CurrentReading", data.getAsJsonObject().get("CurrentReading"));
                meter.add("CurrentReadDate", data.getAsJsonObject().get("CurrentReadDate"));
                meter.add("ReadUserID", data.getAsJsonObject().get("ReadUserID"));
                return new JsonArray();
            });
        }
    }

    private static List<JsonObject> meters(StubServer server, int kind, com.google.gson.JsonElement data) {
        List<String> precincts = Arrays.asList(EquipEndpoints.str(data, "HouseID").split(","));
        List<JsonObject> meters = new ArrayList<>();
        for (JsonObject meter : DelegateEndpoints.where(server.table("meter"), "ReaderID", EquipEndpoints.str(data, "UserID"))) {
            if (meter.get("Kind").getAsInt() == kind && (precincts.get(0).isEmpty() || precincts.contains(EquipEndpoints.str(meter, "PrecinctID")))) {
                meters.add(meter);
            }
        }
        return meters;
    }

    private static void meter(StubServer server, int kind, String house, String name, double lastReading) {
        JsonObject meter = new JsonObject();
        meter.addProperty("ID", server.nextId());
        meter.addProperty("Kind", kind);
        meter.addProperty("PrecinctID", 3001);
        meter.addProperty("ReaderID", 101);
        meter.addProperty("HouseName", house);
        meter.addProperty("MeterName", name);
        meter.addProperty("LastReading", lastReading);
        meter.addProperty("LastReadDate", "2026-11-15");
        server.table("meter").add(meter);
    }
}
