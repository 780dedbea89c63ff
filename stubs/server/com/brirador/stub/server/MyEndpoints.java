/*
 * Server stand-in (test code): the numeric codes of the messages, the colleagues and the My pages,
 * answered through ApiCodeEndpoints from the store: 48 a page of the user's messages (by read state
 * and kind, newest or unread first), 49 one message read, 9905 all read, 47 the unread count
 * (table "message"); 9006 / 900601 colleagues by name, account or phone (the company's users);
 * 9904 for its types 60203006 (the app's download address) and 1040051418 (how the daily greeting
 * shows), table "param"; 90104065 the user's greetings of today, from the birthdays and hire dates of
 * table "staffDate"; BCRM_ReservoirProject_GetProjectByPage / GetProjectByID the reservoir projects
 * (table "reservoir"), which come to the BCRM Java service path. On a V10 server: an account's messages and their
 * read flag (the same table), and the employee-care reminder of today (from table "staffDate"). The OA_MEETING codes:
 * the meetings a user is invited to (table "meeting", its attendees' ids in userIDs), one meeting, and the user's
 * sign-in to one (table "meetingAttendance": one row a sign-in, a second refused), and the count of those still ahead.
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.brirador.stub.server.EquipEndpoints.str;
import static com.brirador.stub.server.ShellEndpoints.array;

public class MyEndpoints {

    public static void register(StubServer server) {
        if (server.table("message").isEmpty()) {
            seed(server);
        }
        ApiCodeEndpoints.code("48", MyEndpoints::messages);
        ApiCodeEndpoints.code("49", (s, data) -> {
            JsonObject message = DelegateEndpoints.find(s.table("message"), "ID", str(data, "ID"));
            if (message == null) {
                throw new ApiCodeEndpoints.Refused("-1", "消息不存在");
            }
            message.addProperty("IsRead", 1);
            return done();
        });
        ApiCodeEndpoints.code("9905", (s, data) -> {
            for (JsonObject message : DelegateEndpoints.where(s.table("message"), "UserID", str(data, "UserID"))) {
                message.addProperty("IsRead", 1);
            }
            return done();
        });
        ApiCodeEndpoints.code("47", (s, data) -> {
            int unread = 0;
            for (JsonObject message : DelegateEndpoints.where(s.table("message"), "UserID", str(data, "UserID"))) {
                unread += message.get("IsRead").getAsInt() == 0 ? 1 : 0;
            }
            JsonObject row = new JsonObject();
            row.addProperty("UnReadCount", unread);
            return array(row);
        });
        ApiCodeEndpoints.Code colleagues = MyEndpoints::colleagues;
        ApiCodeEndpoints.code("9006", colleagues);
        ApiCodeEndpoints.code("900601", colleagues);
        ApiCodeEndpoints.Code otherParams = ApiCodeEndpoints.registered("9904");
        ApiCodeEndpoints.code("9904", (s, data) -> {
            List<JsonObject> params = DelegateEndpoints.where(s.table("param"), "ParamTypeID", str(data, "ParamTypeID"));
            if (params.isEmpty()) {
                return otherParams == null ? new JsonArray() : otherParams.answer(s, data);
            }
            JsonArray rows = new JsonArray();
            for (JsonObject param : params) {
                rows.add(param.deepCopy());
            }
            return rows;
        });
        ApiCodeEndpoints.code("90104065", MyEndpoints::greetings);
        // the V10 messages of an account (the same table) and marking one read
        server.on("api/notice/management/get-messageListByBusinessKind", req -> DelegateEndpoints.as(server, req, user ->
                StubServer.result(v10Messages(server, req.json()))));
        server.on("api/notice/management/update-messageReadFlag", req -> DelegateEndpoints.as(server, req, user -> {
            JsonObject message = DelegateEndpoints.find(server.table("message"), "ID", req.query.get("id"));
            if (message == null) {
                return StubServer.fail("-1", "消息不存在");
            }
            message.addProperty("IsRead", 1);
            return StubServer.result(null);
        }));
        // the V10 employee care: a staff member's reminder of today, from the same dates (none: an empty reminder)
        server.on("api/hr/employeeCare/getUserCaseByUserId", req -> DelegateEndpoints.as(server, req, user -> {
            String today = new SimpleDateFormat("MM-dd").format(new Date());
            StringBuilder reminder = new StringBuilder();
            for (JsonObject staff : DelegateEndpoints.where(server.table("staffDate"), "UserID", req.query.get("userId"))) {
                reminder.append(str(staff, "Birthday").endsWith(today) ? "<p>今天是" + str(staff, "UserName") + "的生日, 公司祝您生日快乐!</p>" : "");
                reminder.append(str(staff, "HireDate").endsWith(today) ? "<p>今天是" + str(staff, "UserName") + "的入职纪念日!</p>" : "");
            }
            JsonObject tip = new JsonObject();
            tip.addProperty("userId", Long.parseLong(req.query.get("userId")));
            tip.addProperty("reminderContent", reminder.toString());
            return StubServer.result(tip);
        }));
        ApiCodeEndpoints.code("OA_MEETING_getMeetingAttendInfo", (s, data) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject meeting : invited(s, str(data, "userID"))) {
                if (str(data, "isAttend").equals(str(meeting, "isAttend")) && (meeting.get("isAttend").getAsInt() == 1 || ahead(meeting))) {
                    found.add(meeting);
                }
            }
            int size = Integer.parseInt(str(data, "pageSize"));
            int pageNum = Integer.parseInt(str(data, "pageNum"));
            JsonArray page = new JsonArray();
            for (int i = (pageNum - 1) * size; i < found.size() && i < pageNum * size; i++) {
                page.add(found.get(i));
            }
            return page;
        });
        ApiCodeEndpoints.code("OA_MEETING_getMeetingByUserIDAndID", (s, data) -> {
            JsonObject meeting = DelegateEndpoints.find(s.table("meeting"), "id", str(data, "id"));
            return meeting == null ? new JsonArray() : array(attendance(s, meeting, str(data, "userID")));
        });
        ApiCodeEndpoints.code("OA_MEETING_getMeetingAttendance", (s, data) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject signIn : DelegateEndpoints.where(s.table("meetingAttendance"), "meetingId", str(data, "meetingId"))) {
                if (str(signIn, "userId").equals(str(data, "userId"))) {
                    rows.add(signIn.deepCopy());
                }
            }
            return rows;
        });
        ApiCodeEndpoints.code("OA_MEETING_addMeetingAttendance", (s, data) -> {
            JsonObject meeting = DelegateEndpoints.find(s.table("meeting"), "id", str(data, "meetingId"));
            if (meeting == null) {
                throw new ApiCodeEndpoints.Refused("-1", "会议不存在");
            }
            if (attendance(s, meeting, str(data, "userId")).get("isAttend").getAsInt() == 1) {
                throw new ApiCodeEndpoints.Refused("-1", "您已签到, 请勿重复签到");
            }
            s.table("meetingAttendance").add(data.getAsJsonObject().deepCopy());
            return done();
        });
        ApiCodeEndpoints.code("OA_MEETING_getMeetingAttendCount", (s, data) -> array(meetingCount(s, str(data, "userID"))));
        ApiCodeEndpoints.code("BCRM_ReservoirProject_GetProjectByPage", MyEndpoints::reservoirPage);
        ApiCodeEndpoints.code("BCRM_ReservoirProject_GetProjectByID", (s, data) -> {
            JsonObject project = DelegateEndpoints.find(s.table("reservoir"), "ID", str(data, "id"));
            return project == null ? new JsonArray() : array(project.deepCopy());
        });
    }

    /** The meetings the user is invited to, by start time, each with the user's sign-in (isAttend, signInTime). */
    private static List<JsonObject> invited(StubServer server, String userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject meeting : server.table("meeting")) {
            if (Arrays.asList(str(meeting, "userIDs").split(",")).contains(userId)) {
                found.add(attendance(server, meeting, userId));
            }
        }
        found.sort((a, b) -> str(a, "startTime").compareTo(str(b, "startTime")));
        return found;
    }

    private static JsonObject attendance(StubServer server, JsonObject meeting, String userId) {
        JsonObject row = meeting.deepCopy();
        row.addProperty("isAttend", 0);
        for (JsonObject signIn : DelegateEndpoints.where(server.table("meetingAttendance"), "meetingId", str(meeting, "id"))) {
            if (str(signIn, "userId").equals(userId)) {
                row.addProperty("isAttend", 1);
                row.addProperty("signInTime", str(signIn, "signInTime"));
            }
        }
        return row;
    }

    private static boolean ahead(JsonObject meeting) {
        return str(meeting, "endTime").compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) > 0;
    }

    /** The user's meetings not yet ended nor signed in: how many, and the next one's name and start. */
    static JsonObject meetingCount(StubServer server, String userId) {
        JsonObject count = new JsonObject();
        count.addProperty("count", 0);
        for (JsonObject meeting : invited(server, userId)) {
            if (meeting.get("isAttend").getAsInt() == 0 && ahead(meeting)) {
                if (count.get("count").getAsInt() == 0) {
                    count.addProperty("name", str(meeting, "name"));
                    count.addProperty("time", str(meeting, "startTime"));
                }
                count.addProperty("count", count.get("count").getAsInt() + 1);
            }
        }
        return count;
    }

    /** A page of the user's messages: unread first when sorted by read state (Position 0), else newest first. */
    private static JsonElement messages(StubServer server, JsonElement data) {
        List<String> kinds = str(data, "BusinessKind").isEmpty() ? null : Arrays.asList(str(data, "BusinessKind").split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : DelegateEndpoints.where(server.table("message"), "UserID", str(data, "UserID"))) {
            if ((str(data, "IsRead").isEmpty() || str(data, "IsRead").equals(str(message, "IsRead")))
                    && (kinds == null || kinds.contains(str(message, "BusinessKind")))) {
                found.add(message);
            }
        }
        boolean byRead = "0".equals(str(data, "Position"));
        found.sort((a, b) -> {
            int read = byRead ? a.get("IsRead").getAsInt() - b.get("IsRead").getAsInt() : 0;
            return read != 0 ? read : str(b, "PushDate").compareTo(str(a, "PushDate"));
        });
        int size = Integer.parseInt(str(data, "PageSize"));
        int from = Integer.parseInt(str(data, "PageIndex")) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.add(found.get(i).deepCopy());
        }
        return page;
    }

    /** A page of an account's messages (status: read state, none for all), in the V10 message's fields; pages count from 0. */
    private static JsonObject v10Messages(StubServer server, JsonObject data) {
        JsonObject user = DelegateEndpoints.find(server.table("user"), "userAccount", str(data, "userId"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : DelegateEndpoints.where(server.table("message"), "UserID", user == null ? "" : str(user, "userId"))) {
            if (str(data, "status").isEmpty() || str(data, "status").equals(str(message, "IsRead"))) {
                found.add(message);
            }
        }
        found.sort((a, b) -> str(b, "PushDate").compareTo(str(a, "PushDate")));
        int size = Integer.parseInt(str(data, "pageSize"));
        int from = Integer.parseInt(str(data, "pageNum")) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            JsonObject message = found.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", message.get("ID").getAsLong());
            row.addProperty("businessID", str(message, "BusinessID"));
            row.addProperty("businessKind", message.get("BusinessKind").getAsInt());
            row.addProperty("isRead", message.get("IsRead").getAsInt());
            row.addProperty("title", str(message, "Title"));
            row.addProperty("body", str(message, "Text"));
            row.addProperty("ticker", str(message, "Title"));
            row.addProperty("toUserName", str(message, "FromUserName"));
            row.addProperty("url", str(message, "BusinessUrl"));
            list.add(row);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("hasNextPage", from + size < found.size());
        page.addProperty("allCount", found.size());
        return page;
    }

    private static JsonElement colleagues(StubServer server, JsonElement data) {
        String key = str(data, "KeyWord");
        JsonArray rows = new JsonArray();
        for (JsonObject user : server.table("user")) {
            if (str(user, "userName").contains(key) || str(user, "userAccount").contains(key)
                    || str(user, "userTelephone").contains(key)) {
                JsonObject row = new JsonObject();
                row.addProperty("UserId", user.get("userId").getAsLong());
                row.addProperty("UserName", str(user, "userName"));
                row.addProperty("Account", str(user, "userAccount"));
                row.addProperty("MobilePhone", str(user, "userTelephone"));
                row.addProperty("DepartmentID", str(user, "organizationId"));
                row.addProperty("DepartmentName", str(user, "organizationName"));
                row.addProperty("AncestorName", str(user, "organizationName"));
                row.addProperty("IsHidePhone", 0);
                rows.add(row);
            }
        }
        return rows;
    }

    /** The user's birthday and hire anniversary, on the day they fall. */
    private static JsonElement greetings(StubServer server, JsonElement data) {
        String today = new SimpleDateFormat("MM-dd").format(new Date());
        JsonArray rows = new JsonArray();
        for (JsonObject staff : DelegateEndpoints.where(server.table("staffDate"), "UserID", str(data, "UserID"))) {
            JsonObject row = new JsonObject();
            if (str(staff, "Birthday").endsWith(today)) {
                row.addProperty("birthday", str(staff, "UserName") + ", 祝您生日快乐!");
            }
            if (str(staff, "HireDate").endsWith(today)) {
                row.addProperty("workdate", str(staff, "UserName") + ", 感谢您一路同行!");
            }
            if (row.size() > 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonElement reservoirPage(StubServer server, JsonElement data) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject project : server.table("reservoir")) {
            if (str(project, "projectName").contains(str(data, "projectName"))
                    && str(project, "trackUserName").contains(str(data, "trackUserName"))
                    && (str(data, "bidResult").isEmpty() || str(data, "bidResult").equals(str(project, "bidResult")))
                    && (str(data, "cityDepID_mobile").isEmpty() || Arrays.asList(str(data, "cityDepID_mobile").split(",")).contains(str(project, "cityDepID")))
                    && (str(data, "bidDateTimeStart").isEmpty() || str(project, "bidDateTime").compareTo(str(data, "bidDateTimeStart")) >= 0)
                    && (str(data, "bidDateTimeEnd").isEmpty() || str(project, "bidDateTime").compareTo(str(data, "bidDateTimeEnd")) <= 0)) {
                found.add(project);
            }
        }
        int size = Integer.parseInt(str(data, "pageSize"));
        int pageNum = Integer.parseInt(str(data, "pageNum"));
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * size; i < found.size() && i < pageNum * size; i++) {
            page.add(found.get(i).deepCopy());
        }
        JsonObject info = new JsonObject();
        info.addProperty("pageNum", pageNum);
        info.addProperty("pageSize", size);
        info.addProperty("totalCount", found.size());
        JsonObject answer = new JsonObject();
        answer.add("Record", page);
        answer.add("PAGE_INFO", info);
        return answer;
    }

    private static void seed(StubServer server) {
        message(server, 101, 4, "报修已派单", "阳光花园1栋101 的报修已派给张工", "张工", 0, "2026-12-16 09:30:00", null);
        message(server, 101, 1, "停水通知", "12月18日 9:00-12:00 阳光花园停水", "客服部", 0, "2026-12-16 08:00:00", "Oa/News/Detail.aspx?ID=7");
        message(server, 101, 3, "月度例会纪要", "请查收本月例会纪要", "李晓", 1, "2026-12-15 17:00:00", "Oa/Mail/Detail.aspx?ID=3");
        message(server, 102, 4, "报修待处理", "阳光花园1栋102 漏水", "李晓", 0, "2026-12-16 10:00:00", null);
        param(server, "1040051418", "0", "0", "原生界面");
        param(server, "60203006", "49", "download/wygl.apk", "下载地址");
        JsonObject staff = new JsonObject();
        staff.addProperty("UserID", 101);
        staff.addProperty("UserName", "管理员");
        staff.addProperty("Birthday", "1990-" + new SimpleDateFormat("MM-dd").format(new Date()));
        staff.addProperty("HireDate", "2015-03-01");
        server.table("staffDate").add(staff);
        reservoir(server, "阳光花园二期物业服务", "住宅", "华东城市公司", "华东事业部", "100428", "张工", "2", "1", "2026-11-01");
        reservoir(server, "滨江写字楼物业服务", "写字楼", "华东城市公司", "商业事业部", "100421", "李晓", "3", "", "2026-12-01");
        reservoir(server, "城南学校后勤服务", "学校", "华南城市公司", "公建事业部", "1", "张工", "5", "2", "2026-10-15");
    }

    private static void message(StubServer server, long userId, int kind, String title, String text, String from,
                                int read, String date, String url) {
        JsonObject row = new JsonObject();
        row.addProperty("ID", server.nextId());
        row.addProperty("UserID", userId);
        row.addProperty("BusinessKind", kind);
        row.addProperty("BusinessID", server.nextId());
        row.addProperty("Title", title);
        row.addProperty("Text", text);
        row.addProperty("FromUserName", from);
        row.addProperty("IsRead", read);
        row.addProperty("PushDate", date);
        row.addProperty("PushDateDisplayStr", date.substring(5, 16));
        row.addProperty("BusinessUrl", url);
        row.addProperty("BusinessKindName", title);
        server.table("message").add(row);
    }

    private static void param(StubServer server, String type, String id, String value, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("ParamTypeID", type);
        row.addProperty("ParamValueID", id);
        row.addProperty("ParamValue", value);
        row.addProperty("ParamValueName", name);
        server.table("param").add(row);
    }

    private static void reservoir(StubServer server, String name, String form, String city, String department,
                                  String cityDepId, String tracker, String status, String bidResult, String bidDate) {
        JsonObject row = new JsonObject();
        row.addProperty("ID", String.valueOf(server.nextId()));
        row.addProperty("projectName", name);
        row.addProperty("formName", form);
        row.addProperty("cityDepName", city);
        row.addProperty("busDepName", department);
        row.addProperty("cityDepID", cityDepId);
        row.addProperty("trackUserName", tracker);
        row.addProperty("projectStatus", status);
        row.addProperty("bidResult", bidResult);
        row.addProperty("bidDateTime", bidDate);
        row.addProperty("preContractFee", "120万");
        row.addProperty("isCooperation", "1");
        row.addProperty("projectScore", "85");
        row.addProperty("updateDateTime", "2026-12-10");
        row.addProperty("cooperUserName", "王经理");
        row.addProperty("cooperUserPhone", "13900000009");
        row.addProperty("cooperUserPost", "采购经理");
        server.table("reservoir").add(row);
    }

    private static JsonArray done() {
        JsonObject row = new JsonObject();
        row.addProperty("Code", 1);
        return array(row);
    }
}
