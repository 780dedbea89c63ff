/*
 * Server stand-in (test code): the work-order back end that com.brirador.order talks to through
 * delegate/api/ApiWOService - single sign-on, menus and counts, sign in/out, the flow template,
 * order creation, the lists, an order's detail and every action on it (a state's own, and those the
 * company's flow adds from "wo_action" rows, such as 作废 in hand), 上报 (upgradeByCIOT), file
 * upload, the store houses and their materials and an order's material forms (领料单,
 * "wo_material_form"). Orders live in the store ("wo_order") and each action moves an order through
 * its states, logs a step and changes what the lists and counts show; a collaborator added to an
 * order ("wo_cooperate") is asked to assist, and accepts or refuses. Users, precincts and houses are
 * DelegateEndpoints'.
 */
package com.brirador.stub.server;

import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.utils.AESHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.brirador.stub.server.DelegateEndpoints.as;
import static com.brirador.stub.server.DelegateEndpoints.find;
import static com.brirador.stub.server.DelegateEndpoints.where;

public class WorkOrderEndpoints {

    private static final String WO = "api/service/service-wygl/";

    // order states; the to-do menus ask for their lists by these codes
    static final int WAIT_ASSIGN = 12, WAIT_ACCEPT = 13, IN_HAND = 20, WAIT_AUDIT = 21, WAIT_VISIT = 22,
            WAIT_CONFIRM = 23, ASSIGN_AUDIT = 11, CLOSED = 30, VOID = 40;
    private static final Map<Integer, String> STATUS = new LinkedHashMap<>();
    /** The actions each state offers, main action first: {actionName, actionNameEn}. */
    private static final Map<Integer, String[][]> ACTIONS = new LinkedHashMap<>();

    static {
        STATUS.put(ASSIGN_AUDIT, "分派审核中");
        STATUS.put(WAIT_ASSIGN, "待分派");
        STATUS.put(WAIT_ACCEPT, "待接单");
        STATUS.put(IN_HAND, "处理中");
        STATUS.put(WAIT_AUDIT, "待审核");
        STATUS.put(WAIT_VISIT, "待回访");
        STATUS.put(WAIT_CONFIRM, "待确认");
        STATUS.put(CLOSED, "已关闭");
        STATUS.put(VOID, "已作废");
        ACTIONS.put(WAIT_ASSIGN, new String[][]{{"分派", "assign"}, {"跟进", "comment"}, {"作废", "void"}, {"抄送", "copy"}});
        ACTIONS.put(WAIT_ACCEPT, new String[][]{{"接单", "accept"}, {"跟进", "comment"}, {"转单", "transfer"},
                {"抄送", "copy"}, {"催单", "remind"}});
        ACTIONS.put(IN_HAND, new String[][]{{"完成", "accomplish"}, {"跟进", "comment"}, {"到达", "arrive"},
                {"开始施工", "construct"}, {"暂挂", "pending"}, {"收费", "charge"}, {"领料", "getMaterialBtn"},
                {"申请延期", "delay"}, {"强制关单", "close"}, {"退回", "back"}, {"二次分派", "assignTwice"},
                {"添加协作人", "cooperate"}, {"部门审核申请", "department"}, {"转单", "transfer"}, {"抄送", "copy"}, {"催单", "remind"}});
        ACTIONS.put(WAIT_CONFIRM, new String[][]{{"已解决", "confirm"}, {"驳回", "reject"}});
        ACTIONS.put(WAIT_VISIT, new String[][]{{"回访", "visit"}, {"驳回", "reject"}});
        ACTIONS.put(ASSIGN_AUDIT, new String[][]{{"跟进", "comment"}});
    }

    public static void register(StubServer server) {
        server.on("api/oauth/sso", req -> sso(server, req));
        server.on(WO + "getMyMenu", req -> as(server, req, user -> StubServer.result(menus())));
        server.on(WO + "getTopCount", req -> as(server, req, user -> StubServer.result(todayCount(server, user))));
        server.on(WO + "getTodoCount", req -> as(server, req, user -> todoCount(server, user, req.json())));
        server.on(WO + "getStyleList", req -> as(server, req, user -> StubServer.result(server.table("wo_style"))));
        server.on("api/service/customParam/getYdwgParam", req -> as(server, req, user -> StubServer.result(server.table("wo_param"))));
        server.on("api/service/user-sign/getSignInStatus", req -> as(server, req, user -> StubServer.result(signStatus(user))));
        server.on("api/service/user-sign/signIn", req -> as(server, req, user -> sign(user, 1)));
        server.on("api/service/user-sign/signOut", req -> as(server, req, user -> sign(user, 0)));
        server.on(WO + "getServiceType", req -> as(server, req, user -> StubServer.result(
                where(server.table("wo_classify"), "parentId", req.json().get("parentId").getAsString()))));
        server.on(WO + "getFlowByPrecinctIdAndStyleId", req -> as(server, req, user -> StubServer.result(template())));
        server.on("api/service/groupuser/getGroupUserByPrecinctFlow", req -> as(server, req, user -> StubServer.result(staff(server))));
        server.on("api/owner/owner-rest/resultInfo", req -> as(server, req, user -> StubServer.result(
                find(server.table("wo_owner"), "houseId", req.query.get("houseId")))));
        server.on(WO + "addSimple", req -> as(server, req, user -> create(server, user, req.json())));
        server.on(WO + "add", req -> as(server, req, user -> create(server, user, req.json())));
        for (String list : new String[]{"getListTodo", "getListDone", "getListApprove", "getListCopy", "getListSendToMe", "getListOverview"}) {
            server.on(WO + list, req -> as(server, req, user -> list(server, user, list, req.json())));
        }
        server.on(WO + "getById", req -> as(server, req, user -> detail(server, req.json().get("id").getAsLong(),
                optLong(req.json(), "collaboratorDetailId", 0))));
        registerActions(server);
        server.on("api/zuul/fastdfs/fastdfs/upload-files-standard", req -> upload(server, req));
        server.on("api/zuul/fastdfs/fastdfs/downloadFile", req -> StubServer.Reply.file("application/octet-stream", Base64.getDecoder().decode(
                find(server.table("wo_file"), "fileId", req.query.get("fileId")).get("content").getAsString())));
        seed(server);
    }

