/*
 * Server stand-in (test code): the numeric codes of the wygljava foundation, answered through
 * ApiCodeEndpoints from the store: 2050 the house tree below a node (its first level, under 0, being
 * the precincts the user may pick), 2 logout, 2019 an owner's other information (业主查询, from the charge
 * tables).
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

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
        // 2019 with an owner's ID: the owner's other information; other 2019 requests go to whoever registered it before
        ApiCodeEndpoints.Code other2019 = ApiCodeEndpoints.registered("2019");
        ApiCodeEndpoints.code("2019", (s, data) -> data.getAsJsonObject().has("ID") ? owner(s, EquipEndpoints.str(data, "ID"))
                : other2019 == null ? null : other2019.answer(s, data));
    }

    /**
     * An owner of the charge houses (chargeHouse) with the houses, the parking cards' cars, the service
     * orders under the owner's name by flow style, the bills due and the houses' deposits; none for an unknown owner.
     */
    private static JsonArray owner(StubServer server, String ownerId) {
        JsonArray rows = new JsonArray();
        List<JsonObject> houses = DelegateEndpoints.where(server.table("chargeHouse"), "CustomerID", ownerId);
        if (houses.isEmpty()) {
            return rows;
        }
        JsonObject owner = new JsonObject();
        owner.addProperty("ID", Long.parseLong(ownerId));
        for (String key : new String[]{"CustomerName", "MobilePhone", "HouseName"}) {
            owner.add(key, houses.get(0).get(key));
        }
        JsonArray houseList = new JsonArray();
        BigDecimal deposit = BigDecimal.ZERO;
        for (JsonObject house : houses) {
            JsonObject row = new JsonObject();
            // a charge house is a dwelling (resource kind 5) unless its row names another kind
            row.addProperty("ResKind", house.has("ResKind") ? house.get("ResKind").getAsString() : "5");
            row.add("HouseName", house.get("HouseName"));
            houseList.add(row);
            deposit = deposit.add(ChargeEndpoints.balance(server, house.get("HouseID").getAsLong(), "deposit"));
        }
        owner.add("HouseList", houseList);
        JsonArray cars = new JsonArray();
        for (JsonObject card : DelegateEndpoints.where(server.table("chargeParkCard"), "ownerId", ownerId)) {
            JsonObject car = new JsonObject();
            car.add("AutoID", card.get("carNumbers"));
            car.add("AutoTypeName", card.get("standardName"));
            cars.add(car);
        }
        owner.add("ParkingSpaceList", cars);
        List<JsonObject> orders = DelegateEndpoints.where(server.table("service"), "CustomerName", owner.get("CustomerName").getAsString());
        String[][] styles = {{"ServiceRepaireCount", "w"}, {"ServiceServiceCount", "j"}, {"ServiceComplaintCount", "8"}, {"ServiceConsultCount", "k"}};
        for (String[] style : styles) {
            int count = 0;
            for (JsonObject order : orders) {
                count += style[1].equalsIgnoreCase(EquipEndpoints.str(order, "StyleID")) ? 1 : 0;
            }
            owner.addProperty(style[0], count);
        }
        BigDecimal due = BigDecimal.ZERO;
        for (JsonObject bill : DelegateEndpoints.where(server.table("chargeBill"), "CustomerID", ownerId)) {
            due = bill.get("Paid").getAsBoolean() ? due : due.add(bill.get("Amount").getAsBigDecimal());
        }
        owner.addProperty("ChargeNeedPayGeneralTotal", due);
        owner.addProperty("ChargeNeedPayDelegateTotal", 0);
        owner.addProperty("ChargeDepositTotal", deposit);
        rows.add(owner);
        return rows;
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
