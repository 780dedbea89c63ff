/*
 * Server stand-in (test code): the numeric codes of the wygljava foundation, answered through
 * ApiCodeEndpoints from the store: 2050 the house tree below a node (its first level, under 0, being
 * the precincts the user may pick), 2 logout, 2019 an owner's other information (业主查询, from the charge
 * tables), 2554 a page of the signed-in user's process drafts (table processDraft), 104091 whether the
 * user authorised the hospital in a precinct (table hospitalAuth) and 104090 authorise it; 61 keeps the app's
 * log lines (table appLog), 65 a user's rights to edit an invoice's details (table billEditRight, TypeValue "0": may edit).
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
        // 2019 with an owner's ID: the owner's other information; ChargeEndpoints answers the charge searches under 2019 (car, contract)
        ApiCodeEndpoints.code("2019", (s, data) -> data.getAsJsonObject().has("ID") ? owner(s, EquipEndpoints.str(data, "ID")) : null);
        ApiCodeEndpoints.code("2554", (s, data) -> {
            List<JsonObject> drafts = DelegateEndpoints.where(s.table("processDraft"), "UserID", userOf(s));
            int size = Integer.parseInt(EquipEndpoints.str(data, "PageSize"));
            JsonArray page = new JsonArray();
            for (int i = Integer.parseInt(EquipEndpoints.str(data, "CurrentPage")) * size; i < drafts.size() && page.size() < size; i++) {
                page.add(drafts.get(i).deepCopy());
            }
            return page;
        });
        ApiCodeEndpoints.code("61", (s, data) -> {
            s.table("appLog").add(data.getAsJsonObject().deepCopy());
            return new JsonArray();
        });
        ApiCodeEndpoints.code("65", (s, data) -> {
            JsonArray rights = new JsonArray();
            DelegateEndpoints.where(s.table("billEditRight"), "UserID", EquipEndpoints.str(data, "UserID")).forEach(right -> rights.add(right.deepCopy()));
            return rights;
        });
        // the hospital answers its authorisation in NWRespCode alone: 1 authorised, 0 not
        ApiCodeEndpoints.code("104091", (s, data) -> {
            throw new ApiCodeEndpoints.Refused(hospitalAuth(s, data) == null ? "0" : "1", "");
        });
        ApiCodeEndpoints.code("104090", (s, data) -> {
            if (hospitalAuth(s, data) == null) {
                JsonObject auth = new JsonObject();
                auth.addProperty("AppID", EquipEndpoints.str(data, "AppID"));
                auth.addProperty("UserID", EquipEndpoints.str(data, "UserID"));
                s.table("hospitalAuth").add(auth);
            }
            throw new ApiCodeEndpoints.Refused("1", "");
        });
    }

    /** The user whose session the request's head carries (NWExID). */
    private static String userOf(StubServer server) {
        JsonObject head = ApiCodeEndpoints.HEAD.get();
        JsonObject session = head.has("NWExID") && !head.get("NWExID").isJsonNull()
                ? DelegateEndpoints.find(server.table("session"), "token", head.get("NWExID").getAsString()) : null;
        if (session == null) {
            throw new ApiCodeEndpoints.Refused("-111", "登录超时，请重新登录");
        }
        return session.get("userId").getAsString();
    }

    /** The user's authorisation of the hospital in a precinct (AppID), or null. */
    private static JsonObject hospitalAuth(StubServer server, JsonElement data) {
        for (JsonObject auth : DelegateEndpoints.where(server.table("hospitalAuth"), "UserID", EquipEndpoints.str(data, "UserID"))) {
            if (auth.get("AppID").getAsString().equals(EquipEndpoints.str(data, "AppID"))) {
                return auth;
            }
        }
        return null;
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
