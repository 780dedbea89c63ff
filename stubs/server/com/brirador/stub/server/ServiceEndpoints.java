/*
 * Server stand-in (test code): the legacy service orders (报事) and the vote verification, answered
 * through ApiCodeEndpoints from the store. Tables: service (the orders), serviceTurn (each transfer),
 * serviceDelay (each delay), serviceType (the types of each flow style), serviceCopy (orders copied to
 * a user), voteCode (the owners' vote codes). Codes: 9904 the public parameters of
 * the service types (transfer reasons 60203005, responsibility reasons 620078, sources 3015; other
 * types go to whoever registered 9904 before), 602009 transfer an order to another handler, 2565
 * edit an order, 602024 an order's delays, 602023 add a delay (answers the new total), VOTE_verify
 * check an owner's vote code once, 6104 the orders of the given flow styles (a page of ServiceE rows), 602008 the
 * steps of a flow style (serviceFlow), 602033 raise an order (answers its ServicesID), 602001 one order with
 * its handler's name and the deadline a delay starts from (expected date plus the days delayed), 602035 the
 * types of a flow style, 602034 set an order's (complaint) type, 602030 suspend, 602031 force-close,
 * 253001 hand an order back to the group (no handler) and 602032 copy it to a user, each with a reason;
 * 602028 the copies sent to a user, 602027 mark a copy read.
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static com.brirador.stub.server.DelegateEndpoints.find;
import static com.brirador.stub.server.DelegateEndpoints.where;

public class ServiceEndpoints {

    private static final String[][] PARAMS = {
            {"60203005", "1", "非本岗位职责"}, {"60203005", "2", "人员不足"},
            {"620078", "1", "物业责任"}, {"620078", "2", "施工方责任"},
            {"3015", "1", "电话"}, {"3015", "2", "来访"},
    };

    public static void register(StubServer server) {
        seed(server);
        ApiCodeEndpoints.Code otherParams = ApiCodeEndpoints.registered("9904");
        ApiCodeEndpoints.code("9904", (s, data) -> {
            String type = str(data, "ParamTypeID");
            JsonArray rows = new JsonArray();
            for (String[] param : PARAMS) {
                if (param[0].equals(type)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ParamTypeID", param[0]);
                    row.addProperty("ParamValue", param[1]);
                    row.addProperty("ParamValueID", param[1]);
                    row.addProperty("ParamValueName", param[2]);
                    rows.add(row);
                }
            }
            return rows.size() > 0 || otherParams == null ? rows : otherParams.answer(s, data);
        });
        ApiCodeEndpoints.code("602009", (s, data) -> {
            JsonObject order = order(s, data);
            if (str(data, "ToUserID").isEmpty() || str(data, "Explain").isEmpty()) {
                return result(-1, "请选择处理人并说明原因");
            }
            order.addProperty("HandleUserID", str(data, "ToUserID"));
            JsonObject turn = data.getAsJsonObject().deepCopy();
            s.table("serviceTurn").add(turn);
            return result(1, null);
        });
        ApiCodeEndpoints.code("2565", (s, data) -> {
            JsonObject order = order(s, data);
            if (str(data, "Title").isEmpty() || str(data, "Content").isEmpty()) {
                throw new ApiCodeEndpoints.Refused("-1", "标题与内容不能为空");
            }
            for (String key : new String[]{"Title", "Content", "ServiceTypeID", "ServiceTypeName", "Site", "IsChargePay"}) {
                order.add(key, data.getAsJsonObject().get(key));
            }
            return result(1, null);
        });
        ApiCodeEndpoints.code("602024", (s, data) -> {
            order(s, data);
            JsonArray rows = new JsonArray();
            for (JsonObject delay : delays(s, str(data, "ServicesID"))) {
                rows.add(delay.deepCopy());
            }
            return rows;
        });
        ApiCodeEndpoints.code("602023", (s, data) -> {
            JsonObject order = order(s, data);
            int days = (int) Double.parseDouble(str(data, "DelayDays"));
            if (days <= 0 || str(data, "Reason").isEmpty()) {
                throw new ApiCodeEndpoints.Refused("-1", "延期天数与原因不能为空");
            }
            JsonObject delay = new JsonObject();
            delay.addProperty("ServicesID", str(data, "ServicesID"));
            delay.addProperty("DelayDays", days);
            delay.addProperty("DelayReason", str(data, "Reason"));
            delay.addProperty("EndTime", str(data, "EndTime"));
            s.table("serviceDelay").add(delay);
            int total = 0;
            for (JsonObject row : delays(s, str(data, "ServicesID"))) {
                total += row.get("DelayDays").getAsInt();
            }
            order.addProperty("DelayDays", total);
            JsonObject answer = new JsonObject();
            answer.addProperty("DelayDays", total);
            JsonArray rows = new JsonArray();
            rows.add(answer);
            return rows;
        });
        ApiCodeEndpoints.code("6104", (s, data) -> {
            List<String> styles = java.util.Arrays.asList(str(data, "FlowStyleID").split(","));
            JsonArray page = new JsonArray();
            synchronized (s.table("service")) {
                for (JsonObject order : s.table("service")) {
                    if (styles.contains(str(order, "StyleID"))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("BusinessID", str(order, "ServicesID"));
                        row.add("Title", order.get("Title"));
                        row.add("Content", order.get("Content"));
                        row.add("StatusName", order.get("StatusName"));
                        row.addProperty("TypeName", "报事");
                        // who took the report, and for when
                        row.add("UserName", order.get("ReceptionUserName"));
                        row.add("DateTime", order.get("AppointDate"));
                        page.add(row);
                    }
                }
            }
            return ShellEndpoints.page(page);
        });
        ApiCodeEndpoints.code("602001", (s, data) -> {
            JsonObject order = order(s, data).deepCopy();
            JsonObject handler = find(s.table("user"), "userId", str(order, "HandleUserID"));
            order.addProperty("HandleUserName", handler == null ? "" : handler.get("userName").getAsString());
            Calendar deadline = Calendar.getInstance();
            deadline.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(order, "ExpectedDate")));
            deadline.add(Calendar.DAY_OF_MONTH, order.get("DelayDays").getAsInt());
            order.addProperty("DelayStartTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(deadline.getTime()));
            JsonArray rows = new JsonArray();
            rows.add(order);
            return rows;
        });
        ApiCodeEndpoints.code("602008", (s, data) -> EquipEndpoints.copy(where(s.table("serviceFlow"), "FlowStyleID", str(data, "FlowStyleID"))));
        ApiCodeEndpoints.code("602033", (s, data) -> {
            if (str(data, "Title").isEmpty() || str(data, "Content").isEmpty()) {
                throw new ApiCodeEndpoints.Refused("-1", "标题与内容不能为空");
            }
            JsonObject order = order(s, s.nextId(), str(data, "FlowStyleID"), str(data, "Title"));
            for (String key : new String[]{"Content", "StepID", "ServiceKind", "EquipID", "PrecinctID", "FileID", "CustomerName",
                    "CustomerPhone", "HouseName", "UserID"}) {
                order.addProperty(key, str(data, key));
            }
            JsonObject created = new JsonObject();
            created.add("ServicesID", order.get("ServicesID"));
            JsonArray rows = new JsonArray();
            rows.add(created);
            return rows;
        });
        ApiCodeEndpoints.code("602035", (s, data) -> EquipEndpoints.copy(where(s.table("serviceType"), "StyleID", str(data, "StyleID"))));
        ApiCodeEndpoints.code("602034", (s, data) -> {
            JsonObject order = order(s, data);
            JsonObject type = find(s.table("serviceType"), "ServiceTypeID", str(data, "MultiServiceTypeID"));
            if (type == null) {
                throw new ApiCodeEndpoints.Refused("-1", "报事类型不存在");
            }
            order.addProperty("MultiServiceTypeID", str(data, "MultiServiceTypeID"));
            order.add("MultiServiceTypeName", type.get("ServiceTypeName"));
            return new JsonArray();
        });
        ApiCodeEndpoints.code("602030", (s, data) -> status(order(s, data), data, "挂起"));
        ApiCodeEndpoints.code("602031", (s, data) -> status(order(s, data), data, "已关闭"));
        ApiCodeEndpoints.code("253001", (s, data) -> {
            JsonObject order = find(s.table("service"), "ServicesID", str(data, "ID"));
            if (order == null) {
                throw new ApiCodeEndpoints.Refused("-1", "报事单不存在");
            }
            JsonArray answer = status(order, data, "待派单");
            order.addProperty("HandleUserID", "");
            return answer;
        });
        ApiCodeEndpoints.code("602032", (s, data) -> {
            JsonObject order = order(s, data);
            JsonObject to = find(s.table("user"), "userId", str(data, "MessageUserId"));
            if (to == null) {
                throw new ApiCodeEndpoints.Refused("-1", "请选择抄送人");
            }
            JsonObject from = find(s.table("user"), "userId", str(data, "UserID"));
            JsonObject copy = new JsonObject();
            copy.addProperty("ID", s.nextId());
            copy.add("ServicesID", order.get("ServicesID"));
            copy.add("Title", order.get("Title"));
            copy.addProperty("Reason", reason(data));
            copy.addProperty("UserId", str(data, "MessageUserId"));
            copy.addProperty("SendUserName", from == null ? "" : from.get("userName").getAsString());
            copy.addProperty("IsRead", 0);
            s.table("serviceCopy").add(copy);
            return new JsonArray();
        });
        ApiCodeEndpoints.code("602028", (s, data) -> EquipEndpoints.copy(where(s.table("serviceCopy"), "UserId", str(data, "UserId"))));
        ApiCodeEndpoints.code("602027", (s, data) -> {
            JsonObject copy = find(s.table("serviceCopy"), "ID", str(data, "ID"));
            if (copy == null) {
                throw new ApiCodeEndpoints.Refused("-1", "抄送记录不存在");
            }
            copy.addProperty("IsRead", 1);
            return new JsonArray();
        });
        ApiCodeEndpoints.code("VOTE_verify", (s, data) -> {
            JsonObject vote = find(s.table("voteCode"), "VerifyCode", str(data, "VerifyCode"));
            if (vote == null) {
                throw new ApiCodeEndpoints.Refused("-1", "核验码无效");
            }
            if (vote.get("Verified").getAsBoolean()) {
                return result(-1, "该投票已核验");
            }
            vote.addProperty("Verified", true);
            return result(1, "核验通过: " + vote.get("HouseName").getAsString() + " " + vote.get("OwnerName").getAsString());
        });
    }

    /** A service order in the store. */
    public static JsonObject order(StubServer server, long id, String styleId, String title) {
        JsonObject order = new JsonObject();
        order.addProperty("ServicesID", String.valueOf(id));
        order.addProperty("StyleID", styleId);
        order.addProperty("Title", title);
        order.addProperty("Content", title);
        order.addProperty("DelayDays", 0);
        order.addProperty("FlowID", 1);
        order.addProperty("CurrStepID", 2);
        order.addProperty("HouseID", "3001");
        order.addProperty("HandleUserID", "102");
        order.addProperty("StatusName", "处理中");
        order.addProperty("ServiceTypeName", "公共照明");
        order.addProperty("Sources", "1");
        order.addProperty("Site", 1);
        order.addProperty("ServiceKind", 0);
        order.addProperty("ReceptionUserName", "李晓");
        order.addProperty("AppointDate", "2026-12-01 09:00:00");
        order.addProperty("ExpectedDate", "2026-12-01 18:00:00");
        server.table("service").add(order);
        return order;
    }

    private static void seed(StubServer server) {
        if (server.table("service").isEmpty()) {
            order(server, 6001, "w", "3栋2单元走廊灯不亮");
        }
        if (server.table("serviceFlow").isEmpty()) {
            for (String style : new String[]{"w", "8", "k", "j"}) {
                String[] steps = {"派单处理", "自行处理"};
                for (int i = 0; i < steps.length; i++) {
                    JsonObject step = new JsonObject();
                    step.addProperty("FlowStyleID", style);
                    step.addProperty("StepID", i + 1);
                    step.addProperty("StepName", steps[i]);
                    server.table("serviceFlow").add(step);
                }
            }
        }
        if (server.table("serviceType").isEmpty()) {
            String[][] types = {{"w", "11", "公共照明"}, {"w", "12", "给排水"}, {"8", "21", "服务态度"}, {"8", "22", "维修质量"}};
            for (String[] type : types) {
                JsonObject row = new JsonObject();
                row.addProperty("StyleID", type[0]);
                row.addProperty("ServiceTypeID", Long.parseLong(type[1]));
                row.addProperty("ServiceTypeName", type[2]);
                server.table("serviceType").add(row);
            }
        }
        if (server.table("voteCode").isEmpty()) {
            JsonObject vote = new JsonObject();
            vote.addProperty("VerifyCode", "TP20260001");
            vote.addProperty("HouseName", "1栋101");
            vote.addProperty("OwnerName", "张三");
            vote.addProperty("Verified", false);
            server.table("voteCode").add(vote);
        }
    }

    private static JsonObject order(StubServer server, JsonElement data) {
        JsonObject order = find(server.table("service"), "ServicesID", str(data, "ServicesID"));
        if (order == null) {
            throw new ApiCodeEndpoints.Refused("-1", "报事单不存在");
        }
        return order;
    }

    /** An operation's reason, which the back end requires. */
    private static String reason(JsonElement data) {
        if (str(data, "Reason").isEmpty()) {
            throw new ApiCodeEndpoints.Refused("-1", "请填写原因");
        }
        return str(data, "Reason");
    }

    /** The order put in a state for the request's reason. */
    private static JsonArray status(JsonObject order, JsonElement data, String statusName) {
        order.addProperty("StatusReason", reason(data));
        order.addProperty("StatusName", statusName);
        return new JsonArray();
    }

    private static List<JsonObject> delays(StubServer server, String serviceId) {
        return where(server.table("serviceDelay"), "ServicesID", serviceId);
    }

    /** The legacy operation result row {"Code", "Summary"}, in a one-row Record. */
    private static JsonArray result(int code, String summary) {
        JsonObject row = new JsonObject();
        row.addProperty("Code", code);
        if (summary != null) {
            row.addProperty("Summary", summary);
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    /** A request value as text ("" when absent); ids of the legacy app come as strings, numbers as "5" or 5.0. */
    static String str(JsonElement data, String key) {
        JsonElement value = data.isJsonObject() ? data.getAsJsonObject().get(key) : null;
        if (value == null || value.isJsonNull()) {
            return "";
        }
        String text = value.getAsString();
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
