/*
 * Lets the user build one deposit record for a house and customer, validate it, and pass it to a
 * host listener for submission. setData stores the candidate houses and a working
 * ChargeQueryDepositPayAddE, then bindData fills the views. selectHouse then requests that house's
 * charge items, and onHttpSuccess loads the reply into the grid and picks an item. Each text
 * watcher and picker writes straight into depositPay, so that object is the shared state that
 * checkInputData and doCommit read. The static converters map between deposit entities and
 * unpaid-bill entities. The views must already exist when setData runs, because bindData writes to
 * them.
 */
package com.brirador.wygljava.fragment.charge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeAllPayActivity;
import com.brirador.wygljava.activity.charge.ChargeSelectChargeIDDialog;
import com.brirador.wygljava.adapter.ChargeTempChargeIDAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeEvent;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicV10E;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.logic.charge.BalanceLogic;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * mActivity, mHttpTask, toastShow and showLoadingMessage are inherited from ChargeBaseFragment,
 * which also receives the HTTP results that onHttpSuccess extends here.
 */
public class ChargeDepositAddFragment extends ChargeBaseFragment {

    /**
     * Callbacks to the host; listener may be null, so each call site checks it before use.
     */
    public interface OnActionListener {
        /**
         * Receives the whole list, but only after every entry has passed checkInputData.
         */
        void OnAddDepositPayToServer(List<ChargeQueryDepositPayAddE> lstDepositPayAdd);

        /**
         * Fired after each change to the balance field, with the parsed value, which is 0 when the
         * field is blank or unparsable.
         */
        void OnBalanceChanged(double balance);
    }


    /**
     * Charge business object, used as the request target both for the charge-item lookup and for
     * the standard lookup.
     */
    private B_Charge bllOn;
    /**
     * Working record, never null after setData; watchers and pickers mutate it in place, and
     * getDepositPay returns this same reference, so callers see later edits.
     */
    private ChargeQueryDepositPayAddE depositPay;
    /**
     * Candidate houses with their customers; a null list is replaced by an empty one, and more
     * than one entry shows the house and customer row.
     */
    private List<ChargeQueryE> lstChargeQuery;

    /**
     * Charge items from the last item response; cleared and refilled in place, because adpChargeID
     * holds this same list instance.
     */
    private List<ChargeTempPayChargeIDE> lstChargeID;
    private ChargeTempChargeIDAdapter adpChargeID;

    private ChargeSelectChargeIDDialog dialog;
    private OnActionListener listener;

    private LinearLayout lnlHouseAndCustomer, lnlHouseName, lnlChargeID, dividerChargeID, lnlStandard, lnlAmount;
    private TextView txvHouseName, txvChargeID, txvStandard;
    private EditText edtCustomerName, edtRemark;
    private ImageView imvChargeID;
    private RecyclerView gvChargeID;
    private NumberRuleEditText edtBalance, edtAmount;

    /**
     * Set from the host activity's intent; when true, initData calls initDeposit on the host,
     * which must then be a ChargeAllPayActivity.
     */
    private boolean isChargeAll = false;

    private Switch swtShare;
    private LinearLayout llShare;
    private boolean isOpenShareDeposit;

    /**
     * Standard picked most recently in the standard dialog; selectChargeID resets it to null; its
     * expressions decide whether a quantity is required, and it feeds BalanceLogic.
     */
    private ChargeTempPayChargeIDE mV10ChargeStandard;  // 新增收费标准

    @Override
    protected int getContentView() {
        return R.layout.fragment_charge_deposit_add;
    }

    // 全部缴费传参
    public void setData(Intent intent) {
        isChargeAll = mActivity.getIntent().getBooleanExtra("isChargeAll", false);
        List<ChargeQueryE> lstChargeQuery = (List<ChargeQueryE>) intent.getSerializableExtra("ChargeQuery");
        ChargeQueryDepositPayAddE depositPayAdd = (ChargeQueryDepositPayAddE) intent.getSerializableExtra("DepositPayAdd");
        setData(lstChargeQuery, depositPayAdd);
    }

    /**
     * Null arguments become empty defaults, so bindData and later edits never see null; with an
     * empty house list, selectHouse(0) zeroes the house and customer.
     */
    public void setData(List<ChargeQueryE> lstChargeQuery, ChargeQueryDepositPayAddE depositPayAdd) {
        this.lstChargeQuery = lstChargeQuery;
        if (this.lstChargeQuery == null) {
            this.lstChargeQuery = new ArrayList<>();
        }
        this.depositPay = depositPayAdd;
        if (this.depositPay == null) {
            this.depositPay = new ChargeQueryDepositPayAddE();
        }
        bindData();
    }

