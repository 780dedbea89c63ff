/*
 * Builds a temporary charge entry for a house and submits it. The user picks a house, a charge
 * item, a standard, a billing period, a quantity and an amount. Every widget listener writes
 * straight into one shared ChargeQueryTempPayAddE draft, tempPay, while server parameters fetched
 * at start-up switch validation and editing rules on or off. HTTP replies handled in onHttpSuccess
 * fill the item list, computed amounts and month-card state. Committing validates with
 * checkInputData, runs server checks and add requests on a ThreadPoolHelper worker, and then
 * always returns through showResultOnUiThread, which notifies OnActionListener or shows a toast.
 * For a house whose payment subjects load under the SaaS and isHengDa checks, a list of per-item
 * entities replaces the single form and is committed as a batch of copies of the draft.
 */
package com.brirador.wygljava.fragment.charge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.utils.DateUtils;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeAllPayActivity;
import com.brirador.wygljava.activity.charge.ChargeSelectChargeIDDialog;
import com.brirador.wygljava.adapter.ChargeTempChargeIDAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeMonthCardE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeStandardBean;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.data.entity.charge.HDVirtualParkingFeeEntity;
import com.brirador.wygljava.agent.data.entity.charge.ParkingFeeCheckRequest;
import com.brirador.wygljava.agent.data.entity.charge.PaymentSubjectBean;
import com.brirador.wygljava.agent.data.entity.common.ParamDicV10E;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateCalculator2;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.logic.charge.BalanceLogic;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.RecyclerItemClickListener;

