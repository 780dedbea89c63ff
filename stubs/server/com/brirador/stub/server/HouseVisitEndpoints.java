/*
 * Server stand-in (test code): the customer visit surveys (客户回访), answered through
 * ApiCodeEndpoints from the store. Tables: houseCustomer (the customers of each house and the survey
 * plan they get), surveyQuestion (the questions of each plan, with their answers), houseVisit (the
 * visits), surveyAnswer (the answers given). Codes: 6803 the visits (by customer, status, date; paged),
 * 6801 a house's customers, 6802 start a visit, 6804 a visit's questions with the answers given,
 * 6805 submit the answers ("id￡answer￡￥..." as the app writes them; choice questions must be
 * answered), which marks the visit 已拜访.
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static com.brirador.stub.server.ServiceEndpoints.str;

public class HouseVisitEndpoints {

    public static void register(StubServer server) {
        seed(server);
        ApiCodeEndpoints.code("6803", (s, data) -> {
            String who = str(data, "CustomerInfo");
            String status = str(data, "SurveyStatus");
            String begin = str(data, "SurveyBeginDate");
            String end = str(data, "SurveyEndDate");
            int size = Integer.parseInt(str(data, "PageSize"));
            int skip = Integer.parseInt(str(data, "PageIndex")) * size;
            JsonArray rows = new JsonArray();
            synchronized (s.table("houseVisit")) {
                for (JsonObject visit : s.table("houseVisit")) {
                    String date = visit.get("SurveyDate").getAsString();
                    boolean match = (visit.get("CustomerName").getAsString().contains(who)
                            || visit.get("MobilePhone").getAsString().contains(who))
                            && (status.isEmpty() || status.equals(visit.get("SurveyStatus").getAsString()))
                            && (begin.isEmpty() || date.compareTo(begin) >= 0)
                            && (end.isEmpty() || date.compareTo(end) <= 0);
                    if (match && skip-- <= 0 && rows.size() < size) {
                        rows.add(visit.deepCopy());
                    }
                }
            }
            return rows;
        });
        ApiCodeEndpoints.code("6801", (s, data) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject customer : s.table("houseCustomer")) {
                if (customer.get("HouseID").getAsString().equals(str(data, "HouseID"))) {
                    rows.add(customer.deepCopy());
                }
            }
            return rows;
        });
        ApiCodeEndpoints.code("6802", (s, data) -> {
            if (str(data, "CustomerName").isEmpty()) {
                throw new ApiCodeEndpoints.Refused("-1", "客户姓名不能为空");
            }
            JsonObject house = null;
            for (JsonObject customer : s.table("houseCustomer")) {
                if (customer.get("HouseID").getAsString().equals(str(data, "HouseID"))) {
                    house = customer;
                }
            }
            if (house == null) {
                throw new ApiCodeEndpoints.Refused("-1", "房屋不存在");
            }
            JsonObject visit = visit(s, s.nextId(), str(data, "CustomerName"), str(data, "MobilePhone"),
                    house.get("HouseName").getAsString(), "未拜访", "");
            JsonArray rows = new JsonArray();
            rows.add(visit.deepCopy());
            return rows;
        });
        ApiCodeEndpoints.code("6804", (s, data) -> {
            JsonObject visit = visit(s, str(data, "SurveyObjectID"));
            JsonObject topic = new JsonObject();
            topic.addProperty("SurveyPlanName", "客户满意度回访");
            for (String key : new String[]{"CustomerName", "MobilePhone", "HouseName"}) {
                topic.add(key, visit.get(key));
            }
            Map<String, String> given = answers(s, str(data, "SurveyObjectID"));
            JsonArray questions = new JsonArray();
            for (JsonObject question : s.table("surveyQuestion")) {
                JsonObject copy = question.deepCopy();
                for (JsonElement answer : copy.getAsJsonArray("AnswerDetailList")) {
                    String id = answer.getAsJsonObject().get("AnswerID").getAsString();
                    answer.getAsJsonObject().addProperty("IsChecked", given.containsKey(id) ? 1 : 0);
                    answer.getAsJsonObject().addProperty("ResultAnswerValue", given.get(id));
                }
                questions.add(copy);
            }
            topic.add("QuestionDetailList", questions);
            JsonArray rows = new JsonArray();
            rows.add(topic);
            return rows;
        });
        ApiCodeEndpoints.code("6805", (s, data) -> {
            JsonObject visit = visit(s, str(data, "SurveyObjectID"));
            Map<String, String> given = new HashMap<>();
            Map<String, Boolean> answered = new HashMap<>();
            for (String part : str(data, "AnswerInfo").split("￥")) {
                String[] fields = part.split("￡", -1);
                if (fields.length < 2) {
                    continue;
                }
                for (String answerId : fields[1].split("§")) {
                    if (!answerId.isEmpty()) {
                        given.put(answerId, fields.length > 2 ? fields[2] : "");
                        answered.put(fields[0], true);
                    }
                }
            }
            for (JsonObject question : s.table("surveyQuestion")) {
                int kind = question.get("QuestionKind").getAsInt();
                if ((kind == 1 || kind == 2) && !answered.containsKey(question.get("QuestionID").getAsString())) {
                    throw new ApiCodeEndpoints.Refused("-1", "第" + question.get("QuestionID").getAsString() + "题未作答");
                }
            }
            for (Map.Entry<String, String> answer : given.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("SurveyObjectID", str(data, "SurveyObjectID"));
                row.addProperty("AnswerID", answer.getKey());
                row.addProperty("Value", answer.getValue());
                s.table("surveyAnswer").add(row);
            }
            visit.addProperty("SurveyStatus", "已拜访");
            visit.addProperty("SurveyLocation", str(data, "SurveyLocation"));
            return new JsonArray();
        });
    }

    /** A visit in the store. */
    public static JsonObject visit(StubServer server, long id, String name, String phone, String house, String status,
                                   String date) {
        JsonObject visit = new JsonObject();
        visit.addProperty("SurveyObjectID", id);
        visit.addProperty("CustomerName", name);
        visit.addProperty("MobilePhone", phone);
        visit.addProperty("HouseName", house);
        visit.addProperty("SurveyStatus", status);
        visit.addProperty("SurveyDate", date);
        server.table("houseVisit").add(visit);
        return visit;
    }

    private static JsonObject visit(StubServer server, String id) {
        JsonObject visit = DelegateEndpoints.find(server.table("houseVisit"), "SurveyObjectID", id);
        if (visit == null) {
            throw new ApiCodeEndpoints.Refused("-1", "调查单不存在");
        }
        return visit;
    }

    private static Map<String, String> answers(StubServer server, String visitId) {
        Map<String, String> given = new HashMap<>();
        synchronized (server.table("surveyAnswer")) {
            for (JsonObject row : server.table("surveyAnswer")) {
                if (row.get("SurveyObjectID").getAsString().equals(visitId)) {
                    given.put(row.get("AnswerID").getAsString(), row.get("Value").getAsString());
                }
            }
        }
        return given;
    }

    private static void seed(StubServer server) {
        if (!server.table("surveyQuestion").isEmpty()) {
            return;
        }
        question(server, 1, "您对物业服务是否满意", 1, "满意", "一般", "不满意");
        question(server, 2, "您希望改进哪些方面", 2, "保洁", "安保", "维修");
        question(server, 3, "其他建议", 6, "建议");
        JsonObject customer = new JsonObject();
        // 阳光花园1栋101 of the house tree (DelegateEndpoints)
        customer.addProperty("HouseID", 302);
        customer.addProperty("HouseName", "1栋101");
        customer.addProperty("SurveyPlanID", 1);
        customer.addProperty("CustomerName", "王五");
        customer.addProperty("MobilePhone", "13800000005");
        customer.addProperty("CustomerType", 1);
        customer.addProperty("HouseStatus", 1);
        server.table("houseCustomer").add(customer);
        visit(server, 501, "王五", "13800000005", "1栋101", "未拜访", "2026-12-01");
        visit(server, 502, "赵六", "13800000006", "2栋202", "已拜访", "2026-11-20");
    }

    private static void question(StubServer server, int id, String name, int kind, String... answers) {
        JsonObject question = new JsonObject();
        question.addProperty("QuestionID", id);
        question.addProperty("QuestionName", name);
        question.addProperty("QuestionKind", kind);
        JsonArray list = new JsonArray();
        for (String answer : answers) {
            JsonObject row = new JsonObject();
            row.addProperty("AnswerID", id * 10 + list.size() + 1);
            row.addProperty("AnswerName", answer);
            list.add(row);
        }
        question.add("AnswerDetailList", list);
        server.table("surveyQuestion").add(question);
    }
}
