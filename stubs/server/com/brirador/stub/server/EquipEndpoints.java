/*
 * Server stand-in (test code): the numeric codes of equipment maintenance, maintenance visa sheets and
 * public-space (公共空间) inspection, answered through ApiCodeEndpoints from seeded tables that keep
 * state. Maintenance (table maintainPlan, each row with its ItemList and MaterialList): 203010 the ids
 * of a charge user's open plans in a precinct, 203011 plans by ids (with their status's name: 1 新建,
 * 2 完成), 203012 upload of executed plans, 203014 the repair order of a plan, 203015 a user's plans
 * between two dates. Patrol (inspectTask, tasks
 * with their equipment items in ItemList): 203105 a user's tasks in a precinct on a day. The material mode of
 * maintenance is a row of the public parameters (table param, ParamTypeID 304540, which MyEndpoints' 9904 answers:
 * "2" goods apply bills, "1" materials kept on the plan). 604002: visa sheets (visaSheet) by
 * state, keyword and room, 20 a page. Public space (prhPlan, prhDetail): 203135 overview, 203136 plans,
 * 203138 a plan's items, 203140 one item, 203139 an item's result; a plan's status follows its items.
 * Decoration (fitment) inspection (fitmentItem): 204106 the inspection items of a precinct, 204107 the
 * precincts (first level of houseTree) that have inspection items.
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class EquipEndpoints {

    public static void register(StubServer server) {
        seed(server);
        ApiCodeEndpoints.code("203010", (s, data) -> {
            JsonArray ids = new JsonArray();
            for (JsonObject plan : s.table("maintainPlan")) {
                if (str(plan, "ChargeUserID").equals(str(data, "ChargeUserID")) && str(plan, "HouseID").equals(str(data, "HouseID"))
                        && !"2".equals(str(plan, "Status"))) {
                    JsonObject id = new JsonObject();
                    id.add("ID", plan.get("ID"));
                    ids.add(id);
                }
            }
            return ids;
        });
        ApiCodeEndpoints.code("203011", (s, data) -> {
            JsonArray plans = new JsonArray();
            for (String id : str(data, "IDs").split(",")) {
                JsonObject plan = DelegateEndpoints.find(s.table("maintainPlan"), "ID", id.trim());
                if (plan != null) {
                    JsonObject copy = plan.deepCopy();
                    copy.addProperty("StatusName", "2".equals(str(plan, "Status")) ? "完成" : "新建");
                    plans.add(copy);
                }
            }
            return plans;
        });
        ApiCodeEndpoints.code("203012", (s, data) -> {
            for (JsonElement uploaded : data.getAsJsonArray()) {
                JsonObject plan = DelegateEndpoints.find(s.table("maintainPlan"), "ID", str(uploaded, "ID"));
                for (String key : uploaded.getAsJsonObject().keySet()) {
                    plan.add(key, uploaded.getAsJsonObject().get(key));
                }
            }
            return new JsonArray();
        });
        ApiCodeEndpoints.code("203014", (s, data) -> {
            DelegateEndpoints.find(s.table("maintainPlan"), "ID", str(data, "ID")).addProperty("ServiceID", str(data, "ServiceID"));
            return new JsonArray();
        });
        ApiCodeEndpoints.code("203015", (s, data) -> {
            JsonArray plans = new JsonArray();
            for (JsonObject plan : s.table("maintainPlan")) {
                String day = str(plan, "BeginDate").substring(0, 10);
                if (str(plan, "ChargeUserID").equals(id(data, "ChargeUserID"))
                        && day.compareTo(str(data, "BeginDate")) >= 0 && day.compareTo(str(data, "EndDate")) <= 0) {
                    plans.add(plan.deepCopy());
                }
            }
            return plans;
        });
        ApiCodeEndpoints.code("203105", (s, data) -> {
            JsonArray tasks = new JsonArray();
            for (JsonObject task : s.table("inspectTask")) {
                if (str(task, "TaskUserID").equals(id(data, "TaskUserID")) && str(task, "HouseID").equals(id(data, "HouseID"))
                        && str(task, "TaskDate").startsWith(str(data, "TaskDate"))) {
                    tasks.add(task.deepCopy());
                }
            }
            return tasks;
        });
        ApiCodeEndpoints.code("604002", (s, data) -> {
            JsonArray page = new JsonArray();
            String keyword = str(data, "QueryCondition");
            int skip = Integer.parseInt(str(data, "PageIndex")) * 20;
            for (JsonObject sheet : s.table("visaSheet")) {
                if ((str(data, "ServiceState").isEmpty() || str(data, "ServiceState").equals(str(sheet, "ServiceState")))
                        && ("0".equals(str(data, "CustomerRoomID")) || str(data, "CustomerRoomID").equals(str(sheet, "CustomerRoomID")))
                        && (str(sheet, "BillNo") + str(sheet, "RoomName") + str(sheet, "Content")).contains(keyword)
                        && skip-- <= 0 && page.size() < 20) {
                    page.add(sheet.deepCopy());
                }
            }
            return page;
        });
        ApiCodeEndpoints.code("203135", (s, data) -> {
            int[] counts = new int[4];
            for (JsonObject plan : plans(s, data)) {
                counts[plan.get("PlanStatus").getAsInt()]++;
            }
            JsonObject overview = new JsonObject();
            overview.addProperty("NeedCheckPlanCount", counts[1]);
            overview.addProperty("InInspectionPlanCount", counts[2]);
            overview.addProperty("AlreadyCompletePlanCount", counts[3]);
            JsonArray rows = new JsonArray();
            rows.add(overview);
            return rows;
        });
        ApiCodeEndpoints.code("203136", (s, data) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject plan : plans(s, data)) {
                if (str(plan, "PlanStatus").equals(id(data, "PlanStatus"))
                        && ("0".equals(id(data, "CycleTypeID")) || str(plan, "CycleTypeID").equals(id(data, "CycleTypeID")))) {
                    rows.add(plan);
                }
            }
            return rows;
        });
        ApiCodeEndpoints.code("204106", (s, data) -> copy(DelegateEndpoints.where(s.table("fitmentItem"), "HouseID", str(data, "HouseID"))));
        ApiCodeEndpoints.code("204107", (s, data) -> {
            JsonArray precincts = new JsonArray();
            for (JsonObject precinct : DelegateEndpoints.where(s.table("houseTree"), "ParentID", "0")) {
                if (DelegateEndpoints.find(s.table("fitmentItem"), "HouseID", str(precinct, "ID")) != null) {
                    precincts.add(precinct.deepCopy());
                }
            }
            return precincts;
        });
        ApiCodeEndpoints.code("203138", (s, data) -> copy(DelegateEndpoints.where(s.table("prhDetail"), "PlanID", id(data, "PlanID"))));
        ApiCodeEndpoints.code("203140", (s, data) -> copy(DelegateEndpoints.where(s.table("prhDetail"), "ID", id(data, "ID"))));
        ApiCodeEndpoints.code("203139", (s, data) -> {
            JsonObject item = DelegateEndpoints.find(s.table("prhDetail"), "ID", id(data, "ID"));
            item.addProperty("ItemResult", data.getAsJsonObject().get("ItemResult").getAsInt());
            item.addProperty("ItemRemark", str(data, "ItemRemark"));
            item.addProperty("OpUserID", str(data, "OpUserID"));
            return new JsonArray();
        });
    }

    // 小区的公共空间计划, 带由检查项算出的状态与完成数
    private static List<JsonObject> plans(StubServer server, JsonElement data) {
        List<JsonObject> plans = DelegateEndpoints.where(server.table("prhPlan"), "HouseID", id(data, "HouseID"));
        for (int i = 0; i < plans.size(); i++) {
            JsonObject plan = plans.get(i).deepCopy();
            List<JsonObject> items = DelegateEndpoints.where(server.table("prhDetail"), "PlanID", str(plan, "ID"));
            int done = 0;
            for (JsonObject item : items) {
                done += item.get("ItemResult").getAsInt() == 0 ? 0 : 1;
            }
            plan.addProperty("TaskCount", items.size());
            plan.addProperty("CompleteCount", done);
            plan.addProperty("PlanStatus", done == 0 ? 1 : done < items.size() ? 2 : 3);
            plans.set(i, plan);
        }
        return plans;
    }

    static JsonArray copy(List<JsonObject> rows) {
        JsonArray copy = new JsonArray();
        for (JsonObject row : rows) {
            copy.add(row.deepCopy());
        }
        return copy;
    }

    // 数字参数 (经 JSON 转换后可能带 ".0") 的整数形式
    private static String id(JsonElement data, String key) {
        return String.valueOf((long) Double.parseDouble(str(data, key)));
    }

    static String str(JsonElement data, String key) {
        JsonElement value = data.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static void seed(StubServer server) {
        if (!server.table("maintainPlan").isEmpty()) {
            return;
        }
        JsonObject mode = new JsonObject();
        mode.addProperty("ParamTypeID", "304540");
        mode.addProperty("ParamValue", "2");
        mode.addProperty("ParamValueName", "申领单");
        server.table("param").add(mode);
        plan(server, 7001, 501, "1号生活水泵", "1", day(0), "检查轴承温度", "检查机械密封");
        plan(server, 7002, 502, "2号消防泵", "2", day(-10), "试运转");
        task(server, 1, 11, "1号楼巡检", "1号楼东区", "1");
        task(server, 2, 11, "1号楼巡检", "1号楼西区", "2");
        task(server, 3, 12, "水泵房巡检", "水泵房", "1");
        visaSheet(server, 8001, "QZ-0001", "1栋101", "卫生间漏水维修", "2", "处理中");
        visaSheet(server, 8002, "QZ-0002", "2栋302", "更换入户门锁", "2", "处理中");
        visaSheet(server, 8003, "QZ-0003", "1栋502", "空调外机加固", "3", "已完成");
        prhPlan(server, 9101, "大堂月巡检", "1栋大堂", "大堂地面", "消防通道");
        prhPlan(server, 9102, "会所月巡检", "会所", "会所照明");
        fitmentItem(server, 3101, "是否擅自改动承重墙");
        fitmentItem(server, 3102, "是否按审批图纸施工");
    }

    private static void fitmentItem(StubServer server, long id, String content) {
        JsonObject item = new JsonObject();
        item.addProperty("ID", id);
        item.addProperty("HouseID", "3001");
        item.addProperty("ItemContent", content);
        item.addProperty("OperationType", "0000");
        server.table("fitmentItem").add(item);
    }

    private static void plan(StubServer server, long id, long equipId, String equipName, String status, String date, String... items) {
        JsonObject plan = new JsonObject();
        plan.addProperty("ID", id);
        plan.addProperty("EquipID", equipId);
        plan.addProperty("EquipName", equipName);
        plan.addProperty("EquipCode", "SB-" + equipId);
        plan.addProperty("Location", "地下一层水泵房");
        plan.addProperty("ChargeUserID", 101);
        plan.addProperty("ChargeUserName", "管理员");
        plan.addProperty("HouseID", 3001);
        plan.addProperty("HouseName", "阳光花园");
        plan.addProperty("PlanName", equipName + "月保养");
        plan.addProperty("TypeName", "月保养");
        plan.addProperty("BeginDate", date + " 08:00:00");
        plan.addProperty("Status", status);
        plan.addProperty("FinishStatus", "2".equals(status) ? "1" : "0");
        plan.addProperty("EquipStatus", 1);
        plan.addProperty("Operationtype", "0000");
        JsonArray itemList = new JsonArray();
        for (String name : items) {
            JsonObject item = new JsonObject();
            item.addProperty("ID", server.nextId());
            item.addProperty("MaintainPlanID", id);
            item.addProperty("ItemName", name);
            item.addProperty("IsChecked", "2".equals(status) ? 2 : 0);
            if ("2".equals(status)) {
                item.addProperty("ProjectCompletorName", "管理员");
                item.addProperty("ProjectCompletTime", date + " 09:00:00");
            }
            itemList.add(item);
        }
        plan.add("ItemList", itemList);
        plan.add("MaterialList", new JsonArray());
        server.table("maintainPlan").add(plan);
    }

    private static void task(StubServer server, long id, int scheduleId, String schedule, String name, String orderNo) {
        JsonObject task = new JsonObject();
        task.addProperty("ID", id);
        task.addProperty("TaskUserID", 101);
        task.addProperty("HouseID", 3001);
        task.addProperty("PrecinctName", "阳光花园");
        task.addProperty("ScheduleID", scheduleId);
        task.addProperty("ScheduleName", schedule);
        task.addProperty("ScheduleCycleBegin", day(0));
        task.addProperty("ScheduleCycleEnd", day(0));
        task.addProperty("TaskName", name);
        task.addProperty("TaskDate", day(0) + " 00:00:00");
        task.addProperty("CycleTypeID", 1);
        task.addProperty("CycleName", "日巡检");
        task.addProperty("IsOrder", 1);
        task.addProperty("OrderNo", orderNo);
        task.addProperty("BeginHour", day(0) + " 08:00:00");
        task.addProperty("EndHour", day(0) + " 17:00:00");
        task.addProperty("InspectStatus", 0);
        task.addProperty("EquipCount", 3);
        task.addProperty("CompCount", 0);
        JsonArray items = new JsonArray();
        String[][] equipment = {{"501", "1号生活水泵", "运行噪音"}, {"501", "1号生活水泵", "出水压力"}, {"601", "1号配电柜", "指示灯"}};
        for (String[] equip : equipment) {
            JsonObject item = new JsonObject();
            item.addProperty("ID", server.nextId());
            item.addProperty("EquipID", Long.parseLong(equip[0]));
            item.addProperty("EquipCode", "SB-" + equip[0]);
            item.addProperty("EquipName", equip[1]);
            item.addProperty("Location", name + "设备间");
            item.addProperty("ItemName", equip[2]);
            items.add(item);
        }
        task.add("ItemList", items);
        server.table("inspectTask").add(task);
    }

    private static void visaSheet(StubServer server, long id, String billNo, String room, String content, String state, String stateName) {
        JsonObject sheet = new JsonObject();
        sheet.addProperty("ID", id);
        sheet.addProperty("BillNo", billNo);
        sheet.addProperty("RoomName", room);
        sheet.addProperty("CustomerRoomID", id + 100);
        sheet.addProperty("CustomerName", "业主" + room);
        sheet.addProperty("Content", content);
        sheet.addProperty("ServiceState", state);
        sheet.addProperty("ServiceStateName", stateName);
        sheet.addProperty("CreateDate", day(-1) + " 09:30:00");
        server.table("visaSheet").add(sheet);
    }

    private static void prhPlan(StubServer server, long id, String name, String room, String... items) {
        JsonObject plan = new JsonObject();
        plan.addProperty("ID", id);
        plan.addProperty("HouseID", 3001);
        plan.addProperty("PlanName", name);
        plan.addProperty("RoomName", room);
        plan.addProperty("CycleTypeID", 3);
        plan.addProperty("CycleTypeName", "月");
        plan.addProperty("BeginDate", day(-3));
        plan.addProperty("EndDate", day(27));
        server.table("prhPlan").add(plan);
        for (String itemName : items) {
            JsonObject item = new JsonObject();
            item.addProperty("ID", server.nextId());
            item.addProperty("PlanID", id);
            item.addProperty("EquipID", 0);
            item.addProperty("ItemName", itemName);
            item.addProperty("ItemStandard", itemName + "整洁无破损");
            item.addProperty("ItemResult", 0);
            item.addProperty("ItemRemark", "");
            server.table("prhDetail").add(item);
        }
    }
}
