/*
 * Tests of the customer visit survey module against the stub server. Two tests open an existing
 * visit of 王五 from the list; openVisit waits until its three topics are loaded. One test answers
 * the topics and submits, and the other raises a repair order. Two more tests create a visit on
 * the add screen by picking project, building and room, then check the customer fields the chosen
 * house fills in. Results are read from the houseVisit and surveyAnswer tables and from the
 * intents the screens start.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirador.delegate.ui.SelectHouseActivity;
import com.brirador.delegate.ui.SelectPrecinctActivity;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.activity.service.ServiceAddFlowstyleW;
import com.brirador.wygljava.mvpmodule.bean.CustomerBO;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer visit survey: a visit is picked from the list, answered and submitted; a work order is raised from it. */
@RunWith(RobolectricTestRunner.class)
public class HouseVisitActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theVisitIsAnsweredAndSubmitted() throws Exception {
        HouseVisitSurveyActivity survey = openVisit("王五");
        ListView topics = survey.findViewById(R.id.lv_survey_topic);

        Screens.click(survey.findViewById(R.id.tv_submit));
        // Submitting with topics unanswered shows a dialog counting the unanswered ones; its
        // confirm button only closes the dialog.
        assertEquals("还有2项未选择，请继续完成", message(ShadowDialog.getLatestDialog()));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(com.brirador.delegate.R.id.tv_dialog_confirm));

        // Four answers are ticked across three topics, so one topic takes more than one answer.
        tick(topics, "一般");
        tick(topics, "满意");
        tick(topics, "保洁");
        tick(topics, "维修");
        Screens.click(survey.findViewById(R.id.tv_submit));
        // The submission is awaited because the completion dialog appears only after the server
        // answers.
        StubServerRule.waitFor(() -> "提交完成".equals(message(ShadowDialog.getLatestDialog())));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(com.brirador.delegate.R.id.tv_dialog_confirm));

        // Confirming the completion dialog closes the survey.
        assertTrue(survey.isFinishing());
        JsonObject visit = server.get().table("houseVisit").get(0);
        // The visit's SurveyStatus changes to 已拜访 on the server.
        assertEquals("已拜访", visit.get("SurveyStatus").getAsString());
        StringBuilder answers = new StringBuilder();
        for (JsonObject answer : server.get().table("surveyAnswer")) {
            answers.append(answer.get("AnswerID").getAsString()).append(' ');
        }
        // The answer ids are sorted first, so the check does not depend on the order the server
        // stored them in.
        assertEquals("11 21 23 31 ", sorted(answers.toString()));
    }

    @Test
    public void aRepairOrderIsRaisedForTheVisitedCustomer() throws Exception {
        HouseVisitSurveyActivity survey = openVisit("王五");
        // The page's right-hand button opens a popup of order types rather than a new screen.
        Screens.click(survey.findViewById(com.brirador.delegate.R.id.tv_page_right));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView types = popup.getContentView().findViewById(R.id.recycler_view);
        Screens.clickRow(types, R.id.tv_menu_name, "报修");

        // The order screen is started for a result; the intent carries flow style w and the
        // visited customer as a serializable CustomerBO.
        Intent order = shadowOf(survey).getNextStartedActivityForResult().intent;
        assertEquals(ServiceAddFlowstyleW.class.getName(), order.getComponent().getClassName());
        assertEquals("w", order.getStringExtra("FlowStyleID"));
        assertEquals("王五", ((CustomerBO) order.getSerializableExtra("customer_info")).name);
    }

    @Test
    public void aNewVisitStartsTheSurveyOfTheHousesCustomer() throws Exception {
        HouseVisitActivity list = Staff.openModule(server.get(), "7726", "客户回访", HouseVisitActivity.class);
        Screens.click(list.findViewById(com.brirador.delegate.R.id.tv_page_right));
        HouseVisitAddActivity add = Screens.next(list, HouseVisitAddActivity.class);
        // Takes the add screen's start intent off the list's queue.
        shadowOf(list).getNextStartedActivityForResult();
        Screens.click(add.findViewById(R.id.btn_start_survey));
        // Starting a survey with no house chosen is refused with a toast.
        assertEquals("请选择房屋", ShadowToast.getTextOfLatestToast());

        // the house tree is the work-order project's, chosen first
        Screens.click(add.findViewById(R.id.tv_house_name));
        SelectPrecinctActivity projects = Screens.next(add, SelectPrecinctActivity.class);
        Screens.clickRow(projects.findViewById(com.brirador.delegate.R.id.recycler_view), com.brirador.delegate.R.id.tv_item_name, "阳光花园");
        Screens.handBack(add, projects);
        // After the project is handed back, the add screen opens the house selector by itself, so
        // no tap is needed here.
        SelectHouseActivity houses = Screens.next(add, SelectHouseActivity.class);
        Screens.clickRow(houses.findViewById(com.brirador.delegate.R.id.recycler_view), com.brirador.delegate.R.id.tv_item_name, "1栋");
        // Building and room are picked in the same selector, one level after the other.
        Screens.clickRow(houses.findViewById(com.brirador.delegate.R.id.recycler_view), com.brirador.delegate.R.id.tv_item_name, "101");
        Screens.handBack(add, houses);
        // The customer's name is filled in after the chosen house's customers are loaded from the
        // server.
        StubServerRule.waitFor(() -> "王五".equals(((EditText) add.findViewById(R.id.et_customer_name)).getText().toString()));

        Screens.click(add.findViewById(R.id.btn_start_survey));
        // Peek leaves the intent queued, so the wait does not take it; the next line takes it.
        StubServerRule.waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        Intent survey = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(HouseVisitSurveyActivity.class.getName(), survey.getComponent().getClassName());
        // The newly created visit is the last row of houseVisit. Its SurveyObjectID must be the
        // extra passed to the survey, and its status still 未拜访.
        JsonObject visit = server.get().table("houseVisit").get(server.get().table("houseVisit").size() - 1);
        assertEquals(visit.get("SurveyObjectID").getAsInt(), survey.getIntExtra("SurveyObjectID", 0));
        assertEquals("未拜访", visit.get("SurveyStatus").getAsString());
    }

    @Test
    public void anotherHouseWithoutCustomersDropsTheFormerHousesCustomer() throws Exception {
        HouseVisitActivity list = Staff.openModule(server.get(), "7726", "客户回访", HouseVisitActivity.class);
        Screens.click(list.findViewById(com.brirador.delegate.R.id.tv_page_right));
        HouseVisitAddActivity add = Screens.next(list, HouseVisitAddActivity.class);
        EditText name = add.findViewById(R.id.et_customer_name);
        pickHouse(add, true, "101");
        StubServerRule.waitFor(() -> "王五".equals(name.getText().toString()));

        // 102 has no customer: the form no longer holds 101's customer
        pickHouse(add, false, "102");
        StubServerRule.waitFor(() -> ((TextView) add.findViewById(R.id.tv_house_name)).getText().toString().contains("102"));
        // The wait on the house label comes first, so the empty name shows the earlier customer
        // was dropped and not that the form was still loading.
        StubServerRule.waitFor(() -> name.getText().length() == 0);
        assertEquals("", ((EditText) add.findViewById(R.id.et_customer_phone)).getText().toString());
        Screens.click(add.findViewById(R.id.btn_start_survey));
        // With the name empty, starting the survey is refused with this toast.
        assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());
    }

    /** Picks a house of 阳光花园1栋 on the add screen, choosing the project first when asked. */
    private static void pickHouse(HouseVisitAddActivity add, boolean projectFirst, String room) throws Exception {
        Screens.click(add.findViewById(R.id.tv_house_name));
        if (projectFirst) {
            SelectPrecinctActivity projects = Screens.next(add, SelectPrecinctActivity.class);
            Screens.clickRow(projects.findViewById(com.brirador.delegate.R.id.recycler_view), com.brirador.delegate.R.id.tv_item_name, "阳光花园");
            Screens.handBack(add, projects);
        }
        SelectHouseActivity houses = Screens.next(add, SelectHouseActivity.class);
        Screens.clickRow(houses.findViewById(com.brirador.delegate.R.id.recycler_view), com.brirador.delegate.R.id.tv_item_name, "1栋");
        Screens.clickRow(houses.findViewById(com.brirador.delegate.R.id.recycler_view), com.brirador.delegate.R.id.tv_item_name, room);
        Screens.handBack(add, houses);
    }

    /** The visit list, and the survey of the customer's visit opened from it once its questions are in. */
    private HouseVisitSurveyActivity openVisit(String customer) throws Exception {
        HouseVisitActivity list = Staff.openModule(server.get(), "7726", "客户回访", HouseVisitActivity.class);
        // The list view is wrapped by the pull-to-refresh view; its rows live in the inner list
        // returned here.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_resident)).getRefreshableView();
        Screens.clickItem(rows, R.id.tv_customer_name, customer);
        HouseVisitSurveyActivity survey = Screens.next(list, HouseVisitSurveyActivity.class);
        ListView topics = survey.findViewById(R.id.lv_survey_topic);
        // Three topics must be loaded before any answer can be ticked.
        StubServerRule.waitFor(() -> topics.getAdapter().getCount() == 3);
        return survey;
    }

    private static void tick(ListView topics, String answer) throws Exception {
        // The list is measured and laid out at a fixed size so it creates row views for every
        // topic; before layout a ListView has no children to search by text.
        topics.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        topics.layout(0, 0, 1080, 4000);
        Screens.click(Staff.withText(topics, answer));
    }

    private static String message(Dialog dialog) {
        // Null when no dialog has been shown, otherwise the dialog's message text.
        return dialog == null ? null
                : ((TextView) dialog.findViewById(com.brirador.delegate.R.id.tv_dialog_message)).getText().toString();
    }

    private static String sorted(String ids) {
        // trim drops the trailing space before splitting; the sorted ids are joined again with a
        // trailing space to match the expected form. For example "31 11 " becomes "11 31 ". The
        // sort is by text, which matches numeric order for ids of equal length.
        String[] parts = ids.trim().split(" ");
        java.util.Arrays.sort(parts);
        return String.join(" ", parts) + " ";
    }
}
