package com.brirador.wygljava.fragment.NewUI201801;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NeedToDoNewFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theLegacyMattersShowTheirUnreadCounts() throws Exception {
        Shell.useServer(server.get(), false);

        MainActivity main = Shell.login();
        ListView list = main.findViewById(R.id.lsvMatter);

        StubServerRule.waitFor(() -> Screens.row(list, R.id.txvRecordTypeName, "待办流程") != null);
        View flow = Screens.row(list, R.id.txvRecordTypeName, "待办流程");
        assertEquals("1", ((TextView) flow.findViewById(R.id.txvCount)).getText().toString());
        assertEquals("请假审批", ((TextView) flow.findViewById(R.id.txvTitle)).getText().toString());
        // the message row and the flow row add up on the 要事 tab
        assertEquals("3", ((TextView) main.findViewById(R.id.txvMatterUnReadCount)).getText().toString());
    }
}