    public ChargeQueryDepositPayAddE getDepositPay() {
        return depositPay;
    }

    /* 将押金实体转化为待缴实体 */
    public static ChargeQueryUnpayE depositToUnpay(ChargeQueryDepositPayAddE depositPayAdd) {
        ChargeQueryUnpayE ret = new ChargeQueryUnpayE();
        ret.ChargeItemTypeID = ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE;
        ret.PrecinctShortName = LocalStoreSingleton.getInstance().getPrecinctName();
        ret.ChargeDetailIDList = UUID.randomUUID().toString();
        ret.OrderStatus = 2;
        String date = DataUtils.getDateStrFormat(new Date(), "yyyyMMdd");
        ret.ShouldChargeDate = date;
        ret.BillDate = date;
        ret.ContractNo = "";
        ret.PreSaleNo = "";

        ret.HouseID = depositPayAdd.HouseID;
        ret.HouseName = depositPayAdd.HouseName;
        ret.CustomerID = depositPayAdd.CustomerID;
        ret.CustomerName = depositPayAdd.CustomerName;
        ret.ChargeItemID = depositPayAdd.ChargeID;
        ret.ChargeItemName = depositPayAdd.ChargeName;
        ret.BillAmount = depositPayAdd.Balance;
        ret.Remark = depositPayAdd.Remark;
        ret.isShare = depositPayAdd.isShare;
        // 增加规则
        ret.standardId = depositPayAdd.standardId;
        ret.standardName = depositPayAdd.standardName;
        ret.price = depositPayAdd.price;
        ret.amount = depositPayAdd.amount;
        return ret;
    }
    /* 将待缴实体转化为押金实体 */
    public static ChargeQueryDepositPayAddE unpayToDeposit(ChargeQueryUnpayE unpayAdd) {
        ChargeQueryDepositPayAddE ret = new ChargeQueryDepositPayAddE();
        ret.HouseID = unpayAdd.HouseID;
        ret.HouseName = unpayAdd.HouseName;
        ret.CustomerID = unpayAdd.CustomerID;
        ret.CustomerName = unpayAdd.CustomerName;
        ret.ChargeID = unpayAdd.ChargeItemID;
        ret.ChargeItemID = unpayAdd.ChargeItemID;
        ret.ChargeName = unpayAdd.ChargeItemName;
        ret.ChargeItemName = unpayAdd.ChargeItemName;
        ret.Balance = unpayAdd.BillAmount;
        ret.Remark = unpayAdd.Remark;
        ret.isShare = unpayAdd.isShare;
        // 增加规则
        ret.standardId = unpayAdd.standardId;
        ret.standardName = unpayAdd.standardName;
        ret.price = unpayAdd.price;
        ret.amount = unpayAdd.amount;
        // For deposit responses, the third-party ID is the second hyphen-separated part of
        // ContractNo, e.g. "A-B-C" gives "B".
        if (unpayAdd.isDepositResponse()) {
            ret.thirdPartId = unpayAdd.ContractNo.split("-")[1];
        }
        // Calc dates are filled only when BillDate is two yyyyMMdd parts joined by one hyphen; a
        // single date, as depositToUnpay writes, splits into one part, so both stay unset.
        if (!TextUtils.isEmpty(unpayAdd.BillDate)) {
            String[] split = unpayAdd.BillDate.split("-");
            if (split.length == 2) {
                ret.CalcStartDate = DataUtils.getDateStrFormat(split[0], "yyyyMMdd", "yyyy-MM-dd");
                ret.CalcEndDate = DataUtils.getDateStrFormat(split[1], "yyyyMMdd", "yyyy-MM-dd");
            }
        }
        return ret;
    }

    /**
     * Validates and submits only the working record, without a loading message.
     */
    public void doCommit() {
        List<ChargeQueryDepositPayAddE> lst = new ArrayList<>();
        lst.add(depositPay);
        doCommit(lst, false);
    }

