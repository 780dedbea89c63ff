/*
 * Collects the invoice details for a list of paid order lines and returns them to the caller.
 * show() stores the orders, listener, mode and invoice type and then calls create(). create()
 * opens a bottom-anchored dialog, and setDialogView fills the form from the first order and wires
 * up the listeners. HTTP replies, dictionary lookups and activity results arriving through the
 * updateBillTitle overloads then change the same fields and the shared bill, lstBill and
 * mHttpTask. submit() copies the fields into bill, checks them in a fixed order, sends bill to
 * confirm and dismisses. lstOrder must hold at least one line and billType must be set before
 * create() runs.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.AreaBean;
import com.brirador.delegate.bean.ParamModelBean;
import com.brirador.delegate.bean.baiwang.InvoiceTitleBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogActionListener;
import com.brirador.delegate.utils.LocationPickerUtil;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.DateRangePickerView;
import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.BillEditConfigBean;
import com.brirador.wygljava.agent.data.entity.charge.ChargeInvoiceType;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSelectCustomerE;
import com.brirador.wygljava.agent.data.entity.charge.InvoiceBean;
import com.brirador.wygljava.agent.data.entity.charge.InvoiceTitleMode;
import com.brirador.wygljava.agent.data.entity.charge.SpecificLabelType;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicV10E;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Pay.TaxNumberValidator;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.mvpmodule.bean.PublicParamBean;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 打印账单
 */

public class ChargePayBillPrintAlertDialog extends AlertDialog {

    /**
     * Request codes passed to activity.startActivityForResult from this dialog: 100 opens the
     * customer picker in the isLvCheng path, 101 opens the invoice-title picker when the invoice
     * type is enterprise, and 102 opens the customer picker in nuonuo enterprise mode.
     */
    public final static int SELECT_BILL_CUSTOMER = 100;
    public final static int SELECT_INVOICE_TITLE = 101;
    public final static int SELECT_BILL_NUONUO = 102;

    /**
     * Mode 1 makes the dialog cancelable and gives it the bottom slide animation. Mode 3 also
     * hides the close icon. Every other value leaves the dialog non-cancelable, so the close icon
     * asks for confirmation before dismissing.
     */
    private int billMode;
    private Activity activity;
    private OnActionListener listener;
    private List<ChargePayOrderDetailE> lstOrder;

    /**
     * The single result object, created once in the constructor. updateBillTitle sets IsCheck and
     * CustomerID on it, the buyer-type dropdown sets ghdwqylx, and submit sets the remaining
     * fields. It is then passed to the listener as the same instance.
     */
    private ChargePayBillE bill;
    /**
     * Entries behind the title dropdown. The history and title replies replace this list with a
     * new instance, while bindBillInfo clears and refills it in place. The down-arrow click builds
     * an adapter directly over whichever instance is current at that moment.
     */
    private List<ChargePayBillE> lstBill = new ArrayList<>();
    /**
     * Builds the request payloads sent through mHttpTask. It is assigned in initBillTitleView, so
     * it is null until setDialogView has run.
     */
    private B_ChargePay bllOn;

    private TextView txvTitle, txvClose;
    private LinearLayout lnlOrderAmount;
    private TextView txvOrderAmount, txvNotBillAmount;
    private LinearLayout llBuyType;
    private ImageView imvNotBillAmount, imvDownArrow, imvDownArrow1;
    private LinearLayout lnlKPRUserNameAndFHRUserName;
    private EditText edtKPRUserName, edtFHRUserName;
    private AutoCompleteTextView edtBillTitle, tvBuyType;
    private RelativeLayout rllDownArrow;
    private EditText edtCustomerTaxCode, edtCustomerAddressPhone, edtCustomerBankAccount, edtBillRemark, edtEmailOrPhone, edtEmail, edtPhone,edtSpec;
    private LinearLayout lnlCustomerTaxCode;
    private LinearLayout lnlEmailOrPhone, llEmail, llPhone, llSpec, lnlBillInfo, ll_cebs0, ll_cebs1,llOpeningBank;
    /**
     * Tracks the buyer-type dropdown locally. It is flipped by the row click and by item selection
     * rather than read back from the view.
     */
    private boolean isPopupShowing = false;
    /**
     * Filled asynchronously by runRunnableGetBuyType. The buyer-type adapter keeps this same list
     * reference, so items appended later are visible to it without a new adapter.
     */
    private List<ChargePayBillE> lstBuyType;

    /**
     * Computed once in the constructor from the stored company ID, the server mode and the package
     * check. A change to those values after construction does not reach this dialog.
     */
    private boolean isHengDa, isHengDa2, isLvCheng;
    private boolean isGuBei,isSaas, isYongSheng;

    private HttpTask mHttpTask;
    /**
     * Starts as personal and is changed only by the rgInvoice listener. The title click handler in
     * the isCompanyXinXiWang block reads it to decide whether to open the invoice-title picker.
     */
    private ChargeInvoiceType mInvoiceType = ChargeInvoiceType.InvoicePersonal;
    private RadioGroup rgInvoice,rdgDiffTaxationFlag;
    private RadioButton rbInvoiceEnterprise, rbInvoicePersonal;
    private LinearLayout llInvoice;
    /**
     * Holds app setting 62. A value of 1 makes the issuer and reviewer names required and prefills
     * them with the current user. A value of 0 hides that row unless isHengDa is set.
     */
    private int isShow;//是否显示开票人和复核人

    private EditText edtOpeningBank;
    private TextView tvCustomerBankAccount;

//    诺诺电子发票
    private TextView txvFaPiaoType;
    private LinearLayout lnlFaPiaoType;
    /**
     * Index into the two-item choice list in showNuoNuoView: 0 selects the personal item and 1 the
     * enterprise item. setFaPiaoType branches on the same values.
     */
    private int checkedItem=0;
    /**
     * Set to true only when the nuonuo config returns an item with code "1". Once true,
     * updateBillTitle delegates to updateBillTitleForNuo.
     */
    private Boolean showFapiaoType = false;

    private EditText edtPZJE,edtKCJE;
    private XTextView tv_pz_type;
    /**
     * An empty string means no voucher type is chosen. submit rejects that state when the
     * deduction row is visible, and choosing the "no" radio resets it to empty.
     */
    private String voucherType = "";
    //--------------------------------------------------------------------------


    public ChargePayBillPrintAlertDialog(Activity activity) {
        // THEME_TRADITIONAL gives the dialog the platform's older frame. create() later replaces
        // the whole content view with a custom layout.
        super(activity, AlertDialog.THEME_TRADITIONAL);

        this.activity = activity;

        // Each flag compares the stored company ID with a fixed string. The ID is read again for
        // every flag, but only here, at construction time.
        isHengDa = "197".equals(LocalStoreSingleton.getInstance().getCompanyID());
        isHengDa2 = "239".equals(LocalStoreSingleton.getInstance().getCompanyID());
        isLvCheng = "2".equals(LocalStoreSingleton.getInstance().getCompanyID());
        isGuBei = "4".equals(LocalStoreSingleton.getInstance().getCompanyID());
        isSaas = HttpTask.getIsSaasServer();
        isYongSheng = GlobalApplication.getInstance().isPackageChargeEasyYS(this.activity);
        isShow = LocalStoreSingleton.getInstance().getAppSettingByIndex(62);// 是否显示开票人和复核人

        // bill and lstBuyType belong to this instance. If show is called again on the same dialog,
        // values set by earlier selections stay in bill.
        bill = new ChargePayBillE();
        lstBuyType = new ArrayList<>();
    }

    /**
     * lstOrder must be non-empty, because setDialogView and several requests read lstOrder.get(0).
     * paramDic must be non-null, because isDianZiFaPiao, submit and the title text dereference it.
     */
    public void show(List<ChargePayOrderDetailE> lstOrder, OnActionListener listener, int billMode, ParamDicE paramDic) {

        this.lstOrder = lstOrder;
        this.listener = listener;
        this.billMode = billMode;
        this.billType = paramDic;

        create();
    }

    private ParamDicE billType;
    /**
     * Decides whether the electronic-invoice layout parts, the buyer-type row and the "issuer must
     * differ from reviewer" check apply. It reads billType, which show() assigns.
     */
    private boolean isDianZiFaPiao(){
        return "LOCAL_DIANZIFAPIAO".equals(billType.ParamFlag);
    }

    /**
     * Shows the dialog, builds and binds the custom view, sizes the window, then starts the
     * server-mode or isGuBei follow-up requests.
     */
    public void create() {

        // show() runs before setContentView, because AlertDialog installs its own content when it
        // is first created. Setting the custom view afterwards keeps that default content from
        // overwriting it.
        this.show();

        View viewDialog = View.inflate(activity, R.layout.basic_dialog_charge_pay_print_bill, null);
        // Binds the views and creates mHttpTask through initBillTitleView. Both steps are needed
        // before the isGuBei branch below sends its request.
        this.setDialogView(viewDialog);

        this.setContentView(viewDialog);
        this.setViewCancelable(viewDialog, billMode);

        Window window = this.getWindow();
        // AlertDialog may set FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard from serving
        // the EditTexts. Clearing it lets the form take input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setGravity(Gravity.BOTTOM);
        // Only the cancelable mode 1 gets the bottom-in, bottom-out animation; 0 means no window
        // animation.
        window.setWindowAnimations(billMode == 1 ? R.style.PopupMenuAnimBottomInBottomOut : 0);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Stretches the dialog to the full display width so the bottom-anchored sheet spans the
        // screen.
        params.width = display.getWidth();
        window.setAttributes(params);

        // In server mode it loads the nuonuo switch, the difference-taxation config and a default
        // remark. For isGuBei it requests a title built from the first order's house and charge
        // item. That reply is handled where onHttpSuccess checks the GetBillTitle_QW function ID,
        // and setDialogView deliberately does not prefill the title in that case.
        if (isSaas) {
            initType(viewDialog);
            initDiffTaxationFlag(viewDialog);
            getRemark();
        }else if (isGuBei){
            // 生成发票抬头需要携带楼栋信息
            SimpleHUD.showLoadingMessage(activity, "请求中,请稍候...", false, false);
            BaseRequestBean baseRequestBean = new BaseRequestBean();
            baseRequestBean.t = bllOn;
            baseRequestBean.Data = bllOn.getBillTitle_QW(lstOrder.get(0).HouseID,lstOrder.get(0).ChargeItemID);
            mHttpTask.doRequest(baseRequestBean);
        }

    }




