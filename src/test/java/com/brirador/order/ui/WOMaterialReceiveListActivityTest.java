/*
 * Tests 领料 on an order in hand: applying for materials from a store house, seeing the form in the
 * list and in the detail's records, and deleting it. The detail screen is kept, and the material
 * screen is opened from it twice through open. Handing the material screen back makes the detail
 * reload, and its records are checked after each hand-back. The stub server's wo_material_form
 * table is read directly to check the saved form and its deletion.
 */
package com.brirador.order.ui;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.order.R;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** 领料: the order's material forms, applied for from a store house's materials and deleted. */
@RunWith(RobolectricTestRunner.class)
public class WOMaterialReceiveListActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anApplicationOfTwoMaterialsIsListedAndDeletedAndTheDetailReloads() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        WorkOrders.inHand("换水龙头");
        WOOrderDetailActivity detail = WorkOrders.fromList(home, "处理中", "换水龙头");
        WOMaterialReceiveListActivity receive = open(detail);

        // the store house first, then at least one of its materials
        Screens.click(receive.findViewById(R.id.tv_submit));
        // Submit is refused in order: the store house is checked first, then the materials, each
        // with its own toast.
        assertEquals("请选择仓库", ShadowToast.getTextOfLatestToast());
        Screens.click(receive.findViewById(R.id.tv_store_house));
        WorkOrders.pick("工程仓");
        Screens.click(receive.findViewById(R.id.tv_submit));
        assertEquals("请选择物料", ShadowToast.getTextOfLatestToast());

        // 水龙头 is picked twice, and repeated picks add up, so the summary reads 水龙头x2 instead of
        // naming it twice.
        for (String material : new String[]{"水龙头 ¥35.0", "三角阀 ¥12.5", "水龙头 ¥35.0"}) {
            Screens.click(receive.findViewById(R.id.tv_material));
            WorkOrders.pick(material);
        }
        assertEquals("水龙头x2, 三角阀x1", ((TextView) receive.findViewById(R.id.tv_material)).getText().toString());
        Screens.click(receive.findViewById(R.id.tv_submit));
        WorkOrders.waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> forms = server.get().table("wo_material_form");
        assertEquals(1, forms.size());
        // money is price times count, summed: 35.0 × 2 + 12.5 × 1 = 82.5.
        assertEquals(82.5, forms.get(0).get("money").getAsDouble(), 0);
        // A row in the list is named by its form number and store house, so formNo is read from
        // the server to find the row.
        String formNo = forms.get(0).get("formNo").getAsString();
        ListView list = receive.findViewById(R.id.listView);
        WorkOrders.waitFor(() -> Screens.row(list, R.id.tv_name, formNo + " 工程仓") != null);
        assertEquals("水龙头x2, 三角阀x1", ((TextView) Screens.row(list, R.id.tv_name, formNo + " 工程仓")
                .findViewById(R.id.tv_item_type)).getText().toString());

        // back on the detail, which reloads: its 领料记录 shows the form's lines
        Screens.handBack(detail, receive);
        // The records are the second page of the detail's view pager, reached through child index
        // 1.
        ViewGroup records = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.view_pager)).getChildAt(1);
        WorkOrders.waitFor(() -> Screens.row(records, R.id.tv_name, "三角阀") != null);

        // the form is listed when 领料 opens again, and a tap deletes it
        receive = open(detail);
        ListView again = receive.findViewById(R.id.listView);
        Screens.clickItem(again, R.id.tv_name, formNo + " 工程仓");
        WorkOrders.confirm();
        WorkOrders.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // forms is the same list object the server table returned earlier, and it is now empty, so
        // the deletion shows without reading the table again.
        assertEquals(0, forms.size());
        WorkOrders.waitFor(() -> again.getAdapter().getCount() == 0);
        Screens.handBack(detail, receive);
        // Once the detail has reloaded, the deleted form's 三角阀 line is gone from the records.
        WorkOrders.waitFor(() -> Screens.row(records, R.id.tv_name, "三角阀") == null);
    }

    private static WOMaterialReceiveListActivity open(WOOrderDetailActivity detail) throws Exception {
        Screens.click(detail.findViewById(R.id.ll_action));
        WorkOrders.pick("领料");
        // The screen is taken from what the detail started after 领料 was picked from its more list.
        WOMaterialReceiveListActivity receive = Screens.next(detail, WOMaterialReceiveListActivity.class);
        assertNotNull(receive);
        return receive;
    }
}