    /**
     * Validates the entries in list order and stops at the first message; if a message is found,
     * it is shown as a toast and the listener is not called, so nothing is submitted.
     */
    public void doCommit(List<ChargeQueryDepositPayAddE> lst, boolean showMsg) {
        if (showMsg) showLoadingMessage();
        String strMsg = null;
        for (ChargeQueryDepositPayAddE depositPayAdd : lst) {
            strMsg = checkInputData(depositPayAdd);
            if (!TextUtils.isEmpty(strMsg)) {
                break;
            }
        }
        if (TextUtils.isEmpty(strMsg)) {
            if (listener != null) {
                listener.OnAddDepositPayToServer(lst);
            }
        } else {
            toastShow(strMsg, Toast.LENGTH_SHORT);
        }
    }

    public String deleteFromServer() {
        return null;
    }

    /**
     * Returns the message of the first failing rule, or null; the rules run as house, precinct
     * rule, customer, charge item, quantity, then balance. The customer check passes with either a
     * positive ID or a non-empty typed name.
     */
    public String checkInputData(ChargeQueryDepositPayAddE depositPayAdd) {
        if (depositPayAdd.HouseID <= 0) {
            return "无房产信息";
        } else if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) && depositPayAdd.HouseID == LocalStoreSingleton.getInstance().getPrecinctID()) {
            return "除房间或车位外，其他房产不能录入缴款";
        }

        if (depositPayAdd.CustomerID <= 0 && TextUtils.isEmpty(depositPayAdd.CustomerName)) {
            return "无客户信息";
        } else if (depositPayAdd.ChargeID <= 0) {
            return "请选择押金类型";
        }
        // 新增规则：收费标准含数量时必须输入数量
        if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
            // A quantity is required only when the fragment's selected standard contains the
            // quantity placeholder, whatever entry is being checked; empty text or a value that
            // parses to zero, such as "0" or "0.00", fails.
            if (mV10ChargeStandard != null && !TextUtils.isEmpty(mV10ChargeStandard.expressions) && mV10ChargeStandard.expressions.contains("[数量]")) {
                if (TextUtils.isEmpty(depositPayAdd.amount) || Float.parseFloat(depositPayAdd.amount) == 0f) {
                    return "请输入数量";
                }
            }
        }

        // Checked last, so a missing amount is reported only after the house, customer and item
        // checks pass.
        if (depositPayAdd.Balance <= 0) {
            return "请输入收费金额";
        }
        return null;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {
        lnlHouseAndCustomer = view.findViewById(R.id.lnlHouseAndCustomer);
        lnlHouseName = view.findViewById(R.id.lnlHouseName);
        txvHouseName = view.findViewById(R.id.txvHouseName);
        edtCustomerName = view.findViewById(R.id.edtCustomerName);
        lnlChargeID = view.findViewById(R.id.lnlChargeID);
        dividerChargeID = view.findViewById(R.id.dividerChargeID);
        txvChargeID = view.findViewById(R.id.txvChargeID);
        imvChargeID = view.findViewById(R.id.imvChargeID);
        gvChargeID = view.findViewById(R.id.gvChargeID);
        // Charge items appear as a three-column chip grid, with item spacing converted from dp to
        // pixels.
        gvChargeID.setLayoutManager(new GridLayoutManager(mActivity, 3));
        gvChargeID.addItemDecoration(new ChargeTempChargeIDAdapter.SpaceItemDecoration(
                Utils.dp2px(mActivity, 2.5f),
                Utils.dp2px(mActivity, 5f)));

        edtBalance = view.findViewById(R.id.edtBalance);
        // Limited to six integer digits through setIntegerNum, with the widget's own toast turned
        // off; the balance watcher shows its own warning instead.
        edtBalance.setIntegerNum(6);
        edtBalance.setIsShowToast(false);
        edtRemark = view.findViewById(R.id.edtRemark);

        llShare = view.findViewById(R.id.ll_share);
        swtShare = view.findViewById(R.id.swt_share);

        // On a SaaS server the chip row is hidden and the item is chosen in the dialog opened by
        // tapping txvChargeID; otherwise that text is disabled and the grid is used.
        if (HttpTask.getIsSaasServer()) {
            lnlChargeID.setVisibility(View.GONE);
            txvChargeID.setHint("点击选择押金类型");
            txvChargeID.setTextColor(Color.BLACK);
        } else {
            txvChargeID.setEnabled(false);
            dividerChargeID.setVisibility(View.GONE);
        }
        lnlStandard = view.findViewById(R.id.lnlStandard);
        txvStandard = view.findViewById(R.id.txvStandard);
        lnlAmount = view.findViewById(R.id.lnlAmount);
        edtAmount = view.findViewById(R.id.edtAmount);
        edtAmount.setIsShowToast(false);
        // The standard and quantity rows are made visible only when either of the two company
        // checks passes; otherwise they keep their layout visibility.
        if (GlobalApplication.getInstance().isCompanyLongGuang() || GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
            lnlStandard.setVisibility(View.VISIBLE);
            lnlAmount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // The list, adapter and bllOn are created before setData, because setData reaches
        // selectHouse, whose request and reply use all three.
        lstChargeID = new ArrayList<>();
        adpChargeID = new ChargeTempChargeIDAdapter(mActivity, lstChargeID);
        gvChargeID.setAdapter(adpChargeID);
        bllOn = new B_Charge();
        setData(mActivity.getIntent());

        // 开通了共享预存参数之后才显示共享预存
        new ParamDicTask(mActivity, mHttpTask).getV10ParamList("isOpenShareDeposit", 0,
                new ParamDicTask.OnReceiveDataV10Listener() {
                    @Override
                    public void onReceive(List<ParamDicV10E> data) {
                        // A reply with no entry, or with any missing level down to the dictionary
                        // items, leaves the share row at its layout visibility; this callback
                        // never hides it.
                        if (data.isEmpty()) {
                            return;
                        }
                        if (data.get(0).isOpenShareDeposit == null || data.get(0).isOpenShareDeposit.getDictionaryitemVos() == null || data.get(0).isOpenShareDeposit.getDictionaryitemVos().isEmpty()) {
                            return;
                        }
                        // Only the first dictionary item of the first entry counts; its item code
                        // must be exactly "1".
                        boolean isOpen = "1".equals(data.get(0).isOpenShareDeposit.getDictionaryitemVos().get(0).getDictionaryitemItemcode());
                        if (isOpen) {
                            llShare.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // The cast throws if the flag is set but the host is not a ChargeAllPayActivity.
        if (isChargeAll) {
            ((ChargeAllPayActivity) getActivity()).initDeposit();
        }
    }

    private void bindData() {
        // With a single house the picker row stays hidden, and selectHouse(0) selects that house
        // automatically.
        lnlHouseAndCustomer.setVisibility(lstChargeQuery.size() > 1 ? View.VISIBLE : View.GONE);
        selectHouse(0);
        // A balance of zero or less shows as blank, so the hint shows; the cursor then moves to
        // the end of the text.
        edtBalance.setText(depositPay.Balance <= 0 ? "" : Utils.getRound(depositPay.Balance, 2));
        edtBalance.setSelection(edtBalance.getText().toString().length());
        edtRemark.setText(depositPay.Remark);
    }

    @Override
    protected void initListener() {
        txvChargeID.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Posts ChargeEvent(1, 1) on the default EventBus before opening the dialog for
                // the current house in mode 3.
                EventBus.getDefault().post(new ChargeEvent<>(1, 1));
                dialog = new ChargeSelectChargeIDDialog(getActivity(), depositPay.HouseID, 3);
                dialog.create();
                dialog.setOnSelectChargeIDListener(e -> {
                    // Items flagged "1" are refused with a toast; unlike selectChargeID, this path
                    // leaves the standard, quantity and balance untouched.
                    if ("1".equals(e.isLimitChageDetailAdd)) {
                        toastShow("该科目不允许新增押金", Toast.LENGTH_SHORT);
                        return;
                    }
                    depositPay.ChargeID = e.ChargeID;
                    depositPay.ChargeName = e.ChargeName;
                    txvChargeID.setText(e.ChargeName);
                });
            }
        });

        lnlHouseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no houses the tap does nothing; otherwise the row whose HouseID matches is
                // preselected, and -1 leaves no row checked.
                int size = lstChargeQuery.size();
                if (size > 0) {
                    String[] items = new String[size];
                    int selectIdx = -1;
                    for (int i = 0; i < size; i++) {
                        items[i] = lstChargeQuery.get(i).HouseName;
                        if (depositPay.HouseID == lstChargeQuery.get(i).HouseID) {
                            selectIdx = i;
                        }
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                    alertDialog.setTitle("请选择");
                    alertDialog.setSingleChoiceItems(items, selectIdx, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            selectHouse(which);
                        }
                    });
                    alertDialog.setNegativeButton("取消", null);
                    alertDialog.show();
                }
            }
        });
        imvChargeID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker as for houses, built from lstChargeID and matched on ChargeID; a
                // pick goes through selectChargeID, so flagged items are ignored.
                int size = lstChargeID.size();
                if (size > 0) {
                    String[] items = new String[size];
                    int selectIdx = -1;
                    for (int i = 0; i < size; i++) {
                        items[i] = lstChargeID.get(i).ChargeName;
                        if (depositPay.ChargeID == lstChargeID.get(i).ChargeID) {
                            selectIdx = i;
                        }
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                    alertDialog.setTitle("请选择");
                    alertDialog.setSingleChoiceItems(items, selectIdx, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            selectChargeID(which);
                        }
                    });
                    alertDialog.setNegativeButton("取消", null);
                    alertDialog.show();
                }
            }
        });
        gvChargeID.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter may show a "more" cell; tapping it opens the full list dialog by
                // clicking imvChargeID.
                if (adpChargeID.getIsMoreBtn(position)) {
                    imvChargeID.performClick();
                } else {
                    selectChargeID(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        edtBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Reads the text before the pending change; the integer part is the text before
                // the first dot, e.g. "1234567.8" gives 7, which is over 6, and shows a toast,
                // while "123456.78" gives 6 and shows none.
                String val = edtBalance.getText().toString();
                int len = val.contains(".") ? val.indexOf(".") : val.length();
                if (len > 6) {
                    toastShow("100万及以上金额，请通过其他方式缴款", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including setText from BalanceLogic or from clearing, so
                // depositPay.Balance and the host always follow the field.
                depositPay.Balance = getInputAmount();
                if (listener != null) {
                    listener.OnBalanceChanged(depositPay.Balance);
                }
            }
        });
        edtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                depositPay.Remark = edtRemark.getText().toString().trim();
            }
        });

        edtCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed typed name lets checkInputData pass a customer whose ID is 0.
                depositPay.CustomerName = edtCustomerName.getText().toString().trim();
            }
        });

        // The switch state is stored as the string "1" or "0", which depositToUnpay and
        // unpayToDeposit copy as is.
        swtShare.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                depositPay.isShare = "1";
            } else {
                depositPay.isShare = "0";
            }
        });

        txvStandard.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 取收费标准
                new V10ChargeStandard(mActivity).getV10ChargeStandard(mHttpTask, bllOn,
                        String.valueOf(depositPay.HouseID),
                        depositPay.ChargeID,
                        (List<ChargeTempPayChargeIDE> data) -> {
                            // The standards are fetched again on each tap for the current house
                            // and charge item; an empty reply only shows a toast.
                            int size = data.size();
                            if (size > 0) {
                                String items[] = new String[size];
                                int selectIdx = -1;
                                for (int i = 0; i < size; ++i) {
                                    items[i] = data.get(i).standardName;
                                    // The current standard is preselected by matching standardId;
                                    // with no match, no row is checked.
                                    if (depositPay.standardId == data.get(i).standardId) {
                                        selectIdx = i;
                                    }
                                }
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                                alertDialog.setTitle("请选择");
                                alertDialog.setSingleChoiceItems(items, selectIdx, (dialog, which) -> {
                                    dialog.dismiss();
                                    // Stores the picked standard's ID and price; the name is read
                                    // back from txvStandard after trimming.
                                    depositPay.standardId = data.get(which).standardId;
                                    depositPay.price = data.get(which).price;
                                    txvStandard.setText(data.get(which).standardName);
                                    depositPay.standardName = txvStandard.getText().toString().trim();

                                    // 清空价格数量
                                    edtAmount.setText("");
                                    // The quantity is cleared first, which runs its watcher with
                                    // the previous standard; the balance is cleared after, so the
                                    // field ends blank, and the new standard is assigned last.
                                    edtBalance.setText("");
                                    mV10ChargeStandard = data.get(which);
                                });
                                alertDialog.setNegativeButton("取消", null);
                                alertDialog.show();
                            } else {
                                toastShow("无收费标准", Toast.LENGTH_SHORT);
                            }
                        });
            }
        });

        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the raw quantity text, then BalanceLogic derives the balance from it and
                // the current standard; writing edtBalance fires the balance watcher, which
                // updates depositPay.Balance and notifies the host.
                depositPay.amount = edtAmount.getText().toString().trim();

                // 按照规则
                BalanceLogic logic = new BalanceLogic(depositPay.amount,mV10ChargeStandard);
                edtBalance.setText(logic.getBalance());
            }
        });
    }

    /**
     * Builds the charge-item request for the house, with bllOn as target; the reply arrives later
     * in onHttpSuccess.
     */
    private void runRunnableGetChargeIDAndName(long houseID) {
        BaseRequestBean<B_Charge> baseRequestBean = new BaseRequestBean<>();
        baseRequestBean.t = bllOn;
        baseRequestBean.Data = bllOn.getChargeIDAndName(houseID, 0l, 3);
        //5010
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData baseResponseData, String tranCode) {
        super.onHttpSuccess(baseResponseData, tranCode);
        // Only the charge-item transaction is handled here; every other code is left to the
        // superclass.
        if (tranCode.equals("5010")) {
            List jsonList = baseResponseData.Record;
            // Cleared first, so an empty or null Record leaves an empty grid; Record is parsed
            // with fastjson from its string form.
            lstChargeID.clear();
            if (jsonList != null && !jsonList.isEmpty()) {
                List<ChargeTempPayChargeIDE> list = JSON.parseArray(jsonList.toString(), ChargeTempPayChargeIDE.class);
                lstChargeID.addAll(list);
            }
            // A previous ChargeID is kept if the reply still offers it; if it is absent, nothing
            // is selected and depositPay keeps the old ID. With no previous ID the first item is
            // picked, and on an empty list selectChargeID falls into its reset branch.
            if (depositPay.ChargeID > 0) {
                for (int i = 0; i < lstChargeID.size(); i++) {
                    if (depositPay.ChargeID == lstChargeID.get(i).ChargeID) {
                        selectChargeID(i);
                        break;
                    }
                }
            } else {
                selectChargeID(0);
            }
            // Focus moves to the balance field, the next input after an item is picked.
            edtBalance.requestFocus();
        }
    }

    private void selectHouse(int position) {
        // An in-range index copies the house and customer into depositPay and the views; any other
        // index, including 0 on an empty list, zeroes the house and customer ID.
        if (lstChargeQuery != null && position >= 0 && position < lstChargeQuery.size()) {
            ChargeQueryE e = lstChargeQuery.get(position);
            // When isPackageChargeEasyYS is true no request is sent, so the item list is not
            // refreshed for the new house.
            if (!GlobalApplication.getInstance().isPackageChargeEasyYS(getActivity())) {
                runRunnableGetChargeIDAndName(e.HouseID);
            }
            depositPay.HouseID = e.HouseID;
            depositPay.HouseName = e.HouseName;
            txvHouseName.setText(e.HouseName);
            depositPay.CustomerID = e.CustomerID;
            depositPay.CustomerName = e.CustomerName;
            edtCustomerName.setText(e.CustomerName);
        } else {
            depositPay.HouseID = 0;
            depositPay.HouseName = "";
            txvHouseName.setText("");
            depositPay.CustomerID = 0;
            edtCustomerName.setText("");
        }
        // The customer name is editable only when the selected HouseID equals the precinct ID, the
        // one case where the customer may be typed in.
        edtCustomerName.setEnabled(depositPay.HouseID == LocalStoreSingleton.getInstance().getPrecinctID());
    }

    private void selectChargeID(int position) {
        if (lstChargeID != null && position >= 0 && position < lstChargeID.size()) {
            // A flagged item returns before anything changes, so the previous item, standard and
            // amounts stay as they were.
            if ("1".equals(lstChargeID.get(position).isLimitChageDetailAdd)) {
                return;
            }
            depositPay.ChargeID = lstChargeID.get(position).ChargeID;
            depositPay.ChargeName = lstChargeID.get(position).ChargeName;
            adpChargeID.notifyDataSetChangedWithSelectedPosition(position);
            txvChargeID.setText(lstChargeID.get(position).ChargeName);
        } else {
            depositPay.ChargeID = 0;
            depositPay.ChargeName = "";
            adpChargeID.notifyDataSetChangedWithSelectedPosition(-1);
            txvChargeID.setText("");
        }

        // 清掉标准和数量
        txvStandard.setText("");
        depositPay.standardId = 0;
        depositPay.price = 0;
        depositPay.standardName = "";
        mV10ChargeStandard = null;
        edtAmount.setText("");

        // The balance is cleared last, so it ends blank even though clearing the quantity ran
        // BalanceLogic.
        edtBalance.setText("");
    }

    /**
     * Blank or non-numeric text such as "" or "abc" throws NumberFormatException, which is caught
     * and gives 0; "12.5" gives 12.5.
     */
    private double getInputAmount() {
        String strAmount = edtBalance.getText().toString().trim();
        double amount = 0d;
        try {
            amount = Double.valueOf(strAmount);
        } catch (NumberFormatException e) {
        }
        return amount;
    }
}
