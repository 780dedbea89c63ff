/*
 * Tests the bill dialog opened from a paid order's detail. Each test changes where the title comes
 * from by editing the stub server's user row (company id or organization name), its dictionary or
 * its tables. billOfTheLatestOrder opens the dialog, and shown() picks the newest dialog of a type
 * from Robolectric's shown dialogs. issued() submits the dialog and waits for the issued bill's
 * number. Most tests then read BillTitle and CustomerTaxCode back from the stored order, so they
 * check what was sent and not only what the dialog showed.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stub.server.ChargeEndpoints;
import com.brirador.stub.server.StubServer;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Issuing the bill of a paid order from its detail: the title is picked from the customer's earlier
 * titles, from the invoicing customers, or for an enterprise invoice from the invoicing units, or
 * is made by the server with the house (谷贝), and the issued bill is shown; an electronic invoice's
 * image, once fetched, shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargePayBillTypeAlertDialogTest {

    /**
     * The earlier order, the customer row and each unit all get this one tax code, so each test
     * compares the filled and stored code against this value.
     */
    private static final String TAX_CODE = "91440300MA5F00000X";

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aTitleIssuedBeforeIsPickedFromTheHistory() throws Exception {
        // The first paid order gets a title and a tax code, standing for a bill issued before. A
        // water bill is then added and a second order paid, and that later order is the one
        // billed.
        JsonObject earlier = ChargeEndpoints.order(server.get(), ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101));
        earlier.addProperty("BillTitle", "张三贸易有限公司");
        earlier.addProperty("CustomerTaxCode", TAX_CODE);
        ChargeEndpoints.bill(server.get(), ChargeEndpoints.HOUSE_101, ChargeEndpoints.ITEM_WATER, "水费", "30.00", "202604");
        String orderNo = ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);

        billOfTheLatestOrder(server.get());
        Dialog bill = shown(ChargePayBillPrintAlertDialog.class);
        AutoCompleteTextView title = bill.findViewById(R.id.edtBillTitle);
        title.setText("贸易");
        // Typing 贸易, part of the earlier title, must bring exactly one suggestion from the
        // history.
        StubServerRule.waitFor(() -> title.getAdapter().getCount() == 1);
        // the earlier title shows in the title's drop-down, and is tapped
        title.showDropDown();
        // AutoCompleteTextView does not expose its drop-down, so its mPopup field is read by
        // reflection to reach the ListPopupWindow's ListView.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView titles = ((ListPopupWindow) popup.get(title)).getListView();
        // Clicking suggestion 0 fills the tax code as well as the title.
        titles.performItemClick(titles.getAdapter().getView(0, null, titles), 0, 0);
        assertEquals(TAX_CODE, ((TextView) bill.findViewById(R.id.edtCustomerTaxCode)).getText().toString());

        issued(bill);
        // Both values are checked on the new order's stored row, not on the earlier order's.
        assertEquals("张三贸易有限公司", ChargeEndpoints.order(server.get(), orderNo).get("BillTitle").getAsString());
        assertEquals(TAX_CODE, ChargeEndpoints.order(server.get(), orderNo).get("CustomerTaxCode").getAsString());
    }

    @Test
    public void theTitleIsPickedFromTheInvoicingCustomers() throws Exception {
        // a company whose titles come from its customers alone (绿城, company 2)
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("companyId", "2");
        // The tax code goes on the chargeHouse row of a customer. Choosing that customer in the
        // picker fills both the title and the code.
        Shell.row(server.get().table("chargeHouse"), "CustomerName", "李四").addProperty("CustomerTaxCode", TAX_CODE);
        String orderNo = ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);

        ChargePayOrderDetailActivity detail = billOfTheLatestOrder(server.get());
        Dialog bill = shown(ChargePayBillPrintAlertDialog.class);
        Screens.click(bill.findViewById(R.id.edtBillTitle));
        // Tapping the title field starts the customer picker. handBack returns the choice to the
        // detail, which fills the dialog.
        ChargeSelectCustomerActivity customers = Screens.next(detail, ChargeSelectCustomerActivity.class);
        Screens.clickItem((ListView) customers.findViewById(R.id.lsvKeySearchResult), R.id.txvCustomerName, "李四");
        Screens.handBack(detail, customers);
        assertEquals("李四", ((TextView) bill.findViewById(R.id.edtBillTitle)).getText().toString());
        assertEquals(TAX_CODE, ((TextView) bill.findViewById(R.id.edtCustomerTaxCode)).getText().toString());

        issued(bill);
        assertEquals("李四", ChargeEndpoints.order(server.get(), orderNo).get("BillTitle").getAsString());
        assertEquals(TAX_CODE, ChargeEndpoints.order(server.get(), orderNo).get("CustomerTaxCode").getAsString());
    }

    @Test
    public void anEnterpriseTitleIsPickedFromTheInvoicingUnits() throws Exception {
        // 新希望物业's staff give an enterprise invoice the title of an invoicing unit
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("organizationName", "新希望物业服务中心");
        // ChargeSelectInvoiceTitleActivity lists the unit by its kpName, and its kpCode becomes
        // the tax code.
        unit(server.get(), "张三贸易有限公司");
        String orderNo = ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);

        ChargePayOrderDetailActivity detail = billOfTheLatestOrder(server.get());
        Dialog bill = shown(ChargePayBillPrintAlertDialog.class);
        // The enterprise radio button is chosen before the title is tapped, and the tap then opens
        // the invoicing units.
        Screens.click(bill.findViewById(R.id.rb_invoice_enterprise));
        Screens.click(bill.findViewById(R.id.edtBillTitle));
        ChargeSelectInvoiceTitleActivity titles = Screens.next(detail, ChargeSelectInvoiceTitleActivity.class);
        Screens.clickItem((ListView) titles.findViewById(R.id.lsvKeySearchResult), R.id.txvCustomerName, "张三贸易有限公司");
        Screens.handBack(detail, titles);
        assertEquals(TAX_CODE, ((TextView) bill.findViewById(R.id.edtCustomerTaxCode)).getText().toString());

        issued(bill);
        assertEquals("张三贸易有限公司", ChargeEndpoints.order(server.get(), orderNo).get("BillTitle").getAsString());
        assertEquals(TAX_CODE, ChargeEndpoints.order(server.get(), orderNo).get("CustomerTaxCode").getAsString());
    }

    @Test
    public void aNuoNuoEnterpriseInvoiceTakesTheUnitPickedForItsTitle() throws Exception {
        // a SaaS server whose precinct issues 诺诺 e-invoices (nuonuoGetOpenBillTitleInfo 1)
        JsonObject nuonuo = new JsonObject();
        // The dictionary row with code nuonuoGetOpenBillTitleInfo and item code 1 is added before
        // the home opens with the SaaS flag set to true below.
        nuonuo.addProperty("dictionaryCode", "nuonuoGetOpenBillTitleInfo");
        nuonuo.addProperty("dictionaryitemItemcode", "1");
        nuonuo.addProperty("dictionaryitemItemname", "是");
        server.get().table("chargeDictionary").add(nuonuo);
        unit(server.get(), "张三贸易有限公司");
        String orderNo = ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);

        ChargePayOrderDetailActivity detail = billOfTheLatestOrder(server.get(), true);
        Dialog bill = shown(ChargePayBillPrintAlertDialog.class);
        // 企业 is picked through lnlFaPiaoType. The title tap then opens
        // ChargeSelectCustomerActivity, where the unit shows as a row, and its kpCode reaches the
        // order as CustomerTaxCode.
        Charge.pick(bill.findViewById(R.id.lnlFaPiaoType), "企业");
        Screens.click(bill.findViewById(R.id.edtBillTitle));
        ChargeSelectCustomerActivity units = Screens.next(detail, ChargeSelectCustomerActivity.class);
        Screens.clickItem((ListView) units.findViewById(R.id.lsvKeySearchResult), R.id.txvCustomerName, "张三贸易有限公司");
        Screens.handBack(detail, units);
        assertEquals("张三贸易有限公司", ((TextView) bill.findViewById(R.id.edtBillTitle)).getText().toString());

        issued(bill);
        assertEquals("张三贸易有限公司", ChargeEndpoints.order(server.get(), orderNo).get("BillTitle").getAsString());
        assertEquals(TAX_CODE, ChargeEndpoints.order(server.get(), orderNo).get("CustomerTaxCode").getAsString());
    }

    @Test
    public void aLangShiUserWithTheRightEditsTheInvoiceDetails() throws Exception {
        // 朗诗 (company 233) locks a bill's title, tax code, address and account unless the server gives the user the right
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("companyId", "233");
        JsonObject right = new JsonObject();
        // The right's row is keyed by the account's own userId, read from the user row, with
        // TypeValue 0.
        right.addProperty("UserID", Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).get("userId").getAsString());
        right.addProperty("TypeValue", "0");
        server.get().table("billEditRight").add(right);
        ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);

        billOfTheLatestOrder(server.get());
        Dialog bill = shown(ChargePayBillPrintAlertDialog.class);
        Charge.poolDone();
        // Focusable title and tax code fields show that both stay editable for a user holding the
        // right.
        assertTrue(bill.findViewById(R.id.edtBillTitle).isFocusable());
        assertTrue(bill.findViewById(R.id.edtCustomerTaxCode).isFocusable());
    }

    @Test
    public void aTitleCarriesTheHouseOfTheBill() throws Exception {
        // 谷贝 (company 4) has the server make the title, with the house the bill is of
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("companyId", "4");
        String orderNo = ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);

        billOfTheLatestOrder(server.get());
        Dialog bill = shown(ChargePayBillPrintAlertDialog.class);
        TextView title = bill.findViewById(R.id.edtBillTitle);
        // The server's title is the customer's name followed by the building and room in brackets,
        // taken from the order's house. It is awaited because it arrives after the dialog shows.
        StubServerRule.waitFor(() -> "张三(1栋101)".equals(title.getText().toString()));

        issued(bill);
        assertEquals("张三(1栋101)", ChargeEndpoints.order(server.get(), orderNo).get("BillTitle").getAsString());
    }

    @Test
    public void aCompanyWithoutTheDefaultElectronicInvoiceChoosesItsOwnBillType() throws Exception {
        // 昌建物业 issues 电子收款单, not the default 电子发票; the server lists no bill types (setting 47 off)
        Shell.row(server.get().table("user"), "userAccount", Shell.ACCOUNT).addProperty("organizationName", "昌建物业");
        ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);
        // The home opens with 21, and btnCenter first shows the bill type dialog, where 电子收款单 is
        // chosen, and only then the bill dialog.
        ChargePayOrderDetailActivity detail = Charge.paidOrderInRecords(Charge.home(server.get(), 21), "张三");
        Screens.click(detail.findViewById(R.id.btnCenter));
        StubServerRule.waitFor(() -> shown(ChargePayBillTypeAlertDialog.class) != null);
        Screens.clickItem((ListView) shown(ChargePayBillTypeAlertDialog.class).findViewById(R.id.lsvBillType), R.id.txvName, "电子收款单");
        StubServerRule.waitFor(() -> shown(ChargePayBillPrintAlertDialog.class) != null);
        // The bill dialog's title follows the chosen type and reads 开具电子收款单.
        assertEquals("开具电子收款单", ((TextView) shown(ChargePayBillPrintAlertDialog.class).findViewById(R.id.txvTitle)).getText().toString());
    }

    @Test
    public void anElectronicInvoicesImageShowsOnceFetched() throws Exception {
        String orderNo = ChargeEndpoints.paidOrder(server.get(), ChargeEndpoints.HOUSE_101);
        ChargePayOrderDetailActivity detail = billOfTheLatestOrder(server.get());
        Dialog bill = shown(ChargePayBillPrintAlertDialog.class);
        ((TextView) bill.findViewById(R.id.edtBillTitle)).setText("张三");
        // The title was typed directly, so no source of titles is involved here.
        issued(bill);

        // the invoice has no image yet: 获取电子发票 fetches it, and the reload shows it
        TextView fetch = detail.findViewById(R.id.txvGetDZBill);
        // 获取电子发票 shows while the issued invoice has no image and hides once the image has been
        // fetched.
        StubServerRule.waitFor(() -> fetch.getVisibility() == View.VISIBLE);
        Screens.click(fetch);
        StubServerRule.waitFor(() -> fetch.getVisibility() == View.GONE);
        ListView bills = detail.findViewById(R.id.lsvBill);
        // The bill row is found by the order's stored BillNum, and its lnlItem opens the show
        // dialog with the QR code area visible.
        Screens.click(Screens.row(bills, R.id.txvBillNum, ChargeEndpoints.order(server.get(), orderNo).get("BillNum").getAsString())
                .findViewById(R.id.lnlItem));
        Dialog image = shown(ChargePayBillShowAlertDialog.class);
        assertEquals(View.VISIBLE, image.findViewById(R.id.rllQrCode).getVisibility());
        // The show dialog's btnCancel starts WebViewActivity, with matterUrl holding the image's
        // address.
        Screens.click(image.findViewById(R.id.btnCancel));
        String address = Shell.awaitStart(detail, WebViewActivity.class).getStringExtra("matterUrl");
        // The address is fetched over HTTP. The content type must be image/png, and ImageIO must
        // decode a picture wider than zero pixels.
        HttpURLConnection picture = (HttpURLConnection) new URL(address).openConnection();
        assertEquals("image/png", picture.getContentType());
        assertTrue(ImageIO.read(picture.getInputStream()).getWidth() > 0);
    }

    /** An invoicing unit (开票单位) of the stand-in, with the tax code. */
    private static void unit(StubServer server, String name) {
        // kpName and kpCode are the fields of a chargeBillUnit row, and every unit made here
        // shares TAX_CODE.
        JsonObject unit = new JsonObject();
        unit.addProperty("kpName", name);
        unit.addProperty("kpCode", TAX_CODE);
        server.table("chargeBillUnit").add(unit);
    }

    /**
     * From the start, with invoices on (setting 21): the charge records, the latest paid order of
     * 张三, its 开票; the bill dialog shows.
     */
    private static ChargePayOrderDetailActivity billOfTheLatestOrder(StubServer server) throws Exception {
        // The non-SaaS case: the same steps as below with the flag false.
        return billOfTheLatestOrder(server, false);
    }

    private static ChargePayOrderDetailActivity billOfTheLatestOrder(StubServer server, boolean saas) throws Exception {
        // Charge.home gets the SaaS flag and 21. The order is found in the records by its
        // customer, and btnCenter then opens the bill dialog.
        ChargePayOrderDetailActivity detail = Charge.paidOrderInRecords(Charge.home(server, saas, 21), "张三");
        Screens.click(detail.findViewById(R.id.btnCenter));
        StubServerRule.waitFor(() -> shown(ChargePayBillPrintAlertDialog.class) != null);
        return detail;
    }

    /** The latest dialog of the type shown (a loading dialog may show after it), or null. */
    private static Dialog shown(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Each match replaces the earlier one, so the last match in show order wins. Dialogs
            // of other types, such as a loading dialog, are passed over.
            found = type.isInstance(dialog) ? dialog : found;
        }
        return found;
    }

    /** Submits the bill dialog; the issued bill shows its number. */
    private void issued(Dialog bill) throws Exception {
        // txvClose submits the dialog, and the show dialog appears once the bill is issued.
        Screens.click(bill.findViewById(R.id.txvClose));
        StubServerRule.waitFor(() -> shown(ChargePayBillShowAlertDialog.class) != null);
        TextView shown = shown(ChargePayBillShowAlertDialog.class).findViewById(R.id.txvInfo);
        // The info text fills after the show dialog appears, so the test waits until it begins
        // with 发票号码：FP.
        StubServerRule.waitFor(() -> shown.getText().toString().startsWith("发票号码：FP"));
    }
}
