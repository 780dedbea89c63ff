package com.brirador.wygljava.activity.undertake;

import com.brirador.stub.server.StubServer;
import com.brirador.wygljava.activity.undertake.bean.UndertakeProblemAddressBean;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailE;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The undertake tests' set-up: the administrator signed in to the legacy server (the inspector of
 * the seeded record 1001), and a problem point uploaded through the app's own client.
 */
class Undertake {

    static final long RECORD = 1001;

    static void signIn() {
        LocalStoreSingleton.getInstance().storeUserId(101);
        LocalStoreSingleton.getInstance().storeUserName("管理员", "13800000001");
    }

    /** The failed item 墙面平整 of record 1001 uploaded with one problem point; its problem's id. */
    static long problem(StubServer server) {
        UndertakeProblemAddressBean point = new UndertakeProblemAddressBean();
        point.CheckPosition = "1栋大堂";
        point.ProblemDescribe = "大堂墙面空鼓";
        QualityRecordDetailE item = new QualityRecordDetailE();
        item.ID = 3001;
        item.RecordID = RECORD;
        item.ItemName = "墙面平整";
        item.IsChecked = 1;
        item.ProblemList.add(point);
        new HttpTask(RuntimeEnvironment.getApplication()).doSyncRequest(
                new B_QualityRecord().undertakeUpload(Collections.singletonList(item)));
        JsonObject problem = server.table("ut_problem").get(server.table("ut_problem").size() - 1);
        return problem.get("ID").getAsLong();
    }
}
