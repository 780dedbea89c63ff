/*
 * Server stand-in (test code): the numeric codes of the offline quality check, answered through
 * ApiCodeEndpoints from a seeded plan table (qualityPlan: plans at point 61 of precinct 3001,
 * each with its standards in PlanDetailList) that keeps state: 6101 the ids of a
 * user's unchecked plans in a precinct, 6102 plans by the app's condition " and a.ID in(..)", 6103 upload
 * of checked plans with their item results (qualityDetail); an uploaded plan counts as checked. 252003
 * raises a rectification task (table task) for a plan's failed items. The online quality tasks are
 * these plans: 610102 the plans by their ids (a scanned point's ItemIDs), 6104 a user's plans in a
 * precinct not yet checked up to a day, reported or not (a request without PlanUserID is the service
 * orders' 6104), 6105 plans patrolled (IsReported 0: checked) or reported with a reason.
 * The HX quality checks (table hxCheck, each with its standards in DetailList): 612101 a checker's
 * checks still to do, 612103 the standards' results, 6125 the checks' counts and rates, 6123 the
 * totals and finish rates of a checker's checks, reviews (table hxReview: ReviewUserID, IsReviewed)
 * and revisions (table hxRevise: ReviseUserID, IsRevised) in the precinct.
 * 6107 appoints the rechecker of a quality record (table qualityRecord, listed by 6106).
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QualityEndpoints {

    public static void register(StubServer server) {
        if (server.table("hxCheck").isEmpty()) {
            JsonObject check = new JsonObject();
            check.addProperty("ID", 6401);
            check.addProperty("PrecinctID", 3001);
            check.addProperty("CheckUserID", 101);
            check.addProperty("ItemName", "公共区域清洁");
            check.addProperty("UpdateDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            check.addProperty("IsChecked", 0);
            JsonArray details = new JsonArray();
            for (String standard : new String[]{"大堂地面干净", "电梯轿厢无异味"}) {
                JsonObject detail = new JsonObject();
                detail.addProperty("ID", server.nextId());
                detail.addProperty("StandardName", standard);
                details.add(detail);
            }
            check.add("DetailList", details);
            server.table("hxCheck").add(check);
        }
        if (server.table("qualityPlan").isEmpty()) {
            plan(server, 6201, "地面清洁", "地面无积水", "地面无垃圾");
            plan(server, 6202, "玻璃门", "玻璃门干净无污渍");
        }
        ApiCodeEndpoints.code("6101", (s, data) -> {
            JsonArray ids = new JsonArray();
            for (JsonObject plan : s.table("qualityPlan")) {
                if (EquipEndpoints.str(plan, "PlanUserID").equals(EquipEndpoints.str(data, "PlanUserID"))
                        && EquipEndpoints.str(plan, "PrecinctID").equals(EquipEndpoints.str(data, "PrecinctID"))
                        && plan.get("IsChecked").getAsInt() == 0) {
                    JsonObject id = new JsonObject();
                    id.add("ID", plan.get("ID"));
                    ids.add(id);
                }
            }
            return ids;
        });
        ApiCodeEndpoints.code("6102", (s, data) -> {
            JsonArray plans = new JsonArray();
            Matcher in = Pattern.compile("in\\(([0-9,\\s]*)\\)").matcher(EquipEndpoints.str(data, "Condition"));
            if (in.find()) {
                for (String id : in.group(1).split(",")) {
                    JsonObject plan = DelegateEndpoints.find(s.table("qualityPlan"), "ID", id.trim());
                    if (plan != null) {
                        plans.add(plan.deepCopy());
                    }
                }
            }
            return plans;
        });
        ApiCodeEndpoints.code("6103", (s, data) -> {
            for (JsonElement uploaded : data.getAsJsonArray()) {
                JsonObject plan = DelegateEndpoints.find(s.table("qualityPlan"), "ID", EquipEndpoints.str(uploaded, "ID"));
                plan.addProperty("IsChecked", 1);
                plan.add("CheckDate", uploaded.getAsJsonObject().get("CheckDate"));
                for (JsonElement detail : uploaded.getAsJsonObject().getAsJsonArray("PlanDetailList")) {
                    s.table("qualityDetail").add(detail.getAsJsonObject().deepCopy());
                }
            }
            return new JsonArray();
        });
        ApiCodeEndpoints.code("610102", (s, data) -> {
            JsonArray plans = new JsonArray();
            for (String id : EquipEndpoints.str(data, "ItemIDs").split(",")) {
                JsonObject plan = DelegateEndpoints.find(s.table("qualityPlan"), "ID", id.trim());
                if (plan != null) {
                    plans.add(plan.deepCopy());
                }
            }
            return plans;
        });
        ApiCodeEndpoints.Code services = ApiCodeEndpoints.registered("6104");
        ApiCodeEndpoints.code("6104", (s, data) -> {
            if (EquipEndpoints.str(data, "PlanUserID").isEmpty()) {
                return services.answer(s, data);
            }
            JsonArray tasks = new JsonArray();
            for (JsonObject plan : DelegateEndpoints.where(s.table("qualityPlan"), "PlanUserID", EquipEndpoints.str(data, "PlanUserID"))) {
                if (EquipEndpoints.str(plan, "PrecinctID").equals(EquipEndpoints.str(data, "HouseID")) && plan.get("IsChecked").getAsInt() == 0
                        && EquipEndpoints.str(plan, "PlanDate").compareTo(EquipEndpoints.str(data, "PlanDate").replace('/', '-')) <= 0
                        && (plan.has("IsReported") ? plan.get("IsReported").getAsInt() : 0) == Double.parseDouble(EquipEndpoints.str(data, "IsReported"))) {
                    tasks.add(plan.deepCopy());
                }
            }
            return tasks;
        });
        ApiCodeEndpoints.code("6105", (s, data) -> {
            boolean reported = "1".equals(EquipEndpoints.str(data, "IsReported"));
            if (reported && EquipEndpoints.str(data, "ReportReason").trim().isEmpty()) {
                throw new ApiCodeEndpoints.Refused("-1", "上报原因不能为空");
            }
            for (String id : EquipEndpoints.str(data, "IDs").split(",")) {
                JsonObject plan = DelegateEndpoints.find(s.table("qualityPlan"), "ID", id.trim());
                if (plan == null) {
                    throw new ApiCodeEndpoints.Refused("-1", "任务不存在: " + id);
                }
                if (reported) {
                    plan.addProperty("IsReported", 1);
                    plan.addProperty("ReportReason", EquipEndpoints.str(data, "ReportReason"));
                } else {
                    plan.addProperty("IsChecked", 1);
                    plan.addProperty("CheckDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                }
            }
            return new JsonArray();
        });
        ApiCodeEndpoints.code("612101", (s, data) -> {
            JsonArray checks = new JsonArray();
            for (JsonObject check : hxChecks(s, data)) {
                if (check.get("IsChecked").getAsInt() == 0) {
                    checks.add(check.deepCopy());
                }
            }
            return checks;
        });
        ApiCodeEndpoints.code("612103", (s, data) -> {
            for (JsonElement result : data.getAsJsonArray()) {
                JsonObject check = DelegateEndpoints.find(s.table("hxCheck"), "ID", EquipEndpoints.str(result, "CheckID"));
                for (JsonElement detail : check.getAsJsonArray("DetailList")) {
                    if (EquipEndpoints.str(detail, "ID").equals(EquipEndpoints.str(result, "ID"))) {
                        detail.getAsJsonObject().add("IsPass", result.getAsJsonObject().get("IsPass"));
                    }
                }
            }
            return new JsonArray();
        });
        ApiCodeEndpoints.code("6125", (s, data) -> {
            for (JsonElement item : data.getAsJsonArray()) {
                JsonObject check = DelegateEndpoints.find(s.table("hxCheck"), "ID", EquipEndpoints.str(item, "ID"));
                for (String key : new String[]{"CheckCount", "NoPassCount", "CoverRate", "PassRate", "CheckStart", "CheckEnd"}) {
                    check.add(key, item.getAsJsonObject().get(key));
                }
                check.addProperty("IsChecked", 1);
            }
            return new JsonArray();
        });
        ApiCodeEndpoints.code("6123", (s, data) -> {
            List<JsonObject> checks = hxChecks(s, data);
            List<JsonObject> reviews = inPrecinct(DelegateEndpoints.where(s.table("hxReview"), "ReviewUserID", EquipEndpoints.str(data, "CheckUserID")), data);
            List<JsonObject> revisions = inPrecinct(DelegateEndpoints.where(s.table("hxRevise"), "ReviseUserID", EquipEndpoints.str(data, "CheckUserID")), data);
            JsonObject main = new JsonObject();
            main.addProperty("CheckTotalQuantity", checks.size());
            main.addProperty("CheckFinishRate", finishRate(checks, "IsChecked"));
            main.addProperty("ReviewTotalQuantity", reviews.size());
            main.addProperty("ReviewFinishRate", finishRate(reviews, "IsReviewed"));
            main.addProperty("ReviseTotalQuantity", revisions.size());
            main.addProperty("ReviseFinishRate", finishRate(revisions, "IsRevised"));
            return ShellEndpoints.array(main);
        });
        ApiCodeEndpoints.code("6107", (s, data) -> {
            JsonObject record = DelegateEndpoints.find(s.table("qualityRecord"), "ID", EquipEndpoints.str(data, "ID"));
            JsonObject user = DelegateEndpoints.find(s.table("user"), "userId", EquipEndpoints.str(data, "ReCheckUserID"));
            if (record == null || user == null) {
                throw new ApiCodeEndpoints.Refused("-1", "记录或复核人不存在");
            }
            record.add("ReCheckUserID", user.get("userId"));
            record.add("ReCheckUserName", user.get("userName"));
            return new JsonArray();
        });
        // a rectification task for a checked plan's failed items, open (TaskStatus 2) in the task list (6221)
        ApiCodeEndpoints.code("252003", (s, data) -> {
            JsonObject user = DelegateEndpoints.find(s.table("user"), "userId", EquipEndpoints.str(data, "TaskUserID"));
            if (user == null || EquipEndpoints.str(data, "TaskName").isEmpty()) {
                throw new ApiCodeEndpoints.Refused("-1", "任务名称与执行人不能为空");
            }
            JsonObject task = new JsonObject();
            task.addProperty("ID", s.nextId());
            task.addProperty("PrecinctID", EquipEndpoints.str(data, "PrecinctID"));
            task.addProperty("TaskStatus", 2);
            task.addProperty("Title", EquipEndpoints.str(data, "TaskName"));
            task.addProperty("Content", EquipEndpoints.str(data, "TaskContent"));
            task.addProperty("TypeName", "整改");
            task.addProperty("StatusName", "执行中");
            task.add("UserName", user.get("userName"));
            task.addProperty("DateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            task.addProperty("PlanID", EquipEndpoints.str(data, "PlanID"));
            task.addProperty("DetailIDs", EquipEndpoints.str(data, "DetailIDs"));
            s.table("task").add(task);
            return new JsonArray();
        });
    }

    // a checker's HX checks, in the precinct when one is given
    private static List<JsonObject> hxChecks(StubServer server, JsonElement data) {
        return inPrecinct(DelegateEndpoints.where(server.table("hxCheck"), "CheckUserID", EquipEndpoints.str(data, "CheckUserID")), data);
    }

    // the rows in the request's precinct, all when none is given (0)
    private static List<JsonObject> inPrecinct(List<JsonObject> rows, JsonElement data) {
        List<JsonObject> inside = new ArrayList<>();
        for (JsonObject row : rows) {
            if ("0".equals(EquipEndpoints.str(data, "PrecinctID")) || EquipEndpoints.str(row, "PrecinctID").equals(EquipEndpoints.str(data, "PrecinctID"))) {
                inside.add(row);
            }
        }
        return inside;
    }

    // the share of the rows done (done 1), in percent
    private static float finishRate(List<JsonObject> rows, String done) {
        return rows.isEmpty() ? 0 : (rows.size() - undone(rows, done).size()) * 100f / rows.size();
    }

    /** The rows whose flag done is 0 or not set. */
    static List<JsonObject> undone(List<JsonObject> rows, String done) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject row : rows) {
            if (!row.has(done) || row.get(done).getAsInt() == 0) {
                open.add(row);
            }
        }
        return open;
    }

    private static void plan(StubServer server, long id, String item, String... standards) {
        JsonObject plan = new JsonObject();
        plan.addProperty("ID", id);
        plan.addProperty("PrecinctID", 3001);
        plan.addProperty("PlanUserID", 101);
        plan.addProperty("PointID", 61);
        plan.addProperty("PointName", "1栋大堂");
        plan.addProperty("ItemName", item);
        plan.addProperty("HouseName", "阳光花园");
        plan.addProperty("CycleName", "日检");
        plan.addProperty("PlanDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        plan.addProperty("ItemScore", 5 * standards.length);
        plan.addProperty("IsChecked", 0);
        JsonArray details = new JsonArray();
        for (String standard : standards) {
            JsonObject detail = new JsonObject();
            detail.addProperty("ID", server.nextId());
            detail.addProperty("PlanID", id);
            detail.addProperty("ItemName", standard);
            detail.addProperty("ItemScore", 5);
            details.add(detail);
        }
        plan.add("PlanDetailList", details);
        server.table("qualityPlan").add(plan);
    }
}
