/*
 * Server stand-in (test code): the learning service behind ApiLearnService (NWCode 770001-770016,
 * answered through ApiCodeEndpoints) with a seeded catalogue of lessons, courses and one exam paper.
 * Per user (the UserID the app adds to every request) it keeps enrolments, study time, notes and exam
 * results: a lesson applied for is listed as in progress, time sent when a study session stops adds
 * up to the lesson's minutes, and a submitted exam is scored from the answers against the paper's key.
 * Also serves the course files and the document preview service that the course screen calls.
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

import static com.brirador.stub.server.DelegateEndpoints.find;
import static com.brirador.stub.server.DelegateEndpoints.where;
import static com.brirador.stub.server.EquipEndpoints.str;

public class LearnEndpoints {

    public static void register(StubServer server) {
        seed(server);
        for (JsonObject course : server.table("learnCourse")) {
            String path = course.get("htmlUrl").getAsString();
            String type = path.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream";
            server.on(path, req -> new StubServer.Reply(200, type, course.get("courseName").getAsString()));
        }
        ApiCodeEndpoints.code("770001", (s, data) -> copy(s.table("learnClass")));
        ApiCodeEndpoints.code("770002", (s, data) -> lessons(s, user(data), str(data, "ClassID"), number(data, "Status")));
        ApiCodeEndpoints.code("770003", (s, data) -> apply(s, user(data), str(data, "LessonID")));
        ApiCodeEndpoints.code("770004", (s, data) -> lessonInfo(s, user(data), str(data, "LessonID")));
        ApiCodeEndpoints.code("770005", (s, data) -> openExams(s, user(data)));
        ApiCodeEndpoints.code("770006", (s, data) -> scores(s, user(data)));
        ApiCodeEndpoints.code("770007", (s, data) -> startExam(s, user(data), str(data, "LessonID")));
        ApiCodeEndpoints.code("770008", (s, data) -> scoreDetail(s, user(data), str(data, "LessonID")));
        ApiCodeEndpoints.code("770009", (s, data) -> submitExam(s, user(data), str(data, "LessonID"),
                data.getAsJsonObject().getAsJsonArray("TesterAnswers")));
        ApiCodeEndpoints.code("770010", (s, data) -> note(s, user(data), str(data, "LessonID")));
        ApiCodeEndpoints.code("770011", (s, data) -> saveNote(s, user(data), data.getAsJsonObject()));
        ApiCodeEndpoints.code("770012", (s, data) -> scoreDetail(s, user(data), str(data, "LessonID")));
        ApiCodeEndpoints.code("770013", (s, data) -> startStudy(s, user(data), str(data, "CourseID")));
        ApiCodeEndpoints.code("770014", (s, data) -> stopStudy(s, str(data, "LogID"),
                data.getAsJsonObject().get("TimeLength").getAsLong()));
        ApiCodeEndpoints.code("770015", (s, data) -> finishLesson(s, user(data), str(data, "LessonID")));
        ApiCodeEndpoints.code("770016", (s, data) -> systemInfo(s, data.getAsJsonObject()));
        // 文档预览服务: answers {"data":[address of the viewable page]}
        server.on("learn/preview", req -> {
            JsonObject body = new JsonObject();
            JsonArray data = new JsonArray();
            data.add(req.query.get("downloadUrl"));
            body.add("data", data);
            return StubServer.Reply.json(body);
        });
    }

    private static JsonArray lessons(StubServer server, String user, String classId, int status) {
        JsonArray list = new JsonArray();
        for (JsonObject lesson : where(server.table("learnLesson"), "classID", classId)) {
            JsonObject enrolment = enrolment(server, user, lesson.get("lessonID").getAsString());
            int state = enrolment == null ? 1 : enrolment.get("finished").getAsBoolean() ? 2 : 3;
            if (state == status) {
                JsonObject row = lesson.deepCopy();
                row.addProperty("studiesMinute", String.valueOf(minutes(server, user, row)));
                list.add(row);
            }
        }
        return list;
    }

    private static JsonArray apply(StubServer server, String user, String lessonId) {
        if (find(server.table("learnLesson"), "lessonID", lessonId) == null) {
            throw new ApiCodeEndpoints.Refused("-1", "课程不存在");
        }
        if (enrolment(server, user, lessonId) != null) {
            throw new ApiCodeEndpoints.Refused("-1", "已报名该课程");
        }
        JsonObject row = new JsonObject();
        row.addProperty("studyID", String.valueOf(server.nextId()));
        row.addProperty("userID", user);
        row.addProperty("lessonID", lessonId);
        row.addProperty("finished", false);
        server.table("learnEnrolment").add(row);
        return new JsonArray();
    }

    private static JsonArray lessonInfo(StubServer server, String user, String lessonId) {
        JsonArray list = new JsonArray();
        JsonObject lesson = find(server.table("learnLesson"), "lessonID", lessonId);
        if (lesson != null) {
            JsonObject row = lesson.deepCopy();
            row.addProperty("lessonAttendScore", lesson.get("attendScore").getAsString());
            row.addProperty("studiesMinute", String.valueOf(minutes(server, user, row)));
            JsonArray courses = new JsonArray();
            for (JsonObject course : where(server.table("learnCourse"), "lessonID", lessonId)) {
                courses.add(withLink(server, course));
            }
            row.add("tRCourse", courses);
            list.add(row);
        }
        return list;
    }

    private static JsonArray openExams(StubServer server, String user) {
        JsonArray list = new JsonArray();
        for (JsonObject paper : server.table("learnPaper")) {
            if (result(server, user, paper.get("uID").getAsString()) == null) {
                list.add(summary(paper));
            }
        }
        return list;
    }

    private static JsonArray scores(StubServer server, String user) {
        JsonArray list = new JsonArray();
        for (JsonObject result : where(server.table("learnResult"), "userID", user)) {
            JsonObject row = summary(find(server.table("learnPaper"), "uID", result.get("uID").getAsString()));
            row.add("totalScore", result.get("totalScore"));
            list.add(row);
        }
        return list;
    }

    /** The paper without its key; nothing for a paper the user has already sat (no permission). */
    private static JsonArray startExam(StubServer server, String user, String examId) {
        JsonArray list = new JsonArray();
        JsonObject paper = find(server.table("learnPaper"), "uID", examId);
        if (paper == null || result(server, user, examId) != null) {
            return list;
        }
        JsonObject row = paper.deepCopy();
        for (JsonObject question : questions(row)) {
            question.remove("key");
            question.remove("answer");
        }
        list.add(row);
        JsonObject sitting = new JsonObject();
        sitting.addProperty("userID", user);
        sitting.addProperty("uID", examId);
        sitting.addProperty("begin", System.currentTimeMillis());
        server.table("learnSitting").add(sitting);
        return list;
    }

    /**
     * Each question scores its points when the chosen item ids, in any order, are exactly its key;
     * a question left out of the answers counts as wrong.
     */
    private static JsonArray submitExam(StubServer server, String user, String examId, JsonArray answers) {
        JsonObject paper = find(server.table("learnPaper"), "uID", examId);
        JsonObject sitting = null;
        for (JsonObject row : where(server.table("learnSitting"), "userID", user)) {
            if (row.get("uID").getAsString().equals(examId)) {
                sitting = row;
            }
        }
        if (paper == null || sitting == null || result(server, user, examId) != null) {
            throw new ApiCodeEndpoints.Refused("-1", "考试不存在或已提交");
        }
        JsonObject given = new JsonObject();
        for (JsonElement answer : answers) {
            JsonObject item = answer.getAsJsonObject();
            given.addProperty(str(item, "TestPaperContentID"), str(item, "Answer"));
        }
        int score = 0;
        int wrong = 0;
        for (JsonObject question : questions(paper)) {
            String answer = given.has(str(question, "iD")) ? given.get(str(question, "iD")).getAsString() : "";
            if (sameChoice(answer, str(question, "key"))) {
                score += question.get("score").getAsInt();
            } else {
                wrong++;
            }
        }
        long begin = sitting.get("begin").getAsLong();
        long end = System.currentTimeMillis();
        JsonObject result = new JsonObject();
        result.addProperty("userID", user);
        result.addProperty("uID", examId);
        result.addProperty("totalScore", String.valueOf(score));
        result.addProperty("errorNum", String.valueOf(wrong));
        result.addProperty("examTime", String.valueOf((end - begin + 59_999) / 60_000));
        result.addProperty("examBeginDate", time(begin));
        result.addProperty("examEndDate", time(end));
        result.add("answers", given);
        server.table("learnResult").add(result);
        return new JsonArray();
    }

    /** The paper as sat: the user's answers, the key and right or wrong for each question. */
    private static JsonArray scoreDetail(StubServer server, String user, String examId) {
        JsonArray list = new JsonArray();
        JsonObject result = result(server, user, examId);
        if (result == null) {
            return list;
        }
        JsonObject row = find(server.table("learnPaper"), "uID", examId).deepCopy();
        JsonObject given = result.getAsJsonObject("answers");
        for (JsonObject question : questions(row)) {
            String answer = given.has(str(question, "iD")) ? given.get(str(question, "iD")).getAsString() : "";
            question.addProperty("testerAnswer", answer);
            question.addProperty("isCorrect", sameChoice(answer, str(question, "key")) ? "1" : "0");
            question.remove("key");
        }
        for (String key : Arrays.asList("totalScore", "errorNum", "examTime", "examBeginDate", "examEndDate")) {
            row.add(key, result.get(key));
        }
        list.add(row);
        return list;
    }

    private static JsonArray note(StubServer server, String user, String lessonId) {
        JsonArray list = new JsonArray();
        JsonObject note = userRow(server, "learnNote", user, lessonId);
        if (note != null) {
            list.add(note);
        }
        return list;
    }

    private static JsonArray saveNote(StubServer server, String user, JsonObject data) {
        String lessonId = str(data, "LessonID");
        JsonObject note = userRow(server, "learnNote", user, lessonId);
        if (note == null) {
            note = new JsonObject();
            note.addProperty("userID", user);
            note.addProperty("lessonID", lessonId);
            server.table("learnNote").add(note);
        }
        note.addProperty("title", str(data, "Title"));
        note.addProperty("content", str(data, "Content"));
        note.addProperty("status", String.valueOf(data.get("Status").getAsInt()));
        return new JsonArray();
    }

    /** Opens a study session on a course of a lesson the user is enrolled in; nothing otherwise. */
    private static JsonArray startStudy(StubServer server, String user, String courseId) {
        JsonArray list = new JsonArray();
        JsonObject course = find(server.table("learnCourse"), "iD", courseId);
        JsonObject enrolment = course == null ? null : enrolment(server, user, str(course, "lessonID"));
        if (enrolment == null || enrolment.get("finished").getAsBoolean()) {
            return list;
        }
        JsonObject session = new JsonObject();
        session.addProperty("logID", String.valueOf(server.nextId()));
        session.addProperty("studyID", str(enrolment, "studyID"));
        session.addProperty("userID", user);
        session.addProperty("lessonID", str(course, "lessonID"));
        session.addProperty("seconds", 0L);
        server.table("learnLog").add(session);
        JsonObject row = withLink(server, course);
        row.addProperty("logID", str(session, "logID"));
        row.addProperty("studyID", str(session, "studyID"));
        list.add(row);
        return list;
    }

    private static JsonArray stopStudy(StubServer server, String logId, long seconds) {
        JsonObject session = find(server.table("learnLog"), "logID", logId);
        if (session == null) {
            throw new ApiCodeEndpoints.Refused("-1", "学习记录不存在");
        }
        session.addProperty("seconds", session.get("seconds").getAsLong() + seconds);
        return new JsonArray();
    }

    private static JsonArray finishLesson(StubServer server, String user, String lessonId) {
        JsonObject enrolment = enrolment(server, user, lessonId);
        if (enrolment == null) {
            throw new ApiCodeEndpoints.Refused("-1", "未报名该课程");
        }
        enrolment.addProperty("finished", true);
        return new JsonArray();
    }

    /** The address of the document preview service (key 47 of the learning system). */
    private static JsonArray systemInfo(StubServer server, JsonObject data) {
        JsonObject row = new JsonObject();
        row.addProperty("paramTypeID", str(data, "BizSystemCode") + "-" + str(data, "Key"));
        row.addProperty("paramValue", server.url() + "learn/preview?");
        row.addProperty("paramValueName", "预览服务地址");
        JsonArray list = new JsonArray();
        list.add(row);
        return list;
    }

    private static long minutes(StubServer server, String user, JsonObject lesson) {
        long seconds = 0;
        for (JsonObject session : where(server.table("learnLog"), "userID", user)) {
            if (str(session, "lessonID").equals(str(lesson, "lessonID"))) {
                seconds += session.get("seconds").getAsLong();
            }
        }
        return seconds / 60;
    }

    private static boolean sameChoice(String answer, String key) {
        List<String> given = new ArrayList<>(Arrays.asList(answer.split(",")));
        List<String> expected = new ArrayList<>(Arrays.asList(key.split(",")));
        given.sort(null);
        expected.sort(null);
        return given.equals(expected);
    }

    private static JsonObject enrolment(StubServer server, String user, String lessonId) {
        return userRow(server, "learnEnrolment", user, lessonId);
    }

    private static JsonObject result(StubServer server, String user, String examId) {
        for (JsonObject row : where(server.table("learnResult"), "userID", user)) {
            if (str(row, "uID").equals(examId)) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject userRow(StubServer server, String table, String user, String lessonId) {
        for (JsonObject row : where(server.table(table), "userID", user)) {
            if (str(row, "lessonID").equals(lessonId)) {
                return row;
            }
        }
        return null;
    }

    private static List<JsonObject> questions(JsonObject paper) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement group : paper.getAsJsonArray("trainingExamContentList")) {
            for (JsonElement question : group.getAsJsonObject().getAsJsonArray("question")) {
                list.add(question.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject summary(JsonObject paper) {
        JsonObject row = paper.deepCopy();
        row.remove("trainingExamContentList");
        return row;
    }

    private static JsonObject withLink(StubServer server, JsonObject course) {
        JsonObject row = course.deepCopy();
        row.addProperty("htmlUrl", server.url() + str(course, "htmlUrl"));
        return row;
    }

    private static JsonArray copy(List<JsonObject> table) {
        JsonArray list = new JsonArray();
        synchronized (table) {
            for (JsonObject row : table) {
                list.add(row);
            }
        }
        return list;
    }

    private static int number(JsonElement data, String key) {
        return data.getAsJsonObject().get(key).getAsInt();
    }

    /** The user the app adds to every request, as text ("101"). */
    private static String user(JsonElement data) {
        JsonObject row = data.getAsJsonObject();
        return row.has("UserID") ? String.valueOf(row.get("UserID").getAsLong()) : "";
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private static void seed(StubServer server) {
        learnClass(server, "1", "安全培训");
        learnClass(server, "2", "服务规范");
        lesson(server, "1", "L1", "消防安全培训", "物业消防设施与应急处置", "30");
        course(server, "C11", "L1", "消防安全知识", "learn/course/fire-safety.html");
        course(server, "C12", "L1", "灭火器使用演示", "learn/course/extinguisher.mp4");
        lesson(server, "1", "L2", "电梯困人应急", "电梯困人时的安抚与救援流程", "");
        course(server, "C21", "L2", "电梯应急流程", "learn/course/elevator.html");
        lesson(server, "2", "L3", "客户接待礼仪", "前台接待与电话礼仪", "20");
        course(server, "C31", "L3", "接待礼仪", "learn/course/reception.html");

        JsonObject paper = new JsonObject();
        paper.addProperty("uID", "E1");
        paper.addProperty("testPaperName", "消防安全考试");
        paper.addProperty("paperIntroduction", "单选、多选、判断共三题");
        paper.addProperty("examBeginDate", "2026-01-01 08:00");
        paper.addProperty("examEndDate", "2026-12-31 18:00");
        paper.addProperty("examTime", "30");
        paper.addProperty("totalQuestion", "3");
        paper.addProperty("totalPaperScore", "100");
        paper.addProperty("passScore", "60");
        JsonArray groups = new JsonArray();
        groups.add(group("单选题", question("Q1", "1", 40, "灭火器压力表指针在哪个区域表示压力正常?", "Q1B", "B",
                "Q1A", "红色区域", "Q1B", "绿色区域", "Q1C", "黄色区域")));
        groups.add(group("多选题", question("Q2", "2", 40, "发现火情后应当:", "Q2A,Q2C", "A,C",
                "Q2A", "立即报警", "Q2B", "乘电梯疏散", "Q2C", "切断电源")));
        groups.add(group("判断题", question("Q3", "3", 20, "火灾时可以乘坐电梯逃生。", "Q3B", "错误",
                "Q3A", "正确", "Q3B", "错误")));
        paper.add("trainingExamContentList", groups);
        server.table("learnPaper").add(paper);
    }

    private static void learnClass(StubServer server, String id, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("classID", id);
        row.addProperty("className", name);
        server.table("learnClass").add(row);
    }

    private static void lesson(StubServer server, String classId, String id, String name, String depict, String minutes) {
        JsonObject row = new JsonObject();
        row.addProperty("classID", classId);
        row.addProperty("lessonID", id);
        row.addProperty("lessonName", name);
        row.addProperty("lessonDepict", depict);
        row.addProperty("lessonScore", "2");
        row.addProperty("attendScore", minutes);
        row.addProperty("beginDate", "2026-01-01");
        row.addProperty("endDate", "2026-12-31");
        server.table("learnLesson").add(row);
    }

    private static void course(StubServer server, String id, String lessonId, String name, String path) {
        JsonObject row = new JsonObject();
        row.addProperty("iD", id);
        row.addProperty("lessonID", lessonId);
        row.addProperty("courseName", name);
        row.addProperty("htmlUrl", path);
        server.table("learnCourse").add(row);
    }

    private static JsonObject group(String kindName, JsonObject question) {
        JsonObject group = new JsonObject();
        group.addProperty("kindName", kindName);
        JsonArray questions = new JsonArray();
        questions.add(question);
        group.add("question", questions);
        return group;
    }

    /** items: id, text, id, text ... */
    private static JsonObject question(String id, String kind, int score, String content, String key, String answer,
                                       String... items) {
        JsonObject row = new JsonObject();
        row.addProperty("iD", id);
        row.addProperty("questionKind", kind);
        row.addProperty("questionContent", content);
        row.addProperty("score", score);
        row.addProperty("key", key);
        row.addProperty("answer", answer);
        JsonArray list = new JsonArray();
        for (int i = 0; i < items.length; i += 2) {
            JsonObject item = new JsonObject();
            item.addProperty("iD", items[i]);
            item.addProperty("questionContent", items[i + 1]);
            list.add(item);
        }
        row.add("item", list);
        return row;
    }
}