import info.wangchen.simplehud.SimpleHUDDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChargeTempAddFragment extends ChargeBaseFragment {

    /**
     * Houses the user can choose from. setData replaces null with an empty list, so later code
     * calls size() and get() on it without null checks.
     */
    private List<ChargeQueryE> lstChargeQuery;
    /**
     * Charge items backing both the adpChargeID grid and the imvChargeID picker dialog. The "5010"
     * reply clears and refills it in place, and selectChargeID indexes into it, so a position is
     * only valid against its current contents.
     */
    private List<ChargeTempPayChargeIDE> lstChargeID;
    /**
     * Filled from the "5012" reply; only the first record's ChargeSum is ever read.
     */
    private List<ChargeTempPayChargeIDE> lstCalcAmount;
    /**
     * Cached standards for the current charge item. Tapping txvStandard fetches only while this
     * list is empty, and runRunnableGetChargeStandard clears it before refilling, dropping entries
     * whose posShow is "0".
     */
    List<ChargeTempPayChargeIDE> lstStandard;
    /**
     * The standard chosen last. checkInputData reads its expressions, amountCalculator its
     * realPrice and BalanceLogic the whole object, so each of them sees whatever
     * bindChargeStandard or the standard dialog stored here.
     */
    private ChargeTempPayChargeIDE mV10ChargeStandard;
    private ChargeTempChargeIDAdapter adpChargeID;
    private SimpleHUDDialog dialog;
    ChargeSelectChargeIDDialog dialog1;

    private B_Charge bllOn;
    private OnActionListener listener;
    /**
     * The single draft every listener edits and doCommit submits. setData swaps in a fresh default
     * object when it is given null, which discards all earlier edits.
     */
    ChargeQueryTempPayAddE tempPay;
    /**
     * House picked from the house dialog. Once set, bindData selects it ahead of any match on
     * tempPay.HouseID.
     */
    private ChargeQueryE chargeQuery;

    private LinearLayout lnlHouseAndCustomer, lnlHouseName, lnlChargeID, lnlStandard, lnlAmount, lnlMonth;
    private TextView txvHouseName, txvChargeTitle, txvCalcStartDate, txvCalcEndDate;
    TextView txvChargeID, txvStandard;
    private ImageView imvChargeID, imvResetDate;
    private EditText edtCustomerName, edtCarNum;
    NumberRuleEditText edtAmount, edtBalance;
    private EditText edtRemark;
    private ToggleButton tgbIsSplit;
    private RecyclerView gvChargeID;

    private LinearLayout lnlSelectDate1, lnlSelectDate2;
    private CheckBox ckbToday, ckbLastDay;
    private TextView txvSelectDate;
    private LinearLayout lnlCalcStartDate, lnlCalcEndDate, dividerChargeID;
    private LinearLayout lnlIsSplit;
    private NumberRuleEditText edtMonth;

    private ProgressBar pbLoading;

    private String EnterpriseId = "";
    /**
     * Set from the "delaySet" parameter equal to "1"; while true, doCommit asks the server
     * isCanAddTemp for each entry before adding anything.
     */
    private boolean isNeedDelaySet = false;//延迟参数
    /**
     * Parameter code for automatic amount calculation. "0" stops formula requests and "2" also
     * locks edtBalance; it stays "" until the parameter reply arrives, and in that state formulas
     * still run.
     */
    String autoCalculationAmountType = "";
    /**
     * Read from the intent in bindData. When true, the standard and amount rows are hidden and the
     * standard-required parameter is ignored.
     */
    private boolean isChargeAll = false;
    /**
     * Set from the tempPayCheckMonthCard parameter. The month-card server check in doCommit runs
     * only when this and isNeedCheckYueKa are both true.
     */
    boolean isChargeYueKa = false;
    /**
     * Set by the "5424" reply when the house's item is treated as a month card. On its own it
     * makes the month count required in checkInputData and makes a picked start date compute the
     * end date.
     */
    private boolean isNeedCheckYueKa = false;
    /**
     * Dictionary items whose item codes mark a charge ID as a month-card item in setYueKaEditMode.
     * The list stays empty until the monthCardHandleItem parameter arrives, so until then no ID
     * counts as a month card.
     */
    private List<ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean> YKBindKeMu = new ArrayList<>();
    /**
     * Parameter code; "3" together with a month-card ID locks both the quantity and the amount
     * fields.
     */
    private String yueKaCanEditType = "";
    /**
     * Last record parsed by runRunnableGetCardInfo; null until that call succeeds, and the date
     * and standard logic checks for null before using it.
     */
    ChargeMonthCardE monthCardE;

    private XRecyclerView rvChargeItemId;
    private LinearLayout llStandardContainer;
    private LinearLayout llBalanceContainer;
    private LinearLayout llCalcDateContainer;

    /**
     * Parallel to mVirtualParkingFeeEntityList: index i in both lists comes from the same
     * PaymentSubjectBean, so deletes must remove the same index from both to keep them aligned.
     */
    List<ChargeTempPayChargeIDE> mTempPayChargeIdeList;
    private List<HDVirtualParkingFeeEntity> mVirtualParkingFeeEntityList;
    private SimpleRecyclerAdapter<HDVirtualParkingFeeEntity> mAdapter;

    /**
     * Only its null state is read here. When it is set, start-date pickers get the current start
     * as their minimum.
     */
    Date mMonthCardEndDate;
    /**
     * Set by the temPaymentStandardIsMustChoose parameter. It makes checkInputData demand a
     * standard and lets date picks on month-card items compute quantity and amount.
     */
    private boolean standardIsMustChoose = false;

    // 有金额无数量时，根据金额反算数量
    private final Runnable mRunnable = () -> {
        // checkBoundary also demands a realPrice above zero, which the BigDecimal division in
        // amountCalculator needs to avoid an ArithmeticException.
        if (checkBoundary()) {
            amountCalculator();
        }
    };

    /**
     * Reads the house list from the "ChargeQuery" extra and the draft from "TempPayAdd"; a missing
     * extra gives null, which the overload below replaces with defaults.
     */
    public void setData(Intent intent) {
        List<ChargeQueryE> lstTempPay = (List<ChargeQueryE>) intent.getSerializableExtra("ChargeQuery");
        ChargeQueryTempPayAddE chargeQueryTempPayAddE = (ChargeQueryTempPayAddE) intent.getSerializableExtra("TempPayAdd");

        setData(lstTempPay, chargeQueryTempPayAddE);
    }

    ChargeStandardBean mChargeChargeStandardBean;

    /**
     * Resets the form's source data and redraws it. Views must already exist, because bindData
     * writes to them at the end.
     */
    public void setData(List<ChargeQueryE> lstChargeQuery, ChargeQueryTempPayAddE mTempPay) {
        this.lstChargeQuery = lstChargeQuery;
        if (this.lstChargeQuery == null) {
            this.lstChargeQuery = new ArrayList<>();
        }

        this.tempPay = mTempPay;
        if (this.tempPay == null) {
            this.tempPay = new ChargeQueryTempPayAddE();
            // A new draft defaults to PayType 1 (cash per the inline comment), IsOrder 1 and
            // FromType 1, and its cost-sharing flag IsSplit depends on the company check below.
            tempPay.PayType = 1;//默认现金

            tempPay.IsOrder = 1;

            if (GlobalApplication.getInstance().isCompanyLvCheng()) {
                tempPay.IsSplit = 0;//默认不分摊
            } else {
                tempPay.IsSplit = 1;//默认分摊
            }

            tempPay.FromType = 1;

        }

        bindData();//绑定数据
    }

    public ChargeQueryTempPayAddE getTempPay() {
        return tempPay;
    }

    /**
     * 添加临时缴款项到服务器
     * @param showProgress 是否显示进度框
     */
    public void doCommit(boolean showProgress) {
        // Chooses between batch and single submission. The batch path is taken only when the
        // per-item entity list was filled by getPaymentSubjectsForHD.
        List<ChargeQueryTempPayAddE> lstTempPayInsert = new ArrayList<>();

        if (mVirtualParkingFeeEntityList != null && !mVirtualParkingFeeEntityList.isEmpty()) {
            Gson gson = new Gson();
            for (HDVirtualParkingFeeEntity te: mVirtualParkingFeeEntityList) {
                // Serialising and reparsing through Gson gives each entry its own copy, so
                // overriding the standard, item, amount and dates on one entry leaves tempPay and
                // the other entries untouched. House, customer, remark and pay type still come
                // from the draft.
                ChargeQueryTempPayAddE temp = gson.fromJson(gson.toJson(tempPay),ChargeQueryTempPayAddE.class);//每次转化一次是为了深拷贝
                temp.standardId = te.standardId;
                temp.standardName = te.standardName;
                temp.ChargeID = te.chargeItemId;
                temp.ChargeName = te.chargeItemName;
                temp.Balance = te.localBalance;
                temp.CalcStartDate = te.calcStartDate;
                temp.CalcEndDate = te.calcEndDate;
                temp.isTemMonthEnd = te.isTemMonthEnd;
                lstTempPayInsert.add(temp);
            }
            // Batch entries are prechecked as parking fees and never sent through the single add
            // request.
            doCommitBatch(lstTempPayInsert,showProgress);
        } else {
            lstTempPayInsert.add(tempPay);
            // showProgress is passed through as isAddToServer, so calling doCommit(false) only
            // validates and never adds to the server.
            doCommit(lstTempPayInsert, showProgress);
        }

    }

    /**
     * Validates every entry, prechecks them as parking fees, and on success builds unpaid rows
     * locally instead of asking the server to create them. Every path ends in
     * showResultOnUiThread, which also dismisses the loading dialog.
     */
    public void doCommitBatch(List<ChargeQueryTempPayAddE> lstTempPay,boolean showProgress) {
        if (showProgress) showLoadingMessage();

        // On a validation error no request is made; the message goes straight to a toast.
        String errMsg = checkInputData(lstTempPay);
        if (TextUtils.isEmpty(errMsg)) {
            //先预检停车费
            List<ParkingFeeCheckRequest> requests = new ArrayList<>();
            for (ChargeQueryTempPayAddE t : lstTempPay) {
                ParkingFeeCheckRequest request = new ParkingFeeCheckRequest(t);
                requests.add(request);
            }

            CommonModel model = new CommonModel();
            // On success the result array itself is not read; only the fact that the precheck
            // succeeded lets the entries through.
            model.checkParkingFeePaymentRecord(requests, new HttpObserver<JSONArray>() {
                @Override
                public void onSuccess(JSONArray result) {
                    // Row building is moved to a worker thread, and the result is brought back to
                    // the UI thread through showResultOnUiThread.
                    ThreadPoolHelper.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            List<ChargeQueryUnpayE> tmpList = new ArrayList<>();
                            for(ChargeQueryTempPayAddE t: lstTempPay){
                                ChargeQueryUnpayE item = new ChargeQueryUnpayE();
                                item.ContractNo = "";
                                item.OrderStatus = 2;//未缴款项，未提交订单
                                item.ChargeStatus = 0;//未缴款项，未缴费
                                item.payStatusCode = 0;

                                item.HouseID = t.HouseID;
                                item.HouseName = t.HouseName;
                                item.CustomerName = t.CustomerName;
                                item.CustomerID = t.CustomerID;
                                item.BillAmount = t.Balance;
                                item.UserAddress = t.HouseName;
                                item.BillFines = 0;
                                // Dashes are stripped from both yyyy-MM-dd dates and the two are
                                // joined with "-", giving the form yyyyMMdd-yyyyMMdd.
                                // checkInputData has already rejected empty dates, which this
                                // replaceAll needs.
                                item.BillDate = t.CalcStartDate.replaceAll("-", "") + "-" + t.CalcEndDate.replaceAll("-", "");
                                item.ChargeItemID = t.ChargeID;
                                item.ChargeItemName = t.ChargeName;
                                item.standardId = t.standardId;
                                item.standardName = t.standardName;
                                item.Remark = t.Remark;
                                item.ChargeItemTypeID = ChargeQueryUnpayE.TEMP_CHARGE_TYPE_HD_PARK;

                                item.ChargeDetailIDList = "";

                                tmpList.add(item);
                            }
                            // The rows are attached to the shared draft, not to the copies handed
                            // to the listener.
                            tempPay.lstTempUnpay = tmpList;

                            // errMsg is empty on this path, so showResultOnUiThread passes
                            // lstTempPay to the listener.
                            showResultOnUiThread(errMsg, lstTempPay);
                        }
                    });
                }

                @Override
                public void onFailure(String errorMsg, Throwable err) {
                    LogUtil.d("ParkingFeeCheckResponse", errorMsg + " " + err);
                    // The exception's message is preferred, with "服务异常" (service error) when it is
                    // empty.
                    String msg = TextUtils.isEmpty(err.getMessage()) ? "服务异常" : err.getMessage();
                    showResultOnUiThread(msg, lstTempPay);
                }
            });
        } else {
            showResultOnUiThread(errMsg, lstTempPay);
        }
    }

    /**
     * Turns an add-request reply into tempPay.lstTempUnpay and returns an error text, or null on
     * success. A null reply, a failed reply without a message, and a successful reply with no
     * records all end with "生成临时缴款项为空" (generated temp items empty).
     */
    private String parseTempAddResponse(BaseResponseData json) {
        List<ChargeQueryUnpayE> lstTempUnpay = null;
        String err = null;

        if (json != null) {
            if (json.isSuccess()) {
                List<JSONObject> lst = json.Record;
                boolean isEmpty = (lst == null || lst.isEmpty());
                lstTempUnpay = (isEmpty ? null : JSON.parseArray(lst.toString(), ChargeQueryUnpayE.class));
            } else {
                err = json.NWErrMsg;
            }
        }

        if (lstTempUnpay != null) {
            tempPay.lstTempUnpay = lstTempUnpay;
        } else {
            if (TextUtils.isEmpty(err)) {
                err = "生成临时缴款项为空";
            }
        }
        return err;
    }

    /**
     * Common exit for every commit path. It hops to the UI thread, dismisses the dialog after 300
     * ms through mHandler, then either passes the entries to the listener or shows err as a toast.
     */
    private void showResultOnUiThread(final String err, final List<ChargeQueryTempPayAddE> lstTempPay) {
        mActivity.runOnUiThread(()->{
            mHandler.postDelayed(()->{
                dialogDismiss();
            },300);
            if (TextUtils.isEmpty(err)) {
                if (listener != null) {
                    listener.OnAddTempPayToServer(lstTempPay);
                }
            } else {
                toastShow(err, Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Builds the add request for a list of entries and sends it synchronously, blocking until the
     * reply arrives.
     */
    private BaseResponseData requestAddTempPay(List<ChargeQueryTempPayAddE> lstTempPayAdd) {
        BaseRequestBean baseRequestBeanOne = null;
        baseRequestBeanOne = bllOn.AddTempPay(lstTempPayAdd);
        return mHttpTask.doSyncRequest(baseRequestBeanOne);
    }

    /**
     * Returns the first failing entry's message, or null when every entry passes; an empty list
     * also returns null.
     */
    private String checkInputData(List<ChargeQueryTempPayAddE> lstTempPay) {
        for (ChargeQueryTempPayAddE t: lstTempPay) {
            String errMsg = checkInputData(t);
            if (!TextUtils.isEmpty(errMsg)) {
                return errMsg;
            }
        }
        return null;
    }

    /**
     * 添加临时缴款项到服务器
     * @param lstTempPay 临时缴款项集合
     * @param isAddToServer true，添加到服务器；false，只做校验；
     */
    public void doCommit(final List<ChargeQueryTempPayAddE> lstTempPay, final boolean isAddToServer) {
        // The dialog appears only when entries are really added; validate-only calls run silently.
        if (isAddToServer) showLoadingMessage();

        // All three phases run on a worker because doSyncRequest blocks. flag carries pass or fail
        // from one phase to the next, and err holds the message shown at the end.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List lst;
                int i;
                BaseRequestBean baseRequestBeanOne;
                BaseResponseData json;
                String err = null;
                boolean flag = true;

                // Phase one: the server's isCanAddTemp check for each entry's charge item,
                // stopping at the first refusal.
                if (isNeedDelaySet) {
                    String errMsg = null;
                    for (ChargeQueryTempPayAddE t: lstTempPay) {
                        // 校验输入
                        errMsg = checkInputData(tempPay);
                        if (!TextUtils.isEmpty(errMsg)) {
                            err = errMsg;
                            flag = false;
                            break;
                        }
                        baseRequestBeanOne = bllOn.isCanAddTemp(tempPay.HouseID, tempPay.CustomerID, t.ChargeID);
                        json = mHttpTask.doSyncRequest(baseRequestBeanOne);
                        boolean result2 = false;
                        // A null reply counts as a pass here; only an explicit unsuccessful reply
                        // stops the loop.
                        if (json != null) {
                            result2 = json.isSuccess();
                            if (!result2) {
                                err = json.NWErrMsg;
                                flag = false;
                                break;
                            }
                        }
                    }
                }
                //临时缴款校验月卡
                if (flag && isChargeYueKa&&isNeedCheckYueKa) {
                    String errMsg2 = null;
                    for (ChargeQueryTempPayAddE t: lstTempPay) {
                        errMsg2 = checkInputData(tempPay);
                        if (!TextUtils.isEmpty(errMsg2)) {
                            err = errMsg2;
                            flag = false;
                            break;
                        }
                        //通知系统是否允许添加某收费项目的月卡信息
                        baseRequestBeanOne = bllOn.isCanUploadChargeCardInfo(tempPay.HouseID + "", t.ChargeID, tempPay.CustomerID + "", t.CalcStartDate, t.CalcEndDate);
                        json = mHttpTask.doSyncRequest(baseRequestBeanOne);
                        if (json != null) {
                            // flag takes the reply's success value directly, so a refusal stops
                            // later phases even though no message check is made first.
                            flag = json.isSuccess();
                            if (!flag) {
                                err = json.NWErrMsg;
                                break;
                            }
                        }
                    }
                }

                // Phase three adds the entries one at a time. On a failure it stops, but entries
                // earlier in the list have already been sent and stored.
                if (flag) {
                    ChargeQueryTempPayAddE t = null;
                    for (i = 0; i < lstTempPay.size(); i++) {
                        t = lstTempPay.get(i);

                        // 校验输入
                        String errMsg3 = checkInputData(tempPay);
                        if (!TextUtils.isEmpty(errMsg3)) {
                            err = errMsg3;
                            break;
                        }

                        if (isAddToServer) {
                            // Each entry is marked FromType 1 and stored in LocalStoreSingleton
                            // before its request, so a stored copy exists even if the request then
                            // fails.
                            t.FromType = 1;

                            // 保存到本地集合
                            LocalStoreSingleton.getInstance().storeTempPay(t);

                            // 读服务器，缴费
                            baseRequestBeanOne = bllOn.AddTempPay(t);
                            json = mHttpTask.doSyncRequest(baseRequestBeanOne);

                            boolean isSucceed = false;
                            lst = null;
                            if (json != null) {
                                isSucceed = json.isSuccess();
                                if (isSucceed) {
                                    lst = json.Record;
                                    boolean isEmpty = (lst == null || lst.isEmpty());
                                    lst = (isEmpty ? null : JSON.parseArray(lst.toString(), ChargeQueryUnpayE.class));
                                } else {
                                    err = json.NWErrMsg;
                                }
                            }

                            // A successful reply with no records is treated as a failure, and the
                            // default message is used when the server gave none.
                            if (lst != null) {
                                t.lstTempUnpay = lst;
                            } else {
                                if (TextUtils.isEmpty(err)) {
                                    err = "生成临时缴款项为空";
                                }
                                break;
                            }
                        }
                    }
                }
                // Reached on every path, including validate-only runs where err stays null and the
                // listener receives the list.
                showResultOnUiThread(err, lstTempPay);
            }
        });
    }

    /**
     * Deletes unpaid temp items on the server in a single request. IDs are joined with commas:
     * items carrying "1,2" and "3" give "1,2,3". A null or empty list sends nothing and returns
     * null.
     */
    public static String deleteFromServer(List<ChargeQueryUnpayE> lstTempPay, B_Charge bllOn, HttpTask mHttpTask) {
        String err = null;
        if (lstTempPay != null && !lstTempPay.isEmpty()) {
            BaseRequestBean baseRequestBeanOne = null;
            BaseResponseData json = null;

            String ChargeDetailIDList = "";
            for (ChargeQueryUnpayE t: lstTempPay) {
                ChargeDetailIDList += ((ChargeDetailIDList.isEmpty() ? "" : ",") + t.ChargeDetailIDList);
            }
            baseRequestBeanOne = new BaseRequestBean();
            baseRequestBeanOne.t = bllOn;
            baseRequestBeanOne.Data = bllOn.deleteTempChargeUnpay(ChargeDetailIDList);
            json = mHttpTask.doSyncRequest(baseRequestBeanOne);
            if (json != null) {
                // Failures are ignored when the reply marks a logout or carries NWRespCode "4000"
                // or "710"; a null reply returns "操作失败" (operation failed).
                if (!json.isSuccess() && !json.isLogout()
                        && !"4000".equals(json.NWRespCode) && !"710".equals(json.NWRespCode)) {
                    err = json.NWErrMsg;
                }
            } else {
                err = "操作失败";
            }
        }

        return err;
    }

    /**
     * Instance form using this fragment's own bllOn and mHttpTask.
     */
    public String deleteFromServer(List<ChargeQueryUnpayE> lstTempPay) {
        return deleteFromServer(lstTempPay, bllOn, mHttpTask);
    }

    /**
     * Checks run in a fixed order, and the first failure's message is returned, so the user fixes
     * problems one at a time; null means every check passed.
     */
    public String checkInputData(ChargeQueryTempPayAddE t) {
        if (t.HouseID <= 0) {
            return "无房产信息";
        }

        // 该公司下小区级房产不允许录入缴款
        if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())
                && t.HouseID == LocalStoreSingleton.getInstance().getPrecinctID()) {
            return "除房间或车位外，其他房产不能录入缴款";
        }

        if (t.ChargeID <= 0) {
            // The wording differs by server type only: "收费科目" (charge subject) on SaaS, "收费标准"
            // (charge standard) otherwise.
            if (HttpTask.getIsSaasServer()) {
                return "请选择收费科目";
            }else {
                return "请选择收费标准";
            }
        }

        // A standard is demanded when the parameter requires it, except when EnterpriseId is "529"
        // and no standards are loaded.
        if (standardIsMustChoose && !("529".equals(EnterpriseId) && lstStandard.size() == 0)) {
            if (t.standardId <= 0) {
                return "请选择收费标准";
            }
        }
        //收费标准公式含数量时，数量必填
        if (GlobalApplication.getInstance().isCompanyBaoLiWuYe() && mV10ChargeStandard != null) {
            // A standard formula that contains the "[数量]" (quantity) placeholder needs a non-zero
            // quantity.
            if (!TextUtils.isEmpty(mV10ChargeStandard.expressions) && mV10ChargeStandard.expressions.contains("[数量]")) {
                if (TextUtils.isEmpty(t.amount) || Float.parseFloat(t.amount) == 0) {
                    return "请输入数量";
                }
            }
        }
        if (isNeedCheckYueKa) {
            // The month count is read from edtMonth directly, because the draft has no field for
            // it.
            String temMonth = edtMonth.getText().toString().trim();
            if (temMonth.isEmpty() ||"0".equals(temMonth)) {
                return "请输入月份";
            }
        }
        if (t.Balance <= 0) {
            return "请输入收费金额";
        }

        if (TextUtils.isEmpty(t.CalcStartDate) || TextUtils.isEmpty(t.CalcEndDate)) {
            return "请选择计费周期";
        }

        int nCompare = 0;
        String CalcStartDate = t.CalcStartDate;
        String CalcEndDate = t.CalcEndDate;
        // Zero-padded yyyy-MM-dd strings sort in date order, so a plain string comparison is
        // enough to catch a start after the end.
        nCompare = CalcStartDate.compareTo(CalcEndDate);
        if (nCompare > 0) {
            return "计费周期开始日期不得大于结束日期";
        }

        //添加临时缴费数量是否必填
        String numberIsMoustFill_id = LocalStoreSingleton.getInstance().getPosChargeEasyParamByName("移动端新增临时缴款数量是否必填(80-非必填，81-必填)").getDictionaryitemItemcode();
        // The parameter looked up by this name returns item code "81" when the quantity is
        // required.
        if ("81".equals(numberIsMoustFill_id)) {
            if (TextUtils.isEmpty(t.amount) || Float.parseFloat(t.amount) == 0) {
                return "请输入数量";
            }
        }

        // Standards flagged isTemMonthEnd 1 require the period to end on the last day of a month.
        if (t.isTemMonthEnd == 1){
            if (!DateUtils.isMonthEnd(t.CalcEndDate)) {
                return "临时缴款计费结束日期必须为月底，请重新选择";
            }
        }

        if (HttpTask.getIsSaasServer() && t.CustomerID <= 0){
            return "请选择客户";
        }

        // 单笔金额超过限额时不允许缴款
        if (GlobalApplication.getInstance().isCompanyYaTai()) {
            int quota = t.Quota;
            double balance = t.Balance;
            // A quota of 0 or less means no limit. With quota 1000, a balance of 1200 is refused
            // and one of 1000 passes.
            if (quota > 0) {
                if (balance > quota) {
                    return "该收费项目单笔金额超过" + quota + "，不允许缴款，请在电脑端上传合同并开具发票";
                }
            }
        }

        // 停车类收费需输入车牌号
        if (GlobalApplication.getInstance().isCompanyXinNanBei()){
            String h5TsepName = t.ChargeName;
            // Under the company check above, a car number is required when the item name contains
            // any of these three parking-fee titles.
            String[] TitleList = new String[] {"车位管理费", "地面泊位费", "地下泊位费"};
            for (String i : TitleList) {
                if (h5TsepName.contains(i)) {
                    if (TextUtils.isEmpty(edtCarNum.getText().toString())){
                        return "请输入车牌号";
                    }
                }
            }
        }

        return null;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_charge_temp_add;
    }

    @Override
    protected void initView(View view) {
        lnlHouseAndCustomer = (LinearLayout) view.findViewById(R.id.lnlHouseAndCustomer);
        lnlHouseName = (LinearLayout) view.findViewById(R.id.lnlHouseName);
        txvHouseName = (TextView) view.findViewById(R.id.txvHouseName);

        edtCustomerName = (EditText) view.findViewById(R.id.edtCustomerName);
        lnlChargeID = (LinearLayout) view.findViewById(R.id.lnlChargeID);
        dividerChargeID = (LinearLayout) view.findViewById(R.id.dividerChargeID);
        txvChargeTitle = (TextView) view.findViewById(R.id.txvChargeTitle);
        txvChargeID = (TextView) view.findViewById(R.id.txvChargeID);
        imvChargeID = (ImageView) view.findViewById(R.id.imvChargeID);
        gvChargeID = (RecyclerView) view.findViewById(R.id.gvChargeID);
        // Items are laid out in a three-column grid with dp-based spacing from the adapter's item
        // decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        gvChargeID.setLayoutManager(gridLayoutManager);
        gvChargeID.addItemDecoration(new ChargeTempChargeIDAdapter.SpaceItemDecoration(Utils.dp2px(mActivity, 2.5f), Utils.dp2px(mActivity, 5)));

        lnlStandard = (LinearLayout) view.findViewById(R.id.lnlStandard);
        txvStandard = (TextView) view.findViewById(R.id.txvStandard);
        lnlAmount = (LinearLayout) view.findViewById(R.id.lnlAmount);
        edtAmount = (NumberRuleEditText) view.findViewById(R.id.edtAmount);
        edtAmount.setIsShowToast(false);

        lnlMonth = (LinearLayout) view.findViewById(R.id.lnlMonth);
        edtMonth = view.findViewById(R.id.edtMonth);

        lnlSelectDate1 = (LinearLayout) view.findViewById(R.id.lnlSelectDate1);
        lnlCalcStartDate = (LinearLayout) view.findViewById(R.id.lnlCalcStartDate);
        lnlCalcEndDate = (LinearLayout) view.findViewById(R.id.lnlCalcEndDate);
        txvCalcStartDate = (TextView) view.findViewById(R.id.txvCalcStartDate);
        txvCalcEndDate = (TextView) view.findViewById(R.id.txvCalcEndDate);
        imvResetDate = (ImageView) view.findViewById(R.id.imvResetDate);

        lnlSelectDate2 = (LinearLayout) view.findViewById(R.id.lnlSelectDate2);
        ckbToday = (CheckBox) view.findViewById(R.id.ckbToday);
        ckbLastDay = (CheckBox) view.findViewById(R.id.ckbLastDay);
        txvSelectDate = (TextView) view.findViewById(R.id.txvSelectDate);

        edtBalance = (NumberRuleEditText) view.findViewById(R.id.edtBalance);
        edtBalance.setIntegerNum(100);
        edtBalance.setIsShowToast(false);

        tgbIsSplit = (ToggleButton) view.findViewById(R.id.tgbIsSplit);

        lnlCarNum = (LinearLayout) view.findViewById(R.id.lnlCarNum);
        edtCarNum = (EditText) view.findViewById(R.id.edtCarNum);

        edtRemark = (EditText) view.findViewById(R.id.edtRemark);
        lnlIsSplit = view.findViewById(R.id.lnlIsSplit);
        pbLoading = view.findViewById(R.id.pb_loading);


        rvChargeItemId = view.findViewById(R.id.rv_charge_item_id);
        llStandardContainer = view.findViewById(R.id.ll_standard_container);
        llBalanceContainer = view.findViewById(R.id.ll_balance_container);
        llCalcDateContainer = view.findViewById(R.id.ll_calc_date_container);

        // On the SaaS server the item grid is hidden and the item is picked through txvChargeID.
        // Five parameters load asynchronously here, and each callback only sets a field or enables
        // a view that later code reads.
        if (HttpTask.getIsSaasServer()) {
            lnlChargeID.setVisibility(View.GONE);
            txvChargeTitle.setText("收费科目");
            txvChargeID.setHint("点击选择收费科目");
            txvChargeID.setTextColor(Color.BLACK);

            new ParamDicTask(mActivity, new HttpTask(mActivity)).getV10ParamList("sfyaddTemPaymentAutoCalculationAmount", 0, new ParamDicTask.OnReceiveDataV10Listener() {
                @Override
                public void onReceive(List<ParamDicV10E> lstV10) {
                    if (lstV10.isEmpty()) return;
                    ParamDicV10E t = lstV10.get(0);
                    String dictionaryItemCode = t.getDictionaryItemCode(t.sfyaddTemPaymentAutoCalculationAmount);
                    if (!TextUtils.isEmpty(dictionaryItemCode))
                        autoCalculationAmountType = dictionaryItemCode;
                    // Code "2" means the amount is calculated automatically and may not be edited.
                    if (autoCalculationAmountType.equals("2")) {
                        //2	自动计算，且不允许修改
                        edtBalance.setEnabled(false);
                    }
                }
            });

            new ParamDicTask(mActivity, new HttpTask(mActivity)).getV10ParamList("temPaymentStandardIsMustChoose", 0, new ParamDicTask.OnReceiveDataV10Listener() {
                @Override
                public void onReceive(List<ParamDicV10E> lstV10) {
                    if (lstV10.isEmpty()) return;
                    ParamDicV10E t = lstV10.get(0);

                    if ("1".equals(t.getDictionaryItemCode(t.temPaymentStandardIsMustChoose))) {
                        // Ignored while isChargeAll is set, so a charge-all flow never demands a
                        // standard.
                        if (!isChargeAll) {
                            standardIsMustChoose = true;
                            lnlAmount.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            new ParamDicTask(mActivity, new HttpTask(mActivity)).getV10ParamList("tempPayCheckMonthCard", 0, new ParamDicTask.OnReceiveDataV10Listener() {
                @Override
                public void onReceive(List<ParamDicV10E> lstV10) {
                    if (lstV10.isEmpty()) return;
                    ParamDicV10E t = lstV10.get(0);
                    if ("1".equals(t.getDictionaryItemCode(t.tempPayCheckMonthCard))) {
                        isChargeYueKa = true;
                    } else {
                        isChargeYueKa = false;
                    }
                }
            });
            new ParamDicTask(mActivity, new HttpTask(mActivity)).getV10ParamList("monthCardHandleItem", 0, new ParamDicTask.OnReceiveDataV10Listener() {
                @Override
                public void onReceive(List<ParamDicV10E> lstV10) {
                    if (lstV10.isEmpty()) return;
                    ParamDicV10E t = lstV10.get(0);
                    ParamDicV10E.DxcmpTypeBean monthCardHandleItem = t.monthCardHandleItem;
                    // YKBindKeMu is only replaced with a non-empty list, so an empty reply keeps
                    // the earlier list.
                    if (monthCardHandleItem != null && !monthCardHandleItem.getDictionaryitemVos().isEmpty()) {
                        YKBindKeMu = monthCardHandleItem.getDictionaryitemVos();
                    }
                }
            });
            new ParamDicTask(mActivity, new HttpTask(mActivity)).getV10ParamList("isMonthCardItemAmountEditOfTmpPayment", 0, new ParamDicTask.OnReceiveDataV10Listener() {
                @Override
                public void onReceive(List<ParamDicV10E> lstV10) {
                    if (lstV10.isEmpty()) return;
                    ParamDicV10E t = lstV10.get(0);
                    String value = t.getDictionaryItemCode(t.isMonthCardItemAmountEditOfTmpPayment);
                    yueKaCanEditType = value;
                }
            });

        } else {
            // Off SaaS the item text is display-only, and items are picked from the grid or the
            // dialog instead.
            txvChargeID.setEnabled(false);
            dividerChargeID.setVisibility(View.GONE);
        }

        if (GlobalApplication.getInstance().isCompanyXinNanBei()) {
            lnlCarNum.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {
        // Read once here; checkInputData compares it when deciding whether a standard is optional.
        EnterpriseId = LocalStoreSingleton.getInstance().getPosChargeEasyParamByName("收费易（h5-wappay）-EnterpriseId").getDictionaryitemItemcode();

        lstChargeID = new ArrayList<>();
        lstCalcAmount = new ArrayList<>();
        // The adapter holds lstChargeID itself, so refills of that list show only after
        // selectChargeID notifies the adapter.
        adpChargeID = new ChargeTempChargeIDAdapter(mActivity, lstChargeID);
        gvChargeID.setAdapter(adpChargeID);

        lstStandard = new ArrayList<>();

        // bllOn must exist before setData, because selectHouse may send the item-list request with
        // it.
        bllOn = new B_Charge();
        setData(mActivity.getIntent());

        // Created here but attached in initListener. Each edit parses the text into
        // tempPay.Balance, treating non-numbers and "" as 0, and reports the value through
        // OnBalanceChanged.
        edtBalanceWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tempPay.Balance = getInputAmount(edtBalance.getText().toString().trim());
                if (listener != null) {
                    listener.OnBalanceChanged(tempPay.Balance);
                }
            }
        };

        // Runs after setData because the subject request is keyed on tempPay.HouseID.
        getPaymentSubjectsForHD();
        getDelaySet();
    }

    /**
     * Locks quantity and amount only when the parameter code is "3" and ID matches a month-card
     * item code; any other case re-enables both fields. An empty ID changes nothing.
     */
    final void setYueKaEditMode(String ID) {
        if (TextUtils.isEmpty(ID)) {
            return;
        }
        boolean isYueKa = false;
        for (ParamDicV10E.DxcmpTypeBean.DictionaryitemVosBean bean : YKBindKeMu) {
            if (ID.equals(bean.getDictionaryitemItemcode())) {
                isYueKa = true;
            }
        }
        if ("3".equals(yueKaCanEditType) && isYueKa) {
            edtAmount.setEnabled(false);
            edtBalance.setEnabled(false);
        } else {
            edtAmount.setEnabled(true);
            edtBalance.setEnabled(true);
        }
    }

    /**
     * Loads the "delaySet" parameter; until the reply arrives, isNeedDelaySet keeps its earlier
     * value.
     */
    private void getDelaySet() {
        new ParamDicTask(mActivity, mHttpTask).getV10ParamList("delaySet", 0, new ParamDicTask.OnReceiveDataV10Listener() {
            @Override
            public void onReceive(List<ParamDicV10E> lstV10) {
                if (lstV10.isEmpty()) return;
                ParamDicV10E t = lstV10.get(0);
                if ("1".equals(t.getDictionaryItemCode(t.delaySet))) {
                    isNeedDelaySet = true;
                } else {
                    isNeedDelaySet = false;
                }
            }
        });
    }


/**
 * Resets both parallel lists on every call, including after a house change. On a non-empty reply
 * it maps each subject into both lists, copies the first subject's car numbers into the remark,
 * switches the screen to the per-item list, and preselects the first subject into the draft. An
 * empty reply leaves the lists empty, so the single-entry form stays in use.
 */
private void getPaymentSubjectsForHD() {
    if (HttpTask.getIsSaasServer() && GlobalApplication.getInstance().isHengDa()) {
        mTempPayChargeIdeList = new ArrayList<>();
        mVirtualParkingFeeEntityList = new ArrayList<>();
        new CommonModel().fetchPaymentSubjects(String.valueOf(tempPay.HouseID), new HttpObserver<List<PaymentSubjectBean>>() {
            @Override
            public void onSuccess(List<PaymentSubjectBean> result) {
                if (result != null && !result.isEmpty()) {
                    for (PaymentSubjectBean p : result) {
                        ChargeTempPayChargeIDE mTempPayChargeIde = p.mapToChargeTempPayCharge();
                        HDVirtualParkingFeeEntity mVirtualParkingFeeEntity = p.mapToVirtualParkingFreeEntity();
                        mVirtualParkingFeeEntityList.add(mVirtualParkingFeeEntity);
                        mTempPayChargeIdeList.add(mTempPayChargeIde);
                    }
                    List<String> carNumbers = result.get(0).carNumbers;
                    if (carNumbers != null && !carNumbers.isEmpty()) {
                        tempPay.Remark = parseCarNumbers(carNumbers);
                        edtRemark.setText(tempPay.Remark);
                    }
                    initAdapter();

                    ChargeTempPayChargeIDE t = mTempPayChargeIdeList.get(0);

                    txvChargeID.setText(t.ChargeName);
                    txvStandard.setText(t.standardName);
                    tempPay.ChargeID = t.ChargeID;
                    tempPay.ChargeName = t.ChargeName;
                    tempPay.standardId = t.standardId;
                    tempPay.standardName = t.standardName;
                }
            }

            @Override
            public void onFailure(String errorMsg, Throwable err) {
                LogUtil.d(errorMsg + err.getMessage());
                if (!TextUtils.isEmpty(err.getMessage())) {
                    ToastUtil.show(err.getMessage());
                }
            }
        });
    }
}

/**
 * Joins plates with commas, for example ["A1","B2"] gives "A1,B2"; null or empty gives "".
 */
private String parseCarNumbers(List<String> carNumbers) {
    if (carNumbers == null || carNumbers.isEmpty()) return "";
    StringBuilder sb = new StringBuilder();
    for (String s : carNumbers) {
        if (sb.length() > 0) sb.append(",");
        sb.append(s);
    }
    return sb.toString();
}

/**
 * A null date clears the draft field and shows the placeholder "开始时间" or "结束时间" (start or end
 * time), leaving the period unset until the user picks one.
 */
private void setCalcDate(Date startDate, boolean isStartDate) {
    String date = null;
    if (startDate != null) {
        date = DataUtils.getDateStrFormat(startDate, "yyyy-MM-dd");
    }

    if (isStartDate) {
        tempPay.CalcStartDate = date;
        txvCalcStartDate.setText(TextUtils.isEmpty(date) ? "开始时间" : date); //这里以tempPay的数据为主
    } else {
        tempPay.CalcEndDate = date;
        txvCalcEndDate.setText(TextUtils.isEmpty(date) ? "结束时间" : date); //这里以tempPay的数据为主
    }
}

    /**
     * Pushes the draft into the views and chooses the house. It also restores the single-entry
     * sections, which initAdapter hides when per-item entities exist.
     */
    private void bindData() {
        // App setting 46 equal to 0 shows the cost-sharing toggle.
        lnlIsSplit.setVisibility((0 == LocalStoreSingleton.getInstance().getAppSettingByIndex(46) ? View.VISIBLE : View.GONE));//本地参数设置控制是否显示费用分摊
        lnlHouseAndCustomer.setVisibility((lstChargeQuery.size() > 1 ? View.VISIBLE : View.GONE));

        llStandardContainer.setVisibility(View.VISIBLE);
        llBalanceContainer.setVisibility(View.VISIBLE);
        llCalcDateContainer.setVisibility(View.VISIBLE);
        rvChargeItemId.setVisibility(View.GONE);
        // House priority: the one picked in the dialog, then the list entry matching the draft's
        // HouseID, then the first entry. If the draft's HouseID matches nothing, no house is
        // selected and the draft keeps its old house fields.
        if (chargeQuery != null) {
            selectHouse(chargeQuery);
        } else {
            if (tempPay.HouseID > 0) {
                ChargeQueryE t2 = null;
                for (ChargeQueryE t: lstChargeQuery) {
                    if (t.HouseID == tempPay.HouseID) {
                        t2 = t;
                        break;
                    }
                }
                if (t2 != null) {
                    selectHouse(t2);
                }
            } else {
                if (!lstChargeQuery.isEmpty()) {
                    selectHouse(lstChargeQuery.get(0));
                }
            }
        }

        isChargeAll = mActivity.getIntent().getBooleanExtra("isChargeAll", false);
        if(isChargeAll){
            // The cast only works when the host activity is ChargeAllPayActivity, which the
            // isChargeAll extra is expected to imply.
            ChargeAllPayActivity chargeAllPayActivity = (ChargeAllPayActivity)getActivity();
            chargeAllPayActivity.initTempAdd();
            lnlStandard.setVisibility(View.GONE);
            lnlAmount.setVisibility(View.GONE);
        }

        //初始参数，计费周期是否必选
         new ParamDicTask(mActivity, mHttpTask).getV10ParamList("appAddPaymentCalcCycelIsRequired", 0, new ParamDicTask.OnReceiveDataV10Listener() {
            @Override
            public void onReceive(List<ParamDicV10E> lstV10) {
                if (lstV10.isEmpty()) return;

                ParamDicV10E t = lstV10.get(0);
                if ("1".equals(t.getDictionaryItemCode(t.appAddPaymentCalcCycelIsRequired))) {
                    setCalcDate(null, true);
                    setCalcDate(null, false);
                }
            }
        });

        // Empty draft dates default to today from getNowToFormatShort, so a new draft starts with
        // a one-day period.
        setCalcDate(TextUtils.isEmpty(tempPay.CalcStartDate) ? DataUtils.getNowToFormatShort() : tempPay.CalcStartDate
                , TextUtils.isEmpty(tempPay.CalcEndDate) ? DataUtils.getNowToFormatShort() : tempPay.CalcEndDate);
        // A balance of 0 or less shows an empty field rather than "0", and the cursor is moved to
        // the end.
        edtBalance.setText(tempPay.Balance <= 0 ? "" : Utils.getRound(tempPay.Balance, 2));
        edtBalance.setSelection(edtBalance.getText().toString().length());
        tgbIsSplit.setChecked((1 == tempPay.IsSplit ? true : false));
        edtRemark.setText(tempPay.Remark);
        //获取月卡和停车费收费标准
        if (GlobalApplication.getInstance().isCompanyXinXiWang()){
                     runRunnableGetMonthCardAndChargeStandard(tempPay.HouseID + "");
        }
        //收费科目
        txvChargeID.setText(TextUtils.isEmpty(tempPay.ChargeName) ? "" : tempPay.ChargeName);
        //收费标准
        txvStandard.setText(TextUtils.isEmpty(tempPay.standardName) ? "" : tempPay.standardName);

        //数量
        edtAmount.setText(tempPay.amount);
    }


    //用于手动设定月份
    public void setEdtMonthTime() {
        // Derives the end date from the start plus the month count minus one day. For a start on
        // the 15th and "3", the end is the 14th of the third month after. Empty or "0" leaves the
        // dates alone.
        if (!edtMonth.getText().toString().trim().isEmpty() && !"0".equals(edtMonth.getText().toString().trim())) {
            int temMonth = Integer.parseInt(edtMonth.getText().toString().trim());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DataUtils.getDate(tempPay.CalcStartDate, "yyyy-MM-dd"));
            calendar.add(Calendar.MONTH, temMonth);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date cardMonthEndDate = calendar.getTime();

            tempPay.CalcEndDate = DataUtils.getDateStrFormat(cardMonthEndDate, "yyyy-MM-dd");
            setCalcDate(tempPay.CalcStartDate, tempPay.CalcEndDate);
            // After the end date moves, the amount is recalculated by formula for the new period.
            runRunnableCalculateAmountByFormula(tempPay.CalcStartDate, tempPay.CalcEndDate, tempPay.amount);
        }
    }


    /**
     * Picks the charge item in one of three ways: the per-item subject dialog when the isHengDa
     * check holds on SaaS, the house-based picker on other SaaS setups, or the first grid item off
     * SaaS.
     */
    NoDoubleClickListener txvChargeIDClickListener = new NoDoubleClickListener(){
        @Override
        public void onNoDoubleClick(View v) {
            boolean isFuBang = HttpTask.getIsSaasServer() && GlobalApplication.getInstance().isHengDa();
            if (isFuBang) {
                mHandler.postDelayed(()->{
                    dialog1 = ChargeSelectChargeIDDialog.newInstance(mActivity,mTempPayChargeIdeList);
                    dialog1.setCallBack(new ChargeSelectChargeIDDialog.OnDialogChargeIdClick() {
                        @Override
                        public void onDelete(int pos, ChargeTempPayChargeIDE mTempPayChargeIde) {
                            // The same index is removed from both parallel lists so they stay
                            // aligned, and the per-item list is redrawn.
                            mVirtualParkingFeeEntityList.remove(pos);
                            mTempPayChargeIdeList.remove(pos);
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void OnEdit(int pos,ChargeTempPayChargeIDE mTempPayChargeIde) {
                            mHandler.postDelayed(()->{
                                selectChargeID(pos);
                            },100);

                        }

                    });
                    dialog1.show();
                },100);

            } else if (HttpTask.getIsSaasServer()) {
                // a SaaS server's items are picked from the house's list, with their standard and month card
                new ChargeIdSelectClickListener(ChargeTempAddFragment.this).onNoDoubleClick(v);
            } else {
                // Off SaaS a tap on the text just reselects the first item in lstChargeID, if
                // there is one.
                selectChargeID(0);
            }
        }
    };
    @Override
    protected void initListener() {

        txvChargeID.setOnClickListener(txvChargeIDClickListener);

        txvStandard.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (lstStandard.isEmpty()) {
                    // Standards are fetched on the first tap and the dialog opens afterwards. The
                    // house ID is sent as null when the draft's house is the precinct itself.
                    runRunnableGetChargeStandard((tempPay.HouseID == LocalStoreSingleton.getInstance().getPrecinctID() ? null : ("" + tempPay.HouseID)), tempPay.ChargeID, new Runnable() {
                        @Override
                        public void run() {
                            choiceChargeStandard();
                        }
                    });
                } else {
                    choiceChargeStandard();
                }
            }
        });

        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The draft's quantity is updated on every edit; an empty value stops here without
                // recalculating the amount.
                tempPay.amount = edtAmount.getText().toString().trim();
                if (tempPay.amount.isEmpty()) {
                    return;
                }
                //部分公司按单价和数量自行计算金额
                if (GlobalApplication.getInstance().isCompanyHuaChuang() || GlobalApplication.getInstance().isCompanyXinXiWang()) {
                    // Under the company checks, the amount is computed locally from price and
                    // quantity. The field is cleared first so the balance watcher also fires for
                    // an empty value.
                    edtBalance.setText("");
                    edtBalance.setText(balanceCalculator());
                } else {
                    runRunnableCalculateAmountByFormula(tempPay.CalcStartDate,
                            tempPay.CalcEndDate, tempPay.amount);
                }
            }
        });

        edtMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each month-count edit recomputes the end date and the formula amount.
                setEdtMonthTime();
            }
        });

        lnlHouseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The currently selected house is checked in the dialog; nIndex stays -1 when none
                // matches, so nothing is checked.
                int nSize = lstChargeQuery.size();
                if (nSize > 0) {
                    String[] names = new String[nSize];
                    int nIndex = -1;
                    for (int i = 0; i < nSize; i++) {
                        names[i] = lstChargeQuery.get(i).HouseName;

                        if (tempPay.HouseID == lstChargeQuery.get(i).HouseID) {
                            nIndex = i;
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("请选择");
                    builder.setSingleChoiceItems(names, nIndex, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Picking a house resets the draft through setData(..., null), so the
                            // old house's item, standard and dates do not carry over. It also
                            // clears the stored draft and reloads subjects for the new house.
                            chargeQuery = lstChargeQuery.get(which);
                            LocalStoreSingleton.getInstance().storeTempPay(null);
                            setData(lstChargeQuery, null);
                            getPaymentSubjectsForHD();
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            }
        });

        imvChargeID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int size = lstChargeID.size();
                if (size > 0) {
                    String[] names = new String[size];
                    int index = -1;
                    for (int i = 0; i < size; i++) {
                        names[i] = lstChargeID.get(i).ChargeName;

                        // Marks the draft's current item as checked; -1 leaves the dialog with
                        // nothing checked.
                        if (tempPay.ChargeID == lstChargeID.get(i).ChargeID) {
                            index = i;
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("请选择");
                    builder.setSingleChoiceItems(names, index, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            selectChargeID(which);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            }
        });

        gvChargeID.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The grid's extra "more" cell opens the full item dialog instead of selecting an
                // item.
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

        lnlCalcStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(true);
            }
        });

        lnlCalcEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(false);
            }
        });

        imvResetDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset icon sets a one-day period of today.
                String strDate = getDateStr(new Date());
                setCalcDate(strDate, strDate);
            }
        });

        ckbToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strDate = getDateStr(new Date());
                setCalcDate(strDate, strDate);
            }
        });

        ckbLastDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets a one-day period of yesterday.
                Date date = DataUtils.getDateBefore(new Date(), 1);

                String strDate = getDateStr(date);
                setCalcDate(strDate, strDate);
            }
        });

        txvSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(true);
            }
        });

        edtBalance.addTextChangedListener(edtBalanceWatcher);

        // Stores the toggle as 1 or 0 in IsSplit.
        tgbIsSplit.setOnCheckedChangeListener((buttonView, isChecked) ->  tempPay.IsSplit = (isChecked ? 1 : 0));

        edtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tempPay.Remark = edtRemark.getText().toString().trim();
            }
        });

        edtCarNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The car number is kept in the draft's AutoID field.
                tempPay.AutoID = edtCarNum.getText().toString().trim();
            }
        });
    }

    /**
     * Shows the cached standards with the draft's current one checked. Choosing one binds it, may
     * restart the period, and clears quantity and amount for the new standard.
     */
    private void choiceChargeStandard() {
        int nSize = lstStandard.size();
        if (nSize > 0) {
            List<String> names = new ArrayList<>();
            int nIndex = -1;
            for (int i = 0; i < nSize; i++) {
                names.add(lstStandard.get(i).standardName);

                if (tempPay.standardId == lstStandard.get(i).standardId) {
                    nIndex = i;
                }
            }
            if (names.isEmpty()) {
                toastShow("无收费标准", Toast.LENGTH_SHORT);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("请选择");
            builder.setSingleChoiceItems(names.toArray(new String[] {}), nIndex, new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    bindChargeStandard(lstStandard.get(which));
                    // 月卡收费项且无卡信息时，从今天开始重新计算截止日期
                    if (monthCardE != null && monthCardE.isMonthCardHandleItem ==1 && monthCardE.cardInfo.isEmpty()) {
                        Date date = new Date();
                        tempPay.CalcEndDate = null;
                        String nowDateStr = getDateStr(date);
                        setCalcDate(nowDateStr, tempPay.CalcEndDate);

                    }
                    // Clearing fires the watchers: the quantity becomes "" without recalculating,
                    // and the balance becomes 0 through getInputAmount.
                    edtAmount.setText("");//清空数量
                    edtBalance.setText("");//清空金额

                    mV10ChargeStandard = lstStandard.get(which);

                    // Under the company check, a standard with a positive price locks the amount,
                    // which then comes only from price times quantity.
                    if(GlobalApplication.getInstance().isCompanyXinXiWang() && tempPay.price > 0.0){
                        edtBalance.setEnabled(false);
                    }
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        } else {
            toastShow("无收费标准", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Copies the standard into the draft and makes it the current one. The price comes from price
     * off SaaS or under the company check, and from unitPrice otherwise.
     */
    final void bindChargeStandard(ChargeTempPayChargeIDE c) {
        tempPay.standardId = c.standardId;

        if (!HttpTask.getIsSaasServer() || (HttpTask.getIsSaasServer() && GlobalApplication.getInstance().isCompanyXinXiWang())) {
            tempPay.price = c.price;
        } else {
            tempPay.price = c.unitPrice;
        }


        mV10ChargeStandard = c;

        txvStandard.setText(c.standardName);
        // The name is read back from the view, trimmed, rather than copied from the standard.
        tempPay.standardName = txvStandard.getText().toString().trim();
        tempPay.isTemMonthEnd = c.isTemMonthEnd;
    }

    /**
     * 余额计算器
     */
    private String balanceCalculator() {
        // Under the company check the amount is price times quantity; otherwise BalanceLogic
        // derives it from the quantity, the standard and the current balance.
        if (GlobalApplication.getInstance().isCompanyXinXiWang()){
            return xinXiWangGetBalance();
        }
        return new BalanceLogic(tempPay.amount, mV10ChargeStandard, tempPay.Balance).getBalance();
    }

    //金额计算方式
    private String xinXiWangGetBalance() {
       // Price 12.5 with quantity "3" gives 37.5, rounded to two places by Utils.getRound. A zero
       // price or an empty quantity gives "", which empties the amount.
       if(tempPay.price > 0.0 && !TextUtils.isEmpty(tempPay.amount)){

           return Utils.getRound((tempPay.price * Float.parseFloat(tempPay.amount)), 2);
       }
       return "";
    }

    //根据金额计算数量
    private void amountCalculator() {
        double balanceDouble = tempPay.Balance;
        double realPriceDouble = mV10ChargeStandard.realPrice;
        BigDecimal balance = BigDecimal.valueOf(balanceDouble);
        BigDecimal realPrice = BigDecimal.valueOf(realPriceDouble);
        //保留两位小数
        String amount = balance.divide(realPrice, 2, BigDecimal.ROUND_HALF_EVEN).toString();
        edtAmount.setText(amount);
    }

    //边界计算
    private boolean checkBoundary() {
        boolean mArea = tempPay.Balance > 0 && TextUtils.isEmpty(tempPay.amount) && mV10ChargeStandard != null;
        boolean z = mArea && mV10ChargeStandard.realPrice > 0;
        return z;
    }

    /**
     * Sends the item-list request for a house asynchronously; nothing here waits for the reply.
     */
    private void runRunnableGetChargeIDAndName(long houseID) {
        // 获取已配置房间的收费科目列表
        BaseRequestBean baseRequestBeanOne = new BaseRequestBean();
        baseRequestBeanOne.t = bllOn;
        baseRequestBeanOne.Data = bllOn.getChargeIDAndName(houseID, 0, 2);
        mHttpTask.doRequest(baseRequestBeanOne);
    }

    /**
     * Fetches standards on a worker, then dismisses the dialog and runs runnable on the UI thread.
     * The callback runs even when the reply was null or empty, so a caller such as
     * choiceChargeStandard must handle an empty list.
     */
    final void runRunnableGetChargeStandard(final String houseID, final long chargeID, final Runnable runnable) {
        showLoadingMessage();
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BaseResponseData json = null;

                lstStandard.clear();
                BaseRequestBean baseRequestBeanOne = new BaseRequestBean();
                baseRequestBeanOne.t = bllOn;
                baseRequestBeanOne.Data = bllOn.getChargeStandard(houseID, chargeID, "1");
                json = mHttpTask.doSyncRequest(baseRequestBeanOne);
                if (json != null) {
                    List<JSONObject> lst = json.Record;
                    if (lst != null && !lst.isEmpty()) {
                        List<ChargeTempPayChargeIDE> lst1 = JSON.parseArray(
                                lst.get(0).get("chargeStandardResponse").toString(), ChargeTempPayChargeIDE.class);
                        for (ChargeTempPayChargeIDE a : lst1) {
                            // 剔除收费标准"非公开"的数据(posShow字段)
                            if (!"0".equals(a.posShow)) {
                                lstStandard.add(a);
                            }
                        }
                    }
                }

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();

                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
            }
        });
    }


    /**
     * Asks the server to apply the standard's formula to the period and quantity. Nothing is sent
     * while the parameter code is "0", and the user is told to choose a standard first when
     * standardId is 0.
     */
    private void runRunnableCalculateAmountByFormula(String CalcStartDate, String CalcEndDate, String amount) {
        if (autoCalculationAmountType.equals("0")) {
            return;
        }
        if (tempPay.standardId == 0) {
            toastShow("请先选择收费标准", Toast.LENGTH_SHORT);
            return;
        }
        BaseRequestBean baseRequestBeanOne = new BaseRequestBean();
        baseRequestBeanOne.t = bllOn;
        // A quantity of "0" is sent as null, the same way an absent quantity is.
        baseRequestBeanOne.Data = bllOn.calculateAmountByFormula(tempPay.HouseID, CalcStartDate, CalcEndDate, tempPay.standardId, ("0".equals(amount) ? null : amount), null, 1);
        mHttpTask.doRequest(baseRequestBeanOne);
    }

    private void runRunnableGetCalcAmount(String chargeID, String houseID, String CalcStartDate, String CalcEndDate) {
        // The bar is hidden when a "5012" reply with records arrives.
        pbLoading.setVisibility(View.VISIBLE);
        BaseRequestBean baseRequestBeanOne = new BaseRequestBean();
        baseRequestBeanOne.t = bllOn;
        baseRequestBeanOne.Data = bllOn.calcAmount(chargeID, houseID, CalcStartDate, CalcEndDate);
        mHttpTask.doRequest(baseRequestBeanOne);
    }

    final void runFindCardInfoNew(long houseId ,String carNum,String chargeItemId){
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.t = bllOn;
        baseRequestBean.Data = bllOn.findCardInfoNew(carNum,houseId, chargeItemId);
        mHttpTask.doRequest(baseRequestBean);
    }

    private void runRunnableGetMonthCardAndChargeStandard(String house) {
        BaseRequestBean baseRequestBeanOne = new BaseRequestBean();
        baseRequestBeanOne.t = bllOn;
        baseRequestBeanOne.Data = bllOn.getMonthCardAndChargeStandard(house);
        mHttpTask.doRequest(baseRequestBeanOne);
    }

    /**
     * Loads month-card info on a worker. runnable runs on the UI thread only when records came
     * back; otherwise a toast reports "获取月卡信息失败" (failed to get month-card info).
     */
    final void runRunnableGetCardInfo(String house,long houseId,Runnable runnable){
        showLoadingMessage();
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BaseRequestBean baseRequestBean = new BaseRequestBean();
                baseRequestBean.t = bllOn;
                baseRequestBean.Data = bllOn.findCardInfo(house,houseId);

                BaseResponseData json = mHttpTask.doSyncRequest(baseRequestBean);

                List<JSONObject> lst = json != null ? json.Record : null;
                String err;
                if (lst != null && !lst.isEmpty()) {
                    for (int i = 0; i < lst.size(); i++) {
                        // Each record overwrites monthCardE, so only the last one is kept.
                        monthCardE = JSON.parseObject(lst.get(i).toJSONString(), ChargeMonthCardE.class);

                    }
                    err = "";
                } else {
                    err = "获取月卡信息失败";

                }

                mActivity.runOnUiThread(()->{
                    dialogDismiss();
                    if (!err.isEmpty()) {
                        toastShow(err, Toast.LENGTH_SHORT);
                    } else {
                        runnable.run();
                    }
                });
            }
        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData json, String taskID) {
        super.onHttpSuccess(json, taskID);

        // Each branch handles one task ID; unknown IDs only reach the superclass handler.
        if (taskID.equals("5010")) {
            List<JSONObject> lst = json.Record;
            lstChargeID.clear();
            if (lst != null && !lst.isEmpty()) {
                List<ChargeTempPayChargeIDE> lst1 = JSON.parseArray(lst.toString(),
                        ChargeTempPayChargeIDE.class);
                lstChargeID.addAll(lst1);
            }
            // Reselects the draft's item when it is still in the new list, or else the first item.
            // If the old item has gone, the draft keeps its old ChargeID and nothing is shown as
            // selected.
            if (tempPay.ChargeID > 0) {
                for (int i = 0; i < lstChargeID.size(); i++) {
                    if (tempPay.ChargeID == lstChargeID.get(i).ChargeID) {
                        selectChargeID(i);
                        break;
                    }
                }
            } else {
                selectChargeID(0);
            }
        } else if (taskID.equals("5012")) {
            List<JSONObject> lst = json.Record;
            lstCalcAmount.clear();
            if (lst != null && !lst.isEmpty()) {
                List<ChargeTempPayChargeIDE> lst1 = JSON.parseArray(lst.toString(),
                        ChargeTempPayChargeIDE.class);
                lstCalcAmount.addAll(lst1);
                pbLoading.setVisibility(View.GONE);
                //当时间发生变化时此处赋值就会变化
                if (lstCalcAmount.get(0).ChargeSum == 0) {
                    edtBalance.setText("");

                } else {
                    edtBalance.setText("" + Utils.getRound(lstCalcAmount.get(0).ChargeSum, 2));
                }
            }
        }
        else if (taskID.equals("53111")) {
            pbLoading.setVisibility(View.GONE);
            List<JSONObject> lst = json.Record;
            if (lst != null && !lst.isEmpty()) {
                JSONObject mData = lst.get(0);
                if (mData != null) {
                    JSONObject chargeChargeStandard = mData.getJSONObject("chargeChargeStandard");
                    if (chargeChargeStandard != null) {
                        mChargeChargeStandardBean = JSONObject.parseObject(chargeChargeStandard.toJSONString(), ChargeStandardBean.class);
                    }
                }
            }
        } else if (taskID.equals("5319")) {
            //根据公式计算收费项目金额
            List<JSONObject> lst = json.Record;
            if (lst != null && !lst.isEmpty()) {
                JSONObject obj = lst.get(0);
                double result = obj.getDoubleValue("result");
                // A negative formula result is shown as an error and the amount field is left
                // unchanged.
                if (result < 0) {
                    toastShow("收费标准计算公式有误，计算结果为: " + result, Toast.LENGTH_SHORT);
                } else {
                    edtBalance.setText("" + result);
                }
                edtBalance.setSelection(edtBalance.getText().toString().length());
            }
        } else if (taskID.equals("5424")) {
            List<JSONObject> lst = json.Record;
            if (lst != null && !lst.isEmpty()) {
                //获取{}为true即不是月卡  false即是月卡
                if ("{}".equals(lst.get(0).toString())) {
                    //非月卡则可更改结束日期
                    isNeedCheckYueKa = false;
                    lnlCalcEndDate.setEnabled(true);
                    lnlMonth.setVisibility(View.GONE);
                    String currentTime = getDateStr(new Date());
                    setCalcDate(currentTime, currentTime);
                } else {
                    //月卡不可更改结束日期设置为不可编辑 cardEndData+1为起始时间
                    isNeedCheckYueKa = true;
                    lnlCalcEndDate.setEnabled(false);
                    lnlMonth.setVisibility(View.VISIBLE);
                    edtMonth.setText("");//每次进入清空
                    ChargeMonthCardE.CardInfo cardInfo = JSON.parseObject(lst.get(0).toString(), ChargeMonthCardE.CardInfo.class);
                    if (cardInfo.cardEndDate != null) {
                        Date cardEndDate = cardInfo.cardEndDate;
                        // The new period starts one day after the card's end, computed by adding
                        // 24 hours in milliseconds.
                        long cardStartTime = cardEndDate.getTime() + ((long) 1000 * 60 * 60 * 24);
                        Date date = new Date(cardStartTime);
                        String startTime = getDateStr(date);
                        setCalcDate(startTime, startTime);
                    } else {
                        String currentTime = getDateStr(new Date());
                        setCalcDate(currentTime, currentTime);
                    }
                }
            } else {
                //返回的集合为空时按月卡处理，需输入月份
                lnlMonth.setVisibility(View.VISIBLE);
                lnlCalcEndDate.setEnabled(false);
                isNeedCheckYueKa = true;
                edtMonth.setText("");//每次进入清空
                String currentTime = getDateStr(new Date());
                setCalcDate(currentTime, currentTime);
            }
        }
    }

    /**
     * Copies house and customer into the draft. Off SaaS it also requests that house's item list.
     * A null house clears both IDs.
     */
    private void selectHouse(ChargeQueryE t) {
        if (t != null) {
            if (!HttpTask.getIsSaasServer()) {
                runRunnableGetChargeIDAndName(t.HouseID);
            }
            tempPay.HouseID = t.HouseID;
            tempPay.HouseName = t.HouseName;
            txvHouseName.setText(tempPay.HouseName);

            tempPay.CustomerID = t.CustomerID;
            tempPay.CustomerName = t.CustomerName;
            edtCustomerName.setText(tempPay.CustomerName);
        } else {
            tempPay.HouseID = 0;
            txvHouseName.setText("");

            tempPay.CustomerID = 0;
            edtCustomerName.setText("");
        }

        // The customer name is editable only when the house is the precinct itself.
        edtCustomerName.setEnabled((tempPay.HouseID == LocalStoreSingleton.getInstance().getPrecinctID()));
    }

    /**
     * Index form of selectHouse; an index out of range clears the house and customer like a null
     * house does.
     */
    private void selectHouse(int whichInList) {
        if (lstChargeQuery != null && (whichInList >= 0 && whichInList < lstChargeQuery.size())) {
            ChargeQueryE t = lstChargeQuery.get(whichInList);
            if (!HttpTask.getIsSaasServer()) {
                runRunnableGetChargeIDAndName(t.HouseID);
            }
            tempPay.HouseID = t.HouseID;
            tempPay.HouseName = t.HouseName;
            txvHouseName.setText(tempPay.HouseName);

            tempPay.CustomerID = t.CustomerID;
            tempPay.CustomerName = t.CustomerName;
            edtCustomerName.setText(tempPay.CustomerName);
        } else {
            tempPay.HouseID = 0;
            txvHouseName.setText("");

            tempPay.CustomerID = 0;
            edtCustomerName.setText("");
        }

        edtCustomerName.setEnabled((tempPay.HouseID == LocalStoreSingleton.getInstance().getPrecinctID()));
    }

    /**
     * Copies item, meter type and quota into the draft and highlights the item. An index out of
     * range, including on an empty list, clears the item and the highlight.
     */
    private void selectChargeID(int whichInList) {
        if (lstChargeID != null && (whichInList >= 0 && whichInList < lstChargeID.size())) {
            tempPay.ChargeID = lstChargeID.get(whichInList).ChargeID;
            tempPay.ChargeName = lstChargeID.get(whichInList).ChargeName;
            tempPay.MeterType = lstChargeID.get(whichInList).MeterType;
            tempPay.Quota = lstChargeID.get(whichInList).Quota;

            adpChargeID.notifyDataSetChangedWithSelectedPosition(whichInList);
            txvChargeID.setText(lstChargeID.get(whichInList).ChargeName);
            if (GlobalApplication.getInstance().isCompanyZhengHong()){
              // Under the company check, the amount is refetched for the new item and the current
              // period.
              runRunnableGetCalcAmount(tempPay.ChargeID + "",tempPay.HouseID + "",tempPay.CalcStartDate,tempPay.CalcEndDate);
            }
        } else {
            tempPay.ChargeID = 0;
            tempPay.ChargeName = "";

            adpChargeID.notifyDataSetChangedWithSelectedPosition(-1);
            txvChargeID.setText("");
        }
    }

    /**
     * Empty arguments leave that draft date unchanged, so passing null updates only the other end.
     * It always switches to the first date row and hides the reset icon.
     */
    void setCalcDate(String CalcStartDate, String CalcEndDate) {
        if (!TextUtils.isEmpty(CalcStartDate)) {
            tempPay.CalcStartDate = CalcStartDate;
        }
        if (!TextUtils.isEmpty(CalcEndDate)) {
            tempPay.CalcEndDate = CalcEndDate;
        }

        lnlSelectDate1.setVisibility(View.VISIBLE);
        lnlSelectDate2.setVisibility(View.GONE);
        txvCalcStartDate.setText(tempPay.CalcStartDate);
        txvCalcEndDate.setText(tempPay.CalcEndDate);
        imvResetDate.setVisibility(View.INVISIBLE);
    }

    //日期选择器
    private void selectDate(final boolean isStartDate) {
        // The start picker opens on the current start, and the end picker on the current end,
        // falling back to the start when the end is empty.
        Calendar c = Calendar.getInstance();
        // an end left open (a month card's charge runs from the card's end) starts from the start
        c.setTime(DataUtils.getDate((isStartDate || TextUtils.isEmpty(tempPay.CalcEndDate) ? tempPay.CalcStartDate : tempPay.CalcEndDate), "yyyy-MM-dd"));
        long minTime = 0;
        if (mMonthCardEndDate != null && isStartDate) {
            // The minimum is the date the picker opens on, so a start can only move later.
            minTime = c.getTimeInMillis();
        }
        DateTimerWheelPicker.showDatePicker((FragmentActivity) mActivity, isStartDate ? "开始时间" : "结束时间", c.getTimeInMillis(), minTime, 0, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                if (isStartDate) {
                    setCalcDate(getDateStr(new Date(millseconds)), null);
                    //当手动选择开始时间却没有下拉框需要自动计算结束时间
                    if (isNeedCheckYueKa) {
                        setEdtMonthTime();
                    } else {
                        //选择开始时间后继续选择结束时间
                        selectDate(false);
                    }
                } else {
                    setCalcDate(null, getDateStr(new Date(millseconds)));
                }
                //计费周期改变后重新获取金额
                if (GlobalApplication.getInstance().isCompanyZhengHong()) {
                    runRunnableGetCalcAmount(tempPay.ChargeID + "", tempPay.HouseID + "", tempPay.CalcStartDate, tempPay.CalcEndDate);
                }
                //选择结束日期后按公式计算金额
                if (!isStartDate && !GlobalApplication.getInstance().isCompanyXinXiWang() ) {
                    runRunnableCalculateAmountByFormula(tempPay.CalcStartDate, tempPay.CalcEndDate, tempPay.amount);
                }
                //月卡收费项按计费周期计算数量和金额
                if (standardIsMustChoose){
                    // For month-card items, quantity in months and amount both come from
                    // DateCalculator2 over the shown dates, and both fields are locked.
                    if (monthCardE != null && monthCardE.isMonthCardHandleItem == 1) {
                        String startDate = txvCalcStartDate.getText().toString();
                        String endDate = txvCalcEndDate.getText().toString();
                        Date mStartDate = DataUtils.getDate(startDate,"yyyy-MM-dd");
                        Date mEndDate = DataUtils.getDate(endDate,"yyyy-MM-dd");
                        // Without card info a standard is needed for its price, so the dates are
                        // cleared and the calculation stops.
                        if (monthCardE.cardInfo.isEmpty() && TextUtils.isEmpty(txvStandard.getText())) {
                            toastShow("请先选择收费标准", Toast.LENGTH_SHORT);
                            txvCalcStartDate.setText("");
                            txvCalcEndDate.setText("");
                            return;
                        }
                        if (mEndDate.compareTo(mStartDate) < 0) {
                            toastShow("结束日期必须大于开始日期", Toast.LENGTH_SHORT);
                            txvCalcEndDate.setText("");
                            return;
                        }
                        DateCalculator2 evaluation = new DateCalculator2(mStartDate, mEndDate);
                        // The price is the draft's when no card exists; otherwise the first card's
                        // cardPrice goes through changeF2Y, so a cardPrice of 1550 gives 15.5.
                        String balance = evaluation.calcPrice(monthCardE.cardInfo.isEmpty() ? tempPay.price : Double.parseDouble(changeF2Y(Integer.parseInt(monthCardE.cardInfo.get(0).cardPrice))));
                        java.math.BigDecimal days = evaluation.calcDays(2);//月
                        edtAmount.setText(days.toString());
                        edtAmount.setEnabled(false);
                        edtBalance.setText(balance);
                        edtBalance.setEnabled(false);
                    }
                }

            }
        });
    }

    final String getDateStr(Date date) {
        return DataUtils.getDateStrFormat(date, "yyyy-MM-dd");
    }

    /**
     * Parses the trimmed text and falls back to 0: "12.5" gives 12.5, while "" or "abc" gives 0.
     */
    private double getInputAmount(String inputStr) {
        double dIn = 0;
        try {
            dIn = Double.parseDouble(inputStr);
        } catch (NumberFormatException e) {
            // 非数字按0处理
        }
        return dIn;
    }

    /**
     * Callbacks for the host: the entries after a successful commit or validation, and every
     * balance edit.
     */
    public interface OnActionListener {
        void OnAddTempPayToServer(List<ChargeQueryTempPayAddE> lstTempPayAdd);

        void OnBalanceChanged(double Balance);
    }

    /**
     * Creates the HUD once, non-cancellable, and reuses it on later calls.
     */
    @Override
    public void showLoadingMessage() {
        if (dialog == null) {
            dialog = SimpleHUDDialog.createDialog(mActivity);
            dialog.setMessage("请求中,请稍候...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        dialog.setImage(mActivity, R.drawable.simplehud_spinner);
        dialog.show();
    }

    @Override
    public void dialogDismiss() {
        // Dismisses only when showing and the activity is not finishing, so delayed calls after
        // the screen closes do nothing.
        if (dialog != null) {
            if (dialog.isShowing() && !mActivity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }


    private TextWatcher edtBalanceWatcher;

    /**
     * Converts fen to yuan by exact BigDecimal division: 1550 gives "15.5", 1500 gives "15" and 1
     * gives "0.01".
     */
    public static String changeF2Y(int num) {// 将分为单位的转换为元 除100方法
        String result = new BigDecimal(num).divide(new BigDecimal(100)).toString();
        return result;
    }


    private static boolean isZero(double value) {
        return Math.abs(value) < 1e-6;
    }

    private LinearLayout lnlCarNum;

    /**
     * Switches the screen from the single form to one row per subject entity. It does nothing when
     * the list is null or empty, so the single form stays.
     */
    private void initAdapter() {
        if (mVirtualParkingFeeEntityList == null || mVirtualParkingFeeEntityList.isEmpty()) return;
        CommonModel commonModel = new CommonModel();
        llStandardContainer.setVisibility(View.GONE);
        llBalanceContainer.setVisibility(View.GONE);
        llCalcDateContainer.setVisibility(View.GONE);
        rvChargeItemId.setVisibility(View.VISIBLE);
        lnlHouseAndCustomer.setVisibility((lstChargeQuery.size() > 1 ? View.VISIBLE : View.GONE));

        rvChargeItemId.setLoadingMoreEnabled(false);
        rvChargeItemId.setPullRefreshEnabled(false);
        rvChargeItemId.setLayoutManager(new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false));
         mAdapter = new SimpleRecyclerAdapter<HDVirtualParkingFeeEntity>(mActivity, mVirtualParkingFeeEntityList,R.layout.item_charge_temp_add_hd) {
            @Override
            protected void convert(ViewHolder holder, HDVirtualParkingFeeEntity data, int position) {
                NumberRuleEditText etBillAmount = (NumberRuleEditText) holder.getView(R.id.et_bill_amount);
                TextView tvItemName = (TextView) holder.getView(R.id.tv_charge_item_name);
                TextView tvItemPrice = (TextView) holder.getView(R.id.tv_charge_item_price);
                LinearLayout startDateLayout = (LinearLayout) holder.getView(R.id.lnlCalcStartDate);
                LinearLayout endDateLayout = (LinearLayout) holder.getView(R.id.lnlCalcEndDate);
                TextView txvCalcStartDate = (TextView) holder.getView(R.id.txvCalcStartDate);
                TextView txvCalcEndDate = (TextView) holder.getView(R.id.txvCalcEndDate);
                tvItemPrice.setVisibility(View.GONE);
                tvItemName.setText(data.standardName);
                // Empty dates default to today and are written back into the entity, so later
                // commits use them.
                if (TextUtils.isEmpty(data.calcStartDate)) {
                    data.calcStartDate = DataUtils.getNowToFormatShort();
                }
                if (TextUtils.isEmpty(data.calcEndDate)) {
                    data.calcEndDate = DataUtils.getNowToFormatShort();
                }
                txvCalcStartDate.setText(data.calcStartDate);
                txvCalcEndDate.setText(data.calcEndDate);

                startDateLayout.setOnClickListener(view->{
                    selectDateForHD(true,data,position);
                });

                endDateLayout.setOnClickListener(view ->{
                    selectDateForHD(false,data,position);
                });


                // Each bind requests the formula amount for that row's period. A successful result
                // is shown and stored as localBalance, while a negative one only raises a toast.
                commonModel.calculateAmountByFormula(String.valueOf(tempPay.HouseID),data.calcStartDate,data.calcEndDate,String.valueOf(data.standardId),
                        null,null,1,new HttpObserver<JSONArray>(){

                    @Override
                    public void onSuccess(JSONArray result) {
                        JSONObject obj = result.getJSONObject(0);
                        double balance = obj.getDoubleValue("result");

                        if (balance < 0) {
                            toastShow("收费标准计算公式有误，计算结果为: " + balance, Toast.LENGTH_SHORT);
                        } else {
                            etBillAmount.setText(""+ balance);
                            data.localBalance = balance;
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, Throwable err) {
                        LogUtil.d(err.getMessage());
                        toastShow(err.getMessage(), Toast.LENGTH_SHORT);
                    }
                });

                // Recycled rows keep their EditText, so the previous watcher stored in the tag is
                // removed before a new one is added; otherwise edits would write to rows bound
                // earlier.
                Object oldBillWatcher = etBillAmount.getTag(R.id.et_bill_amount);
                if (oldBillWatcher instanceof TextWatcher) {
                    etBillAmount.removeTextChangedListener((TextWatcher) oldBillWatcher);
                }
                TextWatcher billWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Writes into the list by bind position rather than through data, keeping
                        // the entity and the list entry the same object at that index.
                        mVirtualParkingFeeEntityList.get(position).localBalance = getInputAmount(editable.toString().trim());
                    }
                };
                etBillAmount.addTextChangedListener(billWatcher);
                etBillAmount.setTag(R.id.et_bill_amount, billWatcher);

            }
        };

        rvChargeItemId.setAdapter(mAdapter);
    }


    /**
     * Date picker for one subject row. A picked start opens the end picker for the same row, and a
     * picked end is copied to every later row.
     */
    private void selectDateForHD(final boolean isStartDate,HDVirtualParkingFeeEntity item,int pos) {
        Calendar c = Calendar.getInstance();
        c.setTime(DataUtils.getDate((isStartDate ? item.calcStartDate : item.calcEndDate), "yyyy-MM-dd"));
        long minTime = 0;
        if (mMonthCardEndDate != null && isStartDate) {
            minTime = c.getTimeInMillis();
        }
        DateTimerWheelPicker.showDatePicker((FragmentActivity) mActivity, isStartDate ? "开始时间" : "结束时间", c.getTimeInMillis(), minTime, 0, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                if (isStartDate) {
                    item.calcStartDate = getDateStr(new Date(millseconds));
                    selectDateForHD(false,item,pos);
                } else {
                    item.calcEndDate = getDateStr(new Date(millseconds));
                }

                // 结束日期选定后，同步到当前及之后的收费项
                if (!isStartDate) {
                    // Copying starts at pos, so picking an end on row 1 of 3 sets rows 1 and 2 to
                    // the same period while row 0 keeps its own.
                    for (int i = pos; i < mVirtualParkingFeeEntityList.size(); i++) {
                        HDVirtualParkingFeeEntity t = mVirtualParkingFeeEntityList.get(i);
                        t.calcStartDate = item.calcStartDate;
                        t.calcEndDate = item.calcEndDate;
                    }
                }
                if (!isStartDate && mAdapter != null) {
                    // Redrawing the list rebinds every row, which also re-requests each row's
                    // formula amount for its new period.
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
    }
}
