/*
 * Creates a repair order from start to end through the create screen, then checks the order that
 * the stub server stored. The form is filled in the order the screen asks for it: precinct, house,
 * service class, content and photos, and last the handler, who is picked on submit. Each picker's
 * result is handed back to the create screen. Picking a precinct starts a new create screen, so
 * the test takes the new instance and reads its views again. At the end, the order id from the
 * result intent is used to read the order back and to download the first photo over HTTP.
 */
package com.brirador.order.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.delegate.ui.SelectHouseActivity;
import com.brirador.delegate.ui.SelectPrecinctActivity;
import com.brirador.order.R;
import com.brirador.stub.server.WorkOrderEndpoints;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.Shell;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WOCreateOrderActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void anOrderWithPrecinctHouseClassHandlerAndPhotosIsCreatedAndHandedToTheHandler() throws Exception {
        WOMainActivity home = WorkOrders.home(server.get());
        // 新增工单 on the home menu, followed by 报修 from the list that comes next, opens the create
        // screen.
        WorkOrders.menu(home, "新增工单");
        WorkOrders.pick("报修");
        WOCreateOrderActivity create = Screens.next(home, WOCreateOrderActivity.class);
        View subject = create.findViewById(R.id.tv_subject);
        // The subject becomes visible once the form is built, and later steps need the built form.
        WorkOrders.waitFor(() -> subject.getVisibility() == View.VISIBLE);

        // the precinct: picking one rebuilds the form for it
        Screens.click(create.findViewById(R.id.tv_precinct));
        // The precinct picker is a plain start, so it is taken with Shell.started.
        SelectPrecinctActivity precincts = Shell.started(create, SelectPrecinctActivity.class);
        Screens.clickRow(precincts.findViewById(com.brirador.delegate.R.id.recycler_view), com.brirador.delegate.R.id.tv_item_name, "阳光花园");
        // Picking a precinct starts a fresh create screen instead of returning a result, so all
        // later steps use this instance, and submit holds its tv_subject view.
        create = Shell.started(precincts, WOCreateOrderActivity.class);
        View submit = create.findViewById(R.id.tv_subject);
        WorkOrders.waitFor(() -> submit.getVisibility() == View.VISIBLE);

        // the house, found by name; its owner becomes the contact
        Screens.click(create.findViewById(R.id.tv_address));
        SelectHouseActivity houses = Screens.next(create, SelectHouseActivity.class);
        ((EditText) houses.findViewById(com.brirador.delegate.R.id.et_search)).setText("101");
        Screens.click(houses.findViewById(com.brirador.delegate.R.id.tv_search));
        // The search for 101 narrows the list so that the house row can be found by name.
        Screens.clickRow(houses.findViewById(com.brirador.delegate.R.id.recycler_view), com.brirador.delegate.R.id.tv_item_name, "101");
        Screens.handBack(create, houses);
        EditText contact = create.findViewById(R.id.et_contacts);
        // The contact is filled in from the house's owner only after the house lookup comes back,
        // so the test waits for it.
        WorkOrders.waitFor(() -> "王业主".equals(contact.getText().toString()));

        // the class, two levels down
        Screens.click(create.findViewById(R.id.tv_service_type));
        WOSelectReportClassifyActivity classes = Screens.next(create, WOSelectReportClassifyActivity.class);
        Screens.clickRow(classes.findViewById(R.id.recycler_view), R.id.tv_item_name, "维修");
        // Two taps go two levels down: 维修 opens its children, and 水电维修 is the chosen leaf.
        Screens.clickRow(classes.findViewById(R.id.recycler_view), R.id.tv_item_name, "水电维修");
        Screens.handBack(create, classes);
        // The form shows only the leaf, while the server stores the full path 维修/水电维修.
        assertEquals("水电维修", ((TextView) create.findViewById(R.id.tv_service_type)).getText().toString());

        // the content is required: submitting without it says so
        Screens.click(submit);
        // Missing content is reported in a dialog rather than a toast.
        assertEquals("请输入报事内容", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.brirador.delegate.R.id.tv_dialog_message)).getText().toString());
        // The dialog is dismissed so that it doesn't stay on top while the form is completed.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) create.findViewById(R.id.et_order_content)).setText("厨房水管漏水");
        com.brirador.delegate.widget.photo.TakePhotoLayout photos = create.findViewById(R.id.take_photo);
        String leak = WorkOrders.photo("leak.jpg");
        // The path of leak is kept so the uploaded copy can be compared with it byte for byte.
        photos.addPhoto(leak);
        photos.addPhoto(WorkOrders.photo("pipe.jpg"));

        // the handler, from the users bound to the flow
        Screens.click(submit);
        // Once the form is complete, submit opens the handler picker.
        WOSelectDealUserActivity handlers = Screens.next(create, WOSelectDealUserActivity.class);
        WorkOrders.pickUser(handlers, "张工", true);
        Screens.handBack(create, handlers);

        WorkOrders.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The result intent carries the new order's id, with 0 as the fallback.
        long id = shadowOf(create).getResultIntent().getLongExtra("extra_result_order_id", 0);
        JsonObject order = WorkOrderEndpoints.order(server.get(), id);
        // The order was handed to ZHANG, so it waits to be taken as 待接单.
        assertEquals("待接单", order.get("serviceStatusName").getAsString());
        assertEquals(WorkOrders.ZHANG, order.get("handlerId").getAsLong());
        assertEquals("阳光花园1栋101", order.get("houseName").getAsString());
        assertEquals("维修/水电维修", order.get("serviceTypeName").getAsString());
        // both photos, sent in one request, are the order's attachments
        assertEquals(2, order.getAsJsonArray("fileList").size());
        // and the first comes back from its address byte for byte
        String url = order.getAsJsonArray("fileList").get(0).getAsJsonObject().get("fileUrl").getAsString();
        // The first attachment is downloaded with OkHttp from the URL the server stored, and its
        // bytes must equal the leak file added first.
        assertArrayEquals(Files.readAllBytes(Paths.get(leak)),
                new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
    }
}
