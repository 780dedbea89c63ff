/*
 * Server stand-in (test code): the warehouse's numeric codes, answered through ApiCodeEndpoints from
 * seeded tables that keep state: a warehouse (whStore) and its goods (whGoods, with stock and batch),
 * goods apply bills (whApply), outbound bills (whOut; their rows, whOutRow, with the amount still
 * returnable) and return bills (whReturn). 6000101 warehouses (with keeper and manager), 6000107 goods
 * by code (all for none), 6000325 a service's outbound bills (all for service 0), 6000326 save a
 * service's outbound bill (takes the goods from stock),
 * 6000330 apply bills, 6000331 an apply bill's goods, 6000332 save an apply bill (a new one's applicant
 * is the user who saves it), 6000450 return
 * bills, 6000451 the returnable goods of an outbound bill (with their class), 6000453 save a return
 * bill (lowers what is returnable). 9904 with ParamTypeID 30502023001: the apply categories.
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import static com.brirador.stub.server.EquipEndpoints.copy;
import static com.brirador.stub.server.EquipEndpoints.str;

public class WarehouseEndpoints {

    private static final String[][] CATEGORIES = {{"1", "维修领用"}, {"2", "日常消耗"}};

    public static void register(StubServer server) {
        seed(server);
        ApiCodeEndpoints.code("6000101", (s, data) -> copy(s.table("whStore")));
        ApiCodeEndpoints.code("6000107", (s, data) -> str(data, "MaterialCode").isEmpty() ? copy(s.table("whGoods"))
                : copy(DelegateEndpoints.where(s.table("whGoods"), "MaterialCode", str(data, "MaterialCode"))));
        ApiCodeEndpoints.code("6000325", (s, data) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject bill : s.table("whOut")) {
                if (any(data, "ServiceID", bill)) {
                    rows.add(bill.deepCopy());
                }
            }
            return rows;
        });
        ApiCodeEndpoints.code("6000326", (s, data) -> {
            if (DelegateEndpoints.find(s.table("whStore"), "ID", str(data, "StoreHouseID")) == null) {
                throw new ApiCodeEndpoints.Refused("-1", "请选择仓库");
            }
            JsonArray materials = data.getAsJsonObject().getAsJsonArray("MaterialList");
            for (JsonElement material : materials) {
                JsonObject goods = DelegateEndpoints.find(s.table("whGoods"), "ID", str(material, "MaterialID"));
                if (goods == null || goods.get("StockAmount").getAsDouble() < material.getAsJsonObject().get("Amount").getAsDouble()) {
                    throw new ApiCodeEndpoints.Refused("-1", "库存不够");
                }
            }
            long id = s.nextId();
            JsonObject bill = new JsonObject();
            bill.addProperty("ID", id);
            bill.addProperty("BillNo", "CK-" + id);
            bill.addProperty("ServiceID", str(data, "ServiceID"));
            bill.addProperty("IsCheck", 0);
            bill.addProperty("InOutOpdate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            bill.addProperty("BusinessFlagName", "维修出库");
            JsonObject user = DelegateEndpoints.find(s.table("user"), "userId", str(data, "UserID"));
            bill.addProperty("InOutUserName", user == null ? "" : str(user, "userName"));
            double total = 0;
            for (JsonElement material : materials) {
                JsonObject goods = DelegateEndpoints.find(s.table("whGoods"), "ID", str(material, "MaterialID"));
                double amount = material.getAsJsonObject().get("Amount").getAsDouble();
                goods.addProperty("StockAmount", goods.get("StockAmount").getAsDouble() - amount);
                total += amount * goods.get("RefPrice").getAsDouble();
                JsonObject row = new JsonObject();
                row.addProperty("ID", s.nextId());
                row.addProperty("BillID", id);
                for (String key : new String[]{"BatchNo", "MaterialCode", "MaterialName", "Spec", "MaterialClassName", "RefPrice"}) {
                    row.add(key.equals("RefPrice") ? "Price" : key, goods.get(key));
                }
                row.add("UnitName", goods.get("Unit"));
                row.addProperty("Amount", amount);
                row.addProperty("fAmount", amount);
                s.table("whOutRow").add(row);
            }
            bill.addProperty("TotalMaterialNum", materials.size());
            bill.addProperty("TotalBalance", total);
            bill.addProperty("FistMaterialName", materials.size() == 0 ? "" : str(materials.get(0), "MaterialName"));
            s.table("whOut").add(bill);
            return new JsonArray();
        });
        ApiCodeEndpoints.code("6000330", (s, data) -> {
            JsonArray rows = new JsonArray();
            List<String> checks = Arrays.asList(str(data, "IsCheck").split(","));
            for (JsonObject bill : s.table("whApply")) {
                if (any(data, "StoreHouseID", bill) && any(data, "ID", bill) && any(data, "ServiceID", bill)
                        && (str(data, "IsCheck").isEmpty() || checks.contains(str(bill, "IsCheck")))
                        && str(bill, "BillNo").contains(str(data, "BillNo"))) {
                    rows.add(bill.deepCopy());
                }
            }
            return rows;
        });
        ApiCodeEndpoints.code("6000331", (s, data) -> DelegateEndpoints.find(s.table("whApply"), "ID", str(data, "ID")).getAsJsonArray("MaterialList"));
        ApiCodeEndpoints.code("6000332", (s, data) -> {
            JsonObject bill = data.getAsJsonObject().deepCopy();
            if ("0".equals(str(bill, "ID"))) {
                long id = s.nextId();
                bill.addProperty("ID", id);
                bill.addProperty("BillNo", "SL-" + id);
                bill.addProperty("IsCheck", "0");
                JsonObject applicant = DelegateEndpoints.find(s.table("user"), "userId", str(data, "UserID"));
                bill.add("DrawUID", data.getAsJsonObject().get("UserID"));
                bill.addProperty("DrawUName", applicant == null ? "" : str(applicant, "userName"));
            } else {
                JsonObject saved = DelegateEndpoints.find(s.table("whApply"), "ID", str(bill, "ID"));
                s.table("whApply").remove(saved);
                bill.add("DrawUID", saved.get("DrawUID"));
                bill.add("DrawUName", saved.get("DrawUName"));
            }
            JsonArray materials = bill.getAsJsonArray("MaterialList");
            double total = 0;
            for (JsonElement material : materials) {
                total += material.getAsJsonObject().get("Balance").getAsDouble();
            }
            bill.addProperty("TotalMaterialNum", materials.size());
            bill.addProperty("TotalBalance", total);
            bill.addProperty("FistMaterialName", materials.size() == 0 ? "" : str(materials.get(0), "MaterialName"));
            for (String[] category : CATEGORIES) {
                if (category[0].equals(str(bill, "MaterialApplyClassify"))) {
                    bill.addProperty("MaterialApplyClassifyName", category[1]);
                }
            }
            JsonObject department = DelegateEndpoints.find(s.table("wzDepartment"), "DepartmentID", str(bill, "DrawDepartmentID"));
            bill.addProperty("DrawDepartmentName", department == null ? "" : str(department, "DepartmentName"));
            s.table("whApply").add(bill);
            return new JsonArray();
        });
        ApiCodeEndpoints.code("6000450", (s, data) -> {
            JsonArray rows = new JsonArray();
            String check = str(data, "CheckStatus");
            for (JsonObject bill : s.table("whReturn")) {
                if (any(data, "ID", bill) && str(bill, "BillNo").contains(str(data, "BillNo"))
                        && ("0".equals(check) || Integer.parseInt(check) - 1 == bill.get("IsCheck").getAsInt())) {
                    rows.add(bill.deepCopy());
                }
            }
            return rows;
        });
        ApiCodeEndpoints.code("6000451", (s, data) -> {
            JsonObject returned = DelegateEndpoints.find(s.table("whReturn"), "ID", str(data, "ID"));
            String outId = returned != null ? str(returned, "StoreHouseBillID") : str(data, "StoreHouseBillID");
            return copy(DelegateEndpoints.where(s.table("whOutRow"), "BillID", outId));
        });
        ApiCodeEndpoints.code("6000453", (s, data) -> {
            JsonObject out = DelegateEndpoints.find(s.table("whOut"), "BillNo", str(data, "BillNo"));
            JsonObject bill = new JsonObject();
            long id = s.nextId();
            bill.addProperty("ID", id);
            bill.addProperty("BillNo", "TH-" + id);
            bill.addProperty("BillType", 1);
            bill.add("StoreHouseBillID", out.get("ID"));
            bill.addProperty("ReturnDate", str(data, "ReturnDate"));
            bill.addProperty("Remark", str(data, "Remark"));
            bill.addProperty("IsCheck", 0);
            bill.addProperty("UserName", "管理员");
            int count = 0;
            for (JsonElement returnedRow : data.getAsJsonObject().getAsJsonArray("MaterialList")) {
                JsonObject row = DelegateEndpoints.find(s.table("whOutRow"), "ID", str(returnedRow, "ID"));
                int amount = returnedRow.getAsJsonObject().get("ReturnenfAmount").getAsInt();
                if (amount > 0) {
                    row.addProperty("fAmount", row.get("fAmount").getAsInt() - amount);
                    if (count++ == 0) {
                        bill.addProperty("FistMaterialName", str(row, "MaterialName"));
                    }
                }
            }
            bill.addProperty("TotalMaterialNum", count);
            s.table("whReturn").add(bill);
            return new JsonArray();
        });
        ApiCodeEndpoints.Code otherParams = ApiCodeEndpoints.registered("9904");
        ApiCodeEndpoints.code("9904", (s, data) -> {
            if (!"30502023001".equals(str(data, "ParamTypeID"))) {
                return otherParams == null ? new JsonArray() : otherParams.answer(s, data);
            }
            JsonArray rows = new JsonArray();
            for (String[] category : CATEGORIES) {
                JsonObject row = new JsonObject();
                row.addProperty("ParamTypeID", "30502023001");
                row.addProperty("ParamValue", category[0]);
                row.addProperty("ParamValueName", category[1]);
                rows.add(row);
            }
            return rows;
        });
    }

    // 条件为 0 或未给时不限
    private static boolean any(JsonElement data, String key, JsonObject row) {
        String value = str(data, key);
        return value.isEmpty() || "0".equals(value) || value.equals(str(row, key));
    }

    private static void seed(StubServer server) {
        if (!server.table("whStore").isEmpty()) {
            return;
        }
        JsonObject store = new JsonObject();
        store.addProperty("ID", 1);
        store.addProperty("StoreHouseName", "一号仓库");
        store.addProperty("SHKeeperID", "102");
        store.addProperty("SHKeeperName", "王库管");
        store.addProperty("SHManageUserID", "101");
        store.addProperty("SHManageUserName", "管理员");
        server.table("whStore").add(store);
        goods(server, 801, "MAT-001", "轴承", "6204", 35.5f);
        goods(server, 802, "MAT-002", "机械密封", "DN50", 120f);
        JsonObject out = new JsonObject();
        out.addProperty("ID", 9001);
        out.addProperty("BillNo", "CK-0001");
        out.addProperty("IsCheck", 1);
        out.addProperty("InOutOpdate", "2026-11-20 10:00:00");
        out.addProperty("BusinessFlagName", "维修出库");
        out.addProperty("InOutUserName", "王库管");
        out.addProperty("FistMaterialName", "轴承");
        out.addProperty("TotalMaterialNum", 1);
        out.addProperty("TotalBalance", 140);
        server.table("whOut").add(out);
        JsonObject row = new JsonObject();
        row.addProperty("ID", 9011);
        row.addProperty("BillID", 9001);
        row.addProperty("BatchNo", "CK-0001");
        row.addProperty("MaterialCode", "MAT-001");
        row.addProperty("MaterialName", "轴承");
        row.addProperty("Spec", "6204");
        row.addProperty("MaterialClassName", "五金");
        row.addProperty("UnitName", "个");
        row.addProperty("Amount", 4);
        row.addProperty("Price", 35);
        row.addProperty("fAmount", 4);
        server.table("whOutRow").add(row);
    }

    private static void goods(StubServer server, int id, String code, String name, String spec, float price) {
        JsonObject goods = new JsonObject();
        goods.addProperty("ID", id);
        goods.addProperty("MaterialCode", code);
        goods.addProperty("MaterialName", name);
        goods.addProperty("Spec", spec);
        goods.addProperty("Unit", "个");
        goods.addProperty("MaterialClassName", "五金");
        goods.addProperty("RefPrice", price);
        goods.addProperty("StockAmount", 3);
        goods.addProperty("BatchNo", "RK-" + id);
        server.table("whGoods").add(goods);
    }
}