    /**
     * Replaces the remark field with the first string returned for the orders and the bill type's
     * ParamValue. This overwrites the order's BillRemark that setDialogView wrote earlier. An
     * empty or null reply leaves the field alone, and a failure is only logged.
     */
    public void getRemark() {
        new CommonModel().getRemark(lstOrder, billType.ParamValue, new HttpObserver<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                if (data != null && !data.isEmpty()){
                    edtBillRemark.setText(data.get(0));
                }
            }
            @Override
            public void onFailure(String msg, Throwable e) {
                LogUtil.d(msg +" - " + e.getMessage());
            }
        });
    }
    //==============================================================================================

    /**
     * 诺诺主要逻辑判断
     * @param view
     */
    private void initType(final View view){
        // The loading HUD shown here is dismissed in the callback. The loop runs showNuoNuoView
        // once for every config item with code "1", and each run repeats the same binding.
        SimpleHUD.showLoadingMessage(activity, "加载中", false, false);
        new ParamDicTask(activity,mHttpTask).getV10ParamList("nuonuoGetOpenBillTitleInfo", 0, new ParamDicTask.OnReceiveDataV10Listener() {
            @Override
            public void onReceive(List<ParamDicV10E> dataList) {
                SimpleHUD.dismiss();
                if (!dataList.isEmpty()) {
                    if (dataList.get(0).nuonuoGetOpenBillTitleInfo != null && dataList.get(0).nuonuoGetOpenBillTitleInfo.getDictionaryitemVos() != null && !dataList.get(0).nuonuoGetOpenBillTitleInfo.getDictionaryitemVos().isEmpty()) {
                        for (ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean bean : dataList.get(0).nuonuoGetOpenBillTitleInfo.getDictionaryitemVos()) {
                            //参数配置 诺诺电子发票
                            if ("1".equals(bean.getDictionaryitemItemcode())) {
                                showFapiaoType = true;  //是否显示诺诺视图
                                showNuoNuoView(view);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reveals the invoice-kind row. Tapping it opens a single-choice dialog with checkedItem
     * preselected. Choosing an item closes the chooser, stores the index, shows its label and
     * applies the mode through setFaPiaoType.
     */
    private void showNuoNuoView(View view){
        lnlFaPiaoType = view.findViewById(R.id.lnlFaPiaoType);
        txvFaPiaoType = view.findViewById(R.id.txvFaPiaoType);
        lnlFaPiaoType.setVisibility(View.VISIBLE);
        lnlFaPiaoType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = null;
                final String[] items = {"个人", "企业"};
                builder = new AlertDialog.Builder(activity);
                builder.setTitle("请选择");
                builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() { // 单选框
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //设置文本框的内容为单选框当前项的内容
                        checkedItem = which;
                        txvFaPiaoType.setText(items[checkedItem]);
                        setFaPiaoType();
                    }
                });

                builder.setNegativeButton("取消",null);
                builder.show();
            }
        });
    }


    /**
     * Index 0 keeps the down arrow and a typeable title. Index 1 hides the arrow and makes the
     * title non-focusable, so a tap reaches the click listener and opens the nuonuo customer
     * picker. This listener replaces any click listener set earlier on edtBillTitle, because a
     * view holds only one.
     */
    private void setFaPiaoType(){
        rllDownArrow.setVisibility(checkedItem == 0 ? View.VISIBLE : View.GONE);
        edtBillTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                             0 个人 ，1 企业
                //如果选择个人，不让他再点了
                if (checkedItem == 0){
                    return;
                }
                Intent intent = new Intent(activity, ChargeSelectCustomerActivity.class);
                intent.putExtra("isNuoNuo", true);
                activity.startActivityForResult(intent, SELECT_BILL_NUONUO);
            }
        });
        //如果选择企业，开票抬头只能通过选择客户填写
        if (checkedItem == 1){
            edtBillTitle.setFocusable(false);
            edtBillTitle.setFocusableInTouchMode(false);
        }else {
            edtBillTitle.setFocusable(true);
            edtBillTitle.setFocusableInTouchMode(true);
        }
    }

    /**
     * Cancels every request still pending on mHttpTask before closing, so their callbacks do not
     * write into a dialog that is gone. submit also ends here.
     */
    @Override
    public void dismiss() {
        if (mHttpTask != null) {
            mHttpTask.cancelAllRequests();
        }
        super.dismiss();
    }

    //----------------------------------------------------------------------------------------------

    //==============================================================================================
    private String concactRemark(List<ChargePayOrderDetailE> lstOrder) {

        // Drops offset lines, groups the rest by house and then by charge item, and concatenates
        // them as house:item,range. For example, house H with item W over S-E gives "H:W,S-E".
        // Entries follow no separator between them and take HashMap iteration order.
        HashMap<String, Map<String, String>> map = groupPayOrderByHouseName(deleteNegChargeBill(lstOrder));

        String remark = "";
        for (String houseS : map.keySet()) {
            remark += houseS + ":";

            Map<String, String> items = map.get(houseS);

            for (String itemS : items.keySet()) {
                remark += itemS + "," + items.get(itemS);
            }
        }

        return remark;
    }

    // --剔除产生负账单时，相应正账单,保留剩余账单------------------------------------
    private List<ChargePayOrderDetailE> deleteNegChargeBill(List<ChargePayOrderDetailE> lsBill) {
        List<ChargePayOrderDetailE> retBill = new ArrayList<ChargePayOrderDetailE>();
        List<ChargePayOrderDetailE> removerBill = new ArrayList<ChargePayOrderDetailE>();

        retBill.addAll(lsBill);

        for (ChargePayOrderDetailE e : lsBill) {
            if (e.PaidChargeSum < 0)// 账单出现冲减现象
            {

                double d = 0;
                for (ChargePayOrderDetailE detail : lsBill) {
                    if (e.ChargeItemID == detail.ChargeItemID && e.OrderType == detail.OrderType
                            && e.CalcStartDate.equals(detail.CalcStartDate)
                            && e.CalcEndDate.equals(detail.CalcEndDate)) {

                        d = Utils.doubleAdd(d, detail.PaidChargeSum);

                        removerBill.add(detail);
                    }
                }

                if (d == 0) {
                    retBill.remove(e);
                    retBill.removeAll(removerBill);
                } else if (d > 0) {
                    retBill.removeAll(removerBill);
                }
            }
        }

        return retBill;
    }

    // -将账单按房屋分类-----------------------------------
    private HashMap<String, Map<String, String>> groupPayOrderByHouseName(List<ChargePayOrderDetailE> lsBill) {

        HashMap<String, Map<String, String>> mapData = new HashMap<String, Map<String, String>>();
        HashMap<String, List<ChargePayOrderDetailE>> bill = new HashMap<String, List<ChargePayOrderDetailE>>();

        for (ChargePayOrderDetailE detail : lsBill) {
            String houseName = detail.getHouseName();
            List<ChargePayOrderDetailE> temp = bill.get(houseName);

            if (temp == null) {
                temp = new ArrayList<>();
                bill.put(houseName, temp);
            }
            temp.add(detail);
        }
        // 按费项归类
        for (String houseNumber : bill.keySet()) {
            mapData.put(houseNumber, groupPayOrderByChargeItemName(bill.get(houseNumber)));
        }
        return mapData;
    }

    // --按费项归类---------------------------------------
    private HashMap<String, String> groupPayOrderByChargeItemName(List<ChargePayOrderDetailE> list) {
        // The first pass joins each item's "start-end" periods with commas. A line missing either
        // date only makes sure the item exists, with an empty value.
        HashMap<String, String> bill = new HashMap<String, String>();

        for (ChargePayOrderDetailE e : list) {
            if (TextUtils.isEmpty(e.CalcStartDate) || TextUtils.isEmpty(e.CalcEndDate)) {
                if (!bill.containsKey(e.ChargeItemName))
                    bill.put(e.ChargeItemName, "");

                continue;
            }

            if (bill.containsKey(e.ChargeItemName)) {

                String s = bill.get(e.ChargeItemName);
                s += "," + DataUtils.getDateNormalFormat(e.CalcStartDate) + "-" + DataUtils.getDateNormalFormat(e.CalcEndDate);

                bill.put(e.ChargeItemName, s);
            } else {
                bill.put(e.ChargeItemName, DataUtils.getDateNormalFormat(e.CalcStartDate) + "-" + DataUtils.getDateNormalFormat(e.CalcEndDate));
            }
        }

        // The second pass splits on '-' or ','. Even tokens are starts and odd tokens are ends;
        // the pass keeps the smallest start and the largest end. For example, "A-B,C-D" gives A or
        // C as start and B or D as end. The comparison is lexicographic, so the formatted dates
        // must sort chronologically and contain neither separator.
        Set<String> keys = bill.keySet();

        for (String key : keys) {
            String s = bill.get(key);
            if (TextUtils.isEmpty(s))
                continue;
            String[] temp = s.split("-|,");
            String start = "";
            String end = "";
            for (int i = 0; i < temp.length; i++) {
                if (i % 2 == 0) {
                    if (TextUtils.isEmpty(start)) {
                        start = temp[i];
                    } else if (temp[i].compareTo(start) < 0) {
                        start = temp[i];
                    }
                } else {
                    if (TextUtils.isEmpty(end)) {
                        end = temp[i];
                    } else if (temp[i].compareTo(end) > 0) {
                        end = temp[i];
                    }
                }

            }

            // Replacing the value of a key that already exists is not a structural change, so the
            // keySet iteration continues safely.
            bill.put(key, start + "-" + end);

        }
        return bill;
    }
    //----------------------------------------------------------------------------------------------

    private void setViewCancelable(View viewDialog, int billMode) {

        // Only mode 1 lets the back key or a tap on the background close the dialog. In other
        // modes the close icon first asks for confirmation, and mode 3 hides the icon, leaving
        // submit as the way out.
        final boolean isCancelable = billMode == 1;
        this.setCancelable(isCancelable);

        View viewBackground = viewDialog.findViewById(R.id.viewBackground);
        ImageView imvClose = (ImageView) viewDialog.findViewById(R.id.imvClose);

        viewBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCancelable)
                    dismiss();
            }
        });

        imvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isCancelable) {
                    dismiss();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("提醒");
                    builder.setMessage("确定要关闭吗？");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        if (billMode == 3) {
            imvClose.setVisibility(View.GONE);
        }
    }

    /**
     * Sums PaidChargeSum into two buckets. Index 0 holds lines where getIsBillEnable is true, and
     * index 1 holds the rest. For example, 50 enabled, 30 disabled and 20 enabled give {70, 30}.
     * The caller rounds both to two places for display.
     */
    private double[] getCanOrNotBillAmount() {

        double[] amount = {0, 0};

        for (ChargePayOrderDetailE e : lstOrder) {
            if (e.getIsBillEnable())
                amount[0] += e.PaidChargeSum;
            else
                amount[1] += e.PaidChargeSum;
        }

        return amount;
    }

    /**
     * All fields are copied into bill before any check runs. A failed check returns with the
     * dialog still open and bill already updated. The checks run in this order: title, tax code,
     * buyer type, issuer and reviewer, contact, special elements, and difference taxation.
     */
    private void submit() {
        bill.KPRUserName = edtKPRUserName.getText().toString().trim();
        bill.FHRUserName = edtFHRUserName.getText().toString().trim();
        bill.BillRise = edtBillTitle.getText().toString().trim();
        bill.CustomerTaxCode = edtCustomerTaxCode.getText().toString().trim();
        bill.CustomerAddressPhone = edtCustomerAddressPhone.getText().toString().trim();
        bill.CustomerBankAccount = edtCustomerBankAccount.getText().toString().trim();
        bill.BillRemark = edtBillRemark.getText().toString().trim();
        bill.BillType = billType.ParamValue;
        bill.mobile = edtPhone.getText().toString().trim();
        bill.openingBank = edtOpeningBank.getText().toString().trim();

        // etCarNum is bound only when initSpecificView ran, so without the null check this would
        // fail for orders without a special-element label.
        if (GlobalApplication.getInstance().isCompanyDeLi() && etCarNum != null) {
            bill.carNum = etCarNum.getText().toString().trim();
        }
        // For isCompanyZhengHong the combined email-or-phone field supplies GmfLxfs. Otherwise the
        // phone field supplies it and the email goes in its own field.
        if (GlobalApplication.getInstance().isCompanyZhengHong()) {
            bill.GmfLxfs = edtEmailOrPhone.getText().toString().trim();
        } else {
            bill.GmfLxfs = edtPhone.getText().toString().trim();
            bill.Email = edtEmail.getText().toString().trim();
        }

        if (isLvCheng) {
            bill.ListStandard = edtSpec.getText().toString().trim();
        }

        if (TextUtils.isEmpty(bill.BillRise)) {
            Toast.makeText(activity, "发票抬头不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The tax code is optional. It is checked only when filled, and a failed check returns
        // without a toast from this method.
        if (!TextUtils.isEmpty(bill.CustomerTaxCode) && !TaxNumberValidator.isValidTaxNumber(bill.CustomerTaxCode)){
            return;
        }
        // ghdwqylx is set only by picking from the buyer-type dropdown. Whenever that row is
        // visible, typing alone does not satisfy this check.
        if (llBuyType.getVisibility() == View.VISIBLE && TextUtils.isEmpty(bill.ghdwqylx)) {
            Toast.makeText(activity, "请选择购买方企业类型", Toast.LENGTH_SHORT).show();
            return;
        }

        // The names are required whenever the row is shown because of setting 62 or isHengDa. They
        // must also differ, but only for the electronic-invoice bill type.
        if (isShow == 1 || isHengDa) {
            if (TextUtils.isEmpty(bill.KPRUserName) || TextUtils.isEmpty(bill.FHRUserName)) {
                Toast.makeText(activity, "开票人和复核人不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (isDianZiFaPiao() && bill.KPRUserName.equals(bill.FHRUserName)){
                Toast.makeText(activity, "开票人和复核人不能相同", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        // A non-empty contact must match either the phone pattern or the email pattern from
        // Constants. An empty contact is allowed.
        if (GlobalApplication.getInstance().isCompanyZhengHong() && !TextUtils.isEmpty(bill.GmfLxfs)) {
            if (!Pattern.matches(Constants.REG_PHONE, bill.GmfLxfs) && !Pattern.matches(Constants.REG_EMAIL, bill.GmfLxfs)) {
                Toast.makeText(activity, "请输入正确的邮箱或手机号", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Each builder returns either the joined element string or, on the first empty required
        // field, that field's hint as a message. A '|' separates the two outcomes, so hints must
        // never contain one. The construction label uses the project layout, and every other label
        // uses the general one.
        if (isFullElectronic()){
            String tdysString = specific06RequestParam();
            if (labelType == SpecificLabelType.CONSTRUCTION){
                tdysString = specific03RequestParam();
            }
            if (tdysString.contains("|")){
                bill.Tdys = tdysString;
            }else {
                Toast.makeText(activity,tdysString,Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Only in server mode with the section visible. A visible deduction row needs the voucher
        // amount, the deduction amount and a type, and then sends flag "2" with the amounts as
        // typed text. In every other case the flag is "0".
        if (isSaas && ll_cebs0.getVisibility() == View.VISIBLE) {
            if (ll_cebs1.getVisibility() == View.VISIBLE) {
                if (edtPZJE.getText().toString().isEmpty()){
                    Toast.makeText(activity,"请输入凭证金额",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edtKCJE.getText().toString().isEmpty()){
                    Toast.makeText(activity,"请输入扣除金额",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (voucherType.isEmpty()){
                    Toast.makeText(activity,"请选择凭证类型",Toast.LENGTH_SHORT).show();
                    return;
                }
                bill.diffTaxationFlag = "2";
                bill.taxtotal = edtPZJE.getText().toString();
                bill.differenceTaxtotal = edtKCJE.getText().toString();
                bill.voucherType = voucherType;
            } else {
                bill.diffTaxationFlag = "0";
            }
        } else {
            bill.diffTaxationFlag = "0";
        }

        // The listener may be null. The dialog still dismisses, but then the result is not
        // delivered anywhere.
        if (this.listener != null) {
            this.listener.confirm(bill);
        }
        this.dismiss();

    }

    // --选择客户来更新开票信息(诺诺)-----------------------------------------------------------------------------
    public void updateBillTitleForNuo(ChargeSelectCustomerE cf)
    {
        // Fills the form from a customer picked in nuonuo mode. The address and phone are joined
        // with a comma only when the address is present: addr X and tel Y give "X,Y", and no
        // address gives "Y". The bank account is replaced only when non-empty.
        edtBillTitle.setText(cf.kpName);
        edtCustomerTaxCode.setText(cf.kpCode);
        if (!TextUtils.isEmpty(cf.kpAddr) || !TextUtils.isEmpty(cf.kpTel)){
            edtCustomerAddressPhone.setText(cf.kpAddr + (TextUtils.isEmpty(cf.kpAddr) ? "" : ",") + cf.kpTel);
        }
        if (!TextUtils.isEmpty(cf.bankAccount))
            edtCustomerBankAccount.setText(cf.bankAccount);
    }
    //----------------------------------------------------------------------------------------------


    // --选择客户来更新开票信息-----------------------------------------------------------------------------
    public void updateBillTitle(ChargeSelectCustomerE cf) {
        // Customer kind "2" marks bill.IsCheck as "1", and any other kind as "0". CustomerID is
        // stored on bill for submission.
        if (showFapiaoType){
            updateBillTitleForNuo(cf);
            return;
        }

        if ("2".equals(cf.CustomerKind))
            bill.IsCheck = "1";
        else
            bill.IsCheck = "0";

        bill.CustomerID = cf.CustomerID;

        edtBillTitle.setText(cf.CustomerName);
        edtCustomerTaxCode.setText(cf.CustomerTaxCode);

        // Both address and phone give "addr,phone", and either one alone is used as is. When both
        // are empty, the current field text is kept.
        if (!TextUtils.isEmpty(cf.CustomerAddress) && !TextUtils.isEmpty(cf.CustomerAddressPhone))
            edtCustomerAddressPhone.setText(cf.CustomerAddress + "," + cf.CustomerAddressPhone);
        else if (!TextUtils.isEmpty(cf.CustomerAddressPhone)) {
            edtCustomerAddressPhone.setText(cf.CustomerAddressPhone);
        } else if (!TextUtils.isEmpty(cf.CustomerAddress)){
            edtCustomerAddressPhone.setText(cf.CustomerAddress);
        }
        edtCustomerBankAccount.setText(cf.CustomerBankAccount);
    }
    //----------------------------------------------------------------------------------------------

    // --选择发票抬头来更新开票信息-----------------------------------------------------------------------------
    public void updateBillTitle(InvoiceTitleBean.Data cf) {

        // Only the buyer name and tax code come from the picked invoice title. The address, phone
        // and bank fields keep whatever they held.
        edtBillTitle.setText(cf.GMF_MC);
        edtCustomerTaxCode.setText(cf.GMF_NSRSBH);

    }
    //----------------------------------------------------------------------------------------------

    // 获取Http数据
    private void runRunnableGetBillHistory(String key) {
        // Cancels every pending request on mHttpTask first, so only the latest keyword's history
        // reply arrives. That reply is read in the 5123 branch of onHttpSuccess, and the query is
        // bound to the first order's CustomerID.
        mHttpTask.cancelAllRequests();
        if (isSaas)
            SimpleHUD.showLoadingMessage(activity, "请求中,请稍候...", false, false);
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.t = bllOn;
        baseRequestBean.Data = bllOn.getBillHistory(key, lstOrder.get(0).CustomerID);
        mHttpTask.doRequest(baseRequestBean);
    }

    // --获取企业类型 数据逻辑-----------------------------------------------------
    private void runRunnableGetBuyType() {
        // Appends one option per dictionary item, pairing the item code (as a string) with its
        // name. The buyer-type adapter already holds lstBuyType, so no new adapter is needed.
        new ParamDicTask(activity,mHttpTask).getV10ParamList("dxcmpType", 0, new ParamDicTask.OnReceiveDataV10Listener() {
            @Override
            public void onReceive(List<ParamDicV10E> dataList) {
                for (ParamDicV10E data: dataList) {
                    if(data.getDxcmpType() != null && data.getDxcmpType().getDictionaryitemVos() != null){
                        for (ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean dict : data.getDxcmpType().getDictionaryitemVos()){
                            ChargePayBillE item = new ChargePayBillE();
                            item.ghdwqylx = "" + dict.getDictionaryitemItemcode();
                            item.buyTypeName = dict.getDictionaryitemItemname();
                            lstBuyType.add(item);
                        }
                    }
                }
            }
        });
    }


    // =============================================================================================
    private void initBillTitleView() {

        // With a threshold of 1, the filter runs after the first typed character. The title
        // adapter starts on its own empty list, which notifyDataSetChanged later refills.
        edtBillTitle.setOverScrollMode(View.OVER_SCROLL_NEVER);
        edtBillTitle.setThreshold(1);
        BillAdapter billAdapter = new BillAdapter(activity, new ArrayList<ChargePayBillE>(), edtBillTitle);
        edtBillTitle.setAdapter(billAdapter);
        edtBillTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter is looked up at click time because the down-arrow handler may have
                // swapped in a new one over lstBill.
                BillAdapter adapter = (BillAdapter) edtBillTitle.getAdapter();
                if (adapter != null) {
                    ChargePayBillE billTitle = adapter.getItem(position);
                    bindData(billTitle);
                }

            }
        });

        // init tvBuyType
        tvBuyType.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tvBuyType.setThreshold(1);
        BillAdapter adapter = new BillAdapter(activity, lstBuyType, tvBuyType);
        tvBuyType.setAdapter(adapter);

        tvBuyType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 90 degrees is the collapsed arrow and 270 the expanded one. The adapter's filter
                // never narrows lstBuyType, so the clicked position indexes it directly.
                imvDownArrow1.setRotation(90.0f);
                if (lstBuyType != null && lstBuyType.size() > 0) {
                    ChargePayBillE e = lstBuyType.get(i);
                    bill.ghdwqylx = e.ghdwqylx;
                    tvBuyType.setText(e.buyTypeName);
                    tvBuyType.setSelection(tvBuyType.getText().length());
                }
                // Selecting an item closes the dropdown, so the local flag is flipped to match.
                isPopupShowing = !isPopupShowing;
            }
        });


        // Both objects are created here, inside setDialogView. Everything that sends through
        // mHttpTask, such as mergeOpeningBankAndAccount, the isGuBei request and the history
        // search, must run after this.
        bllOn = new B_ChargePay();
        mHttpTask = new HttpTask(activity, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpFinish() {
                // Dismisses the loading HUD after any request on this task, including the ones
                // started in create() and runRunnableGetBillHistory.
                SimpleHUD.dismiss();
            }

            @Override
            public void onHttpSuccess(BaseResponseData data, String requestFunctionID) {

                // History reply: an empty record gives an empty list. In server mode the first
                // entry fills the title, tax code, address and bank fields, or the title falls
                // back to the first order's customer name. Outside server mode the dropdown is
                // refreshed, but only while the dialog is still showing.
                if (requestFunctionID.equals("5123")) {
                    if (data.Record == null || data.Record.isEmpty()) {
                        lstBill = new ArrayList<>();
                    } else {
                        lstBill = JSON.parseArray(data.Record.toString(), ChargePayBillE.class);
                    }
                    if (isSaas && lstBill.size() > 0){
                        ChargePayBillE bill = lstBill.get(0);
                        edtBillTitle.setText(bill.BillTitle);
                        edtCustomerTaxCode.setText(bill.CustomerTaxCode);
                        edtCustomerAddressPhone.setText(bill.CustomerAddressPhone);
                        edtCustomerBankAccount.setText(bill.CustomerBankAccount);
                    }else if (isSaas){
                        edtBillTitle.setText(lstOrder.get(0).CustomerName);
                    }

                    BillAdapter adapter = (BillAdapter) edtBillTitle.getAdapter();
                    if (adapter != null && isShowing() && !isSaas)
                        adapter.notifyDataSetChanged(lstBill);
                }
                // Title reply: the first entry's non-empty title wins. Otherwise the title uses
                // the first order's BillRise, or its CustomerName when BillRise is empty.
                if (requestFunctionID.equals("GetBillTitle_QW")){
                    if (data.Record == null || data.Record.isEmpty()) {
                        lstBill = new ArrayList<>();
                    } else {
                        lstBill = JSON.parseArray(data.Record.toString(), ChargePayBillE.class);
                    }

                    if (lstBill == null || lstBill.size() <= 0 || TextUtils.isEmpty(lstBill.get(0).BillTitle)){
                        ChargePayOrderDetailE lsBillOrder = lstOrder.get(0);
                        String billRise = TextUtils.isEmpty(lsBillOrder.BillRise) ? lsBillOrder.CustomerName : lsBillOrder.BillRise;
                        edtBillTitle.setText(billRise);
                    }else if (lstBill.size() > 0 && !TextUtils.isEmpty(lstBill.get(0).BillTitle)){
                        edtBillTitle.setText(lstBill.get(0).BillTitle);
                    }

                }
            }

            @Override
            public void onHttpFailure(BaseResponseData data, String requestFunctionID) {

            }
        });

    }

    /**
     *  绑定开票信息数据
     */
    private void bindData(ChargePayBillE bb) {
        // A false tag makes the title filter skip the text change caused by setText. Without it,
        // picking an entry would start another history search for the picked title.
        edtBillTitle.setTag(false);
        edtBillTitle.setText(bb.BillTitle);
        edtBillTitle.setSelection(edtBillTitle.getText().length());

        edtCustomerTaxCode.setText(bb.CustomerTaxCode);
        edtCustomerAddressPhone.setText(bb.CustomerAddressPhone);
        edtCustomerBankAccount.setText(bb.CustomerBankAccount);

        edtPhone.setText(TextUtils.isEmpty(bb.mobile) ? "" : (bb.mobile));
        edtEmail.setText(TextUtils.isEmpty(bb.Email) ? "" : (bb.Email));
        edtOpeningBank.setText(TextUtils.isEmpty(bb.openingBank) ? "" : (bb.openingBank));
    }

    /**
     * Serves both the title field and the buyer-type field. It keeps the list it is given by
     * reference, not as a copy. Each row is a new TextView with the typed text highlighted,
     * labelled with buyTypeName for buyer types and BillTitle for history entries.
     */
    private class BillAdapter extends BaseAdapter implements Filterable {
        private Context context;
        private List<ChargePayBillE> list;
        private AutoCompleteTextView acTextView;

        public BillAdapter(Context context, List<ChargePayBillE> list, AutoCompleteTextView acTextView) {
            this.context = context;
            this.list = list;
            this.acTextView = acTextView;
        }

        /**
         * Clears its own list and copies the argument into it. The argument must not be the
         * adapter's own list, or clear() would empty the source before the copy.
         */
        public void notifyDataSetChanged(List<ChargePayBillE> list) {
            this.list.clear();
            this.list.addAll(list);

            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public ChargePayBillE getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChargePayBillE item = getItem(position);

            TextView txv = new TextView(context);
            txv.setTextColor(Color.BLACK);
            txv.setTextSize(14);
            txv.setGravity(Gravity.CENTER_VERTICAL);
            txv.setMinHeight(Utils.dp2px(context, 40));
            int padding = Utils.dp2px(context, 5);
            txv.setPadding(padding * 2, padding, padding * 2, padding);
            if (!TextUtils.isEmpty(item.buyTypeName))
                txv.setText(Utils.highLightKeyText((context.getResources().getColor(R.color.text_action_bar_color)), item.buyTypeName, acTextView.getText().toString().trim()));
            else
                txv.setText(Utils.highLightKeyText((context.getResources().getColor(R.color.text_action_bar_color)), item.BillTitle, acTextView.getText().toString().trim()));

            LinearLayout lnlLayout = new LinearLayout(context);
            lnlLayout.addView(txv);
            return lnlLayout;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence arg0) {
                    return null;
                }

                // Filter calls publishResults on the UI thread, so the history request and the tag
                // update below happen there.
                @Override
                protected void publishResults(CharSequence arg0, FilterResults arg1) {

                    // The Filter is used only as a text-change hook: performFiltering returns null
                    // and all the work happens here. A false tag means the last text change came
                    // from code, so that one change is skipped and the tag re-armed. Only the
                    // title field's adapter acts; the buyer-type adapter ignores text changes.
                    if (acTextView != edtBillTitle)
                        return;
                    if ((Boolean) edtBillTitle.getTag() && !isSaas && !isLvCheng) {
                        if (!TextUtils.isEmpty(acTextView.getText().toString().trim()))
                            runRunnableGetBillHistory(acTextView.getText().toString().trim());
                    } else
                        edtBillTitle.setTag(true);
                }

            };
            return filter;
        }
    }

    /**
     * confirm receives the dialog's own bill instance. The dialog dismisses right after the call
     * returns.
     */
    public interface OnActionListener {
        void confirm(ChargePayBillE bill);
    }

    private void setDialogView(View view) {

        // The first order line supplies every default: names, contact, title, tax details,
        // special-element label and location.
        ChargePayOrderDetailE order = lstOrder.get(0);

        this.txvTitle = (TextView) view.findViewById(R.id.txvTitle);
        this.txvClose = (TextView) view.findViewById(R.id.txvClose);
        this.lnlOrderAmount = (LinearLayout) view.findViewById(R.id.lnlOrderAmount);
        this.txvOrderAmount = (TextView) view.findViewById(R.id.txvOrderAmount);
        this.txvNotBillAmount = (TextView) view.findViewById(R.id.txvNotBillAmount);
        this.imvNotBillAmount = (ImageView) view.findViewById(R.id.imvNotBillAmount);
        this.lnlKPRUserNameAndFHRUserName = (LinearLayout) view.findViewById(R.id.lnlKPRUserNameAndFHRUserName);
        this.edtKPRUserName = (EditText) view.findViewById(R.id.edtKPRUserName);
        this.edtFHRUserName = (EditText) view.findViewById(R.id.edtFHRUserName);
        this.edtBillTitle = (AutoCompleteTextView) view.findViewById(R.id.edtBillTitle);
        this.rllDownArrow = (RelativeLayout) view.findViewById(R.id.rllDownArrow);
        this.imvDownArrow = (ImageView) view.findViewById(R.id.imvDownArrow);
        this.edtCustomerTaxCode = (EditText) view.findViewById(R.id.edtCustomerTaxCode);
        this.edtCustomerAddressPhone = (EditText) view.findViewById(R.id.edtCustomerAddressPhone);
        this.edtCustomerBankAccount = (EditText) view.findViewById(R.id.edtCustomerBankAccount);
        this.edtBillRemark = (EditText) view.findViewById(R.id.edtBillRemark);
        this.edtEmailOrPhone = (EditText) view.findViewById(R.id.edtEmailOrPhone);
        this.edtEmail = (EditText) view.findViewById(R.id.edtEmail);
        this.edtPhone = (EditText) view.findViewById(R.id.edtPhone);
        this.edtSpec = (EditText) view.findViewById(R.id.edtSpec);
        this.lnlCustomerTaxCode = (LinearLayout) view.findViewById(R.id.lnlCustomerTaxCode);
        this.lnlEmailOrPhone = (LinearLayout) view.findViewById(R.id.lnlEmailOrPhone);
        this.lnlBillInfo = (LinearLayout) view.findViewById(R.id.lnlBillInfo);
        this.llBuyType=(LinearLayout)view.findViewById(R.id.ll_buy_type);
        this.tvBuyType=(AutoCompleteTextView)view.findViewById(R.id.tv_buy_type);
        this.imvDownArrow1 = (ImageView) view.findViewById(R.id.imvDownArrow1);
        this.llEmail = (LinearLayout) view.findViewById(R.id.ll_email);
        this.llPhone = (LinearLayout) view.findViewById(R.id.ll_phone);
        this.llSpec = (LinearLayout) view.findViewById(R.id.ll_spec);
        llInvoice = view.findViewById(R.id.ll_invoice);
        rgInvoice = view.findViewById(R.id.rg_invoice_type);
        rbInvoiceEnterprise = view.findViewById(R.id.rb_invoice_enterprise);
        rbInvoicePersonal = view.findViewById(R.id.rb_invoice_personal);
        llOpeningBank =  view.findViewById(R.id.ll_opening_bank);
        edtOpeningBank = (EditText) view.findViewById(R.id.edt_opening_bank);
        tvCustomerBankAccount = (TextView)view.findViewById(R.id.tvCustomerBankAccount);


        if (GlobalApplication.getInstance().isCompanyHaiLunBao()){
            view.findViewById(R.id.ll_remark).setVisibility(View.GONE);
        }
        // The title mode has to be read before the DEFAULT check further down. initBillTitleView
        // must run before mergeOpeningBankAndAccount, because it creates the mHttpTask that method
        // uses.
        getInvoiceTitleMode();
        initBillTitleView();

        mergeOpeningBankAndAccount();

        // A null label means the order has no recognized special element. isFullElectronic is then
        // false and the special-element section stays hidden.
        labelType = SpecificLabelType.getByCode(order.TDYSName);
        if (isFullElectronic()){
            initSpecificView(view,order);
        }

        if (isLvCheng){
            llSpec.setVisibility(View.VISIBLE);
        }

        // isCompanyZhengHong swaps the separate invoice-info block for the single email-or-phone
        // field that submit reads for this company.
        if (GlobalApplication.getInstance().isCompanyZhengHong()) {
            lnlEmailOrPhone.setVisibility(View.VISIBLE);
            lnlBillInfo.setVisibility(View.GONE);
        }

        edtPhone.setText(order.MobilePhone);
        edtEmail.setText(order.Email);

        if (isLvCheng){
            txvTitle.setText("开具电子发票/收据");
        }else {
            txvTitle.setText("开具"+billType.ParamValueName);
        }

        // Outside the electronic-invoice type, the first e-invoice block is hidden. The second
        // stays visible only for isYongSheng, and even then without the tax-code row.
        if (!isDianZiFaPiao()) {
            view.findViewById(R.id.lnlDianZiFaPiaoView1).setVisibility(View.GONE);
            if(!isYongSheng) {
                view.findViewById(R.id.lnlDianZiFaPiaoView2).setVisibility(View.GONE);
            }else {
                lnlCustomerTaxCode.setVisibility(View.GONE);
            }
        }

        // The buyer-type row appears only for channel "004" on the electronic-invoice type. submit
        // then requires a selection there.
        if (!TextUtils.isEmpty(order.channel) && "004".equals(order.channel) && isDianZiFaPiao()) {
            llBuyType.setVisibility(View.VISIBLE);
            runRunnableGetBuyType();
        }

        double[] amount = this.getCanOrNotBillAmount();
        double canBillAmount = amount[0];
        double notBillAmount = amount[1];

        this.txvOrderAmount.setText("¥" + Utils.getRound(canBillAmount, 2));
        // The non-billable line and its icon are shown only when the non-billable total is
        // positive. For example, {70, 30} shows ¥70.00 with 30.00 marked in orange.
        if (notBillAmount > 0) {
            this.txvNotBillAmount
                    .setText(Html.fromHtml("不可开票金额" + "<font color='#FF6600'>" + Utils.getRound(notBillAmount, 2) + "</font>" + "元"));
        } else {
            this.txvNotBillAmount.setVisibility(View.GONE);
            this.imvNotBillAmount.setVisibility(View.GONE);
        }

        if (!isHengDa && isShow == 0) {
            lnlKPRUserNameAndFHRUserName.setVisibility(View.GONE);
        }

        // With setting 62 on and isHengDa off, empty issuer and reviewer names default to the
        // logged-in user name. This writes into the order object itself.
        if (isShow == 1 && !isHengDa) {
            if (TextUtils.isEmpty(order.KPRUserName)) {
                order.KPRUserName = LocalStoreSingleton.getInstance().getUserName();
            }
            if (TextUtils.isEmpty(order.FHRUserName)) {
                order.FHRUserName = LocalStoreSingleton.getInstance().getUserName();
            }
        }

        this.edtKPRUserName.setText(order.KPRUserName);
        this.edtFHRUserName.setText(order.FHRUserName);

        // Suppresses the history search for the programmatic setText calls that follow. The first
        // real keystroke re-arms it.
        this.edtBillTitle.setTag(false);
        this.edtBillTitle.setFocusable(!isLvCheng && !isHengDa2);
        this.edtBillTitle.setFocusableInTouchMode(!isLvCheng && !isHengDa2);

        // In the isLvCheng path the title cannot be typed, and a tap opens the customer picker
        // instead. The remark is capped at 130 characters.
        if (isLvCheng) {
            this.edtBillTitle.setBackgroundResource(R.drawable.all_click_selector);
            this.edtBillTitle.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {

                    Intent intent = new Intent(activity, ChargeSelectCustomerActivity.class);
                    activity.startActivityForResult(intent, SELECT_BILL_CUSTOMER);

                }
            });

            InputFilter[] filters = { new InputFilter.LengthFilter(130) };
            edtBillRemark.setFilters(filters);
        }

        this.edtCustomerTaxCode.setText(order.CustomerTaxCode);
        this.edtCustomerAddressPhone.setText(order.CustomerAddressPhone);
        this.edtCustomerBankAccount.setText(order.CustomerBankAccount);
        this.edtBillRemark.setText(order.BillRemark);

        // Moves each cursor to the end of the prefilled text so edits append rather than insert at
        // the start.
        edtBillTitle.setSelection(edtBillTitle.getText().length());
        edtCustomerTaxCode.setSelection(edtCustomerTaxCode.getText().length());
        edtCustomerAddressPhone.setSelection(edtCustomerAddressPhone.getText().length());
        edtCustomerBankAccount.setSelection(edtCustomerBankAccount.getText().length());
        edtBillRemark.setSelection(edtBillRemark.getText().length());

        // In default mode, outside server mode or for the two listed companies, the dropdown arrow
        // is hidden and the title prefilled. isGuBei waits for its own request instead. Other
        // server-mode companies fetch history with an empty key, and the 5123 branch fills the
        // fields.
        if (invoiceTitleMode == InvoiceTitleMode.DEFAULT) {
            if (!isSaas || GlobalApplication.getInstance().isCompanyHaiLunBao() || GlobalApplication.getInstance().isCompanyHeJingYouHuo()) {
                this.rllDownArrow.setVisibility(View.GONE);

                String billRise = order.BillRise;
                billRise = TextUtils.isEmpty(order.BillRise) ? order.CustomerName : order.BillRise;
                if (!isGuBei){
                    this.edtBillTitle.setText(billRise);
                }
            } else {
                // 获取开票信息
                runRunnableGetBillHistory("");
            }
        }

        // Runs only for isCompanyLangShi, possibly locking the title, tax code, address and bank
        // fields.
        setBillInfoEditPermission(new View[]{edtBillTitle,edtCustomerTaxCode,edtCustomerAddressPhone,edtCustomerBankAccount});

        // Opens a separate dialog listing the order lines behind the displayed amount.
        this.lnlOrderAmount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChargePayBillPrintInfoAlertDialog billPrintInfoAlertDialog = new ChargePayBillPrintInfoAlertDialog(activity);
                billPrintInfoAlertDialog.show(lstOrder);
            }
        });
        // The confirm label triggers submit, with the no-double-click listener keeping one tap
        // from submitting twice.
        this.txvClose.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submit();
            }
        });

        // 显示Item列表
        this.rllDownArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new adapter is built directly over the current lstBill instance and replaces
                // the title adapter, so later refreshes act on that list.
                imvDownArrow.setRotation(270.0f);
                BillAdapter adapter = new BillAdapter(activity, lstBill, edtBillTitle);
                edtBillTitle.setAdapter(adapter);
                edtBillTitle.showDropDown();
            }
        });

        // 关闭Item列表
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.edtBillTitle.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {

                @Override
                public void onDismiss() {
                    imvDownArrow.setRotation(90.0f);
                }
            });
        }
        // Toggles the buyer-type dropdown and its arrow based on the local flag rather than the
        // popup's real state.
        llBuyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPopupShowing) {
                    imvDownArrow1.setRotation(270.0f);
                    tvBuyType.showDropDown();
                } else {
                    imvDownArrow1.setRotation(90.0f);
                    tvBuyType.dismissDropDown();
                }
                isPopupShowing = !isPopupShowing;
            }
        });

        // Tapping the text field behaves like tapping its row, so both open and close the dropdown
        // the same way.
        tvBuyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llBuyType.performClick();
            }
        });


        // For isCompanyXinXiWang a personal/enterprise switch appears, and in enterprise mode a
        // title tap opens the invoice-title picker. This click listener replaces the one set in
        // the isLvCheng path.
        if (GlobalApplication.getInstance().isCompanyXinXiWang()) {
            llInvoice.setVisibility(View.VISIBLE);
            initInvoiceType();
            this.edtBillTitle.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    switch (mInvoiceType) {
                        case InvoiceEnterprise:
                            Intent intent = new Intent(activity, ChargeSelectInvoiceTitleActivity.class);
                            activity.startActivityForResult(intent, SELECT_INVOICE_TITLE);
                            break;
                    }
                }
            });
        }

        // For these two companies the title, phone and email come from the order's invoice fields.
        // Only isCompanyHeJingYouHuo re-enables title editing below.
        if (GlobalApplication.getInstance().isCompanyHaiLunBao() || GlobalApplication.getInstance().isCompanyHeJingYouHuo()) {
            this.edtBillTitle.setEnabled(false);
            this.edtBillTitle.setText(order.invoiceTitle);
            edtPhone.setText(order.invoiceMobile);
            edtEmail.setText(order.invoiceEmail);
        }

        // 开票抬头可自行编辑
        if (GlobalApplication.getInstance().isCompanyHeJingYouHuo()) {
            edtBillTitle.setEnabled(true);
        }

        // Both selection modes load invoice info for the first order's customer, order number and
        // house. bindBillInfo then locks the detail fields.
        if (invoiceTitleMode == InvoiceTitleMode.SELECT_INFO_EDITABLE || invoiceTitleMode == InvoiceTitleMode.SELECT_INFO_NON_EDITABLE) {
            getInvoiceInfo(order.CustomerID,order.OrderNo,""+order.HouseID);
        }

    }


    /**
     * Binds and shows the special-element section, prefilled with the order's location and
     * address, a default area unit, cross-city "N" and the order's date span.
     */
    private void initSpecificView(View view,ChargePayOrderDetailE order) {
        llSpecificElement = view.findViewById(R.id.ll_specific_element);


        rlProjectName = view.findViewById(R.id.rl_project_name);
        etProjectName = view.findViewById(R.id.et_project_name);
        rlProjectNumber = view.findViewById(R.id.rl_project_number);
        etProjectNumber = view.findViewById(R.id.et_project_number);
        rlCertificate = view.findViewById(R.id.rl_certificate);
        rlCarNum = view.findViewById(R.id.rl_carNum);

        tvSpecificElement = view.findViewById(R.id.tv_specific_element);
        tvLocation = view.findViewById(R.id.tv_location);
        etAddress = view.findViewById(R.id.et_address);
        tvCrossCity = view.findViewById(R.id.tv_cross_city);
        etCertificate = view.findViewById(R.id.et_certificate);
        etCarNum = view.findViewById(R.id.et_carNum);
        datePickerView = view.findViewById(R.id.date_picker_view);
        tvArea = view.findViewById(R.id.tv_area);

        llSpecificElement.setVisibility(View.VISIBLE);

        // isCompanyYaTai shows the car-number row, and the construction label hides it with the
        // other non-project rows. isCompanyDeLi shows it last, so it wins for every label.
        if (GlobalApplication.getInstance().isCompanyYaTai()) {
            rlCarNum.setVisibility(View.VISIBLE);
        }

        if (labelType == SpecificLabelType.CONSTRUCTION){
            rlProjectName.setVisibility(View.VISIBLE);
            rlProjectNumber.setVisibility(View.VISIBLE);

            rlCertificate.setVisibility(View.GONE);
            tvArea.setVisibility(View.GONE);
            datePickerView.setVisibility(View.GONE);
            rlCarNum.setVisibility(View.GONE);
        }
        if (GlobalApplication.getInstance().isCompanyDeLi()) {
            rlCarNum.setVisibility(View.VISIBLE);
        }

        String typeLabel = "";
        if (labelType != null) {
            typeLabel = labelType.getDescription();
        }
        tvSpecificElement.setText(typeLabel);

//        范围
        setLocation(order.ProvinceCode, order.CityCode, order.CountryCode);
        if (!TextUtils.isEmpty(order.Address)) {
            etAddress.setText(order.Address);
        }

        getAreaParam();
//        跨地市标志
        getCrossCityParam();

//        时间
        List<String> dates = getDatePeriod();
        // The date span runs from the first to the last entry of getDatePeriod, which is ordered
        // for multiple lines.
        if (!dates.isEmpty()) {
            datePickerView.setStartTime(dates.get(0));
            datePickerView.setEndTime(dates.get(dates.size() - 1));
        }
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap restarts the cascade from the fixed root code with an empty path, so
                // an earlier partial pick is discarded.
                mLocations = new ArrayList<>();
                loadAreaCity("0001");
            }
        });

        tvCrossCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().showSelectParamDialog(getContext(), "跨地（市）标志", crossCityList,
                        new OnDialogActionListener<ParamModelBean<String>>() {
                            @Override
                            public void onAction(ParamModelBean<String> model) {
                                setCrossCity(model);
                            }
                        });
            }
        });

        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().showSelectParamDialog(getContext(), "面积", areaList,
                        new OnDialogActionListener<ParamModelBean<PublicParamBean>>() {
                            @Override
                            public void onAction(ParamModelBean<PublicParamBean> model) {
                                setArea(model);
                            }
                        });
            }
        });

    }

    /**
     * 开户行与银行账号合并配置
     */
    private void mergeOpeningBankAndAccount(){
        // When the config item code is "0", the opening bank gets its own row and the account
        // field is relabelled. In every other case the layout's combined field stays as is.
        new ParamDicTask(activity,mHttpTask).getV10ParamList("mobileInvoiceMergeOpeningBankAndAccount", 0, dataList -> {
            if(dataList.isEmpty()){
                return;
            }
            ParamDicV10E item = dataList.get(0);
            if("0".equals(item.getDictionaryItemCode(item.mobileInvoiceMergeOpeningBankAndAccount))){
                llOpeningBank.setVisibility(View.VISIBLE);
                tvCustomerBankAccount.setText("银行帐号");
                edtCustomerBankAccount.setHint("请输入银行帐号");
            }
        });
    }

    //--开票抬头模式-------------------------------------------------------------------------------------------------------------------------
    private InvoiceTitleMode invoiceTitleMode;

    /**
     * Reads the POS parameter named in full in the string. Code 36 selects non-editable, 37
     * editable, and anything else the default mode.
     */
    private void getInvoiceTitleMode(){
        String mode = LocalStoreSingleton.getInstance().getPosChargeEasyParamByName("移动端开票抬头模式(35-默认，36-选择开票信息(不可编辑)，37-选择开票信息(可编辑))").getDictionaryitemItemcode();
        if ("36".equals(mode)){
            invoiceTitleMode = InvoiceTitleMode.SELECT_INFO_NON_EDITABLE;
        }else if ("37".equals(mode)){
            invoiceTitleMode = InvoiceTitleMode.SELECT_INFO_EDITABLE;
        } else {
            invoiceTitleMode = InvoiceTitleMode.DEFAULT;
        }

    }

    //--开票相关信息显示和编辑权限--------------------------------------------------------------------------------------------------------------
    private void setBillInfoEditPermission(View[] views){
        // A background thread makes the synchronous permission request. Permission is granted when
        // any returned entry has TypeValue "0"; a failed or empty reply counts as no permission.
        // Only in that case are the given views made non-focusable, on the UI thread.
        if (GlobalApplication.getInstance().isCompanyLangShi()){
            ThreadPoolHelper.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    BaseRequestBean baseRequestBean = new BaseRequestBean();
                    B_Charge b_charge = new B_Charge();
                    baseRequestBean.t = b_charge;
                    baseRequestBean.Data = b_charge.getBillInfoEditPermission(LocalStoreSingleton.getInstance().getUserId());
                    BaseResponseData baseResponseData = mHttpTask.doSyncRequest(baseRequestBean);
                    boolean isPermission = false;
                    if (baseResponseData != null && baseResponseData.isSuccess() && baseResponseData.Record != null && !baseResponseData.Record.isEmpty()){
                        List<BillEditConfigBean> editConfigBeanList = JSON.parseArray(baseResponseData.Record.toString(), BillEditConfigBean.class);
                        for (BillEditConfigBean item: editConfigBeanList){
                            if ("0".equals(item.TypeValue)){
                                isPermission = true;
                                break;
                            }
                        }
                    }
                    boolean finalIsPermission = isPermission;
                    if (!finalIsPermission){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (View view:views){
                                    view.setFocusable(finalIsPermission);
                                    view.setFocusableInTouchMode(finalIsPermission);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    // -获取开票信息-----------------------------------------------------------------------------
    private void getInvoiceInfo(Long CustomerID,String OrderNos,String HouseIDs) {
        // An empty or null reply is replaced by one entry per distinct customer name across the
        // orders. For example, A, A and B give entries A and B. The isExist flag turns false when
        // the name is already present. A failure shows the error message as a toast.
        new CommonModel().getInvoiceInfo(CustomerID, OrderNos, HouseIDs, new HttpObserver<List<InvoiceBean>>() {
            @Override
            public void onSuccess(List<InvoiceBean> beanList) {
                if (beanList == null) {
                    beanList = new ArrayList<>();
                }
                if (beanList.isEmpty()) {
                    for (ChargePayOrderDetailE e : lstOrder) {
                        InvoiceBean bean = new InvoiceBean();
                        bean.billTitleName = e.CustomerName;

                        boolean isExist = true;
                        for (InvoiceBean temp : beanList) {
                            if (temp.billTitleName.equals(bean.billTitleName)) {
                                isExist = false;
                                break;
                            }
                        }
                        if (isExist) {
                            beanList.add(bean);
                        }

                    }
                }
                if (beanList.isEmpty()){
                    return;
                }
                bindBillInfo(beanList);
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                ToastUtil.show(e.getMessage());
                LogUtil.d(msg +" - " + e.getMessage());
            }
        });
    }

    /**
     * Replaces lstBill's contents in place, refreshes a showing adapter and binds the first entry,
     * so the mapped list must not be empty. The tax code, address and bank fields are always
     * locked, and the title only in non-editable mode.
     */
    private void bindBillInfo(List<InvoiceBean> beanList){
        List<ChargePayBillE> payBillList = InvoiceBean.mapInvoiceBeanToPayBill(beanList);
        lstBill.clear();
        lstBill.addAll(payBillList);

        //刷新adapter
        BillAdapter adapter = (BillAdapter) edtBillTitle.getAdapter();
        if (adapter != null && isShowing()) {
            adapter.notifyDataSetChanged(payBillList);
        }
        bindData(lstBill.get(0));

        //状态处理
        if (invoiceTitleMode == InvoiceTitleMode.SELECT_INFO_NON_EDITABLE) {
            edtBillTitle.setFocusable(false);
            edtBillTitle.setFocusableInTouchMode(false);
        }

        edtCustomerTaxCode.setFocusable(false);
        edtCustomerTaxCode.setFocusableInTouchMode(false);

        edtCustomerAddressPhone.setFocusable(false);
        edtCustomerAddressPhone.setFocusableInTouchMode(false);

        edtCustomerBankAccount.setFocusable(false);
        edtCustomerBankAccount.setFocusableInTouchMode(false);
    }


    //===差额征税========================================================================================================================
    private void initDiffTaxationFlag(View view) {
        // In server mode a config item with code "1" reveals the difference-taxation section. Both
        // dictionary callbacks dismiss the loading HUD that initType showed.
        ll_cebs0 = view.findViewById(R.id.ll_cebs0);
        ll_cebs1 = view.findViewById(R.id.ll_cebs1);
        edtKCJE = view.findViewById(R.id.edtKCJE);
        edtPZJE = view.findViewById(R.id.edtPZJE);
        tv_pz_type = view.findViewById(R.id.tv_pz_type);
        rgInvoice = view.findViewById(R.id.rg_invoice_type);
        rdgDiffTaxationFlag = view.findViewById(R.id.rdgDiffTaxationFlag);

        // This local list is captured by the voucher-type picker below and filled asynchronously.
        // Opening the picker before the reply arrives shows no choices.
        List<ParamModelBean<PublicParamBean>> allEleVoucherTypeList = new ArrayList<>();

        new ParamDicTask(activity,mHttpTask).getV10ParamList("fjbwDiffTaxation", 0, new ParamDicTask.OnReceiveDataV10Listener() {
            @Override
            public void onReceive(List<ParamDicV10E> dataList) {
                SimpleHUD.dismiss();
                if (!dataList.isEmpty()) {
                    if (dataList.get(0).fjbwDiffTaxation != null && dataList.get(0).fjbwDiffTaxation.getDictionaryitemVos() != null && !dataList.get(0).fjbwDiffTaxation.getDictionaryitemVos().isEmpty()) {
                        for (ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean bean : dataList.get(0).fjbwDiffTaxation.getDictionaryitemVos()) {
                            //参数配置 差额征税手机端开票
                            if ("1".equals(bean.getDictionaryitemItemcode())) {
                                ll_cebs0.setVisibility(View.VISIBLE);
                                ll_cebs1.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });


        new ParamDicTask(activity,mHttpTask).getV10ParamList("allEleVoucherType", 0, new ParamDicTask.OnReceiveDataV10Listener() {
            @Override
            public void onReceive(List<ParamDicV10E> dataList) {
                SimpleHUD.dismiss();
                if (!dataList.isEmpty()) {
                    if (dataList.get(0).allEleVoucherType != null && dataList.get(0).allEleVoucherType.getDictionaryitemVos() != null && !dataList.get(0).allEleVoucherType.getDictionaryitemVos().isEmpty()) {
                        for (ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean bean : dataList.get(0).allEleVoucherType.getDictionaryitemVos()) {
                            ParamModelBean<PublicParamBean> model = new ParamModelBean<>();
                            model.id = bean.getDictionaryitemItemcode();
                            model.name = bean.getDictionaryitemItemname();
                            allEleVoucherTypeList.add(model);
                        }
                    }
                }
            }
        });

        // "Yes" shows the voucher-amount, deduction and type inputs. "No" hides them and clears
        // their values and voucherType, so submit sends flag "0".
        rdgDiffTaxationFlag.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_yes) {
                ll_cebs1.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.rb_no) {
                ll_cebs1.setVisibility(View.GONE);
                voucherType = "";
                tv_pz_type.setText("");
                edtKCJE.setText("");
                edtPZJE.setText("");
            }
        });



        tv_pz_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().showSelectParamDialog(getContext(), "凭证类型", allEleVoucherTypeList,
                        new OnDialogActionListener<ParamModelBean<PublicParamBean>>() {
                            @Override
                            public void onAction(ParamModelBean<PublicParamBean> model) {
                                voucherType = model.id;
                                tv_pz_type.setText(model.name);
                            }
                        });
            }
        });
    }



    //    =====特定要素========================================================================================================================
    private List<ParamModelBean<PublicParamBean>> areaList;
    /**
     * Two fixed choices built by getCrossCityParam. Their ids "N" and "Y" are what the element
     * string carries.
     */
    private List<ParamModelBean<String>> crossCityList;
    private List<String> mLocations;

    /**
     * The current area and cross-city selections. specific06RequestParam reads
     * mArea.data.ParamValue, and both builders read mCrossCity.id.
     */
    private ParamModelBean<PublicParamBean> mArea;
    private ParamModelBean<String> mCrossCity;
    /**
     * Derived from the first order's TDYSName. It selects the special-element layout and which
     * element string submit builds.
     */
    private SpecificLabelType labelType;

    private LinearLayout llSpecificElement;
    private RelativeLayout rlCarNum, rlProjectName, rlProjectNumber, rlCertificate;
    private XTextView tvSpecificElement, tvLocation, tvCrossCity,tvArea;

    private DateRangePickerView datePickerView;
    private CountEditText etAddress, etCertificate, etProjectName, etProjectNumber, etCarNum;

    //============================================================================================================================

    private void getAreaParam() {
        // An entry named ㎡ or 平方米 becomes the default unit; if several match, the last one wins.
        // Otherwise the first entry is used. An empty or failed reply leaves no selection, and the
        // element check then stops on the area hint.
        areaList = new ArrayList<>();
        new CommonModel().loadPublicParam("30350135", new HttpObserver<List<PublicParamBean>>() {
            @Override
            public void onSuccess(List<PublicParamBean> publicParamBeans) {
                if (publicParamBeans == null || publicParamBeans.isEmpty()){
                    return;
                }
                areaList.clear();
                boolean hasDefault = true;
                for (PublicParamBean bean : publicParamBeans) {
                    ParamModelBean<PublicParamBean> model = new ParamModelBean<>();
                    model.id = bean.ParamValueID;
                    model.name = bean.ParamValueName;
                    model.data = bean;

                    if ("㎡".equals(model.name) || "平方米".equals(model.name)){
                        setArea(model);
                        hasDefault = false;
                    }
                    areaList.add(model);
                }
                if (areaList.size() > 0 && hasDefault){
                    setArea(areaList.get(0));
                }
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                LogUtil.d(msg +" - " + e.getMessage());
            }
        });
    }

    /**
     * Defaults to "N". The dialog picker can switch it to "Y".
     */
    private void getCrossCityParam() {
        crossCityList = new ArrayList<>();
        ParamModelBean<String> no = new ParamModelBean<>();
        no.id = "N";
        no.name = "否";
        crossCityList.add(no);
        ParamModelBean<String> yes = new ParamModelBean<>();
        yes.id = "Y";
        yes.name = "是";
        crossCityList.add(yes);

        setCrossCity(crossCityList.get(0));
    }


    private void setCrossCity(ParamModelBean<String> model) {
        mCrossCity = model;
        tvCrossCity.setText(mCrossCity.name);
    }

    private void setArea(ParamModelBean<PublicParamBean> model) {
        mArea = model;
        tvArea.setText(mArea.name);
    }


    /**
     * Each pick appends a name and loads the children of the picked code until three names are
     * collected. For example, province P then city C: if C has no children, the location becomes P
     * and C with an empty county, otherwise a county K completes "P C K". A null pick ends the
     * cascade.
     */
    private void loadAreaCity(final String AreaCode) {
        new CommonModel().loadAreaCity(AreaCode, new HttpObserver<List<AreaBean>>() {
            @Override
            public void onSuccess(List<AreaBean> cityList) {
                if (cityList.size() == 0 && mLocations.size() == 2) {
                    setLocation(mLocations.get(0), mLocations.get(1), "");
                } else {
                    LocationPickerUtil.picker(activity, cityList, areaBean -> {
                        if (areaBean == null)
                            return;
                        mLocations.add(areaBean.AreaName);
                        if (mLocations.size() == 3) {
                            setLocation(mLocations.get(0), mLocations.get(1), mLocations.get(2));
                        } else {
                            loadAreaCity(areaBean.AreaCode);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                LogUtil.d(msg +" - " + e.getMessage());
                ToastUtil.show(e.getMessage());
            }
        });
    }

    /**
     * A single line gives its own start and end. Several lines have all their dates sorted
     * lexicographically, so the first is the earliest and the last the latest only when the
     * strings sort chronologically. No orders gives an immutable empty list.
     */
    private List<String> getDatePeriod() {
        List<String> dates = new ArrayList<>();
        if (lstOrder == null || lstOrder.isEmpty()){
            dates = Collections.emptyList();
        } else if (lstOrder.size() == 1) {
            dates.add(lstOrder.get(0).CalcStartDate);
            dates.add(lstOrder.get(0).CalcEndDate);
        } else {
            for (ChargePayOrderDetailE e : lstOrder) {
                dates.add(e.CalcStartDate);
                dates.add(e.CalcEndDate);
            }
            //日期排序，小到大，起始到终止
            Collections.sort(dates);
        }
        return dates;
    }


    /**
     * If the city contains any entry of LocationPickerUtil.MUNICIPALITY, the province is left out.
     * For example, P, C and K show as "PCK", or as "CK" when C matches.
     */
    private void setLocation(String province, String city, String county) {

        for (String s : LocationPickerUtil.MUNICIPALITY) {
            if (city.contains(s)) {
                tvLocation.setText(city + county);
                return;
            }
        }
        tvLocation.setText(province + city + county);
    }

    /**
     * Checks location, cross-city id, certificate and area in that order, returning the first
     * empty field's hint. Otherwise it returns location|address|cross|start|end|certificate|area
     * value, plus |car for isCompanyYaTai. For example: "L|A|N|S|E|X|V".
     */
    private String specific06RequestParam() {

        if (TextUtils.isEmpty(tvLocation.getText().toString().trim())) {
            return tvLocation.getHint().toString();
        }

        if (TextUtils.isEmpty(mCrossCity.id)) {
            return tvCrossCity.getHint().toString();
        }

        if (TextUtils.isEmpty(etCertificate.getText().toString().trim())) {
            return etCertificate.getHint().toString();
        }

        if (TextUtils.isEmpty(tvArea.getText().toString().trim())){
            return tvArea.getHint().toString();
        }

        String certificate = etCertificate.getText().toString().trim();

        StringBuilder tdys = new StringBuilder();
//        范围
        tdys.append(tvLocation.getText().toString().trim());
//        详细地址
        tdys.append("|").append(etAddress.getText().toString().trim());
//        跨地
        tdys.append("|").append(mCrossCity.id);
//        时间
        tdys.append("|").append(datePickerView.getStartTime().trim());
        tdys.append("|").append(datePickerView.getEndTime().trim());
        tdys.append("|").append(certificate);

        tdys.append("|").append(mArea.data.ParamValue);

//        车牌号
        if (GlobalApplication.getInstance().isCompanyYaTai()) {
            tdys.append("|").append(etCarNum.getText().toString().trim());
        }

        return tdys.toString();
    }

    /**
     * Checks location, cross-city id and project name. It returns location|address|cross|project
     * name|project number, and the number may be empty.
     */
    private String specific03RequestParam(){
        if (TextUtils.isEmpty(tvLocation.getText().toString().trim())) {
            return tvLocation.getHint().toString();
        }

        if (TextUtils.isEmpty(mCrossCity.id)) {
            return tvCrossCity.getHint().toString();
        }

        if (TextUtils.isEmpty(etProjectName.getText().toString().trim())) {
            return etProjectName.getHint().toString();
        }

        StringBuilder tdys = new StringBuilder();
//        范围
        tdys.append(tvLocation.getText().toString().trim());
//        详细地址
        tdys.append("|").append(etAddress.getText().toString().trim());
//        跨地
        tdys.append("|").append(mCrossCity.id);
//        工程名称
        tdys.append("|").append(etProjectName.getText().toString().trim());
//        工程编号
        tdys.append("|").append(etProjectNumber.getText().toString().trim());

        return tdys.toString();
    }

    /**
     * True when the bill type's display name is not 电子发票 and the order carries a recognized label.
     * It controls the special-element section and the Tdys check in submit.
     */
    private boolean isFullElectronic(){
        return !"电子发票".equals(billType.ParamValueName) && labelType != null;
    }

    private void initInvoiceType() {
        switch (mInvoiceType) {
            case InvoiceEnterprise:
                rgInvoice.check(R.id.rb_invoice_enterprise);
            case InvoicePersonal:
                rgInvoice.check(R.id.rb_invoice_personal);
                break;
        }
        // Enterprise clears the customer fields and makes the title non-focusable, so a tap
        // reaches the picker listener. Personal reloads history with an empty key and makes the
        // title typeable again.
        rgInvoice.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_invoice_enterprise) {
                edtBillTitle.setFocusable(false);
                edtBillTitle.setFocusableInTouchMode(false);
                mInvoiceType = ChargeInvoiceType.InvoiceEnterprise;
                edtBillTitle.setText("");
                edtCustomerTaxCode.setText("");
                edtCustomerAddressPhone.setText("");
                edtCustomerBankAccount.setText("");
            } else if (checkedId == R.id.rb_invoice_personal) {
                runRunnableGetBillHistory("");
                mInvoiceType = ChargeInvoiceType.InvoicePersonal;
                edtBillTitle.setFocusable(true);
                edtBillTitle.setFocusableInTouchMode(true);
            }
        });
    }
//    --------------------------------------------------------------------------
}