    /** The ticket is "account#userId#time", encrypted with the server key. */
    private static StubServer.Reply sso(StubServer server, StubServer.Request req) throws Exception {
        String ticket = AESHelper.decrypt(req.query.get("token"), ApplicationHelper.getInstance().getServerKey());
        JsonObject user = find(server.table("user"), "userAccount", ticket.split("#")[0]);
        // the check-house menu signs on with the user id (ApiRetrofit.loginSSO "userId#platform#time")
        user = user != null ? user : find(server.table("user"), "userId", ticket.split("#")[0]);
        if (user == null) {
            return StubServer.fail("401", "账号不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", DelegateEndpoints.session(server, user.get("userId").getAsLong()));
        data.addProperty("userId", user.get("userId").getAsLong());
        data.addProperty("userName", user.get("userName").getAsString());
        data.addProperty("MobilePhone", user.get("userTelephone").getAsString());
        data.addProperty("userAccount", user.get("userAccount").getAsString());
        return StubServer.result(data);
    }

    private static JsonObject menus() {
        JsonObject menus = new JsonObject();
        menus.add("myTodo", menu(new String[][]{{"12", "待分派"}, {"13", "待接单"}, {"20", "处理中"}, {"21", "待审核"},
                {"23", "待确认"}, {"22", "待回访"}, {"28", "待协助"}}));
        menus.add("myFunc", menu(new String[][]{{"actionBiaoyangBtn", "新增工单"}, {"servicelist", "工单总览"},
                {"myprocesslist", "我经办的"}, {"mycopylist", "抄送给我的"}, {"mycreatelist", "我创建的"},
                {"assignapprovelist", "分派审核"}}));
        return menus;
    }

    private static JsonArray menu(String[][] items) {
        JsonArray array = new JsonArray();
        for (String[] item : items) {
            JsonObject menu = new JsonObject();
            menu.addProperty("code", item[0]);
            menu.addProperty("name", item[1]);
            array.add(menu);
        }
        return array;
    }

    private static int signStatus(JsonObject user) {
        return user.has("signIn") ? user.get("signIn").getAsInt() : 0;
    }

    private static StubServer.Reply sign(JsonObject user, int status) {
        if (signStatus(user) == status) {
            return StubServer.fail("500", status == 1 ? "已签到" : "未签到");
        }
        user.addProperty("signIn", status);
        return StubServer.result(null);
    }

    // ---------------------------------------------------------------- counts and lists

    private static JsonObject todayCount(StubServer server, JsonObject user) {
        String today = date(new Date()).substring(0, 10);
        int add = 0, open = 0, self = 0, close = 0, done = 0;
        for (JsonObject order : orders(server)) {
            int status = order.get("serviceStatus").getAsInt();
            add += order.get("receptionDate").getAsString().startsWith(today) ? 1 : 0;
            open += status != CLOSED && status != VOID ? 1 : 0;
            close += status == CLOSED && order.get("updateDate").getAsString().startsWith(today) ? 1 : 0;
            if (handledBy(order, user)) {
                done++;
                self += order.get("updateDate").getAsString().startsWith(today) ? 1 : 0;
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("todayAdd", add);
        count.addProperty("todayTotalDeal", open);
        count.addProperty("todaySelfDeal", self);
        count.addProperty("todayClose", close);
        count.addProperty("accomplishAllCount", done);
        return count;
    }

    private static StubServer.Reply todoCount(StubServer server, JsonObject user, JsonObject body) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement code : body.getAsJsonArray("codeList")) {
            counts.put(code.getAsString(), todo(server, user, code.getAsString(), body).size());
        }
        return StubServer.result(counts);
    }

    /**
     * The orders a to-do menu code lists: a state's orders, the creator's orders awaiting a visit, or
     * the orders the user is asked to assist on (28), each row naming its collaboration.
     */
    private static List<JsonObject> todo(StubServer server, JsonObject user, String code, JsonObject body) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : inPrecinct(server, body)) {
            int status = order.get("serviceStatus").getAsInt();
            if ("28".equals(code)) {
                for (JsonObject help : where(where(server.table("wo_cooperate"), "serviceId", order.get("id").getAsString()),
                        "userId", user.get("userId").getAsString())) {
                    if (help.get("acceptFlag").getAsInt() == 0) {
                        JsonObject row = order.deepCopy();
                        row.addProperty("collaboratorDetailId", help.get("id").getAsLong());
                        rows.add(row);
                    }
                }
                continue;
            }
            boolean match = "mycreatelist".equals(code)
                    ? status == WAIT_VISIT && order.get("creatorId").getAsLong() == id(user)
                    : String.valueOf(status).equals(code);
            if (match) {
                rows.add(order);
            }
        }
        return rows;
    }

    private static StubServer.Reply list(StubServer server, JsonObject user, String list, JsonObject body) {
        List<JsonObject> base = new ArrayList<>();
        for (JsonObject order : inPrecinct(server, body)) {
            int status = order.get("serviceStatus").getAsInt();
            boolean in;
            switch (list) {
                case "getListApprove":
                    in = status == ASSIGN_AUDIT;
                    break;
                case "getListDone":
                    in = handledBy(order, user);
                    break;
                case "getListSendToMe":
                    in = contains(order.getAsJsonArray("copyTo"), id(user));
                    break;
                case "getListCopy":
                    in = order.get("creatorId").getAsLong() == id(user);
                    break;
                default:
                    in = true;
            }
            if (in) {
                base.add(order);
            }
        }
        String filter = body.has("status") ? body.get("status").getAsString() : "all";
        if ("getListTodo".equals(list)) {
            base = todo(server, user, filter, body);
        }
        List<JsonObject> rows = new ArrayList<>();
        int wait = 0, handling = 0;
        for (JsonObject order : base) {
            String group = group(order.get("serviceStatus").getAsInt());
            wait += "wait".equals(group) ? 1 : 0;
            handling += "handling".equals(group) ? 1 : 0;
            if ("getListTodo".equals(list) || "all".equals(filter) || filter.equals(group)) {
                rows.add(order);
            }
        }
        int pageNum = body.get("pageNum").getAsInt(), pageSize = body.get("pageSize").getAsInt();
        int from = Math.min((pageNum - 1) * pageSize, rows.size()), to = Math.min(from + pageSize, rows.size());
        JsonObject page = new JsonObject();
        page.add("list", StubServer.GSON.toJsonTree(rows.subList(from, to)));
        page.addProperty("hasNextPage", to < rows.size());
        page.addProperty("waitCount", wait);
        page.addProperty("handlingCount", handling);
        page.addProperty("allCount", base.size());
        return StubServer.result(page);
    }

    /** The list tab a state belongs to (WOStatus.Status). */
    private static String group(int status) {
        switch (status) {
            case WAIT_ASSIGN:
            case WAIT_ACCEPT:
                return "wait";
            case WAIT_VISIT:
                return "visit";
            case CLOSED:
            case VOID:
                return "done";
            default:
                return "handling";
        }
    }

    /** Newest first; a positive precinctId, or a precinctIds list, narrows them. */
    private static List<JsonObject> inPrecinct(StubServer server, JsonObject body) {
        long precinctId = body.has("precinctId") ? body.get("precinctId").getAsLong() : 0;
        JsonArray precinctIds = body.has("precinctIds") ? body.getAsJsonArray("precinctIds") : new JsonArray();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : orders(server)) {
            long precinct = order.get("precinctId").getAsLong();
            if (precinctIds.size() > 0 ? contains(precinctIds, precinct) : (precinctId <= 0 || precinct == precinctId)) {
                rows.add(0, order);
            }
        }
        return rows;
    }

    /** The handler now, or anyone who acted on the order after it was submitted. */
    private static boolean handledBy(JsonObject order, JsonObject user) {
        JsonArray steps = order.getAsJsonArray("logList");
        for (int i = 1; i < steps.size(); i++) {
            if (steps.get(i).getAsJsonObject().get("opUserid").getAsLong() == id(user)) {
                return true;
            }
        }
        return isHandler(order, user);
    }

    private static boolean isHandler(JsonObject order, JsonObject user) {
        return order.has("handlerId") && order.get("handlerId").getAsLong() == id(user);
    }

    // ---------------------------------------------------------------- creation and detail

    /** The flow of every precinct and style: its create fields (kind 0), completion (2) and visit (5). */
    private static JsonObject template() {
        JsonArray fields = new JsonArray();
        fields.add(field(0, "service_kindid", "工单形式", 1, null));
        fields.add(field(0, "precinct_id", "项目", 1, "请选择项目"));
        fields.add(field(0, "house_id", "房产", 1, "请选择房产"));
        fields.add(field(0, "contact_name", "联系人", 1, "请输入联系人"));
        fields.add(field(0, "contact_phone", "联系电话", 1, "请输入联系电话"));
        fields.add(field(0, "service_typeid", "报事分类", 1, "请选择报事分类"));
        fields.add(field(0, "title", "主题", 0, "请输入主题"));
        fields.add(field(0, "content", "报事内容", 1, "请输入报事内容"));
        fields.add(field(0, "file_groupid", "上传附件", 0, null));
        fields.add(field(0, "service_areaid", "服务区域", 0, "请选择服务区域", "户内", "公区"));
        fields.add(field(2, "accomplish_remark", "完成说明", 1, "请输入完成说明"));
        fields.add(field(2, "accomplish_before_file_groupid", "处理前照片", 0, null));
        fields.add(field(2, "accomplish_after_file_groupid", "处理后照片", 0, null));
        fields.add(field(2, "accomplish_sign_file_groupid", "客户确认照片", 0, null));
        fields.add(field(2, "responsibility", "责任方", 1, "请选择责任方", "物业", "业主", "施工方"));
        fields.add(field(5, "is_pay", "是否缴费", 0, null, "否", "是"));
        fields.add(field(5, "visit_remark", "回访说明", 1, "请输入回访说明"));
        JsonObject vo = new JsonObject();
        vo.addProperty("id", 601);
        vo.add("fieldList", fields);
        JsonObject add = new JsonObject();
        add.addProperty("id", 701);
        add.addProperty("actionName", "新增");
        add.addProperty("actionNameEn", "add");
        JsonArray actions = new JsonArray();
        actions.add(add);
        JsonObject step = new JsonObject();
        step.add("actionList", actions);
        JsonArray steps = new JsonArray();
        steps.add(step);
        JsonObject flow = new JsonObject();
        flow.addProperty("id", 501);
        flow.addProperty("isChooseHandler", 1);
        flow.add("flowTemplateVo", vo);
        flow.add("flowStepList", steps);
        return flow;
    }

    /** Options, if any, are keyed 1, 2, ...; is_pay's two are keyed 0 (no) and 1 (yes). */
    private static JsonObject field(int kind, String name, String alias, int required, String hint, String... options) {
        JsonObject field = new JsonObject();
        field.addProperty("fieldKind", kind);
        field.addProperty("fieldNameEn", name);
        field.addProperty("fieldName", alias);
        field.addProperty("fieldAlias", alias);
        field.addProperty("isRequired", required);
        field.addProperty("isEnable", 1);
        field.addProperty("defaultValue", hint);
        JsonObject values = new JsonObject();
        for (int i = 0; i < options.length; i++) {
            values.addProperty(String.valueOf("is_pay".equals(name) ? i : i + 1), options[i]);
        }
        field.add("valueList", values);
        return field;
    }

    private static List<JsonObject> staff(StubServer server) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : server.table("user")) {
            JsonObject copy = user.deepCopy();
            copy.remove("password");
            copy.remove("signIn");
            users.add(copy);
        }
        return users;
    }

    /** Both create calls (simple and detailed) name the same fields; a chosen handler takes the order at once. */
    private static StubServer.Reply create(StubServer server, JsonObject user, JsonObject body) {
        long precinctId = body.get("precinctId").getAsLong();
        JsonObject precinct = find(server.table("precinct"), "precinctId", String.valueOf(precinctId));
        long typeId = optLong(body, "serviceTypeId", optLong(body, "serviceTypeid", 0));
        if (precinct == null || typeId <= 0) {
            return StubServer.fail("500", precinct == null ? "项目不存在" : "请选择报事分类");
        }
        JsonObject house = find(server.table("house"), "houseId", String.valueOf(optLong(body, "houseId", 0)));
        JsonObject type = find(server.table("wo_classify"), "id", String.valueOf(typeId));
        long id = server.nextId();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("servicesNo", "WO" + id);
        int style = optInt(body, "serviceStyleId", optInt(body, "serviceStyleid", 1));
        order.addProperty("serviceStyleId", style);
        order.addProperty("serviceStyleName", style == 2 ? "投诉" : "报修");
        order.addProperty("serviceKindid", optInt(body, "serviceKindId", optInt(body, "serviceKindid", 1)));
        order.addProperty("precinctId", precinctId);
        order.addProperty("precinctName", precinct.get("precinctName").getAsString());
        order.addProperty("houseName", house == null ? "" : house.get("houseFullName").getAsString());
        order.addProperty("address", house == null ? precinct.get("precinctName").getAsString() : house.get("houseFullName").getAsString());
        order.addProperty("contactName", optString(body, "contactName"));
        order.addProperty("contactPhone", optString(body, "contactPhone"));
        order.addProperty("title", optString(body, "title").isEmpty() ? type.get("typeName").getAsString() : optString(body, "title"));
        order.addProperty("content", optString(body, "content"));
        order.addProperty("serviceTypeId", typeId);
        order.addProperty("serviceTypeName", type.get("ancestorName").getAsString());
        order.addProperty("customerId", optLong(body, "customerId", 0));
        order.addProperty("serviceAreaId", optInt(body, "areaId", optInt(body, "serviceAreaid", 0)));
        order.addProperty("creatorId", id(user));
        order.addProperty("receptionUsername", user.get("userName").getAsString());
        order.addProperty("receptionDate", date(new Date()));
        order.addProperty("expireDate", date(daysLater(3)));
        order.addProperty("remainDays", "3");
        order.addProperty("isOvertime", 0);
        order.addProperty("isUrge", 0);
        order.addProperty("organizationId", user.get("organizationId").getAsLong());
        order.add("copyTo", new JsonArray());
        order.add("logList", new JsonArray());
        attach(server, order, optString(body, "fileGroupId"));
        server.table("wo_order").add(order);
        step(server, order, user, "提交工单", "提交", optString(body, "content"), optString(body, "fileGroupId"));
        JsonArray handlers = body.has("nextUserList") ? body.getAsJsonArray("nextUserList") : new JsonArray();
        if (handlers.size() > 0) {
            handTo(order, handlers.get(0).getAsJsonObject().get("userId").getAsLong());
            setStatus(order, WAIT_ACCEPT);
        } else {
            setStatus(order, WAIT_ASSIGN);
        }
        JsonObject created = new JsonObject();
        created.addProperty("id", id);
        return StubServer.result(created);
    }

    /** A collaborator opens the order through the collaboration (acceptFlag 0 waiting, 1 accepted, 2 refused). */
    private static StubServer.Reply detail(StubServer server, long id, long collaboratorDetailId) {
        JsonObject order = order(server, id);
        if (order == null) {
            return StubServer.fail("500", "工单不存在");
        }
        JsonObject content = order.deepCopy();
        for (String internal : new String[]{"logList", "copyTo", "approval", "creatorId", "handlerId", "updateDate", "fileGroupId"}) {
            content.remove(internal);
        }
        JsonArray log = new JsonArray();
        JsonArray steps = order.getAsJsonArray("logList");
        for (int i = steps.size() - 1; i >= 0; i--) {
            JsonObject step = steps.get(i).getAsJsonObject().deepCopy();
            step.addProperty("iscurrentStep", i == steps.size() - 1 ? 1 : 0);
            log.add(step);
        }
        JsonObject top = new JsonObject();
        top.addProperty("serviceStatusName", order.get("serviceStatusName").getAsString());
        top.add("actionList", actions(server, order));
        top.add("applicationFormDetailList", materialRecords(server, id));
        JsonObject serviceDetail = new JsonObject();
        serviceDetail.addProperty("预约上门时间", "");
        JsonObject detail = new JsonObject();
        detail.add("serviceContent", content);
        detail.add("logList", log);
        detail.add("serviceTop", top);
        detail.add("serviceDetail", serviceDetail);
        JsonObject help = find(server.table("wo_cooperate"), "id", String.valueOf(collaboratorDetailId));
        detail.addProperty("acceptFlag", help == null ? 1 : help.get("acceptFlag").getAsInt());
        detail.addProperty("hourProportion", help == null ? 0 : help.get("hourProportion").getAsDouble());
        return StubServer.result(detail);
    }

    /** A state's actions, then those the company's flow adds to it (its "wo_action" rows: serviceStatus, actionName, actionNameEn). */
    private static JsonArray actions(StubServer server, JsonObject order) {
        int status = order.get("serviceStatus").getAsInt();
        String[][] names = ACTIONS.get(status);
        if (status == WAIT_AUDIT) {
            String type = order.getAsJsonObject("approval").get("type").getAsString();
            names = "delay".equals(type) ? new String[][]{{"申请延期通过", "delayPass"}, {"申请延期不通过", "delayReject"}}
                    : "department".equals(type) ? new String[][]{{"通过", "departmentPass"}, {"驳回", "departmentReject"}}
                    : new String[][]{{"强制关单通过", "closePass"}, {"强制关单不通过", "closeReject"}};
        }
        JsonArray actions = new JsonArray();
        for (int i = 0; names != null && i < names.length; i++) {
            JsonObject action = new JsonObject();
            action.addProperty("id", 800 + i);
            action.addProperty("actionName", names[i][0]);
            action.addProperty("actionNameEn", names[i][1]);
            actions.add(action);
        }
        for (JsonObject added : where(server.table("wo_action"), "serviceStatus", String.valueOf(status))) {
            JsonObject action = added.deepCopy();
            action.addProperty("id", 800 + actions.size());
            actions.add(action);
        }
        return actions;
    }

    // ---------------------------------------------------------------- actions

    private interface Action {
        /** Changes the order, or returns an error message that leaves it unchanged. */
        String apply(StubServer server, JsonObject order, JsonObject user, JsonObject body) throws Exception;
    }

    /** An action is refused unless the order is in one of the given states. */
    private static void action(StubServer server, String path, String idKey, int[] states, Action action) {
        server.on(path, req -> as(server, req, user -> {
            JsonObject body = req.json();
            JsonObject order = order(server, body.get(idKey).getAsLong());
            if (order == null) {
                return StubServer.fail("500", "工单不存在");
            }
            boolean allowed = false;
            for (int state : states) {
                allowed |= order.get("serviceStatus").getAsInt() == state;
            }
            if (!allowed) {
                return StubServer.fail("500", "工单" + order.get("serviceStatusName").getAsString() + "，不能操作");
            }
            String error = action.apply(server, order, user, body);
            return error == null ? StubServer.result(null) : StubServer.fail("500", error);
        }));
    }

    private static void registerActions(StubServer server) {
        int[] open = {WAIT_ASSIGN, WAIT_ACCEPT, IN_HAND, WAIT_AUDIT, WAIT_CONFIRM, WAIT_VISIT, ASSIGN_AUDIT};
        int[] inHand = {IN_HAND};
        action(server, WO + "assignService", "id", new int[]{WAIT_ASSIGN}, (s, order, user, body) -> {
            handTo(order, body.getAsJsonArray("nextUserList").get(0).getAsJsonObject().get("userId").getAsLong());
            retype(s, order, body, "serviceTypeid");
            step(s, order, user, "分派给" + handlerName(s, order), "分派", optString(body, "dispatchingRemark"), optString(body, "fileGroupid"));
            setStatus(order, WAIT_ACCEPT);
            return null;
        });
        action(server, WO + "acceptService", "id", new int[]{WAIT_ACCEPT}, (s, order, user, body) -> {
            handTo(order, id(user));
            retype(s, order, body, "serviceTypeId");
            step(s, order, user, "接单", "接单", "", "");
            setStatus(order, IN_HAND);
            return null;
        });
        action(server, WO + "transfer", "id", new int[]{WAIT_ACCEPT, IN_HAND}, (s, order, user, body) -> {
            handTo(order, body.get("toUserId").getAsLong());
            step(s, order, user, "转单给" + handlerName(s, order), "转单", optString(body, "reason"), "");
            setStatus(order, WAIT_ACCEPT);
            return null;
        });
        action(server, "api/service/service-wygl/assignTwice", "id", inHand, (s, order, user, body) -> {
            JsonObject approval = new JsonObject();
            approval.addProperty("type", "assign");
            approval.addProperty("userId", body.get("planAccomplishUserid").getAsLong());
            order.add("approval", approval);
            step(s, order, user, "二次分派(待审核)", "分派", optString(body, "dispatchingRemark"), optString(body, "fileGroupid"));
            setStatus(order, ASSIGN_AUDIT);
            return null;
        });
        action(server, "api/service/service/assignApprove", "serviceId", new int[]{ASSIGN_AUDIT}, (s, order, user, body) -> {
            // 1 passes, 2 sends back, 3 voids
            String result = body.get("approveResult").getAsString();
            if ("1".equals(result)) {
                handTo(order, order.getAsJsonObject("approval").get("userId").getAsLong());
            }
            step(s, order, user, "1".equals(result) ? "分派审核通过" : "3".equals(result) ? "分派审核作废" : "分派审核退回", "审核",
                    optString(body, "approveReason"), "");
            order.remove("approval");
            setStatus(order, "1".equals(result) ? WAIT_ACCEPT : "3".equals(result) ? VOID : IN_HAND);
            return null;
        });
        action(server, WO + "arrive", "id", inHand, (s, order, user, body) -> {
            step(s, order, user, "到达现场", "到达", optString(body, "arriveRemark"), optString(body, "arriveFileGroupid"));
            return null;
        });
        action(server, WO + "construct", "id", inHand, (s, order, user, body) -> {
            step(s, order, user, "开始施工", "施工", optString(body, "content"), optString(body, "fileGroupid"));
            return null;
        });
        action(server, WO + "pendingService", "id", inHand, (s, order, user, body) -> {
            step(s, order, user, "暂挂", "暂挂", optString(body, "reason"), "");
            return null;
        });
        action(server, WO + "accomplishService", "id", inHand, (s, order, user, body) -> {
            retype(s, order, body, "serviceTypeid");
            step(s, order, user, "完成", "完成", optString(body, "accomplishRemark"), optString(body, "accomplishBeforeFileGroupid"),
                    optString(body, "accomplishAfterFileGroupid"), optString(body, "accomplishSignFileGroupid"));
            setStatus(order, WAIT_CONFIRM);
            return null;
        });
        action(server, WO + "confirmService", "id", new int[]{WAIT_CONFIRM}, (s, order, user, body) -> {
            step(s, order, user, "确认已解决", "确认", "", "");
            setStatus(order, WAIT_VISIT);
            return null;
        });
        action(server, WO + "rejectService", "id", new int[]{WAIT_CONFIRM, WAIT_VISIT}, (s, order, user, body) -> {
            step(s, order, user, "驳回", "驳回", optString(body, "opRemark"), optString(body, "opFileGroupid"));
            setStatus(order, IN_HAND);
            return null;
        });
        action(server, WO + "backService", "id", inHand, (s, order, user, body) -> {
            order.remove("handlerId");
            step(s, order, user, "退回", "退回", optString(body, "opRemark"), optString(body, "opFileGroupid"));
            setStatus(order, WAIT_ASSIGN);
            return null;
        });
        action(server, WO + "void", "id", new int[]{WAIT_ASSIGN, ASSIGN_AUDIT, IN_HAND}, (s, order, user, body) -> {
            step(s, order, user, "作废", "作废", optString(body, "content"), optString(body, "fileGroupid"));
            setStatus(order, VOID);
            return null;
        });
        action(server, WO + "close", "id", inHand, (s, order, user, body) -> {
            boolean delay = body.get("opType").getAsInt() == 1;
            JsonObject approval = new JsonObject();
            approval.addProperty("type", delay ? "delay" : "close");
            approval.addProperty("delayDay", delay ? body.get("delayDay").getAsInt() : 0);
            order.add("approval", approval);
            order.addProperty("approveId", s.nextId());
            step(s, order, user, delay ? "申请延期" + body.get("delayDay").getAsInt() + "天" : "申请强制关单", "申请",
                    optString(body, "content"), optString(body, "fileGroupId"));
            setStatus(order, WAIT_AUDIT);
            return null;
        });
        action(server, WO + "applyDepartmentAudit", "id", inHand, (s, order, user, body) -> {
            JsonObject approval = new JsonObject();
            approval.addProperty("type", "department");
            order.add("approval", approval);
            order.addProperty("approveId", s.nextId());
            step(s, order, user, "申请部门审核", "申请", optString(body, "content"), "");
            setStatus(order, WAIT_AUDIT);
            return null;
        });
        action(server, WO + "departmentAuditApprove", "id", new int[]{WAIT_AUDIT}, (s, order, user, body) -> approve(s, order, user, body, "department"));
        action(server, WO + "delayApprove", "id", new int[]{WAIT_AUDIT}, (s, order, user, body) -> approve(s, order, user, body, "delay"));
        action(server, WO + "closeApprove", "id", new int[]{WAIT_AUDIT}, (s, order, user, body) -> approve(s, order, user, body, "close"));
        action(server, WO + "comment", "id", open, (s, order, user, body) -> {
            step(s, order, user, "跟进", "跟进", optString(body, "content"), optString(body, "fileGroupId"));
            return null;
        });
        action(server, WO + "send", "serviceId", open, (s, order, user, body) -> {
            StringBuilder names = new StringBuilder();
            for (JsonElement to : body.getAsJsonArray("userList")) {
                order.getAsJsonArray("copyTo").add(to.getAsJsonObject().get("userId").getAsLong());
                names.append(names.length() == 0 ? "" : ",").append(to.getAsJsonObject().get("userName").getAsString());
            }
            step(s, order, user, "抄送给" + names, "抄送", optString(body, "copyContent"), optString(body, "fileGroupid"));
            return null;
        });
        action(server, WO + "distribute", "serviceId", inHand, (s, order, user, body) -> {
            StringBuilder names = new StringBuilder();
            for (JsonElement one : body.getAsJsonArray("cooperateList")) {
                JsonObject c = one.getAsJsonObject();
                names.append(names.length() == 0 ? "" : ",").append(c.get("cooperateUsername").getAsString())
                        .append("(").append(c.get("hourProportion").getAsString()).append("%)");
                JsonObject help = new JsonObject();
                help.addProperty("id", s.nextId());
                help.addProperty("serviceId", order.get("id").getAsLong());
                help.addProperty("userId", c.get("cooperateUserid").getAsLong());
                help.addProperty("hourProportion", c.get("hourProportion").getAsDouble());
                help.addProperty("acceptFlag", 0);
                s.table("wo_cooperate").add(help);
            }
            step(s, order, user, "添加协作人" + names, "协作", "", "");
            return null;
        });
        server.on(WO + "collaboratorAccept", req -> as(server, req, user -> answerHelp(server, user, req.json(), 1)));
        server.on(WO + "collaboratorRefuse", req -> as(server, req, user -> answerHelp(server, user, req.json(), 2)));
        action(server, WO + "visit", "serviceId", new int[]{WAIT_VISIT}, (s, order, user, body) -> {
            String[] results = {"", "成功回访", "不成功回访", "无需回访"};
            int result = body.get("visitResult").getAsInt();
            step(s, order, user, "回访: " + results[result], "回访", optString(body, "visitRemark"), optString(body, "fileGroupid"));
            // an unsuccessful visit leaves the order waiting for another one
            setStatus(order, result == 2 ? WAIT_VISIT : CLOSED);
            return null;
        });
        action(server, "api/service/service-app/remind", "id", new int[]{WAIT_ASSIGN, WAIT_ACCEPT, IN_HAND}, (s, order, user, body) -> {
            order.addProperty("isUrge", 1);
            step(s, order, user, "催单", "催单", "", "");
            return null;
        });
        // 上报: an order in hand is reported up (upgraded), which its flow logs
        action(server, "api/service/service-app/upgradeByCIOT", "serviceId", inHand, (s, order, user, body) -> {
            step(s, order, user, "上报", "上报", "", "");
            return null;
        });
        server.on("api/service/service/charge", req -> as(server, req, user -> charge(server, user, req.json())));
        registerMaterials(server);
    }

    private static String approve(StubServer server, JsonObject order, JsonObject user, JsonObject body, String type) {
        JsonObject approval = order.getAsJsonObject("approval");
        if (!type.equals(approval.get("type").getAsString())) {
            return "没有待审批的申请";
        }
        boolean pass = body.get("isPass").getAsInt() == 1;
        if (pass && "delay".equals(type)) {
            order.addProperty("expireDate", date(daysLater(3 + approval.get("delayDay").getAsInt())));
        }
        step(server, order, user, ("delay".equals(type) ? "延期审批" : "close".equals(type) ? "强制关单审批" : "部门审核") + (pass ? "通过" : "不通过"), "审批",
                optString(body, "content"), optString(body, "fileGroupId"));
        order.remove("approval");
        setStatus(order, pass && "close".equals(type) ? CLOSED : IN_HAND);
        return null;
    }

    /** The user's answer to a request to assist: accepted (1) or refused (2), logged on the order. */
    private static StubServer.Reply answerHelp(StubServer server, JsonObject user, JsonObject body, int flag) {
        JsonObject help = find(server.table("wo_cooperate"), "id", body.get("id").getAsString());
        if (help == null || help.get("userId").getAsLong() != id(user) || help.get("acceptFlag").getAsInt() != 0) {
            return StubServer.fail("500", "没有待协助的工单");
        }
        help.addProperty("acceptFlag", flag);
        step(server, order(server, help.get("serviceId").getAsLong()), user, flag == 1 ? "协作人接单" : "协作人拒绝", "协作",
                optString(body, "refuseReason"), "");
        return StubServer.result(null);
    }

    private static StubServer.Reply charge(StubServer server, JsonObject user, JsonObject body) {
        JsonObject order = order(server, body.get("id").getAsLong());
        if (order == null || order.get("serviceStatus").getAsInt() != IN_HAND) {
            return StubServer.fail("500", "工单不能收费");
        }
        double amount = 0;
        for (String cost : new String[]{"laborCost", "materialCost", "otherCost"}) {
            String value = optString(body, cost);
            amount += value.isEmpty() ? 0 : Double.parseDouble(value);
        }
        String url = server.url() + "pay/" + order.get("id").getAsLong();
        order.addProperty("chargeStatusStr", "待支付");
        order.addProperty("orderUrl", url);
        order.addProperty("squareType", body.get("squareType").getAsInt());
        step(server, order, user, "收费 " + amount + "元", "收费", optString(body, "remark"), "");
        JsonObject bill = new JsonObject();
        bill.addProperty("serviceId", order.get("id").getAsLong());
        bill.addProperty("orderAmount", String.valueOf(amount));
        bill.addProperty("chargeRemark", optString(body, "remark"));
        bill.addProperty("qrOrderUrl", url);
        return StubServer.result(bill);
    }

    // ---------------------------------------------------------------- material forms

    private static void registerMaterials(StubServer server) {
        server.on("api/service/store/getMobileList", req -> as(server, req, user -> {
            String name = req.query.containsKey("StoreHouseName") ? req.query.get("StoreHouseName") : "";
            List<JsonObject> stores = new ArrayList<>();
            for (JsonObject store : server.table("wo_store")) {
                if (store.get("storeHouseName").getAsString().contains(name)) {
                    stores.add(store);
                }
            }
            return StubServer.result(stores);
        }));
        server.on("api/service/material/getList", req -> as(server, req, user -> {
            String keyword = req.query.containsKey("queryCondition") ? req.query.get("queryCondition") : "";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject material : where(server.table("wo_material"), "storeHouseId", req.query.get("storeHouseId"))) {
                if (material.get("materialName").getAsString().contains(keyword) || material.get("materialCode").getAsString().contains(keyword)) {
                    rows.add(material);
                }
            }
            int pageSize = Integer.parseInt(req.query.get("pageSize"));
            int from = Math.min((Integer.parseInt(req.query.get("pageIndex")) - 1) * pageSize, rows.size());
            return StubServer.result(rows.subList(from, Math.min(from + pageSize, rows.size())));
        }));
        server.on("api/service/application-form/getList", req -> as(server, req, user ->
                StubServer.result(where(server.table("wo_material_form"), "serviceId", req.query.get("service_id")))));
        server.on("api/service/application-form/save", req -> as(server, req, user -> applyMaterial(server, user, req.json())));
        server.on("api/service/application-form/delete", req -> as(server, req, user -> {
            JsonObject form = find(server.table("wo_material_form"), "id", req.json().get("id").getAsString());
            if (form == null) {
                return StubServer.fail("500", "领料单不存在");
            }
            server.table("wo_material_form").remove(form);
            return StubServer.result(null);
        }));
    }

    /** A form of the store house's materials for an order in hand, drawn by the user's department. */
    private static StubServer.Reply applyMaterial(StubServer server, JsonObject user, JsonObject body) {
        JsonObject order = order(server, body.get("serviceId").getAsLong());
        JsonArray lines = body.has("materialDetail") ? body.getAsJsonArray("materialDetail") : new JsonArray();
        if (order == null || order.get("serviceStatus").getAsInt() != IN_HAND) {
            return StubServer.fail("500", "工单不能领料");
        }
        if (lines.size() == 0) {
            return StubServer.fail("500", "请选择物料");
        }
        long id = server.nextId();
        JsonObject form = body.deepCopy();
        form.addProperty("id", id);
        form.addProperty("logId", id);
        form.addProperty("formNo", "LL" + id);
        form.addProperty("formStatus", 0);
        form.addProperty("businessTypeName", "工单领料");
        form.addProperty("drawUserId", user.get("userId").getAsString());
        form.addProperty("drawUserName", user.get("userName").getAsString());
        form.addProperty("drawDepartmentId", user.get("organizationId").getAsString());
        form.addProperty("drawDepartmentName", user.get("organizationName").getAsString());
        form.addProperty("sendUserId", 0);
        form.addProperty("inOutOpdate", date(new Date()));
        form.addProperty("isWineGift", "0");
        form.addProperty("materialApplyClassify", "");
        form.addProperty("usageName", "");
        JsonArray details = new JsonArray();
        double money = 0;
        for (JsonElement one : lines) {
            JsonObject line = one.getAsJsonObject();
            JsonObject material = find(where(server.table("wo_material"), "storeHouseId", body.get("storeHouseId").getAsString()),
                    "materialCode", line.get("materialCode").getAsString());
            if (material == null) {
                return StubServer.fail("500", "仓库没有物料" + line.get("materialCode").getAsString());
            }
            double amount = line.get("amount").getAsDouble(), price = material.get("price").getAsDouble();
            JsonObject detail = new JsonObject();
            detail.addProperty("id", server.nextId());
            detail.addProperty("formId", id);
            detail.addProperty("materialId", material.get("materialId").getAsLong());
            detail.addProperty("materialCode", material.get("materialCode").getAsString());
            detail.addProperty("materialName", material.get("materialName").getAsString());
            detail.addProperty("amount", amount);
            detail.addProperty("actualAmount", 0);
            detail.addProperty("price", price);
            detail.addProperty("money", amount * price);
            detail.addProperty("isDelete", 0);
            detail.addProperty("usage", optString(body, "usage"));
            detail.addProperty("usageName", "");
            details.add(detail);
            money += amount * price;
        }
        form.add("materialDetail", details);
        form.addProperty("money", money);
        server.table("wo_material_form").add(form);
        return StubServer.result(null);
    }

    /** The lines of an order's material forms, as the detail's 领料记录 lists them. */
    private static JsonArray materialRecords(StubServer server, long orderId) {
        JsonArray records = new JsonArray();
        for (JsonObject form : where(server.table("wo_material_form"), "serviceId", String.valueOf(orderId))) {
            for (JsonElement line : form.getAsJsonArray("materialDetail")) {
                JsonObject record = new JsonObject();
                record.add("materialName", line.getAsJsonObject().get("materialName"));
                record.add("materialCode", line.getAsJsonObject().get("materialCode"));
                record.add("amount", line.getAsJsonObject().get("amount"));
                record.add("createDatetime", form.get("inOutOpdate"));
                records.add(record);
            }
        }
        return records;
    }

    // ---------------------------------------------------------------- files

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /**
     * Every file part of a request joins one group, which each file's answer names. The body is read
     * byte for byte (ISO-8859-1), so each file keeps the bytes sent.
     */
    private static StubServer.Reply upload(StubServer server, StubServer.Request req) {
        String boundary = "--" + req.header("Content-Type").replaceAll(".*boundary=", "");
        String groupId = "G" + server.nextId();
        JsonArray files = new JsonArray();
        for (String part : new String(req.bytes, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            Matcher name = FILE_NAME.matcher(part);
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(part.indexOf("\r\n\r\n") + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            long fileId = server.nextId();
            JsonObject file = new JsonObject();
            file.addProperty("fileId", fileId);
            file.addProperty("fileName", new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            file.addProperty("fileUrl", server.url() + "api/zuul/fastdfs/fastdfs/downloadFile?fileId=" + fileId);
            file.add("fileFullPath", file.get("fileUrl"));
            file.addProperty("groupId", groupId);
            file.addProperty("fileSize", content.length);
            JsonObject stored = file.deepCopy();
            stored.addProperty("content", Base64.getEncoder().encodeToString(content));
            server.table("wo_file").add(stored);
            files.add(file);
        }
        return files.size() == 0 ? StubServer.fail("500", "没有文件") : StubServer.result(files);
    }

    /** The group's files become the order's attachments; the first is its list picture. */
    private static void attach(StubServer server, JsonObject order, String groupId) {
        JsonArray files = files(server, groupId);
        order.add("fileList", files);
        order.addProperty("fileUrl", files.size() > 0 ? files.get(0).getAsJsonObject().get("fileUrl").getAsString() : "");
    }

    private static JsonArray files(StubServer server, String groupId) {
        JsonArray files = new JsonArray();
        for (JsonObject file : where(server.table("wo_file"), "groupId", groupId)) {
            JsonObject copy = file.deepCopy();
            copy.remove("content");
            files.add(copy);
        }
        return files;
    }

    // ---------------------------------------------------------------- helpers

    private static void step(StubServer server, JsonObject order, JsonObject user, String stepName, String state,
                             String remark, String... groupIds) {
        JsonObject step = new JsonObject();
        step.addProperty("id", server.nextId());
        step.addProperty("serviceId", order.get("id").getAsLong());
        step.addProperty("opUserid", id(user));
        step.addProperty("opUsername", user.get("userName").getAsString());
        step.addProperty("opDate", date(new Date()));
        step.addProperty("opStepname", stepName);
        step.addProperty("opState", state);
        step.addProperty("opRemark", remark);
        JsonArray files = new JsonArray();
        for (String groupId : groupIds) {
            files.addAll(files(server, groupId));
        }
        step.add("opFileList", files);
        order.getAsJsonArray("logList").add(step);
        order.addProperty("updateDate", step.get("opDate").getAsString());
        // the steps an order can be sent back to (DelegateEndpoints' listBackStep)
        JsonObject back = new JsonObject();
        back.addProperty("id", step.get("id").getAsLong());
        back.addProperty("serviceId", order.get("id").getAsLong());
        back.addProperty("stepName", stepName);
        server.table("flowStep").add(back);
    }

    private static void setStatus(JsonObject order, int status) {
        order.addProperty("serviceStatus", status);
        order.addProperty("serviceStatusName", STATUS.get(status));
    }

    private static void handTo(JsonObject order, long userId) {
        order.addProperty("handlerId", userId);
    }

    private static String handlerName(StubServer server, JsonObject order) {
        return find(server.table("user"), "userId", order.get("handlerId").getAsString()).get("userName").getAsString();
    }

    /** A classification picked while acting replaces the order's. */
    private static void retype(StubServer server, JsonObject order, JsonObject body, String key) {
        JsonObject type = find(server.table("wo_classify"), "id", String.valueOf(optLong(body, key, 0)));
        if (type != null) {
            order.addProperty("serviceTypeId", type.get("id").getAsLong());
            order.addProperty("serviceTypeName", type.get("ancestorName").getAsString());
        }
    }

    private static List<JsonObject> orders(StubServer server) {
        synchronized (server.table("wo_order")) {
            return new ArrayList<>(server.table("wo_order"));
        }
    }

    /** An order as the back end keeps it, or null. */
    public static JsonObject order(StubServer server, long id) {
        return find(server.table("wo_order"), "id", String.valueOf(id));
    }

    private static long id(JsonObject user) {
        return user.get("userId").getAsLong();
    }

    private static boolean contains(JsonArray ids, long id) {
        for (JsonElement one : ids) {
            if (one.getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    private static String optString(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static long optLong(JsonObject body, String key, long otherwise) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsLong() : otherwise;
    }

    private static int optInt(JsonObject body, String key, int otherwise) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsInt() : otherwise;
    }

    private static String date(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private static Date daysLater(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** The company's work-order settings: styles, the classification tree, parameters, an owner. */
    private static void seed(StubServer server) {
        // the create screen looks the owner up for rooms (house type 6) only; buildings are type 1
        for (JsonObject house : server.table("house")) {
            if (!house.has("houseType")) {
                house.addProperty("houseType", house.get("isHasChild").getAsBoolean() ? "1" : "6");
            }
        }
        style(server, 1, "报修");
        style(server, 2, "投诉");
        classify(server, 1, 0, "维修", "维修", 0);
        classify(server, 11, 1, "水电维修", "维修/水电维修", 1);
        classify(server, 12, 1, "门窗维修", "维修/门窗维修", 1);
        classify(server, 2, 0, "保洁", "保洁", 1);
        dictionary(server, "closeReason", "强关分类", "业主取消", "重复报单");
        dictionary(server, "cancelReason", "作废原因", "无效报单", "重复报单");
        dictionary(server, "commentType", "跟进类型", "电话沟通", "上门查看");
        dictionary(server, "serviceStyleid", "工单类型", "报修", "投诉");
        dictionary(server, "serviceStatus", "工单状态", "待分派", "待接单", "处理中");
        dictionary(server, "servicePropertyid", "报修类型", "户内", "公区");
        dictionary(server, "serviceLevelId", "紧急程度", "一般", "紧急");
        dictionary(server, "serviceSourceid", "工单来源", "电话", "APP");
        dictionary(server, "searchFlag", "工单视角", "我创建的", "我处理的");
        param(server, "divideResponsibilityWhenConfirm", "1");
        param(server, "isReasonableOption", "1");
        param(server, "typeLimitFlag", "1");
        param(server, "uploadPicture", "0");
        material(server, 1, "工程仓", 901, "M001", "水龙头", 35);
        material(server, 1, "工程仓", 902, "M002", "三角阀", 12.5);
        material(server, 2, "保洁仓", 903, "M101", "拖把", 20);
        JsonObject owner = new JsonObject();
        owner.addProperty("houseId", 302);
        owner.addProperty("ownerId", 901);
        owner.addProperty("ownerName", "王业主");
        owner.addProperty("ownerPhone", "13900000001");
        server.table("wo_owner").add(owner);
    }

    /** A material kept in a store house, which is added the first time it is named. */
    private static void material(StubServer server, long storeHouseId, String storeHouseName, long id, String code, String name, double price) {
        if (find(server.table("wo_store"), "storeHouseId", String.valueOf(storeHouseId)) == null) {
            JsonObject store = new JsonObject();
            store.addProperty("storeHouseId", storeHouseId);
            store.addProperty("storeHouseName", storeHouseName);
            server.table("wo_store").add(store);
        }
        JsonObject material = new JsonObject();
        material.addProperty("materialId", id);
        material.addProperty("storeHouseId", storeHouseId);
        material.addProperty("materialCode", code);
        material.addProperty("materialName", name);
        material.addProperty("price", String.valueOf(price));
        material.addProperty("num", 100);
        server.table("wo_material").add(material);
    }

    private static void style(StubServer server, int id, String name) {
        JsonObject style = new JsonObject();
        style.addProperty("styleId", id);
        style.addProperty("styleName", name);
        server.table("wo_style").add(style);
    }

    private static void classify(StubServer server, long id, long parentId, String name, String path, int leaf) {
        JsonObject type = new JsonObject();
        type.addProperty("id", id);
        type.addProperty("parentId", parentId);
        type.addProperty("typeName", name);
        type.addProperty("ancestorName", path);
        type.addProperty("isLeaf", leaf);
        server.table("wo_classify").add(type);
    }

    /** Items are coded 1, 2, ... in the order given. */
    static void dictionary(StubServer server, String code, String name, String... items) {
        JsonObject dictionary = new JsonObject();
        dictionary.addProperty("dictionaryDdcode", code);
        dictionary.addProperty("dictionaryDdname", name);
        JsonArray list = new JsonArray();
        for (int i = 0; i < items.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", server.nextId());
            item.addProperty("dictionaryitemItemcode", i + 1);
            item.addProperty("dictionaryitemItemname", items[i]);
            list.add(item);
        }
        dictionary.add("dictionaryitemVos", list);
        server.table("dictionary").add(dictionary);
    }

    private static void param(StubServer server, String code, String value) {
        JsonObject param = new JsonObject();
        param.addProperty("customerCode", code);
        param.addProperty("customerValue", value);
        server.table("wo_param").add(param);
    }
}
