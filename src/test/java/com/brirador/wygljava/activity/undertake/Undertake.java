package com.brirador.wygljava.activity.undertake;

import com.brirador.stub.server.StubServer;
import com.brirador.stub.server.UndertakeEndpoints;
import com.brirador.wygljava.activity.Staff;
import com.google.gson.JsonObject;

/**
 * The undertake tests' set-up: 承接查验 (7727) opened from the app's start by the staff member (the
 * inspector of the stand-in's record 1001), and a problem point of that record in the stand-in.
 */
class Undertake {

    static final long RECORD = 1001;

    static UndertakeInspectionActivity home(StubServer server) throws Exception {
        return Staff.openMenu(server, "7727", "承接查验", UndertakeInspectionActivity.class);
    }

    /** The problem the stand-in keeps for a point 1栋大堂 of the failed item 墙面平整 of record 1001. */
    static JsonObject problem(StubServer server) {
        JsonObject item = new JsonObject();
        item.addProperty("RecordID", RECORD);
        item.addProperty("ItemName", "墙面平整");
        JsonObject point = new JsonObject();
        point.addProperty("CheckPosition", "1栋大堂");
        point.addProperty("ProblemDescribe", "大堂墙面空鼓");
        return UndertakeEndpoints.problem(server, item, point);
    }
}
