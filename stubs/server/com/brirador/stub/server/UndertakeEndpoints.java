/*
 * Server stand-in (test code): the numeric codes of 承接查验 (undertake inspection), answered
 * through ApiCodeEndpoints from a small seeded plan in the store, and the legacy file upload
 * (UploadFile.ashx, the content kept in the file table) their photos go to. State is kept: uploaded check results turn failed items'
 * problem points into problems (Status 0 待整改) and stay with their items, rectify moves them to 1 待复查 and recheck to 2
 * 已完成 or back to 0; a submitted record counts as checked.
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.brirador.stub.server.ShellEndpoints.array;

public class UndertakeEndpoints {

    private static final String[] STATUS = {"待整改", "待复查", "已完成"};

    public static void register(StubServer server) {
        seed(server);
        // 统计
        ApiCodeEndpoints.code("6908", (s, data) -> {
            long userId = data.getAsJsonObject().get("UserID").getAsLong();
            int open = 0;
            int done = 0;
            for (JsonObject record : s.table("ut_record")) {
                if (record.get("CheckUserID").getAsLong() == userId) {
                    open += record.get("SubmitStatus").getAsInt() == 0 ? 1 : 0;
                    done += record.get("SubmitStatus").getAsInt() == 1 ? 1 : 0;
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("CheckUnCompCount", open);
            count.addProperty("CheckCompCount", done);
            count.addProperty("CheckRate", open + done == 0 ? 0 : (double) done / (open + done));
            count.addProperty("ReviseUnCompCount", problems(s, 0).size());
            count.addProperty("ReCheckUnCompCount", problems(s, 1).size());
            return array(count);
        });
        // 查验记录 (计划)
        ApiCodeEndpoints.code("6915", (s, data) -> {
            JsonObject query = data.getAsJsonObject();
            int submit = query.get("SubmitStatus").getAsInt();
            int schedule = query.get("ScheduleID").getAsInt();
            JsonArray rows = new JsonArray();
            for (JsonObject record : s.table("ut_record")) {
                if (record.get("CheckUserID").getAsLong() == query.get("CheckUserID").getAsLong()
                        && (submit == -1 || record.get("SubmitStatus").getAsInt() == submit)
                        && (schedule == 0 || record.get("ScheduleID").getAsInt() == schedule)) {
                    rows.add(record.deepCopy());
                }
            }
            return rows;
        });
        // 记录下的父项编号, 一个父项及其明细
        ApiCodeEndpoints.code("6903", (s, data) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject parent : parents(s, data.getAsJsonObject().get("UnderTakeRecordID").getAsString())) {
                JsonObject id = new JsonObject();
                id.add("ParentID", parent.get("ParentID"));
                rows.add(id);
            }
            return rows;
        });
        ApiCodeEndpoints.code("6904", (s, data) -> {
            JsonObject query = data.getAsJsonObject();
            for (JsonObject parent : parents(s, query.get("UnderTakeRecordID").getAsString())) {
                if (parent.get("ParentID").getAsLong() == query.get("ParentID").getAsLong()) {
                    return array(parent.deepCopy());
                }
            }
            return new JsonArray();
        });
        // 上传检查结果: failed items' problem points become problems
        ApiCodeEndpoints.code("6905", (s, data) -> {
            for (JsonElement element : data.getAsJsonArray()) {
                JsonObject detail = element.getAsJsonObject();
                JsonObject stored = detail(s, detail.get("ID").getAsLong());
                for (String key : new String[]{"IsPass", "IsChecked", "CheckScore", "CheckRemark"}) {
                    if (detail.has(key)) {
                        stored.add(key, detail.get(key));
                    }
                }
                // the item keeps its points, without the phone's photo paths, for 6904 to answer them again
                if (detail.has("ProblemList")) {
                    JsonArray points = detail.getAsJsonArray("ProblemList").deepCopy();
                    points.forEach(point -> point.getAsJsonObject().remove("PhotoList"));
                    points.forEach(point -> point.getAsJsonObject().remove("PhotoListStr"));
                    stored.add("ProblemList", points);
                }
                // Problems come from the points of failed items (IsPass 0) only.
                if (detail.has("ProblemList") && detail.get("IsPass").getAsInt() == 0) {
                    for (JsonElement address : detail.getAsJsonArray("ProblemList")) {
                        problem(s, stored, address.getAsJsonObject());
                    }
                }
            }
            return new JsonArray();
        });
        // 提交记录
        ApiCodeEndpoints.code("6306", (s, data) -> {
            for (JsonElement element : data.getAsJsonArray()) {
                DelegateEndpoints.find(s.table("ut_record"), "ID", element.getAsJsonObject().get("ID").getAsString())
                        .addProperty("SubmitStatus", 1);
            }
            return new JsonArray();
        });
        // 查验位置, 公共参数 (缺陷严重程度)
        ApiCodeEndpoints.code("6913", (s, data) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject precinct : s.table("ut_precinct")) {
                rows.add(precinct.deepCopy());
            }
            return rows;
        });
        ApiCodeEndpoints.code("9904", (s, data) -> {
            JsonArray rows = new JsonArray();
            if (!"30560207".equals(EquipEndpoints.str(data, "ParamTypeID"))) {
                return rows;
            }
            for (String[] level : new String[][]{{"1", "一般"}, {"2", "严重"}}) {
                JsonObject param = new JsonObject();
                param.addProperty("ParamValueID", level[0]);
                param.addProperty("ParamValue", level[0]);
                param.addProperty("ParamValueName", level[1]);
                rows.add(param);
            }
            return rows;
        });
        // 申请文件编号, 文件组信息
        ApiCodeEndpoints.code("3050020", (s, data) -> {
            JsonArray rows = new JsonArray();
            for (int i = 0; i < data.getAsJsonObject().get("FileCount").getAsInt(); i++) {
                JsonObject id = new JsonObject();
                id.addProperty("FileID", String.valueOf(s.nextId()));
                rows.add(id);
            }
            return rows;
        });
        ApiCodeEndpoints.code("9902", (s, data) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject photo : DelegateEndpoints.where(s.table("ut_photo"), "FileID", data.getAsJsonObject().get("FileID").getAsString())) {
                rows.add(photo.deepCopy());
            }
            return rows;
        });
        // 问题单: list by status, one problem, rectify or recheck
        ApiCodeEndpoints.code("6912", (s, data) -> {
            JsonObject query = data.getAsJsonObject();
            List<JsonObject> list = problems(s, query.get("Status").getAsInt());
            int size = query.get("PageSize").getAsInt();
            int from = query.get("PageIndex").getAsInt() * size;
            JsonArray rows = new JsonArray();
            for (int i = from; i < Math.min(list.size(), from + size); i++) {
                rows.add(list.get(i).deepCopy());
            }
            return rows;
        });
        ApiCodeEndpoints.code("6910", (s, data) -> {
            JsonObject problem = problem(s, data.getAsJsonObject().get("ID").getAsLong());
            return problem == null ? new JsonArray() : array(problem.deepCopy());
        });
        ApiCodeEndpoints.code("6911", (s, data) -> {
            // sent with data2Array: the operation comes as a one-row array
            JsonObject op = data.getAsJsonArray().get(0).getAsJsonObject();
            JsonObject problem = problem(s, op.get("ID").getAsLong());
            int type = op.get("Status").getAsInt();
            int result = op.get("ProblemStatus").getAsInt();
            // 整改 → 待复查; 复查通过 → 已完成, 不通过 → 待整改
            int status = type == 0 ? 1 : result == 1 ? 2 : 0;
            problem.addProperty("Status", status);
            problem.addProperty("ProblemStatusText", STATUS[status]);
            JsonObject log = new JsonObject();
            log.addProperty("OpType", type);
            log.addProperty("OpStatus", result);
            JsonObject user = DelegateEndpoints.find(s.table("user"), "userId", op.get("UserID").getAsString());
            log.addProperty("OpUserName", user == null ? "" : user.get("userName").getAsString());
            log.addProperty("OpDate", op.get("Date").getAsString());
            log.addProperty("OpRemark", op.get("Remark").getAsString());
            log.addProperty("OpFileID", op.has("FileID") ? op.get("FileID").getAsLong() : 0);
            problem.getAsJsonArray("LogList").add(log);
            return new JsonArray();
        });
        server.on("UploadFile.ashx", req -> {
            JsonObject photo = new JsonObject();
            // the content is kept in the file table, whose ID DownloadFile.ashx?ID= serves it by
            photo.add("ID", ShellEndpoints.storeFile(server, req.query.get("FileName"), req.bytes).get("ID"));
            photo.addProperty("FileID", Long.parseLong(req.query.get("FileID")));
            photo.addProperty("FileIndex", Integer.parseInt(req.query.get("FileIndex")));
            photo.addProperty("FileName", req.query.get("FileName"));
            server.table("ut_photo").add(photo);
            return StubServer.result(photo);
        });
    }

    /** The stored undertake problem with this ID, or null. */
    public static JsonObject problem(StubServer server, long id) {
        return DelegateEndpoints.find(server.table("ut_problem"), "ID", String.valueOf(id));
    }

    private static List<JsonObject> parents(StubServer server, String recordId) {
        return DelegateEndpoints.where(server.table("ut_parent"), "RecordID", recordId);
    }

    private static JsonObject detail(StubServer server, long id) {
        for (JsonObject parent : server.table("ut_parent")) {
            for (JsonElement detail : parent.getAsJsonArray("RecordDetailList")) {
                if (detail.getAsJsonObject().get("ID").getAsLong() == id) {
                    return detail.getAsJsonObject();
                }
            }
        }
        throw new ApiCodeEndpoints.Refused("-1", "检查项不存在");
    }

    private static List<JsonObject> problems(StubServer server, int status) {
        return DelegateEndpoints.where(server.table("ut_problem"), "Status", String.valueOf(status));
    }

    /** The problem (待整改) the point (address) of a failed check item (detail) becomes, stored. */
    public static JsonObject problem(StubServer server, JsonObject detail, JsonObject address) {
        JsonObject record = DelegateEndpoints.find(server.table("ut_record"), "ID", detail.get("RecordID").getAsString());
        JsonObject problem = new JsonObject();
        problem.addProperty("ID", server.nextId());
        problem.add("ItemName", detail.get("ItemName"));
        problem.add("CheckPosition", address.get("CheckPosition"));
        problem.addProperty("Status", 0);
        problem.addProperty("ProblemStatusText", STATUS[0]);
        problem.add("UserName", record.get("CheckUserName"));
        problem.addProperty("CheckDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        problem.add("ScheduleName", record.get("ScheduleName"));
        problem.add("HouseName", record.get("PrecinctName"));
        problem.add("CheckRemark", address.get("ProblemDescribe"));
        problem.add("ReviseReQuirement", address.get("ProblemAdvise"));
        problem.addProperty("LimitDate", address.has("ReviseLimit") ? address.get("ReviseLimit").getAsString() : "1900-01-01");
        problem.addProperty("CheckFileID", address.has("ProblemFileID") ? address.get("ProblemFileID").getAsLong() : 0);
        problem.add("LogList", new JsonArray());
        server.table("ut_problem").add(problem);
        return problem;
    }

    private static void seed(StubServer server) {
        JsonObject record = new JsonObject();
        record.addProperty("ID", 1001);
        record.addProperty("ScheduleID", 11);
        record.addProperty("ScheduleName", "承接查验计划");
        record.addProperty("ScheduleStartDate", "2026-01-01 00:00:00");
        record.addProperty("ScheduleEndDate", "2026-12-31 00:00:00");
        record.addProperty("PrecinctID", 201);
        record.addProperty("PrecinctName", "阳光花园");
        record.addProperty("DepartmentName", "工程部");
        record.addProperty("CheckStandardName", "公共部位查验");
        record.addProperty("CheckUserID", 102);
        record.addProperty("CheckUserName", "张工");
        record.addProperty("SubmitStatus", 0);
        server.table("ut_record").add(record);
        JsonObject parent = new JsonObject();
        parent.addProperty("ID", 2001);
        parent.addProperty("RecordID", 1001);
        parent.addProperty("ParentID", 21);
        parent.addProperty("ParentItemName", "土建工程");
        parent.addProperty("ParentAncestorName", "公共部位");
        parent.addProperty("ItemCount", 2);
        parent.addProperty("ItemScore", 20);
        JsonArray details = new JsonArray();
        details.add(item(3001, "墙面平整", "目测"));
        details.add(item(3002, "门窗安装", "手试"));
        parent.add("RecordDetailList", details);
        server.table("ut_parent").add(parent);
        server.table("ut_precinct").add(precinct(401, 201, 0, "阳光花园", ""));
        server.table("ut_precinct").add(precinct(402, 402, 401, "1栋", "阳光花园"));
        server.table("ut_precinct").add(precinct(403, 403, 402, "1栋大堂", "阳光花园/1栋"));
    }

    private static JsonObject item(long id, String name, String method) {
        JsonObject detail = new JsonObject();
        detail.addProperty("ID", id);
        detail.addProperty("RecordID", 1001);
        detail.addProperty("ParentID", 21);
        detail.addProperty("ItemName", name);
        detail.addProperty("CheckMethod", method);
        detail.addProperty("ItemScore", 10);
        detail.addProperty("PassScoreRate", 0.6);
        return detail;
    }

    private static JsonObject precinct(long id, long precinctId, long parentId, String name, String ancestor) {
        JsonObject precinct = new JsonObject();
        precinct.addProperty("ID", id);
        precinct.addProperty("PrecinctID", precinctId);
        precinct.addProperty("ParentID", parentId);
        precinct.addProperty("Position", name);
        precinct.addProperty("AncestorName", ancestor);
        return precinct;
    }
}
