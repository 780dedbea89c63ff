/*
 * Exercises the message centre, reached through bell, once on a legacy server and twice on a V10
 * one. On legacy, opening a message starts WebViewActivity with its detail URL and drops that
 * message from the unread list. txvTopOp then marks the rest read until txvNoMessage shows. On
 * V10, a repair message opens a dialog with its content and is stored as read, and a message with
 * BusinessKind 28 opens ConferenceDetailActivity for its BusinessID. The tests that seed rows do
 * so in the message table before bell logs in.
 */
package com.brirador.wygljava.activity.matter;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.mvpmodule.ui.ConferenceDetailActivity;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre: the unread messages, one opened (and so read), then all marked read; the V10 list. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anOpenedMessageIsReadAndMarkingAllReadEmptiesTheUnreadList() throws Exception {
        // Copies of two seeded messages are added for user 102; deepCopy leaves the originals
        // unchanged, and nextId gives each copy its own ID.
        for (String title : new String[]{"报修已派单", "停水通知"}) {
            JsonObject message = Shell.row(server.get().table("message"), "Title", title).deepCopy();
            message.addProperty("ID", server.get().nextId());
            message.addProperty("UserID", 102);
            server.get().table("message").add(message);
        }
        MessageCenter center = bell(false);
        ListView list = ((PullToRefreshListView) center.findViewById(R.id.lsvMessage)).getRefreshableView();
        // The first added title is awaited, so the list has loaded before the other message is
        // tapped.
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvTitle, "报修已派单") != null);

        Screens.clickItem(list, R.id.txvTitle, "停水通知");
        Intent page = shadowOf(center).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("matterUrl").endsWith("Oa/News/Detail.aspx?ID=7"));
        // Only the opened message leaves the list while the other one stays, so reading is tracked
        // per message.
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvTitle, "停水通知") == null);
        assertTrue(Screens.row(list, R.id.txvTitle, "报修已派单") != null);

        Screens.click(center.findViewById(R.id.txvTopOp));
        // txvTopOp marks every remaining message read, which the test sees as the no-message text
        // becoming visible.
        StubServerRule.waitFor(() -> center.findViewById(R.id.txvNoMessage).getVisibility() == View.VISIBLE);
    }

    @Test
    public void onAV10ServerTheBellListsTheAccountsUnreadMessagesAndAReadOneLeaves() throws Exception {
        MessageCenter center = bell(true);
        ListView list = ((PullToRefreshListView) center.findViewById(R.id.lsvMessage)).getRefreshableView();
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvTitle, "报修待处理") != null);
        // On V10 only the account's unread messages are listed, and 报修已派单 is not among them with
        // the table as seeded.
        assertNull(Screens.row(list, R.id.txvTitle, "报修已派单"));

        Screens.clickItem(list, R.id.txvTitle, "报修待处理");

        // The dialog's content is read straight after the tap, while the removal from the list
        // below has to be awaited.
        assertEquals("阳光花园1栋102 漏水", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_content)).getText().toString());
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvTitle, "报修待处理") == null);
        // The server row itself must now hold IsRead 1, so the change is stored and not only
        // hidden in the list.
        assertEquals(1, Shell.row(server.get().table("message"), "Title", "报修待处理").get("IsRead").getAsInt());
    }

    @Test
    public void aMeetingNoticeOpensTheMeeting() throws Exception {
        JsonObject meeting = Shell.serveMeeting(server.get(), "安全例会", 60, 120);
        JsonObject notice = Shell.row(server.get().table("message"), "Title", "报修待处理").deepCopy();
        notice.addProperty("ID", server.get().nextId());
        notice.addProperty("Title", "会议通知");
        // BusinessKind 28, with BusinessID set to the meeting's id just below, is the pairing this
        // test expects to route the tap to the meeting.
        notice.addProperty("BusinessKind", 28);
        notice.add("BusinessID", meeting.get("id"));
        server.get().table("message").add(notice);
        MessageCenter center = bell(true);

        Screens.clickItem(((PullToRefreshListView) center.findViewById(R.id.lsvMessage)).getRefreshableView(), R.id.txvTitle, "会议通知");

        View detail = Shell.started(center, ConferenceDetailActivity.class).getWindow().getDecorView();
        // The meeting's topic is loaded after the detail opens, so its label is awaited rather
        // than asserted.
        StubServerRule.waitFor(() -> Staff.withText(detail, "会议主题: 安全例会") != null);
    }

    /** Logs in (on a V10 or a legacy server) and taps the workbench's bell: the message centre. */
    private MessageCenter bell(boolean v10) throws Exception {
        Shell.useServer(server.get(), v10);
        MainActivity main = Shell.login();
        // The bell sits on the workbench tab's top bar, so bottombtn_work is tapped before
        // main_topbar_left_2.
        Screens.click(main.findViewById(R.id.bottombtn_work));
        Screens.click(main.findViewById(R.id.main_topbar_left_2));
        return Shell.started(main, MessageCenter.class);
    }
}
