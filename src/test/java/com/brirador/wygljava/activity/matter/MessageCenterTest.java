package com.brirador.wygljava.activity.matter;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre: the unread messages, one opened (and so read), then all marked read. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anOpenedMessageIsReadAndMarkingAllReadEmptiesTheUnreadList() throws Exception {
        LocalStoreSingleton.getInstance().storeUserId(101);
        MessageCenter center = Robolectric.buildActivity(MessageCenter.class).setup().get();
        ListView list = ((PullToRefreshListView) center.findViewById(R.id.lsvMessage)).getRefreshableView();
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvTitle, "报修已派单") != null);

        Screens.clickItem(list, R.id.txvTitle, "停水通知");
        Intent page = shadowOf(center).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("matterUrl").endsWith("Oa/News/Detail.aspx?ID=7"));
        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvTitle, "停水通知") == null);
        assertTrue(Screens.row(list, R.id.txvTitle, "报修已派单") != null);

        Screens.click(center.findViewById(R.id.txvTopOp));
        StubServerRule.waitFor(() -> center.findViewById(R.id.txvNoMessage).getVisibility() == View.VISIBLE);
    }
}
