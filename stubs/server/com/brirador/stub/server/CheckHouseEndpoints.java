/*
 * Server stand-in (test code): the check-house back end (api/checkhouse/*, ApiService) with a small
 * seeded project in the StubServer's store. Problems keep their state: a problem recorded (one by
 * one or uploaded in a batch from offline work) is listed, and rectify (mend), recheck and random
 * check move it on. Problem states: 1 未派工, 2 待修复 (派工/退回), 3 已退单, 4 已修复, 5 已通过,
 * 7 抽检通过; the list filter stateType is 1 待修复, 2 已修复, 3 已关闭. Attachments and the rooms' plans
 * are served at the absolute addresses the answers give; a batch's rooms can be downloaded for
 * offline work (getDataListByHouseIds, getListByHouseIds) and their work uploaded later (addList).
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

public class CheckHouseEndpoints {

    private static final String CH = "api/checkhouse/";

    private interface AsUser {
        StubServer.Reply handle(JsonObject user, JsonObject body) throws Exception;
    }

    public static void register(StubServer server) {
        seed(server);
        // The check-house menu (SDKModel) from its table: stages A-C 验房 (A names the first stage),
        // D-F 复验, G-I 整改; the legacy server answers it as menus, a V10 server as buttons.
        ApiCodeEndpoints.code("CheckHouse_GetMenu", (s, data) -> {
            JsonArray menus = new JsonArray();
            for (JsonObject button : s.table("ch_menu")) {
                JsonObject menu = new JsonObject();
                menu.add("MenuID", button.get("resourcebuttonCode"));
                menu.add("MenuName", button.get("resourcebuttonName"));
                menus.add(menu);
            }
            JsonObject wrapper = new JsonObject();
            wrapper.add("Menus", menus);
            JsonArray rows = new JsonArray();
            rows.add(wrapper);
            return rows;
        });
        ApiCodeEndpoints.code("CheckHouse_GetButtons", (s, data) -> StubServer.GSON.toJsonTree(s.table("ch_menu")));
        // Per stage (RecordType 91-93) the user's problems to repair and to recheck.
        ApiCodeEndpoints.code("CheckHouse_GetMenuCount", (s, data) -> {
            JsonArray rows = new JsonArray();
            for (int stage = 1; stage <= 3; stage++) {
                JsonObject count = new JsonObject();
                count.addProperty("RecordType", String.valueOf(90 + stage));
                int repair = 0;
                int recheck = 0;
                for (JsonObject problem : s.table("ch_problem")) {
                    if (problem.get("checkStage").getAsInt() == stage) {
                        repair += state(problem) < 4 ? 1 : 0;
                        recheck += state(problem) == 4 ? 1 : 0;
                    }
                }
                count.addProperty("UnReadCount", repair);
                count.addProperty("waitRecheckCount", recheck);
                rows.add(count);
            }
            return rows;
        });
        on(server, "project/getProjectAndPhaseByCheckStage", (u, b) -> StubServer.result(server.table("ch_project")));
        on(server, "project/getProjectByCheckStageAndCheckUser", (u, b) -> StubServer.result(server.table("ch_project")));
        on(server, "batch/getBatchListByProjectIdAndPhaseId", (u, b) -> StubServer.result(batches(server, b)));
        on(server, "batch/getBatchListByProjectIdAndPhaseIdAndCheckUser", (u, b) -> StubServer.result(batches(server, b)));
        on(server, "batch/getHouseStateByBatchId", (u, b) -> StubServer.result(houseState(server, b.get("id").getAsInt())));
        on(server, "house/getBuildingListByProjectId", (u, b) -> StubServer.result(
                DelegateEndpoints.where(server.table("ch_building"), "batchID", b.get("batchId").getAsString())));
        on(server, "house/getRoomListByBuildingId", (u, b) -> {
            JsonObject result = new JsonObject();
            JsonArray houses = new JsonArray();
            for (JsonObject house : DelegateEndpoints.where(server.table("ch_house"), "buildingId", b.get("houseId").getAsString())) {
                houses.add(house);
            }
            result.add("houseList", houses);
            return StubServer.result(result);
        });
        on(server, "checkresult/getListByHouseId", (u, b) -> StubServer.result(room(server, b.get("houseId").getAsInt())));
        on(server, "house/getPositionByHouseId", (u, b) -> StubServer.result(server.table("ch_position")));
        on(server, "type/getTargetByBatchId", (u, b) -> StubServer.result(
                DelegateEndpoints.where(server.table("ch_report_class"), "position", b.get("positionId").getAsString())));
        on(server, "unit/selectUnitByProjectId", (u, b) -> StubServer.result(
                DelegateEndpoints.where(server.table("ch_unit"), "unitType", b.get("unitType").getAsString())));
        on(server, "unit/selectCheckUserByBatchId", (u, b) -> StubServer.result(checkUser(u)));
        on(server, "unit/selectUserListByBatchId", (u, b) -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject user : server.table("user")) {
                users.add(checkUser(user));
            }
            return StubServer.result(users);
        });
        on(server, "checkresult/getCustomerInfo", (u, b) -> {
            JsonObject house = house(server, b.get("houseId").getAsInt());
            JsonObject info = new JsonObject();
            info.addProperty("customerId", house.get("customId").getAsInt());
            info.addProperty("customerName", house.get("customerName").getAsString());
            info.addProperty("customerPhone", house.get("customerPhone").getAsString());
            return StubServer.result(info);
        });
        on(server, "checkresult/add", (u, b) -> StubServer.result(create(server, u, b).get("id").getAsInt()));
        on(server, "checkresult/getCheckResultDetail", (u, b) -> {
            JsonObject problem = problem(server, b.get("id").getAsInt());
            return problem == null ? StubServer.fail("404", "问题不存在") : StubServer.result(detail(server, problem));
        });
        on(server, "checkresult/editCheckResult", (u, b) -> {
            JsonObject problem = problem(server, b.get("id").getAsInt());
            for (String key : new String[]{"checkFileid", "checkMemo", "housePositionid", "mendUnitid", "standardProblemid"}) {
                if (b.has(key)) {
                    problem.add(key, b.get(key));
                }
            }
            process(server, u, problem, 5, 1, "", "");
            return StubServer.result(null);
        });
        on(server, "checkresult/deleteCheckResult", (u, b) -> {
            server.table("ch_problem").remove(problem(server, b.get("id").getAsInt()));
            return StubServer.result(null);
        });
        on(server, "checkresult/mend", (u, b) -> StubServer.result(handle(server, u, b.get("id").getAsInt(), 1,
                b.getAsJsonObject("cehckresultProcess"))));
        on(server, "checkresult/recheck", (u, b) -> StubServer.result(handle(server, u, b.get("id").getAsInt(), 2,
                b.getAsJsonObject("cehckresultProcess"))));
        on(server, "checkresult/randomcheck", (u, b) -> StubServer.result(handle(server, u, b.get("id").getAsInt(), 3,
                b.getAsJsonObject("cehckresultProcess"))));
        on(server, "checkresult/recheckBatch", (u, b) -> {
            for (JsonElement id : b.getAsJsonArray("resultIdList")) {
                handle(server, u, id.getAsInt(), 2, b.getAsJsonObject("cehckresultProcess"));
            }
            return StubServer.result(null);
        });
        on(server, "checkresult/randomcheckBatch", (u, b) -> {
            for (JsonElement id : b.getAsJsonArray("resultIdList")) {
                handle(server, u, id.getAsInt(), 3, b.getAsJsonObject("cehckresultProcess"));
            }
            return StubServer.result(b.getAsJsonArray("resultIdList").size());
        });
        on(server, "checkresult/getListByBatchIdAndState", (u, b) -> StubServer.result(page(server, b,
                DelegateEndpoints.where(server.table("ch_problem"), "batchId", b.get("batchId").getAsString()))));
        on(server, "checkresult/getListByHouseIdForUser", (u, b) -> StubServer.result(page(server, b, forUser(server, u, b))));
        on(server, "checkresult/addList", (u, b) -> StubServer.result(upload(server, u, b)));
        on(server, "house/completeCheck", (u, b) -> {
            JsonObject house = house(server, b.get("houseId").getAsInt());
            house.addProperty("checkstate", house.get("checkstate").getAsInt() == 1 ? 0 : 1);
            house.addProperty("checkTime", now());
            return StubServer.result(1);
        });
        on(server, "house/completeTakeHouse", (u, b) -> {
            JsonObject house = house(server, b.get("houseId").getAsInt());
            house.addProperty("takeHouseState", b.get("takehouseState").getAsInt());
            house.addProperty("receiveTime", b.get("checktime").getAsString());
            for (String key : new String[]{"electricMeterNum", "waterMeterNum", "naturalGasNum", "takehouseMemo",
                    "peakElectricMeterNum", "valleyElectricMeterNum"}) {
                if (b.has(key)) {
                    house.add(key, b.get(key));
                }
            }
            return StubServer.result(1);
        });
        on(server, "house/previewTaskHouseRoomDocx", (u, b) -> StubServer.result(handover(house(server, b.get("houseId").getAsInt()), b)));
        on(server, "house/visitHouse", (u, b) -> {
            JsonObject house = house(server, b.get("houseId").getAsInt());
            house.addProperty("visitTime", house.get("visitTime").getAsString().isEmpty() ? now() : "");
            return StubServer.result(null);
        });
        on(server, "customParam/getCustomParamByCode", (u, b) -> StubServer.result(DelegateEndpoints.find(
                server.table("ch_custom_param"), "customerCode", b.get("customerCode").getAsString())));
        on(server, "customParam/getYdwgParam", (u, b) -> StubServer.result(server.table("ch_custom_param")));
        // Attachments: the multipart file part (or a raw body) is kept and served at the address
        // the answer names.
        server.on(CH + "file/upload", req -> {
            JsonObject file = new JsonObject();
            file.addProperty("fileId", server.nextId());
            file.addProperty("fileName", "photo.jpg");
            file.addProperty("fileUrl", fileUrl(server, file.get("fileId").getAsLong()));
            byte[] bytes = fileBytes(req);
            file.addProperty("fileSize", bytes.length);
            server.table("ch_file").add(file);
            JsonObject content = new JsonObject();
            content.add("fileId", file.get("fileId"));
            content.addProperty("content", Base64.getEncoder().encodeToString(bytes));
            server.table("ch_file_content").add(content);
            // Multipart uploads read resultData; raw image uploads read Data (the file id).
            JsonObject root = new JsonObject();
            root.addProperty("resultCode", "0");
            root.addProperty("resultMsg", "成功");
            root.add("resultData", file);
            root.add("Data", file.get("fileId"));
            return StubServer.Reply.json(root);
        });
        // A stored file, or a layout's plan drawn on request.
        server.on(CH + "file/download", req -> {
            String id = req.query.get("fileId");
            JsonObject content = DelegateEndpoints.find(server.table("ch_file_content"), "fileId", id);
            if (content != null) {
                return StubServer.Reply.file("image/jpeg", Base64.getDecoder().decode(content.get("content").getAsString()));
            }
            return DelegateEndpoints.find(server.table("ch_layout"), "layoutImgId", id) == null
                    ? new StubServer.Reply(404, "text/plain", "no file " + id) : StubServer.Reply.file("image/png", plan());
        });
        // Offline work: what a batch's rooms need to be checked without the server, and their problems.
        on(server, "checkresult/getDataListByHouseIds", (u, b) -> StubServer.result(offlineData(server, b)));
        on(server, "checkresult/getListByHouseIds", (u, b) -> StubServer.result(offlineProblems(server, b)));
    }

    private static void on(StubServer server, String path, AsUser route) {
        server.on(CH + path, req -> DelegateEndpoints.as(server, req, user -> route.handle(user, req.json())));
    }

    private static String fileUrl(StubServer server, long fileId) {
        return server.url() + CH + "file/download?fileId=" + fileId;
    }

    /** The file part of a multipart upload, or the whole body of a raw one. */
    private static byte[] fileBytes(StubServer.Request req) {
        String type = req.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return req.bytes;
        }
        String text = new String(req.bytes, StandardCharsets.ISO_8859_1);
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        return Arrays.copyOfRange(req.bytes, start, text.indexOf(boundary, start));
    }

    /** A floor plan: the outline of a flat with its rooms. */
    private static byte[] plan() throws Exception {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 300);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(10, 10, 380, 280);
        g.drawLine(220, 10, 220, 290);
        g.drawLine(220, 160, 390, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject checkUser(JsonObject user) {
        JsonObject checkUser = new JsonObject();
        checkUser.addProperty("userId", user.get("userId").getAsInt());
        checkUser.addProperty("userName", user.get("userName").getAsString());
        return checkUser;
    }

    private static JsonObject house(StubServer server, int houseId) {
        return DelegateEndpoints.find(server.table("ch_house"), "houseId", String.valueOf(houseId));
    }

    /** Records a problem (the fields of checkresult/add) as the user would; returns its id. */
    public static int record(StubServer server, long userId, JsonObject problem) {
        return create(server, DelegateEndpoints.find(server.table("user"), "userId", String.valueOf(userId)), problem).get("id").getAsInt();
    }

    /** The stored problem with this id, or null. */
    public static JsonObject problem(StubServer server, int id) {
        return DelegateEndpoints.find(server.table("ch_problem"), "id", String.valueOf(id));
    }

    private static List<JsonObject> batches(StubServer server, JsonObject body) {
        return DelegateEndpoints.where(server.table("ch_batch"), "projectId", body.get("projectId").getAsString());
    }

    private static int state(JsonObject problem) {
        return problem.get("problemState").getAsInt();
    }

    /** The list filter: 1 待修复, 2 已修复, 3 已关闭. */
    private static boolean inStateType(JsonObject problem, int stateType) {
        int state = state(problem);
        return stateType == 1 ? state < 4 : stateType == 2 ? state == 4 : state == 5 || state == 7;
    }

    private static JsonObject houseState(StubServer server, int batchId) {
        JsonObject bean = new JsonObject();
        List<JsonObject> houses = DelegateEndpoints.where(server.table("ch_house"), "batchID", String.valueOf(batchId));
        int checked = 0;
        for (JsonObject house : houses) {
            checked += house.get("checkstate").getAsInt() == 1 ? 1 : 0;
        }
        List<JsonObject> problems = DelegateEndpoints.where(server.table("ch_problem"), "batchId", String.valueOf(batchId));
        bean.addProperty("totalHouseCount", houses.size());
        bean.addProperty("checkedHouseCount", checked);
        counts(bean, problems, "totalProblemCount", "waitMendProblemCount", "mendedProblemCount", "passedProblemCount");
        return bean;
    }

    private static void counts(JsonObject bean, List<JsonObject> problems, String total, String wait, String mended, String passed) {
        int[] count = new int[4];
        for (JsonObject problem : problems) {
            for (int type = 1; type <= 3; type++) {
                count[type] += inStateType(problem, type) ? 1 : 0;
            }
        }
        bean.addProperty(total, problems.size());
        bean.addProperty(wait, count[1]);
        bean.addProperty(mended, count[2]);
        bean.addProperty(passed, count[3]);
    }

    /** A room: its counts, its problems and its layout images with the problem marks on them. */
    private static JsonObject room(StubServer server, int houseId) {
        JsonObject house = house(server, houseId);
        List<JsonObject> problems = DelegateEndpoints.where(server.table("ch_problem"), "houseId", String.valueOf(houseId));
        JsonObject room = new JsonObject();
        room.addProperty("houseId", houseId);
        room.addProperty("checkState", house.get("checkstate").getAsInt());
        counts(room, problems, "totalCount", "waitRepairCount", "hasRepairedCount", "hasclosedCount");
        JsonArray list = new JsonArray();
        for (JsonObject problem : problems) {
            list.add(detail(server, problem));
        }
        room.add("problemList", list);
        JsonArray plans = new JsonArray();
        for (JsonObject layout : DelegateEndpoints.where(server.table("ch_layout"), "layoutId", house.get("layoutId").getAsString())) {
            JsonObject plan = new JsonObject();
            plan.add("layoutImgId", layout.get("layoutImgId"));
            plan.addProperty("layoutImgUrl", fileUrl(server, layout.get("layoutImgId").getAsLong()));
            JsonArray marks = new JsonArray();
            for (JsonObject problem : problems) {
                if (problem.has("layoutimgId") && problem.get("layoutimgId").getAsLong() == layout.get("layoutImgId").getAsLong()) {
                    JsonObject mark = new JsonObject();
                    mark.addProperty("problemState", state(problem));
                    JsonArray xy = new JsonArray();
                    JsonObject point = new JsonObject();
                    point.add("xnumber", problem.get("xnumber"));
                    point.add("ynumber", problem.get("ynumber"));
                    xy.add(point);
                    mark.add("xyList", xy);
                    marks.add(mark);
                }
            }
            plan.add("layoutProblemXy", marks);
            plans.add(plan);
        }
        room.add("problemXYList", plans);
        return room;
    }

    /** A problem with its files and its process steps. */
    private static JsonObject detail(StubServer server, JsonObject problem) {
        JsonObject detail = problem.deepCopy();
        if (problem.has("layoutimgId") && !problem.get("layoutimgId").isJsonNull()) {
            detail.addProperty("layoutImgUrl", fileUrl(server, problem.get("layoutimgId").getAsLong()));
        }
        detail.add("fileList", files(server, problem.has("checkFileid") ? problem.get("checkFileid").getAsString() : ""));
        JsonArray steps = new JsonArray();
        for (JsonObject step : DelegateEndpoints.where(server.table("ch_process"), "checkresultId", problem.get("id").getAsString())) {
            JsonObject copy = step.deepCopy();
            copy.add("fileList", files(server, step.get("processFileid").getAsString()));
            steps.add(copy);
        }
        detail.add("checkresultProcessList", steps);
        return detail;
    }

    /** Stored files of an id list joined with '#' (new problems) or '§' (process steps). */
    private static JsonArray files(StubServer server, String ids) {
        JsonArray files = new JsonArray();
        for (String id : ids.split("[#§,]")) {
            JsonObject file = id.isEmpty() ? null : DelegateEndpoints.find(server.table("ch_file"), "fileId", id);
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }

    private static void name(JsonObject problem) {
        int state = state(problem);
        String name = state == 1 || state == 2 ? "待修复" : state == 3 ? "已退单" : state == 4 ? "已修复"
                : state == 5 ? "已通过" : "抽检通过";
        problem.addProperty("problemStateName", name);
        problem.addProperty("problemState2", state < 4 ? 20 : state);
        problem.addProperty("problemStateName2", name);
    }

    private static JsonObject create(StubServer server, JsonObject user, JsonObject b) {
        JsonObject house = house(server, b.get("houseId").getAsInt());
        JsonObject problem = new JsonObject();
        problem.addProperty("id", server.nextId());
        for (String key : new String[]{"projectId", "batchId", "checkStage", "checkType", "houseId", "housePositionid",
                "standardProblemid", "targetId", "randomcheckCreate", "checkMemo", "checkFileid", "mendUnitid",
                "checkUnitid", "mendEndtime", "customerName", "customerPhone", "checkTime"}) {
            if (b.has(key) && !b.get(key).isJsonNull()) {
                problem.add(key, b.get(key));
            }
        }
        if (b.has("checkRersultxyList")) {
            JsonObject xy = b.getAsJsonArray("checkRersultxyList").get(0).getAsJsonObject();
            problem.add("layoutimgId", xy.get("layoutimgId"));
            problem.add("xnumber", xy.get("xnumber"));
            problem.add("ynumber", xy.get("ynumber"));
        } else if (b.has("layoutimgId")) {
            problem.add("layoutimgId", b.get("layoutimgId"));
            problem.add("xnumber", b.get("xnumber"));
            problem.add("ynumber", b.get("ynumber"));
        }
        if (!problem.has("checkTime")) {
            problem.addProperty("checkTime", now());
        }
        problem.addProperty("houseFullName", house.get("houseFullName").getAsString());
        JsonObject position = DelegateEndpoints.find(server.table("ch_position"), "position", problem.get("housePositionid").getAsString());
        problem.addProperty("housePositionName", position == null ? "" : position.get("positionName").getAsString());
        JsonObject reportClass = DelegateEndpoints.find(server.table("ch_report_class"), "id", problem.get("standardProblemid").getAsString());
        problem.addProperty("standardProblemContent", reportClass == null ? "" : reportClass.get("serviceTypename").getAsString());
        problem.addProperty("targetName", reportClass == null ? "" : reportClass.get("ancestorName").getAsString());
        problem.addProperty("checkStageName", problem.get("checkStage").getAsInt() == 1 ? "细部检查"
                : problem.get("checkStage").getAsInt() == 2 ? "预交付" : "正式交付");
        problem.addProperty("checkUserid", user.get("userId").getAsInt());
        problem.addProperty("checkUsername", user.get("userName").getAsString());
        problem.addProperty("createUserid", user.get("userId").getAsInt());
        problem.addProperty("createUsername", user.get("userName").getAsString());
        problem.addProperty("recheckUserid", user.get("userId").getAsInt());
        problem.addProperty("expectCheckUsername", user.get("userName").getAsString());
        problem.addProperty("source", problem.has("randomcheckCreate") && problem.get("randomcheckCreate").getAsInt() == 1 ? "抽检新增" : "检查新增");
        // A repair unit dispatches the problem to the unit's user at once.
        String unitId = problem.has("mendUnitid") ? problem.get("mendUnitid").getAsString().split(",")[0] : "";
        JsonObject unit = unitId.isEmpty() ? null : DelegateEndpoints.find(server.table("ch_unit"), "id", unitId);
        problem.addProperty("mendUnitName", unit == null ? "" : unit.get("unitName").getAsString());
        problem.addProperty("mendUserid", unit == null ? 0 : unit.get("userId").getAsInt());
        problem.addProperty("problemState", unit == null ? 1 : 2);
        problem.addProperty("randomCheckResult", 0);
        name(problem);
        server.table("ch_problem").add(problem);
        return problem;
    }

    /** One rectify (1), recheck (2) or random-check (3) step with its result. */
    private static int handle(StubServer server, JsonObject user, int id, int type, JsonObject step) {
        JsonObject problem = problem(server, id);
        int result = step.get("processResult").getAsInt();
        String memo = step.has("processMemo") ? step.get("processMemo").getAsString() : "";
        String files = step.has("processFileid") && !step.get("processFileid").isJsonNull() ? step.get("processFileid").getAsString() : "";
        if (type == 1) {
            // rectified, or sent back (退单)
            problem.addProperty("problemState", result == 1 ? 4 : 3);
            by(step, process(server, user, problem, result == 1 ? 1 : 4, result, memo, files));
        } else {
            if (result == 1) {
                problem.addProperty("problemState", type == 2 ? 5 : 7);
            } else {
                problem.addProperty("problemState", 2);
                problem.addProperty("source", type == 2 ? "销项退回" : "抽检退回");
            }
            if (type == 3) {
                problem.addProperty("randomCheckResult", result);
            }
            by(step, process(server, user, problem, type, result, memo, files));
        }
        name(problem);
        return 1;
    }

    /** A step done offline names its own user and time (the upload sends them). */
    private static void by(JsonObject sent, JsonObject step) {
        for (String key : new String[]{"processUserid", "processUsername", "processTime"}) {
            if (sent.has(key) && !sent.get(key).isJsonNull()) {
                step.add(key, sent.get(key));
            }
        }
    }

    private static JsonObject process(StubServer server, JsonObject user, JsonObject problem, int type, int result, String memo, String files) {
        JsonObject step = new JsonObject();
        step.addProperty("id", server.nextId());
        step.add("checkresultId", problem.get("id"));
        step.add("batchId", problem.get("batchId"));
        step.addProperty("processType", type);
        step.addProperty("processResult", result);
        step.addProperty("processMemo", memo);
        step.addProperty("processFileid", files);
        step.addProperty("processTime", now());
        step.addProperty("processUserid", user.get("userId").getAsInt());
        step.addProperty("processUsername", user.get("userName").getAsString());
        server.table("ch_process").add(step);
        return step;
    }

    /**
     * The user's own problems: stateType 2 those waiting for the user's repair, 0 those waiting for
     * the user's recheck, none both. Each is marked with the stateType it was listed under.
     */
    private static List<JsonObject> forUser(StubServer server, JsonObject user, JsonObject b) {
        Integer stateType = b.has("stateType") ? b.get("stateType").getAsInt() : null;
        int userId = user.get("userId").getAsInt();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject problem : server.table("ch_problem")) {
            if (problem.get("checkStage").getAsInt() != b.get("checkStage").getAsInt()) {
                continue;
            }
            boolean mend = state(problem) < 4 && problem.get("mendUserid").getAsInt() == userId;
            boolean recheck = state(problem) == 4 && problem.get("recheckUserid").getAsInt() == userId;
            if ((stateType == null && (mend || recheck)) || (stateType != null && stateType == 2 && mend)
                    || (stateType != null && stateType == 0 && recheck)) {
                JsonObject copy = problem.deepCopy();
                if (stateType != null) {
                    copy.addProperty("stateType", stateType);
                }
                list.add(copy);
            }
        }
        return list;
    }

    /** One page of problems after the state, house-name and source filters. */
    private static JsonObject page(StubServer server, JsonObject b, List<JsonObject> problems) {
        List<JsonObject> filtered = new ArrayList<>();
        for (JsonObject problem : problems) {
            if (b.has("stateType") && b.get("stateType").getAsInt() > 0 && b.has("batchId") && !inStateType(problem, b.get("stateType").getAsInt())) {
                continue;
            }
            if (b.has("houseName") && !problem.get("houseFullName").getAsString().contains(b.get("houseName").getAsString())) {
                continue;
            }
            if (b.has("source") && !b.get("source").getAsString().isEmpty() && !b.get("source").getAsString().equals(problem.get("source").getAsString())) {
                continue;
            }
            filtered.add(problem);
        }
        int size = b.get("pageSize").getAsInt();
        int from = Math.max(0, (b.get("pageNum").getAsInt() - 1) * size);
        JsonObject bean = new JsonObject();
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(filtered.size(), from + size); i++) {
            list.add(detail(server, filtered.get(i)));
        }
        bean.add("problemList", list);
        bean.addProperty("hasNextPage", from + size < filtered.size());
        counts(bean, problems, "totalCount", "waitRepairCount", "hasRepairedCount", "hasclosedCount");
        return bean;
    }

    /** Offline work uploaded at once: new problems, process steps, checked, received and visited rooms. */
    private static int upload(StubServer server, JsonObject user, JsonObject b) {
        int count = 0;
        for (JsonElement element : b.getAsJsonArray("resultList")) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("id")) {
                JsonObject step = item.getAsJsonObject("cehckresultProcess");
                int type = step.get("processType").getAsInt();
                handle(server, user, item.get("id").getAsInt(), type == 4 ? 1 : type, type == 4 ? withResult(step, 2) : step);
            } else {
                create(server, user, item);
            }
            count++;
        }
        for (JsonElement element : b.getAsJsonArray("checkhouseList")) {
            house(server, element.getAsJsonObject().get("houseId").getAsInt()).addProperty("checkstate", 1);
        }
        for (JsonElement element : b.getAsJsonArray("takehouseList")) {
            house(server, element.getAsJsonObject().get("houseId").getAsInt()).addProperty("takeHouseState", 2);
        }
        return count;
    }

    private static JsonObject withResult(JsonObject step, int result) {
        JsonObject copy = step.deepCopy();
        copy.addProperty("processResult", result);
        return copy;
    }

    private static List<JsonObject> houses(StubServer server, JsonObject b) {
        List<JsonObject> houses = new ArrayList<>();
        for (JsonElement id : b.getAsJsonArray("houseIds")) {
            houses.add(house(server, id.getAsInt()));
        }
        return houses;
    }

    /**
     * The lists offline checking needs: each stage's parts, the repair units with the rooms and
     * report classes they serve, the report class tree, its top classes as check targets, and the
     * rooms' plans.
     */
    private static JsonObject offlineData(StubServer server, JsonObject b) {
        int batchId = b.get("batchId").getAsInt();
        List<JsonObject> houses = houses(server, b);
        JsonObject data = new JsonObject();
        JsonArray parts = new JsonArray();
        for (int stage = 1; stage <= 3; stage++) {
            for (JsonObject position : server.table("ch_position")) {
                JsonObject part = position.deepCopy();
                part.addProperty("checkStage", stage);
                part.addProperty("batchId", batchId);
                parts.add(part);
            }
        }
        data.add("positionList", parts);
        JsonArray leaves = new JsonArray();
        JsonArray targets = new JsonArray();
        for (JsonObject reportClass : server.table("ch_report_class")) {
            if (reportClass.get("isLeaf").getAsInt() == 1) {
                leaves.add(reportClass.get("id"));
            } else if (reportClass.get("layerId").getAsInt() == 2) {
                JsonObject target = new JsonObject();
                target.add("id", reportClass.get("id"));
                target.add("checktargetName", reportClass.get("serviceTypename"));
                target.addProperty("batchId", batchId);
                targets.add(target);
            }
        }
        JsonArray units = new JsonArray();
        for (JsonObject unit : server.table("ch_unit")) {
            JsonObject copy = unit.deepCopy();
            JsonArray served = new JsonArray();
            for (JsonObject house : houses) {
                if (("," + house.get("mendUnitIds").getAsString() + ",").contains("," + unit.get("id").getAsString() + ",")) {
                    served.add(house.get("houseId"));
                }
            }
            copy.add("houseIds", served);
            copy.add("problemIdList", leaves);
            units.add(copy);
        }
        data.add("unitList", units);
        data.add("reportClassList", StubServer.GSON.toJsonTree(server.table("ch_report_class")));
        data.add("targetList", targets);
        JsonArray images = new JsonArray();
        for (JsonObject layout : server.table("ch_layout")) {
            JsonObject image = new JsonObject();
            image.add("fileId", layout.get("layoutImgId"));
            image.add("layoutId", layout.get("layoutId"));
            image.addProperty("batchId", batchId);
            image.addProperty("fileUrl", fileUrl(server, layout.get("layoutImgId").getAsLong()));
            images.add(image);
        }
        data.add("layoutImgList", images);
        return data;
    }

    /** The rooms' problems with their steps, and each room's counts. */
    private static JsonObject offlineProblems(StubServer server, JsonObject b) {
        JsonArray problems = new JsonArray();
        JsonArray steps = new JsonArray();
        JsonArray rooms = new JsonArray();
        for (JsonObject house : houses(server, b)) {
            JsonObject room = room(server, house.get("houseId").getAsInt());
            for (JsonElement problem : room.getAsJsonArray("problemList")) {
                problems.add(problem);
                steps.addAll(problem.getAsJsonObject().getAsJsonArray("checkresultProcessList"));
            }
            room.add("batchId", b.get("batchId"));
            room.remove("problemList");
            room.remove("problemXYList");
            rooms.add(room);
        }
        JsonObject data = new JsonObject();
        data.add("problemList", problems);
        data.add("processList", steps);
        data.add("roomList", rooms);
        return data;
    }

    /** The handover document of a room as a picture (base64 PNG): the room and its meter readings. */
    private static String handover(JsonObject house, JsonObject b) throws Exception {
        String[] lines = {
                "House: " + house.get("houseFullName").getAsString(),
                "Electric: " + (b.has("electricMeterNum") ? b.get("electricMeterNum").getAsString() : "-"),
                "Water: " + (b.has("waterMeterNum") ? b.get("waterMeterNum").getAsString() : "-"),
                "Gas: " + (b.has("naturalGasNum") ? b.get("naturalGasNum").getAsString() : "-"),
                "Memo: " + (b.has("takehouseMemo") ? b.get("takehouseMemo").getAsString() : "")};
        BufferedImage image = new BufferedImage(300, 40 + lines.length * 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 16, 32 + i * 24);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static void seed(StubServer server) {
        JsonObject project = new JsonObject();
        project.addProperty("projectId", 201);
        project.addProperty("projectName", "阳光花园");
        project.add("projectPhaseList", new JsonArray());
        server.table("ch_project").add(project);
        JsonObject batch = new JsonObject();
        batch.addProperty("id", 501);
        batch.addProperty("batchName", "一期交付");
        batch.addProperty("parentId", 0);
        batch.addProperty("projectId", 201);
        server.table("ch_batch").add(batch);
        JsonObject building = new JsonObject();
        building.addProperty("buildingId", 301);
        building.addProperty("buildingName", "1栋");
        building.addProperty("batchID", 501);
        server.table("ch_building").add(building);
        room(server, 302, "101", "1栋101", "王业主", "13900000001");
        room(server, 303, "102", "1栋102", "赵业主", "13900000002");
        JsonObject layout = new JsonObject();
        layout.addProperty("layoutId", 1);
        layout.addProperty("layoutImgId", 701);
        server.table("ch_layout").add(layout);
        String[] positions = {"客厅", "卧室", "厨房"};
        reportClass(server, 811, 0, 2, 0, "验房", "土建", 0);
        reportClass(server, 812, 811, 3, 0, "土建", "墙面", 0);
        for (int i = 0; i < positions.length; i++) {
            JsonObject position = new JsonObject();
            position.addProperty("position", 601 + i);
            position.addProperty("positionName", positions[i]);
            server.table("ch_position").add(position);
            reportClass(server, 801 + i, 812, 4, 1, "土建", positions[i] + "墙面开裂", 601 + i);
        }
        String[] menus = {"细部检查", "验房", "验房", "复验", "复验", "复验", "整改", "整改", "整改"};
        for (int i = 0; i < menus.length; i++) {
            JsonObject button = new JsonObject();
            button.addProperty("resourcebuttonCode", "7770" + (char) ('A' + i));
            button.addProperty("resourcebuttonName", menus[i]);
            server.table("ch_menu").add(button);
        }
        unit(server, 901, "精装单位", 1);
        unit(server, 902, "总包单位", 2);
        param(server, "isPhoto", "0");
        param(server, "isNeedMendUnit", "1");
        param(server, "isShowMendTime", "0");
        WorkOrderEndpoints.dictionary(server, "TakehouseState", "收房状态", "未收房", "先接收再处理", "无问题收房", "拒绝收房");
    }

    /** A node of the report class tree; a leaf (layer 4) belongs to one part (position). */
    private static void reportClass(StubServer server, int id, int parentId, int layerId, int isLeaf, String ancestor,
                                    String name, int position) {
        JsonObject reportClass = new JsonObject();
        reportClass.addProperty("id", id);
        reportClass.addProperty("parentId", parentId);
        reportClass.addProperty("layerId", layerId);
        reportClass.addProperty("isLeaf", isLeaf);
        reportClass.addProperty("ancestorName", ancestor);
        reportClass.addProperty("serviceTypename", name);
        if (isLeaf == 1) {
            reportClass.addProperty("position", position);
            reportClass.addProperty("positionIdsStr", "," + position + ",");
        }
        server.table("ch_report_class").add(reportClass);
    }

    private static void room(StubServer server, int id, String name, String fullName, String customer, String phone) {
        JsonObject house = new JsonObject();
        house.addProperty("houseId", id);
        house.addProperty("houseName", name);
        house.addProperty("houseFullName", fullName);
        house.addProperty("buildingId", 301);
        house.addProperty("batchID", 501);
        house.addProperty("batchHouseId", id);
        house.addProperty("projectId", 201);
        house.addProperty("layoutId", 1);
        house.addProperty("checkstate", 0);
        house.addProperty("takeHouseState", 1);
        house.addProperty("visitTime", "");
        house.addProperty("customId", id);
        house.addProperty("customerName", customer);
        house.addProperty("customerPhone", phone);
        house.addProperty("mendUnitIds", "901");
        server.table("ch_house").add(house);
    }

    /** A unit and the user its problems go to (张工 of the engineering department). */
    private static void unit(StubServer server, int id, String name, int unitType) {
        JsonObject unit = new JsonObject();
        unit.addProperty("id", id);
        unit.addProperty("unitName", name);
        unit.addProperty("unitType", unitType);
        unit.addProperty("projectId", 201);
        unit.addProperty("userId", 102);
        server.table("ch_unit").add(unit);
    }

    private static void param(StubServer server, String code, String value) {
        JsonObject param = new JsonObject();
        param.addProperty("customerCode", code);
        param.addProperty("customerValue", value);
        server.table("ch_custom_param").add(param);
    }
}
