/*
 * Server stand-in (test code): the app shell's numeric codes, for the legacy server (HttpTask) and the
 * V10 apiCode path alike: 1/4 login and 3 password change against the company's users (the "user"
 * table of DelegateEndpoints), 2544 (table "startPicture") and 9012 (table "loginLogo") start and login pictures, 4010 version (its file's
 * EncryptID as FileEncryptMaxID) and server time (answered only within a live session: -111 / 710 otherwise), 100000 an app query
 * over a table (System_UpgradeLog: planned maintenance), 9007/9008 account data, 50 push switch (kept per user), 2536 location,
 * 253201/253202/6308 the 要事 counts (the user's quality plans of today and quality records waiting),
 * HH001/HH002 a scanned document's process and its voucher, 1130/1131 work reminders, 6106 a checker's open quality records and 6221 a precinct's open tasks (with 1130 and 6104 the lists
 * of the GuoXin to-do page), 603010 a visitor's authorization page, 2501 V10 menus, 253203/253204 V10 to-dos; and the V10 Java
 * paths the shell calls: the SMS code of a phone (table "smsCode", used once) and its login, the push switch (isPush /
 * UpdateIsPush, kept with code 50's), the V10 to-do categories (table "todoCategory"), the work-order service's custom parameters (table "wo_param"); 1SR a web page's
 * sign-on (at the work-order service's remote/call), SYS_getToken the OA pages' token, 610101 a scanned quality
 * point's items for the user today (table "qualityPlan"; none: -9010); DownloadFile.ashx a stored file (table "file") by
 * its ID or EncryptID, or a redirect to a stored link's Url. The login answers the user's company (companyId, "1" unless a test sets another) and points
 * the app's Java service (JavaApiURL) at this server, with the user's app settings (AppSetting of the user row).
 * Its clock can be set apart from the machine's (table "clock", minutes) to check the time warning.
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShellEndpoints {

    /** The version the server offers; the app's own version unless a test publishes another. */
    public static final String VERSION = "3.3.20260506";

    public static void register(StubServer server) {
        if (server.table("version").isEmpty()) {
            JsonObject version = new JsonObject();
            version.addProperty("VersionName", "V" + VERSION);
            version.addProperty("VersionFeature", "");
            version.addProperty("NeedForcedUpdate", 0);
            server.table("version").add(version);
            seedMenus(server);
            seedMatters(server);
            JsonObject visitor = new JsonObject();
            visitor.addProperty("ResourceID", "V20260001");
            visitor.addProperty("VisitorName", "王先生");
            server.table("visitor").add(visitor);
            // the workbench's configuration: its first item 1 shows the news and mail area
            WorkOrderEndpoints.dictionary(server, "CustomConfiguration", "工作台配置", "显示公告与通知");
            JsonObject record = new JsonObject();
            record.addProperty("ID", server.nextId());
            record.addProperty("CheckUserID", 102);
            record.addProperty("SubmitStatus", 0);
            record.addProperty("DepartmentName", "工程部");
            record.addProperty("QualityCheckStandardName", "消防通道每日巡查");
            record.addProperty("CheckUserName", "张工");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            record.addProperty("CheckDate", today);
            record.addProperty("CycErrBeginDate", today);
            record.addProperty("CycErrEndDate", today);
            server.table("qualityRecord").add(record);
            JsonObject task = new JsonObject();
            task.addProperty("ID", server.nextId());
            task.addProperty("PrecinctID", 201);
            task.addProperty("TaskStatus", 2);
            task.addProperty("Title", "更换2栋电梯厅灯具");
            task.addProperty("Content", "2栋1-6层电梯厅灯具老化");
            task.addProperty("TypeName", "任务");
            task.addProperty("StatusName", "执行中");
            task.addProperty("UserName", "管理员");
            task.addProperty("DateTime", today + " 09:00:00");
            server.table("task").add(task);
        }
        ApiCodeEndpoints.Code login = (s, data) -> login(s, data.getAsJsonObject());
        ApiCodeEndpoints.code("1", login);
        ApiCodeEndpoints.code("4", login);
        ApiCodeEndpoints.code("3", (s, data) -> changePassword(s, data.getAsJsonObject()));
        // the start (dataFlag 1) or login picture: the rows of table "startPicture" of that dataFlag (PID, StartDate, EndDate)
        ApiCodeEndpoints.code("2544", (s, data) -> {
            JsonArray rows = new JsonArray();
            DelegateEndpoints.where(s.table("startPicture"), "dataFlag", EquipEndpoints.str(ApiCodeEndpoints.HEAD.get(), "dataFlag")).forEach(rows::add);
            return rows;
        });
        // the login's logo: the latest row of table "loginLogo" (LogoUrl below the server's root, DateTime of its change)
        ApiCodeEndpoints.code("9012", (s, data) -> s.table("loginLogo").isEmpty() ? new JsonArray()
                : array(s.table("loginLogo").get(s.table("loginLogo").size() - 1).deepCopy()));
        ApiCodeEndpoints.code("100000", (s, data) -> query(s, EquipEndpoints.str(data, "Sql")));
        ApiCodeEndpoints.code("9008", (s, data) -> new JsonArray());
        ApiCodeEndpoints.code("2536", (s, data) -> new JsonArray());
        ApiCodeEndpoints.code("4010", (s, data) -> {
            signedIn(s);
            JsonObject version = s.table("version").get(s.table("version").size() - 1).deepCopy();
            version.addProperty("ServerDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now(s)));
            JsonObject file = DelegateEndpoints.find(s.table("file"), "ID", EquipEndpoints.str(version, "FileID"));
            if (file != null) {
                version.add("FileEncryptMaxID", file.get("EncryptID"));
            }
            return array(version);
        });
        ApiCodeEndpoints.code("9007", (s, data) -> {
            JsonObject user = user(s, data.getAsJsonObject());
            if (user == null) {
                throw new ApiCodeEndpoints.Refused("-1", "用户不存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("UserId", user.get("userId").getAsLong());
            row.addProperty("UserName", user.get("userName").getAsString());
            row.addProperty("Account", user.get("userAccount").getAsString());
            row.addProperty("MobilePhone", user.get("userTelephone").getAsString());
            row.addProperty("DepartmentID", user.get("organizationId").getAsLong());
            row.addProperty("DepartmentName", user.get("organizationName").getAsString());
            row.addProperty("BusinessName", business(s, user));
            return array(row);
        });
        ApiCodeEndpoints.code("603010", (s, data) -> {
            String resource = data.getAsJsonObject().get("ResourceID").getAsString();
            JsonObject answer = new JsonObject();
            if (DelegateEndpoints.find(s.table("visitor"), "ResourceID", resource) == null) {
                answer.addProperty("Code", "00001");
                answer.addProperty("Message", "访客信息不存在");
            } else {
                answer.addProperty("Code", "00000");
                answer.addProperty("Data", s.url() + "visitor/authorize?id=" + resource);
            }
            return array(answer);
        });
        // the work reminders (GetTimerList: one answer with its page of OATimerE rows), and marking one read
        ApiCodeEndpoints.code("1130", (s, data) -> {
            JsonArray page = new JsonArray();
            for (JsonObject timer : s.table("timer")) {
                if (!timer.get("IsRead").getAsBoolean()) {
                    page.add(timer.deepCopy());
                }
            }
            return page(page);
        });
        // the checker's quality records not yet submitted, and the open tasks of a precinct (all when none is chosen)
        ApiCodeEndpoints.code("6106", (s, data) -> {
            JsonArray page = new JsonArray();
            for (JsonObject record : s.table("qualityRecord")) {
                if (ServiceEndpoints.str(record, "CheckUserID").equals(ServiceEndpoints.str(data, "CheckUserID"))
                        && ServiceEndpoints.str(record, "SubmitStatus").equals(ServiceEndpoints.str(data, "SubmitStatus"))) {
                    page.add(record.deepCopy());
                }
            }
            return page(page);
        });
        ApiCodeEndpoints.code("6221", (s, data) -> {
            String precinct = ServiceEndpoints.str(data, "PrecinctID");
            JsonArray page = new JsonArray();
            for (JsonObject task : s.table("task")) {
                if ((precinct.isEmpty() || precinct.equals("0") || ServiceEndpoints.str(task, "PrecinctID").equals(precinct))
                        && ServiceEndpoints.str(task, "TaskStatus").equals(ServiceEndpoints.str(data, "TaskStatus"))) {
                    page.add(task.deepCopy());
                }
            }
            return page(page);
        });
        ApiCodeEndpoints.code("1131", (s, data) -> {
            for (JsonObject timer : s.table("timer")) {
                if (timer.get("ID").getAsString().equals(data.getAsJsonObject().get("ID").getAsString())) {
                    timer.addProperty("IsRead", true);
                }
            }
            return new JsonArray();
        });
        ApiCodeEndpoints.code("50", (s, data) -> {
            keepPushSwitch(s, data.getAsJsonObject().deepCopy());
            JsonObject done = new JsonObject();
            done.addProperty("Code", 1);
            return array(done);
        });
        // the 要事 record, with the user's meetings still ahead (MyEndpoints) as its 会议中心
        ApiCodeEndpoints.code("253201", (s, data) -> {
            JsonObject matters = s.table("matter").get(0).deepCopy();
            JsonObject meetings = MyEndpoints.meetingCount(s, EquipEndpoints.str(data, "UserID"));
            int count = meetings.get("count").getAsInt();
            matters.add("Conference", matter(15, "会议中心", count, count > 0 ? "会议主题: " + EquipEndpoints.str(meetings, "name") : null,
                    "开始时间 " + EquipEndpoints.str(meetings, "time")));
            return array(matters);
        });
        // a scanned document's process by its serial number (table "voucherProcess"), and the voucher made for it once
        ApiCodeEndpoints.code("HH001", (s, data) -> {
            JsonObject process = DelegateEndpoints.find(s.table("voucherProcess"), "Number", EquipEndpoints.str(data, "Number"));
            return process == null ? new JsonArray() : array(process.deepCopy());
        });
        ApiCodeEndpoints.code("HH002", (s, data) -> {
            JsonObject process = DelegateEndpoints.find(s.table("voucherProcess"), "Number", EquipEndpoints.str(data, "Number"));
            if (process == null) {
                throw new ApiCodeEndpoints.Refused("-1", "单据不存在");
            }
            if (!process.has("VoucherNumber")) {
                process.addProperty("VoucherNumber", "PZ" + s.nextId());
            }
            JsonObject voucher = new JsonObject();
            voucher.add("VoucherNumber", process.get("VoucherNumber"));
            return array(voucher);
        });
        // the user's quality plans of today not yet checked, in the precinct (all when none is chosen); the app reads their count
        ApiCodeEndpoints.code("253202", (s, data) -> {
            String precinct = EquipEndpoints.str(data, "PrecinctID");
            JsonArray plans = new JsonArray();
            for (JsonObject plan : DelegateEndpoints.where(s.table("qualityPlan"), "PlanUserID", EquipEndpoints.str(data, "UserID"))) {
                if ((precinct.equals("0") || EquipEndpoints.str(plan, "PrecinctID").equals(precinct)) && plan.get("IsChecked").getAsInt() == 0
                        && EquipEndpoints.str(plan, "PlanDate").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(now(s)))) {
                    plans.add(plan.deepCopy());
                }
            }
            return plans;
        });
        // the quality records waiting for the user: to check (CheckUserID, not submitted), to recheck (ReCheckUserID,
        // not IsReChecked) and to rectify (ReviseUserID, not IsRevised)
        ApiCodeEndpoints.code("6308", (s, data) -> {
            String user = EquipEndpoints.str(data, "UserID");
            JsonObject row = new JsonObject();
            row.addProperty("CheckUnCompCount", QualityEndpoints.undone(DelegateEndpoints.where(s.table("qualityRecord"), "CheckUserID", user), "SubmitStatus").size());
            row.addProperty("ReviseUnCompCount", QualityEndpoints.undone(DelegateEndpoints.where(s.table("qualityRecord"), "ReviseUserID", user), "IsRevised").size());
            row.addProperty("ReCheckUnCompCount", QualityEndpoints.undone(DelegateEndpoints.where(s.table("qualityRecord"), "ReCheckUserID", user), "IsReChecked").size());
            return array(row);
        });
        ApiCodeEndpoints.code("2501", (s, data) -> {
            JsonArray menus = new JsonArray();
            for (JsonObject menu : s.table("v10Menu")) {
                menus.add(menu.deepCopy());
            }
            return menus;
        });
        ApiCodeEndpoints.code("253203", (s, data) -> {
            JsonArray todos = new JsonArray();
            for (JsonObject todo : s.table("v10Todo")) {
                todos.add(todo.deepCopy());
            }
            return todos;
        });
        ApiCodeEndpoints.code("253204", (s, data) -> {
            JsonObject row = new JsonObject();
            row.addProperty("unReadMsgNum", s.table("v10Todo").size());
            return array(row);
        });
        // a web page's sign-on (ApiWORetrofit.loginH5, at the work-order service's remote/call): the account's session
        ApiCodeEndpoints.code("1SR", (s, data) -> {
            JsonObject user = DelegateEndpoints.find(s.table("user"), "userAccount", EquipEndpoints.str(data, "account"));
            if (user == null) {
                throw new ApiCodeEndpoints.Refused("-1", "用户不存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userToken", DelegateEndpoints.session(s, user.get("userId").getAsLong()));
            row.addProperty("Account", user.get("userAccount").getAsString());
            row.addProperty("UserId", user.get("userId").getAsLong());
            return array(row);
        });
        // the OA (V9) pages' token of a user, at the Java system service
        ApiCodeEndpoints.code("SYS_getToken", (s, data) -> {
            if (DelegateEndpoints.find(s.table("user"), "userId", EquipEndpoints.str(data, "UserID")) == null) {
                throw new ApiCodeEndpoints.Refused("-1", "用户不存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("token", DelegateEndpoints.session(s, Long.parseLong(EquipEndpoints.str(data, "UserID"))));
            return array(row);
        });
        // a scanned quality point: the items the user checks there today online; none: -9010, checked offline
        ApiCodeEndpoints.code("610101", (s, data) -> {
            JsonArray items = new JsonArray();
            for (JsonObject plan : DelegateEndpoints.where(s.table("qualityPlan"), "PointID", EquipEndpoints.str(data, "PointID"))) {
                if (EquipEndpoints.str(plan, "PlanUserID").equals(EquipEndpoints.str(data, "UserID")) && plan.get("IsChecked").getAsInt() == 0) {
                    JsonObject item = new JsonObject();
                    item.add("ItemID", plan.get("ID"));
                    item.add("ItemName", plan.get("ItemName"));
                    items.add(item);
                }
            }
            if (items.size() == 0) {
                throw new ApiCodeEndpoints.Refused("-9010", "该点位今日没有您的在线检查项");
            }
            JsonObject point = new JsonObject();
            point.addProperty("PointID", EquipEndpoints.str(data, "PointID"));
            point.add("QualityPointItemList", items);
            return array(point);
        });
        server.on("api/notice/receiveAppClient", req -> {
            server.table("appClient").add(req.json());
            return StubServer.result(null);
        });
        // the V10 to-do categories of the signed-in user (table "todoCategory": userId, category "GC|..", "GD|.." or "PZ|..", count, precinctId)
        server.on("api/backlog/myBackLog/getCategories", req -> DelegateEndpoints.as(server, req, user -> {
            JsonObject counts = new JsonObject();
            JsonObject precincts = new JsonObject();
            for (JsonObject row : DelegateEndpoints.where(server.table("todoCategory"), "userId", user.get("userId").getAsString())) {
                counts.add(row.get("category").getAsString(), row.get("count"));
                precincts.add(row.get("category").getAsString(), row.get("precinctId"));
            }
            JsonObject categories = new JsonObject();
            categories.add("toDoCounts", counts);
            categories.add("precinctId", precincts);
            return StubServer.result(categories);
        }));
        // the V10 push switch of an account, kept with the legacy one (on until turned off)
        server.on("api/notice/isPush", req -> DelegateEndpoints.as(server, req, user -> {
            JsonObject row = pushSwitch(server, req.query.get("account"));
            return StubServer.result(row == null ? 1 : row.get("IsPushNotify").getAsInt());
        }));
        server.on("api/notice/UpdateIsPush", req -> DelegateEndpoints.as(server, req, user -> {
            JsonObject account = DelegateEndpoints.find(server.table("user"), "userAccount", req.query.get("account"));
            if (account == null) {
                return StubServer.fail("-1", "用户不存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("UserID", account.get("userId").getAsLong());
            row.addProperty("IsPushNotify", Integer.parseInt(req.query.get("isPush")));
            keepPushSwitch(server, row);
            return StubServer.result(true);
        }));
        // a custom parameter of the work-order service (wyglVersion "2": work orders as web pages); none: an empty one
        server.on("api/service/customParam/getCustomParamByCode", req -> DelegateEndpoints.as(server, req, user -> {
            JsonObject param = DelegateEndpoints.find(server.table("wo_param"), "customerCode", EquipEndpoints.str(req.json(), "customerCode"));
            return StubServer.result(param == null ? new JsonObject() : param);
        }));
        server.on("DownloadFile.ashx", req -> {
            String key = req.query.containsKey("ID") ? "ID" : "EncryptID";
            JsonObject file = DelegateEndpoints.find(server.table("file"), key, req.query.get(key));
            return file == null ? new StubServer.Reply(404, "text/plain", "no file " + req.query.get(key))
                    : file.has("Url") ? StubServer.Reply.redirect(file.get("Url").getAsString())
                    : StubServer.Reply.file("application/octet-stream", Base64.getDecoder().decode(file.get("content").getAsString()));
        });
        server.on("api/oauth/oauth/sendVerificationCode", req -> sendCode(server, EquipEndpoints.str(req.json(), "phone")));
        server.on("api/oauth/oauth/login/verifyCode", req -> smsLogin(server, req.json()));
    }

    /** Stores a file (table "file") under its ID and the EncryptID its addresses name instead. */
    public static JsonObject storeFile(StubServer server, String name, byte[] bytes) {
        JsonObject file = new JsonObject();
        file.addProperty("ID", server.nextId());
        file.addProperty("EncryptID", UUID.randomUUID().toString().replace("-", ""));
        file.addProperty("FileName", name);
        file.addProperty("content", Base64.getEncoder().encodeToString(bytes));
        server.table("file").add(file);
        return file;
    }

    /** Keeps a user's push switch (UserID, IsPushNotify) in place of the earlier one, set by code 50 or by UpdateIsPush. */
    private static void keepPushSwitch(StubServer server, JsonObject row) {
        server.table("pushSwitch").removeIf(old -> old.get("UserID").getAsString().equals(row.get("UserID").getAsString()));
        server.table("pushSwitch").add(row);
    }

    private static JsonObject pushSwitch(StubServer server, String account) {
        JsonObject user = DelegateEndpoints.find(server.table("user"), "userAccount", account);
        return user == null ? null : DelegateEndpoints.find(server.table("pushSwitch"), "UserID", user.get("userId").getAsString());
    }

    /** Makes a six-digit code for a staff member's phone (table "smsCode"), which replaces an earlier one. */
    private static StubServer.Reply sendCode(StubServer server, String phone) {
        if (DelegateEndpoints.find(server.table("user"), "userTelephone", phone) == null) {
            return StubServer.fail("-1", "该手机号未绑定账号");
        }
        server.table("smsCode").removeIf(old -> old.get("phone").getAsString().equals(phone));
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("code", String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000)));
        server.table("smsCode").add(sms);
        JsonObject sent = new JsonObject();
        sent.addProperty("stat", 1);
        return StubServer.result(sent);
    }

    /** Logs in the staff member of the phone when the code sent to it matches; a code is used once. */
    private static StubServer.Reply smsLogin(StubServer server, JsonObject data) {
        String phone = EquipEndpoints.str(data, "phone");
        JsonObject sms = DelegateEndpoints.find(server.table("smsCode"), "phone", phone);
        if (sms == null || !sms.get("code").getAsString().equals(EquipEndpoints.str(data, "code"))) {
            return StubServer.fail("-1", "验证码错误");
        }
        server.table("smsCode").remove(sms);
        JsonObject user = DelegateEndpoints.find(server.table("user"), "userTelephone", phone);
        long userId = user.get("userId").getAsLong();
        String token = DelegateEndpoints.session(server, userId);
        JsonObject account = new JsonObject();
        account.addProperty("userId", userId);
        account.addProperty("userName", user.get("userName").getAsString());
        account.addProperty("userTelephone", phone);
        account.addProperty("NWExID", token);
        v10Account(server, user, token, account);
        return StubServer.result(account);
    }

    private static JsonElement login(StubServer server, JsonObject data) {
        String account = data.get("Account").getAsString();
        for (JsonObject user : server.table("user")) {
            if (user.get("userAccount").getAsString().equals(account)) {
                if (!user.get("password").getAsString().equals(data.get("Password").getAsString())) {
                    throw new ApiCodeEndpoints.Refused("-1", "用户名或密码错误");
                }
                long userId = user.get("userId").getAsLong();
                String token = DelegateEndpoints.session(server, userId);
                // the legacy server hands the session out as the head's NWExID, which HttpTask keeps
                ApiCodeEndpoints.HEAD.get().addProperty("NWExID", token);
                JsonObject row = new JsonObject();
                // the legacy server's account record (BAccountLogin) ...
                row.addProperty("Account", account);
                row.addProperty("UserId", userId);
                row.addProperty("UserName", user.get("userName").getAsString());
                row.addProperty("UserToken", token);
                row.addProperty("MobilePhone", user.get("userTelephone").getAsString());
                row.addProperty("DepartmentID", String.valueOf(user.get("organizationId").getAsLong()));
                row.addProperty("DepartmentName", user.get("organizationName").getAsString());
                row.addProperty("BusinessName", business(server, user));
                row.addProperty("CompanyID", user.has("companyId") ? user.get("companyId").getAsString() : "1");
                // each user's app settings (one digit per setting) as the server keeps them
                row.addProperty("AppSetting", user.has("AppSetting") ? user.get("AppSetting").getAsString() : "");
                row.addProperty("JavaApiURL", server.url());
                // ... and the V10 account
                v10Account(server, user, token, row);
                return array(row);
            }
        }
        throw new ApiCodeEndpoints.Refused("-1", "用户名或密码错误");
    }

    /** The company a staff member works for: the top of the organization tree above the user's department. */
    private static String business(StubServer server, JsonObject user) {
        JsonObject organization = DelegateEndpoints.find(server.table("organization"), "organizationId",
                user.get("organizationId").getAsString());
        while (organization.get("organizationParentId").getAsLong() != 0) {
            organization = DelegateEndpoints.find(server.table("organization"), "organizationId",
                    organization.get("organizationParentId").getAsString());
        }
        return organization.get("organizationName").getAsString();
    }

    /** The V10 account (AccountInfoBean) of a staff member signed in with token, as the password and the SMS logins answer it. */
    private static void v10Account(StubServer server, JsonObject user, String token, JsonObject row) {
        row.addProperty("token", token);
        row.addProperty("userAccount", user.get("userAccount").getAsString());
        row.addProperty("organizationId", user.get("organizationId").getAsLong());
        row.addProperty("enterpriseId", 1);
        row.addProperty("enterpriseName", "物业集团");
        row.addProperty("v8UserID", String.valueOf(user.get("userId").getAsLong()));
        row.addProperty("javaApiUrl", server.url());
        // an account locked until its password changes (new, reset or expired) carries both flags
        for (String flag : new String[]{"forceLock", "requireUpdatePWD"}) {
            if (user.has(flag)) {
                row.add(flag, user.get(flag));
            }
        }
    }

    private static JsonElement changePassword(StubServer server, JsonObject data) {
        JsonObject user = user(server, data);
        if (user == null || !user.get("password").getAsString().equals(data.get("OldPassword").getAsString())) {
            throw new ApiCodeEndpoints.Refused("-1", "原密码错误");
        }
        user.addProperty("password", data.get("NewPassword").getAsString());
        return new JsonArray();
    }

    /**
     * Refuses a request whose head carries no live session: the legacy server (whose heads carry
     * NWRandom) answers -111, the V10 gateway 710, as for an expired login.
     */
    private static void signedIn(StubServer server) {
        JsonObject head = ApiCodeEndpoints.HEAD.get();
        String token = head.has("NWExID") && !head.get("NWExID").isJsonNull() ? head.get("NWExID").getAsString() : "";
        if (DelegateEndpoints.find(server.table("session"), "token", token) == null) {
            throw head.has("NWRandom") ? new ApiCodeEndpoints.Refused("-111", "登录超时，请重新登录")
                    : new ApiCodeEndpoints.Refused("710", "登录信息过期，请重新登录");
        }
    }

    /** The user a request names, by its UserID (legacy) or Account (V10). */
    private static JsonObject user(StubServer server, JsonObject data) {
        for (JsonObject user : server.table("user")) {
            if (data.has("UserID") && user.get("userId").getAsLong() == data.get("UserID").getAsDouble()
                    || data.has("Account") && user.get("userAccount").getAsString().equals(data.get("Account").getAsString())) {
                return user;
            }
        }
        return null;
    }

    private static Date now(StubServer server) {
        long minutes = server.table("clock").isEmpty() ? 0 : server.table("clock").get(0).get("offsetMinutes").getAsLong();
        return new Date(System.currentTimeMillis() + minutes * 60_000L);
    }

    /**
     * The rows an app query (code 100000) selects: "select * from T where C>GETDATE() order by K desc" over table T,
     * C a time as yyyy/MM/dd HH:mm:ss, compared with the server's clock.
     */
    private static JsonArray query(StubServer server, String sql) throws java.text.ParseException {
        Matcher select = Pattern.compile("(?i)select \\* from (\\w+) where (\\w+)>GETDATE\\(\\) order by (\\w+) desc").matcher(sql.trim());
        if (!select.matches()) {
            throw new ApiCodeEndpoints.Refused("-1", "无法执行的查询: " + sql);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.table(select.group(1))) {
            if (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(EquipEndpoints.str(row, select.group(2))).after(now(server))) {
                rows.add(row.deepCopy());
            }
        }
        rows.sort(Comparator.comparingDouble(row -> -row.get(select.group(3)).getAsDouble()));
        JsonArray answer = new JsonArray();
        rows.forEach(answer::add);
        return answer;
    }

    /** A page of a legacy list (GetTimerList and the like): one answer with its rows. */
    static JsonArray page(JsonArray rows) {
        JsonObject code = new JsonObject();
        code.addProperty("Code", 1);
        JsonObject answer = new JsonObject();
        answer.add("ReturnCode", code);
        answer.add("PageDataList", rows);
        return array(answer);
    }

    static JsonArray array(JsonObject row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    /** The V10 workbench: modules with their menus, each menu keyed by its code (IconIndex). */
    private static void seedMenus(StubServer server) {
        String[][] modules = {
                {"物业服务", "7710D:智能工单", "7705A:收费", "7727:承接查验", "7770:验房"},
                {"品质与学习", "7751B:品质检查", "7700G:在线学习", "7723:设备保养"}};
        for (String[] module : modules) {
            JsonObject menu = new JsonObject();
            menu.addProperty("MenuID", "m" + server.nextId());
            menu.addProperty("MenuName", module[0]);
            JsonArray children = new JsonArray();
            for (int i = 1; i < module.length; i++) {
                JsonObject child = new JsonObject();
                child.addProperty("MenuID", "c" + server.nextId());
                child.addProperty("FatherMenuID", menu.get("MenuID").getAsString());
                child.addProperty("IconIndex", module[i].split(":")[0]);
                child.addProperty("MenuName", module[i].split(":")[1]);
                child.addProperty("URL", "");
                children.add(child);
            }
            menu.add("childMenus", children);
            server.table("v10Menu").add(menu);
        }
    }

    /** The 要事 record: one entry per kind of matter (BMatterInfo). */
    private static void seedMatters(StubServer server) {
        JsonObject matters = new JsonObject();
        matters.add("Message", matter(10, "消息", 2, "系统通知", "今日有新的工单"));
        matters.add("Flow", matter(0, "待办流程", 1, "请假审批", "张工的请假申请"));
        matters.add("Mail", matter(1, "内部邮件", 0, null, null));
        matters.add("Timer", matter(2, "工作提醒", 0, null, null));
        server.table("matter").add(matters);
    }

    private static JsonObject matter(int type, String name, int unread, String title, String content) {
        JsonObject matter = new JsonObject();
        matter.addProperty("RecordType", type);
        matter.addProperty("RecordTypeName", name);
        matter.addProperty("UnReadCount", unread);
        if (title != null) {
            JsonObject last = new JsonObject();
            last.addProperty("Title", title);
            last.addProperty("Content", content);
            last.addProperty("CreateUserName", "管理员");
            last.addProperty("CreateDateTimeDisplayStr", "今天");
            matter.add("LastRecord", last);
        }
        return matter;
    }
}
