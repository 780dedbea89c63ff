/*
 * Shows a bottom-docked dialog for applying one discount to the unpaid charges passed to show(),
 * and writes the result into each charge's DiscountSetting. The form is prefilled from the first
 * charge's setting when every charge has an equal setting, and otherwise from a new amount-type
 * setting. While the dialog is open it loads discount items from the server and, depending on
 * HttpTask.getIsSaasServer(), one of two upper limits. On confirm it checks the typed amount or
 * rate against the total and those limits, then splits the discount across the charges: filled in
 * list order, evenly, by share of the total, or by rate per charge. After a successful split or a
 * cancel, the dialog dismisses itself and calls OnActionListener.onSubmit.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeTempChargeIDAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountItemE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountItemV10E;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountSettingE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ChargeQueryDetailDiscountAlertDialog extends android.app.AlertDialog {
    /**
     * Created once, then reused by toastShow, so a new message replaces the visible one instead of
     * queueing behind it.
     */
    private Toast toast;
    private B_Charge bllOn;
    private HttpTask mHttpTask;

    /**
     * The caller's own list. Cancel or confirm replaces the DiscountSetting of its elements in
     * place.
     */
    private List<ChargeQueryUnpayE> lstChargeUnpay;
    /**
     * One list instance is shared with adpDiscountItem. The HTTP callback clears and refills it
     * rather than reassigning it, so the adapter keeps seeing the current data.
     */
    private List<ChargeDiscountItemE> lstChargeDiscountItem = new ArrayList<>();
    private List<ChargeDiscountItemE> lstChargeDiscountType = new ArrayList<>();
    /**
     * The setting being edited. The confirm button writes the form values into it, and
     * caleDiscount then hands clones of it to the charges.
     */
    private ChargeDiscountSettingE setting;

    private OnActionListener listener;

    private Activity activity;
    private LayoutInflater inflater;

    public ChargeQueryDetailDiscountAlertDialog(Activity activity) {
        super(activity, 1);
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public void show() {
        // Window settings are applied after super.show(). The width is set to the full display
        // width, and the dialog is docked at the bottom with the soft keyboard hidden at first.
        super.show();

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupMenuAnimBottomInBottomOut);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its content has no text editor at creation
        // time. Clearing the flag lets the amount and rate fields bring up the keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Display display = this.activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        window.setAttributes(params);
    }

    private View viewBackground;
    private ImageView imvClose;
    private RecyclerView gvDiscountItem;
    private LinearLayout lnlDiscountMode;
    private RecyclerView gvDiscountMode;
    private RecyclerView gvDiscountType;
    private TextView txvDiscountTypeName;
    private RelativeLayout rllDiscountTypeAmount;
    private NumberRuleEditText edtAmount;
    private LinearLayout lnlDiscountTypeRate;
    private NumberRuleEditText edtRate;
    private TextView txvRateMinus;
    private TextView txvRateAdd;
    private LinearLayout lnlAverage;
    private CheckBox cbAverage;
    private LinearLayout lnlProportional;
    private CheckBox cbProportional;
    private Button btnCancel;
    private Button btnConfirm;

    /**
     * Entry point. A null or empty list only shows a toast, and the dialog is not shown. The order
     * matters: initData creates adpDiscountItem and adpDiscountType, which initListener
     * dereferences, and both need the views found in initView.
     */
    public void show(List<ChargeQueryUnpayE> lstChargeUnpay, OnActionListener listener) {
        if (lstChargeUnpay == null || lstChargeUnpay.isEmpty()) {
            toastShow("请先勾选需要减免的费用");
            return;
        }

        this.lstChargeUnpay = lstChargeUnpay;
        this.listener = listener;

        show();

        final View view = inflater.inflate(R.layout.basic_dialog_charge_query_detail_discount, null);

        setContentView(view);

        initView(view);

        initData();

        initListener();
    }

    private void initView(View view) {
        viewBackground = view.findViewById(R.id.viewBackground);
        imvClose = view.findViewById(R.id.imvClose);

        // One spacing decoration instance is shared by all three three-column grids.
        ChargeTempChargeIDAdapter.SpaceItemDecoration spaceItemDecoration = new ChargeTempChargeIDAdapter.SpaceItemDecoration(Utils.dp2px(activity, 2.5f), Utils.dp2px(activity, 5f));

        lnlDiscountMode = (LinearLayout)view.findViewById(R.id.lnlDiscountMode);
        gvDiscountMode = view.findViewById(R.id.gvDiscountMode);
        gvDiscountMode.setLayoutManager(new GridLayoutManager(activity, 3));
        gvDiscountMode.addItemDecoration(spaceItemDecoration);

        gvDiscountItem = view.findViewById(R.id.gvDiscountItem);
        gvDiscountItem.setLayoutManager(new GridLayoutManager(activity, 3));
        gvDiscountItem.addItemDecoration(spaceItemDecoration);

        gvDiscountType = view.findViewById(R.id.gvDiscountType);
        gvDiscountType.setLayoutManager(new GridLayoutManager(activity, 3));
        gvDiscountType.addItemDecoration(spaceItemDecoration);

        txvDiscountTypeName = view.findViewById(R.id.txvDiscountTypeName);
        rllDiscountTypeAmount = view.findViewById(R.id.rllDiscountTypeAmount);
        edtAmount = view.findViewById(R.id.edtAmount);
        edtAmount.setIntegerNum(4);
        edtAmount.setFloatNum(2);
        edtAmount.setIsShowToast(false);
        lnlDiscountTypeRate = view.findViewById(R.id.lnlDiscountTypeRate);
        edtRate = view.findViewById(R.id.edtRate);
        edtRate.setIntegerNum(3);
        edtRate.setFloatNum(0);
        edtRate.setIsShowToast(false);
        txvRateMinus = view.findViewById(R.id.txvRateMinus);
        txvRateAdd = view.findViewById(R.id.txvRateAdd);
        lnlAverage = view.findViewById(R.id.lnlAverage);
        cbAverage = view.findViewById(R.id.cbAverage);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setText("确定");

        lnlProportional = view.findViewById(R.id.lnlProportional);
        cbProportional = view.findViewById(R.id.cbProportional);
        // In SaaS the checkbox ignores direct taps, so the average flag changes only through the
        // lnlAverage row handler. The proportional row is made visible only in SaaS here, although
        // setDiscountType shows it again for the amount type.
        cbAverage.setClickable(!HttpTask.getIsSaasServer());//saas环境下不可勾选
        if (HttpTask.getIsSaasServer()) {
            lnlProportional.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // 取第一条费用的减免数据
        setting = null;
        // show() has already rejected an empty list, so index 0 exists.
        ChargeDiscountSettingE origin = lstChargeUnpay.get(0).DiscountSetting;

        // same stays true only if every charge's setting equals origin under
        // ChargeDiscountSettingE.equals, or if origin and every setting are all null. Any mismatch
        // stops the loop.
        boolean same = true;
        for (ChargeQueryUnpayE temp: lstChargeUnpay) {
            if ((temp.DiscountSetting != null && origin != null && temp.DiscountSetting.equals(origin))
                    || temp.DiscountSetting == null && origin == null) {
                continue;
            } else {
                same = false;
                break;
            }
        }

        // 所有费用的减免数据全部一样，则以第一条数据为前置数据，否则加载减免设置默认数据
        if (same) {
            // The working setting is origin.clone() rather than origin itself. When settings
            // differ, or origin is null, the block below builds a fresh amount-type setting.
            setting = origin == null ? null : origin.clone();
        }

        if (setting == null) {
            setting = new ChargeDiscountSettingE();
            setting.DiscountType = ChargeDiscountSettingE.DISCOUNT_TYPE_AMOUNT;
        }

        // setDiscountItem must run first. It creates mHttpTask, which getDiscountTopLimit passes
        // to ParamDicTask, and it needs setting to exist for the adapter's initial selection.
        setDiscountItem();
        getDiscountTopLimit();
        getMaxDisountForLTJM();
        // Type IDs 1 and 2 stand for amount and rate. The adapter starts with setting.DiscountType
        // selected, and the SaaS item listener may later remove the rate entry at index 1.
        lstChargeDiscountType = new ArrayList<>();
        ChargeDiscountItemE amount = new ChargeDiscountItemE(1, "按金额");
        lstChargeDiscountType.add(amount);
        ChargeDiscountItemE rate = new ChargeDiscountItemE(2, "按比例");
        lstChargeDiscountType.add(rate);

        adpDiscountType = new ChargeDiscountItemAdapter(activity, lstChargeDiscountType, setting.DiscountType);
        gvDiscountType.setAdapter(adpDiscountType);

        // This sets cbAverage from the type: checked for rate, unchecked for amount. The two
        // setChecked calls below then override it with the saved IsAverage (1 = average, 2 =
        // proportional).
        setDiscountType(setting.DiscountType);

        // Only positive saved values are prefilled, rounded to 2 decimals for the amount and 0 for
        // the rate. Otherwise the fields stay empty.
        if (setting.DiscountAmount > 0) {
            edtAmount.setText(Utils.getRound(setting.DiscountAmount, 2));
        }
        if (setting.DiscountRate > 0) {
            edtRate.setText(Utils.getRound(setting.DiscountRate, 0));
        }
        cbAverage.setChecked(setting.IsAverage == 1);
        cbProportional.setChecked(setting.IsAverage == 2);
    }

    private void initListener() {
        viewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This acts only in SaaS and once the 零头减免 limit has loaded as a positive value; before
        // the response arrives the limit is -1 and clicks change nothing. Picking the item named
        // 零头减免 drops the rate option. Picking any other item restores the rate option if it had
        // been dropped.
        adpDiscountItem.setOnItemClickListener(new ChargeDiscountItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(long chargeDiscountItemID) {
                if (!HttpTask.getIsSaasServer() || !(ChargeQueryDetailDiscountAlertDialog.this.discountTopLimitForLTJM > 0)) return;
                boolean isLingtou = false;
                for (ChargeDiscountItemE temp : lstChargeDiscountItem) {
                    if (chargeDiscountItemID == temp.DiscountTypeID && "零头减免".equals(temp.DiscountTypeName)) {
                        isLingtou = true;
                        break;
                    }
                }
                if (isLingtou) {
                    if (lstChargeDiscountType.size() == 2) {
                        lstChargeDiscountType.remove(1);
                        adpDiscountType.notifyDataSetChanged();
                    }
                    return;
                } else if (lstChargeDiscountType.size() == 1){
                    ChargeDiscountItemE rate = new ChargeDiscountItemE(2, "按比例");
                    lstChargeDiscountType.add(rate);
                    adpDiscountType.notifyDataSetChanged();
                }
            }
        });

        adpDiscountType.setOnItemClickListener(new ChargeDiscountItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(long chargeDiscountItemID) {
                setDiscountType(chargeDiscountItemID);
            }
        });

        // Steps the rate down by 10 and clamps it at 0; an empty field counts as 0. For example, 5
        // becomes -5, which is shown as 0. The cursor is then moved to the end.
        txvRateMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = edtRate.getText().toString().trim();
                double rate = Double.valueOf(TextUtils.isEmpty(temp) ? "0" : temp);
                rate -= 10;
                edtRate.setText(Utils.getRound(rate > 0 ? rate : 0, 0));
                edtRate.setSelection(edtRate.getText().toString().length());
            }
        });

        // Steps the rate up by 10 and clamps it at 100. For example, 95 becomes 105, which is
        // shown as 100.
        txvRateAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = edtRate.getText().toString().trim();
                double rate = Double.valueOf(TextUtils.isEmpty(temp) ? "0" : temp);
                rate += 10;
                edtRate.setText(Utils.getRound(rate < 100 ? rate : 100, 0));
                edtRate.setSelection(edtRate.getText().toString().length());
            }
        });

        lnlAverage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view
            ) {
                // In SaaS, average can be toggled only while the selected type is not rate (2),
                // and toggling it clears proportional, so the two stay exclusive. Outside SaaS it
                // simply toggles.
                if (HttpTask.getIsSaasServer()) {
                    //saas环境
                    //saas环境下，按比例减免时，一定是平均分摊
                    if (adpDiscountType.getSelected() != 2) {
                        cbProportional.setChecked(false);
                        cbAverage.setChecked(!cbAverage.isChecked());
                    }
                } else {
                    //自建环境
                    cbAverage.setChecked(!cbAverage.isChecked());
                }
            }
        });

        // Clears average before toggling proportional, so at most one of the two ends up checked
        // from these row taps.
        lnlProportional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbAverage.setChecked(false);
                cbProportional.setChecked(!cbProportional.isChecked());
            }
        });

        // Asks for confirmation first. caleDiscount(null) then sets every charge's DiscountSetting
        // to null, dismisses the dialog and notifies the listener.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle("提醒");
                dialog.setMessage("确定撤销减免？");
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInface, int i) {
                        caleDiscount(null);
                    }
                });
                dialog.show();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取UI上的参数
                setting.DiscountMode = ChargeDiscountSettingE.DISCOUNT_MODE_NORMAL;

                // Item ID and name come from the adapter's current selection. getSelectedName
                // gives an empty string when the ID is not in the list, so the 零头减免 comparisons
                // below never see null.
                setting.DiscountItemID = adpDiscountItem.getSelected();
                setting.DiscountTypeName = adpDiscountItem.getSelectedName();

                if (setting.DiscountItemID <= 0) {
                    toastShow("无减免类型");
                    return;
                }
                setting.DiscountType = adpDiscountType.getSelected();
                if (setting.DiscountType == ChargeDiscountSettingE.DISCOUNT_TYPE_RATE) {
                    String temp = edtRate.getText().toString().trim();
                    // The amount is worked out before validation. For example, a total of 250 at
                    // rate 20 gives 50.00. That amount is checked against discountTopLimit, and
                    // also against discountTopLimitForLTJM when the selected item is named 零头减免.
                    setting.DiscountRate = TextUtils.isEmpty(temp) ? 100 : Double.valueOf(temp);
                    setting.DiscountAmount = 0;
                    Double amount = Double.valueOf(Utils.getRound(getTotalAmount() * setting.DiscountRate / 100, 2));
                    if (TextUtils.isEmpty(temp)) {
                        toastShow("请输入减免比例");
                        return;
                    } else if (setting.DiscountRate <= 0 || setting.DiscountRate > 100) {
                        toastShow("无效的减免比例");
                        return;
                    } else if (discountTopLimit > 0 && amount > discountTopLimit) {
                        toastShow("减免金额不可超过减免上限");
                        return;
                    } else if (discountTopLimitForLTJM > 0 && amount >ChargeQueryDetailDiscountAlertDialog.this.discountTopLimitForLTJM &&
                            setting.DiscountTypeName.equals("零头减免")) {
                        toastShow("减免金额不可超过减免上限：" + ChargeQueryDetailDiscountAlertDialog.this.discountTopLimitForLTJM);
                        return;
                    }
                } else {
                    String temp = edtAmount.getText().toString().trim();
                    // Checks run in this order: empty, non-positive, above getTotalAmount(), above
                    // discountTopLimit, above the 零头减免 limit. Each limit is enforced only when it
                    // is above 0.
                    setting.DiscountAmount = Double.valueOf(TextUtils.isEmpty(temp) ? "0" : temp);
                    setting.DiscountRate = 0;
                    if (TextUtils.isEmpty(temp)) {
                        toastShow("请输入减免金额");
                        return;
                    } else if (setting.DiscountAmount <= 0) {
                        toastShow("无效的减免金额");
                        return;
                    } else if (setting.DiscountAmount > getTotalAmount()) {
                        toastShow("减免金额不可超过总价");
                        return;
                    } else if (discountTopLimit > 0 && setting.DiscountAmount > discountTopLimit) {
                        toastShow("减免金额不可超过减免上限");
                        return;
                    } else if (discountTopLimitForLTJM > 0 && setting.DiscountAmount >ChargeQueryDetailDiscountAlertDialog.this.discountTopLimitForLTJM &&
                        setting.DiscountTypeName.equals("零头减免")) {
                        toastShow("减免金额不可超过减免上限：" + ChargeQueryDetailDiscountAlertDialog.this.discountTopLimitForLTJM);
                        return;
                    }
                }
                // 0 means no split mode. Average is tested first, so it wins if both boxes are
                // checked.
                setting.IsAverage = 0;
                if (cbAverage.isChecked()) {
                    setting.IsAverage = 1;
                } else if(cbProportional.isChecked()) {
                    setting.IsAverage = 2;
                }

                caleDiscount(setting);
            }
        });
    }

    /**
     * Stays 0, which turns the check off, until the non-SaaS parameter arrives. The 零头减免 limit is
     * loaded only in SaaS.
     */
    private double discountTopLimit;
    private double discountTopLimitForLTJM = -1; // 零头减免上限

    private ChargeDiscountItemAdapter adpDiscountItem;
    /**
     * Rebuilds the item list and adapter, then requests the items for the current user. The grid
     * fills in asynchronously, and a null or empty Record leaves it empty.
     */
    private void setDiscountItem() {
        lstChargeDiscountItem = new ArrayList<>();
        setDiscountItemAdapter(lstChargeDiscountItem);

        bllOn = new B_Charge();
        mHttpTask = new HttpTask(activity, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpSuccess(BaseResponseData response, String action) {
                if (response.Record != null && !response.Record.isEmpty()) {
                    if (HttpTask.getIsSaasServer()) {//saas环境
                        // SaaS returns a different record shape. Each ChargeDiscountItemV10E is
                        // converted through the ChargeDiscountItemE constructor, so the rest of
                        // the dialog handles only one type.
                        List<ChargeDiscountItemV10E> lstV10 = JSON.parseArray(response.Record.toString(), ChargeDiscountItemV10E.class);
                        lstChargeDiscountItem.clear();
                        for (ChargeDiscountItemV10E temp : lstV10) {
                            lstChargeDiscountItem.add(new ChargeDiscountItemE(temp));
                        }
                        adpDiscountItem.notifyDataSetChanged();
                    } else {//非saas环境
                        List<ChargeDiscountItemE> lst = JSON.parseArray(response.Record.toString(), ChargeDiscountItemE.class);

                        lstChargeDiscountItem.clear();
                        lstChargeDiscountItem.addAll(lst);
                        adpDiscountItem.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onHttpFailure(BaseResponseData response, String action) {
                if (response != null) {
                    toastShow(response.NWErrMsg);
                }
            }

            @Override
            public void onHttpFinish() {

            }
        });

        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.t = bllOn;
        requestBean.Data = bllOn.getDiscountType(LocalStoreSingleton.getInstance().getUserId());
        // Any earlier request on this task is cancelled before the new one is sent.
        mHttpTask.cancelAllRequests();
        mHttpTask.doRequest(requestBean);
    }

    /**
     * Runs only in SaaS. It reads the precinct config parameter "3017" asynchronously into
     * discountTopLimitForLTJM, so confirm checks made before the reply use the initial -1.
     */
    private void getMaxDisountForLTJM() {
        if (!HttpTask.getIsSaasServer()) return;
        new CommonModel().loadPrecinctConfigParam("3017", new HttpObserver<List<String>>() {

            @Override
            public void onSuccess(List<String> arr) {
                if (!arr.isEmpty() && !TextUtils.isEmpty(arr.get(0))) {
                    // Only the first string is used. An empty list or empty first string sets
                    // −1, which turns the check off, since every use requires a value above 0.
                    // On failure the previous value, initially −1, is kept.
                    discountTopLimitForLTJM = Double.parseDouble(arr.get(0));
                } else {
                    discountTopLimitForLTJM = -1;
                }
            }

            @Override
            public void onFailure(String errMsg, Throwable throwable) {
                LogUtil.d(errMsg + throwable.getMessage());
            }
        });
    }

    /**
     * Runs only outside SaaS. It reads parameter group "30350100" through the shared mHttpTask and
     * takes the entry with ParamValueID 4, rounded to 2 decimals. If several entries match the
     * last one wins; if none match, the limit stays 0.
     */
    private void getDiscountTopLimit() {
        if (HttpTask.getIsSaasServer()) return;  //saas环境不需要
        new ParamDicTask(activity, mHttpTask).getParamList("30350100", new ParamDicTask.OnReceiveDataListener() {
            @Override
            public void onReceive(List<ParamDicE> list) {
                for (ParamDicE temp: list) {
                    if (temp.ParamValueID == 4) {
                        discountTopLimit = Double.valueOf(Utils.getRound(Double.valueOf(temp.ParamValue), 2));
                    }
                }
            }
        });
    }

    public interface OnActionListener {

        /**
         * Called after dismiss(). The results are in the DiscountSetting fields of the list passed
         * to show(), not in the dialog.
         */
        void onSubmit(Dialog dialog);
    }

    private ChargeDiscountItemAdapter adpDiscountMode;
    private ChargeDiscountItemAdapter adpDiscountType;

    /**
     * The initial selection is setting.DiscountItemID, so setting must be assigned before this
     * runs.
     */
    private void setDiscountItemAdapter(List<ChargeDiscountItemE> lst) {
        adpDiscountItem = new ChargeDiscountItemAdapter(activity, lst, setting.DiscountItemID);
        gvDiscountItem.setAdapter(adpDiscountItem);
    }

    /**
     * The mode row is hidden in both branches. A mode of 3 is stored as DISCOUNT_MODE_NORMAL, and
     * any other value is stored as is. The adapter offers IDs 1 and 2 with the stored mode
     * preselected.
     */
    private void setDiscountMode() {
        int mode = ChargeDiscountSettingE.getDiscountMode();
        if (mode == 3) {
            lnlDiscountMode.setVisibility(View.GONE);
            setting.DiscountMode = ChargeDiscountSettingE.DISCOUNT_MODE_NORMAL;
        } else {
            lnlDiscountMode.setVisibility(View.GONE);
            setting.DiscountMode = mode;
        }

        List<ChargeDiscountItemE> lst = new ArrayList<>();
        ChargeDiscountItemE normal = new ChargeDiscountItemE(1, "常规减免");
        lst.add(normal);
        ChargeDiscountItemE temp = new ChargeDiscountItemE(2, "部分缴款");
        lst.add(temp);

        adpDiscountMode = new ChargeDiscountItemAdapter(activity, lst, setting.DiscountMode);
        gvDiscountMode.setAdapter(adpDiscountMode);
    }

    /**
     * Switches which input field is visible and focused. Rate forces average on and hides the
     * proportional row, but does not uncheck cbProportional. Amount turns average off and shows
     * the proportional row.
     */
    private void setDiscountType(long discountType) {
        if (discountType == ChargeDiscountSettingE.DISCOUNT_TYPE_RATE) {
            txvDiscountTypeName.setText("减免比例");
            rllDiscountTypeAmount.setVisibility(View.GONE);
            lnlDiscountTypeRate.setVisibility(View.VISIBLE);
            edtRate.requestFocus();
            cbAverage.setChecked(true);
            lnlProportional.setVisibility(View.GONE);
        } else {
            txvDiscountTypeName.setText("减免金额");
            lnlDiscountTypeRate.setVisibility(View.GONE);
            rllDiscountTypeAmount.setVisibility(View.VISIBLE);
            edtAmount.requestFocus();
            cbAverage.setChecked(false);//平均减免
            lnlProportional.setVisibility(View.VISIBLE);//按金额减免则这个值才起作用
        }
    }

    private void toastShow(String msg) {
        if (toast == null) {
            toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    // 减免比例是否显示
    private void checkDiscountRateVisibility(VisibilityCallback callback) {
        if (!HttpTask.getIsSaasServer()) {
            callback.onVisibilityDetermined(true);
            return;
        }

        CommonModel commonModel = new CommonModel();
        commonModel.loadPrecinctConfigParam("3017", new HttpObserver<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                boolean isVisible = strings == null || strings.isEmpty() || TextUtils.isEmpty(strings.get(0));

                callback.onVisibilityDetermined(isVisible);
            }

            @Override
            public void onFailure(String errMsg, Throwable throwable) {
                LogUtil.d(errMsg + throwable.getMessage());
                callback.onVisibilityDetermined(true);
            }
        });
    }

    interface VisibilityCallback {
        void onVisibilityDetermined(boolean isVisible);
    }

    /**
     * Routes by type and IsAverage. Rate with 1 gives each charge its own rate; any other rate
     * setting fills the charges in order. Amount with 1 splits evenly, with 2 splits by share, and
     * otherwise fills in order. A failed split returns early, so the dialog stays open and the
     * listener is not called.
     */
    private void caleDiscount(ChargeDiscountSettingE setting) {
        if (setting == null) {
            for (ChargeQueryUnpayE temp: lstChargeUnpay) {
                temp.DiscountSetting = null;
            }
        } else {
            if (setting.DiscountType == ChargeDiscountSettingE.DISCOUNT_TYPE_RATE) {
                if (setting.IsAverage == 1) {
                    caleRateAvg(setting);
                } else {
                    caleRate(setting);
                }
            } else {
                if (setting.IsAverage == 1) {
                    if (!evenlyReduceAmount(setting)) {
                        return;
                    }
                } else if (setting.IsAverage == 2) {
                    if (!calculateAmountProportionalReduction(setting)) {
                        return;
                    }
                }
                else {
                    caleAmount(setting);
                }
            }
        }

        dismiss();

        if (listener != null) {
            listener.onSubmit(ChargeQueryDetailDiscountAlertDialog.this);
        }
    }

    /**
     * The whole amount is handed out in list order by discountDesc.
     */
    private void caleAmount(ChargeDiscountSettingE setting) {
        setting.finalAmount = setting.DiscountAmount;
        discountDesc(setting);
    }

    /**
     * Each charge's share is total × BillAmount ÷ getTotalAmount(), rounded half-up to 2 decimals,
     * and the rounding gap goes to the last charge. For example, 10.00 over bills of 10, 10 and 10
     * with a total of 30 gives 3.33, 3.33, 3.33. That sums to 9.99, so the last becomes 3.34.
     */
    private boolean calculateAmountProportionalReduction(ChargeDiscountSettingE setting) {
        BigDecimal TotalDiscount = new BigDecimal(Utils.getRound(setting.DiscountAmount, 2));
        int NumberBill = lstChargeUnpay.size();
        ChargeQueryUnpayE tempUnpay;
        List<BigDecimal> list = new ArrayList<>();
        BigDecimal SumDiscount = BigDecimal.ZERO;
        for (int i = 0; i < NumberBill; i++) {
            tempUnpay = lstChargeUnpay.get(i);
            BigDecimal temptempUnpayBillAmount = new BigDecimal(String.valueOf(tempUnpay.BillAmount));
            BigDecimal BillAmount = new BigDecimal(String.valueOf(getTotalAmount()));
            BigDecimal BillDiscount = TotalDiscount.multiply(temptempUnpayBillAmount).divide(BillAmount,2, BigDecimal.ROUND_HALF_UP);
            list.add(BillDiscount);
            SumDiscount = SumDiscount.add(BillDiscount);
        }
        // 舍入差额计入最后一条
        BigDecimal Surplus = TotalDiscount.subtract(SumDiscount);
        BigDecimal temp = list.get(list.size() - 1).add(Surplus);
        list.set(list.size() - 1,temp);
        // Works from the last charge backwards. The check and the write happen in the same pass,
        // and a share larger than its bill aborts with a toast.
        for (int i = lstChargeUnpay.size() - 1; i >= 0; i--) {
            ChargeQueryUnpayE unpay = lstChargeUnpay.get(i);
            BigDecimal avgDiscountAmount = list.get(i);
            if (unpay.BillAmount < avgDiscountAmount.doubleValue()) {
                toastShow("无法分摊处理，建议不使用金额占比分摊！\n原因：分摊后的平均减免金额大于某条费用金额");
                return false;
            }
            unpay.DiscountSetting = setting.clone();
            unpay.DiscountSetting.finalAmount =   avgDiscountAmount.doubleValue(); }
        return true;

    }

    //金额平均分摊,处理零头
    private boolean evenlyReduceAmount(ChargeDiscountSettingE setting) {
        BigDecimal totalDiscount = new BigDecimal(Utils.getRound(setting.DiscountAmount, 2));

        int number = lstChargeUnpay.size();
        BigDecimal avgDiscountAmount = totalDiscount.divide(new BigDecimal(number),2, BigDecimal.ROUND_HALF_UP);
        BigDecimal remainder = totalDiscount.subtract(avgDiscountAmount.multiply( new BigDecimal(number)));
        BigDecimal lastDiscountAmount = avgDiscountAmount.add(remainder);

        // All charges are validated before any is written, so a failure leaves every
        // DiscountSetting unchanged. The last charge is also checked against its own adjusted
        // amount.
        for (ChargeQueryUnpayE unpay : lstChargeUnpay) {
            if (unpay.BillAmount < avgDiscountAmount.doubleValue()
                    || (unpay == lstChargeUnpay.get(number - 1) && unpay.BillAmount < lastDiscountAmount.doubleValue())) {
                toastShow("无法分摊处理，建议不使用平均分摊！\n原因：分摊后的平均减免金额大于某条费用金额");
                return false;
            }
        }

        for (int i = lstChargeUnpay.size() - 1; i >= 0; i--) {
            BigDecimal perDiscountAmount = i == number - 1 ? lastDiscountAmount : avgDiscountAmount;
            ChargeQueryUnpayE unpay = lstChargeUnpay.get(i);
            unpay.DiscountSetting = setting.clone();
            unpay.DiscountSetting.finalAmount = perDiscountAmount.doubleValue();
        }


        return true;
    }


    /**
     * Divides the amount by the count using the dividend's scale and rejects the split if any bill
     * is below the quotient. It also rejects a quotient whose decimal string has more than 2
     * digits after the point. On success every charge gets the same amount.
     */
    @Deprecated
    private boolean caleAmountAvg(ChargeDiscountSettingE setting) {
        // 平均减免金额
        double itemPassAvg = new BigDecimal(Utils.getRound(setting.DiscountAmount, 3)).divide(new BigDecimal(Utils.getRound(lstChargeUnpay.size(), 3)), RoundingMode.HALF_UP).doubleValue();

        for (ChargeQueryUnpayE unpay : lstChargeUnpay) {
            if (unpay.BillAmount < itemPassAvg) {
                toastShow("无法分摊处理，建议不使用平均分摊！\n原因：分摊后的平均减免金额大于某条费用金额");
                return false;
            }
        }

        //判断减免金额平均分摊后小数点位数问题
        String itemPassAvgStr = itemPassAvg + "";
        int itemPassAvgLength = itemPassAvgStr.length() - itemPassAvgStr.indexOf(".") - 1;
        if (itemPassAvgLength > 2) {
            toastShow("无法分摊处理，建议不使用平均分摊！\n原因：减免金额平均分摊后小数位数过多，会造成误差");
            return false;
        }

        for (int i = lstChargeUnpay.size() - 1; i >= 0; i--) {
            ChargeQueryUnpayE unpay = lstChargeUnpay.get(i);
            unpay.DiscountSetting = setting.clone();
            unpay.DiscountSetting.finalAmount = itemPassAvg;
        }
        return true;
    }

    /**
     * Takes the rate of the whole total, rounded to 2 decimals, and fills the charges in list
     * order.
     */
    private void caleRate(ChargeDiscountSettingE setting) {
        setting.finalAmount = Double.valueOf(Utils.getRound(getTotalAmount() * setting.DiscountRate / 100, 2));
        discountDesc(setting);
    }

    /**
     * Applies the rate to each bill separately. For example, 10% of 33.33 is 3.333, which rounds
     * to 3.33. The per-bill roundings can therefore sum to a different figure than rounding the
     * rate of the total.
     */
    private void caleRateAvg(ChargeDiscountSettingE setting) {
        for (int i = 0; i < lstChargeUnpay.size(); i++) {
            ChargeQueryUnpayE unpay = lstChargeUnpay.get(i);
            unpay.DiscountSetting = setting.clone();
            unpay.DiscountSetting.finalAmount = Double.valueOf(Utils.getRound(unpay.BillAmount * unpay.DiscountSetting.DiscountRate / 100, 2));
        }
    }

    /**
     * Fills the charges in list order. Each takes the smaller of its BillAmount and what remains,
     * and once nothing remains the rest get 0. For example, 15 over bills of 10 and 20 gives 10,
     * then 5. setting.finalAmount is used up along the way, and the subtraction goes through
     * BigDecimal strings to avoid double drift.
     */
    private void discountDesc(ChargeDiscountSettingE setting) {
        for (int i = 0; i < lstChargeUnpay.size(); i++) {
            ChargeQueryUnpayE unpay = lstChargeUnpay.get(i);
            if (setting.finalAmount > 0) {
                unpay.DiscountSetting = setting.clone();
                if (unpay.BillAmount >= setting.finalAmount) { // 本项足够减免
                    unpay.DiscountSetting.finalAmount = setting.finalAmount;
                    setting.finalAmount = 0;
                } else { // 本项不足以减免
                    unpay.DiscountSetting.finalAmount = unpay.BillAmount;
                    setting.finalAmount = new BigDecimal("" + setting.finalAmount).subtract(new BigDecimal("" + unpay.DiscountSetting.finalAmount )).doubleValue();
                }
            } else {
                unpay.DiscountSetting = setting.clone();
                unpay.DiscountSetting.finalAmount = 0;
            }
        }
    }

    /**
     * The total used for every limit check and split; it is recomputed on each call.
     */
    private double getTotalAmount() {
        return ChargePayUtils.getPayAmount(lstChargeUnpay, false);
    }

    /**
     * A single-choice grid keyed by DiscountTypeID. A tap stores the ID, rebinds every cell and
     * passes the ID to the listener. The selection is not checked against the list, so it can name
     * an ID that is no longer shown.
     */
    public static class ChargeDiscountItemAdapter extends RecyclerView.Adapter {

        private OnItemClickListener listener;
        private LayoutInflater inflater;
        private Context context;
        private List<ChargeDiscountItemE> list;
        private long selectedChargeDiscountItemID;

        public ChargeDiscountItemAdapter(Context context, List<ChargeDiscountItemE> list, long selectedChargeDiscountItemID) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.list = list;
            this.selectedChargeDiscountItemID  = selectedChargeDiscountItemID;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.basic_grid_item_charge_temp_charge_id, parent, false);
            ChargeDiscountItemAdapter.ViewHolder holder = new ChargeDiscountItemAdapter.ViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ChargeDiscountItemAdapter.ViewHolder viewHolder = (ChargeDiscountItemAdapter.ViewHolder) holder;

            ChargeDiscountItemE model = list.get(position);

            if (getIsSelected(model)) {
                showSelectedView(viewHolder, model.DiscountTypeName);
            } else {
                showUnSelectedView(viewHolder, model.DiscountTypeName);
            }

            viewHolder.cdvBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the cell was bound, so the list must not
                    // shrink without a notify that rebinds the cells.
                    selectedChargeDiscountItemID = list.get(position).DiscountTypeID;
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onItemClick(selectedChargeDiscountItemID);
                    }
                }
            });
        }

        private void showUnSelectedView(ChargeDiscountItemAdapter.ViewHolder holder, String title) {
            holder.cdvBackground.setBackgroundResource(R.drawable.basic_text_corner_boder_666);
            holder.txvName.setTextColor(Color.parseColor("#333333"));
            holder.txvName.setText(title);
        }

        private void showSelectedView(ChargeDiscountItemAdapter.ViewHolder holder, String title) {
            holder.cdvBackground.setBackgroundResource(R.drawable.tab_bg_with_main_color);
            holder.txvName.setTextColor(context.getResources().getColor(R.color.MainColor));
            holder.txvName.setText(title);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * A null model never counts as selected.
         */
        private boolean getIsSelected(ChargeDiscountItemE model) {
            return model != null && model.DiscountTypeID ==  selectedChargeDiscountItemID;
        }

        public long getSelected() {
            return selectedChargeDiscountItemID;
        }
        public String getSelectedName() {
            return getNameByTypeId(list, selectedChargeDiscountItemID);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public interface OnItemClickListener {
            void onItemClick(long chargeDiscountItemID);
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            public CardView cdvBackground;
            public TextView txvName;

            public ViewHolder(final View itemView) {
                super(itemView);
                cdvBackground = (CardView) itemView.findViewById(R.id.cdvBackground);
                txvName = (TextView) itemView.findViewById(R.id.txvName);
            }
        }
    }

    /**
     * Returns the name of the first entry with the ID, or an empty string when none matches.
     */
    private static String getNameByTypeId(List<ChargeDiscountItemE> lst, long typeId) {
        for (ChargeDiscountItemE temp: lst) {
            if (temp.DiscountTypeID == typeId) return temp.DiscountTypeName;
        }
        return "";
    }
}
