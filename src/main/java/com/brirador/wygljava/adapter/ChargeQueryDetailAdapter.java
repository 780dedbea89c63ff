/*
 * Drives the charge-selection screen as three nested RecyclerView levels: one row per house, one
 * row per charge group (item plus period) inside it, and one row per unpaid bill inside each
 * group. Every click ends up changing lstSelect, the one list of chosen bills that all three
 * levels read to draw their check boxes. Each change then reaches the
 * IChargeQueryDetailGroupListener through performChange. The selection rules come from flags that
 * the constructor fills through asynchronous config requests, so they can change after the first
 * bind. Those rules can add earlier bills, linked items, late-fee partners, negative offsets or
 * same-batch bills, or they can block a click. lstExpand records which groups are open so that
 * this survives rebinding.
 */
package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.utils.DateUtils;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.activity.charge.ChargeQueryDetailActivity;
import com.brirador.wygljava.activity.charge.ChargeQueryDetailNeedKnowDialog;
import com.brirador.wygljava.agent.Factory.IChargeQueryDetailGroupListener;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountSettingE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicV10E;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.DisableScrollLinearLayoutManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Outer adapter with one row per house in list. The list is held by reference, so after its
 * contents are replaced, selectItemRefresh points the selection at the new bill objects.
 */
public class ChargeQueryDetailAdapter extends RecyclerView.Adapter<ChargeQueryDetailAdapter.ViewHolder> {

    /**
     * When true, bill and group clicks go through setSelectHistory, which selects every earlier
     * bill of the same item or clears every later one, instead of toggling single bills.
     */
    private boolean isSelectHistory = false;
    /**
     * Receives selection changes and action clicks. Every use checks it for null, so the adapter
     * still works when no listener is set.
     */
    private IChargeQueryDetailGroupListener listener;
    private List<ChargeQueryDetailHouseE> list;
    /**
     * Selected bills, shared by all nested adapters. Membership is tested with contains, so
     * ChargeQueryUnpayE equality decides what counts as already selected.
     */
    private List<ChargeQueryUnpayE> lstSelect;
    /**
     * Groups whose bill list is shown. getIsExpand matches entries by item, type, year, house and
     * customer rather than by object, so a group stays open when rebinding creates new group
     * objects.
     */
    private List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE> lstExpand;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Set from the isSkipChargeDull parameter. When true, bills whose isBadDebt is true are
     * skipped by the history checks and by the subject-bound selection loops.
     */
    private boolean isAllowSkip;
    /**
     * Static, so whichever adapter is built last on a SaaS server sets it for every instance. When
     * true, getNotEnableReason disables bills whose isDebt is true.
     */
    public static boolean isCanCheckBadDull;
    /**
     * Filled from controlPaymentPay. When true, selecting or clearing a bill also adds or removes
     * bills of the same house and customer with an equal ShouldChargeDate, provided both sides
     * have isLinkChargeItem 1.
     */
    private boolean isNeedLinkChargeItem = false;
    //科目绑定配置
    private boolean BLOpenKeMuBind = false;
    /**
     * Charge item IDs as strings, filled from config 3083. Two different items that both appear
     * here are treated as one subject by isCanAddOrRemoveBLBYChargeItemID.
     */
    private List<String> BLKeMuBindList1 = new ArrayList<>();
    /**
     * Second group of bound item IDs, filled from config 3086 and used the same way as
     * BLKeMuBindList1.
     */
    private List<String> BLKeMuBindList2 = new ArrayList<>();
    private String BLKeMuBindStr1 = "";
    private String BLKeMuBindStr2 = "";
    private boolean isAllowSkipForBenJin;
    /**
     * Month window filled from config 3085. selectItem passes it to DateUtils.isDateInRange as is
     * for the same item, and doubled for two bound but different items.
     */
    private int BLKeMuBindMonth  = 0;

    /**
     * One Toast is kept and reused, so a new message replaces the one on screen instead of
     * queueing behind it.
     */
    private Toast toast;
    /**
     * Set through setLateFeeState. Only the value 1 changes behaviour: the late-fee dialog then
     * shows the principal as the bill amount minus LateFee.
     */
    private int lateFeeState;

    public ChargeQueryDetailAdapter(Context context, List<ChargeQueryDetailHouseE> list) {
        lstSelect = new ArrayList<>();
        lstExpand = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        // App setting 24 equal to 1 turns on the blocking check in getIsCanSelectByCheckHistory,
        // which refuses clicks that would leave an earlier bill of the same item unpaid.
        isMustChargeHistory = LocalStoreSingleton.getInstance().getAppSettingByIndex(24) == 1;
        //配置了强制欠费缴纳时，按强制历史欠费缴纳处理
        if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
            // Under this company check the same setting switches on automatic history selection
            // instead, and the blocking check is turned off. Earlier bills are then added for the
            // user rather than demanded.
            isSelectHistory = isMustChargeHistory;
            if (isSelectHistory) {
                isMustChargeHistory = false;
            }
            //欠费缴纳管控配置
            this.getBLConfig();
        }
        // SaaS only: four parameter requests are started here and each answers later through its
        // own callback. Nothing orders them, so until they arrive the flags keep the values set
        // above.
        if (HttpTask.getIsSaasServer()) {
            ParamDicTask paramDicTask = new ParamDicTask(context, new HttpTask(context));
            paramDicTask.getV10ParamList("isSkipChargeDull", 0, new ParamDicTask.OnReceiveDataV10Listener() {
                @Override
                public void onReceive(List<ParamDicV10E> lstPdv10) {
                    // An empty answer leaves isAllowSkip untouched. Only the code "1" changes it,
                    // and nothing here sets it back to false.
                    if (lstPdv10.isEmpty()) return;
                    ParamDicV10E paramDic = lstPdv10.get(0);
                    if ("1".equals(paramDic.getDictionaryItemCode(paramDic.isSkipChargeDull))) {
                        isAllowSkip = true;
                    }
                }
            });

            ParamDicTask paramDicTaskFree = new ParamDicTask(context, new HttpTask(context));
            paramDicTaskFree.getV10ParamList("mobileAllowedJumpPay", 0, new ParamDicTask.OnReceiveDataV10Listener() {
                @Override
                public void onReceive(List<ParamDicV10E> lstPdv10) {
                    if (lstPdv10.isEmpty()) return;
                    ParamDicV10E paramDicV10E = lstPdv10.get(0);
                    String mobileAllowedJumpPayCode= paramDicV10E.getDictionaryItemCode(paramDicV10E.mobileAllowedJumpPay);
                    // "0" forces the blocking check and "1" turns it off; any other code keeps the
                    // earlier value. This callback has no company check, so "0" can turn blocking
                    // back on after it was cleared for that company above.
                    if ("0".equals(mobileAllowedJumpPayCode)) {
                        isMustChargeHistory = true;
                    }
                    if("1".equals(mobileAllowedJumpPayCode))
                    {
                        isMustChargeHistory = false;
                    }
                }
            });

            ParamDicTask paramDicTask2 = new ParamDicTask(context, new HttpTask(context));
            paramDicTask2.getV10ParamList("stewardCheckBillNeedHistory", 0, new ParamDicTask.OnReceiveDataV10Listener() {
                @Override
                public void onReceive(List<ParamDicV10E> lstPdv10) {
                    if (lstPdv10.isEmpty()) return;
                    if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
                        //该公司不使用此参数
                        return;
                    }
                    ParamDicV10E paramDic = lstPdv10.get(0);
                    String stewardCheckBillNeedHistory = paramDic.getDictionaryItemCode(paramDic.stewardCheckBillNeedHistory);
                    // "0" and "1" switch history auto-selection off or on; any other code keeps
                    // the value from the constructor.
                    if ("0".equals(stewardCheckBillNeedHistory)) {
                        isSelectHistory = false;
                    }
                    if("1".equals(stewardCheckBillNeedHistory))
                    {
                        isSelectHistory = true;
                    }
                }
            });
            ParamDicTask paramDicTask4 = new ParamDicTask(context, new HttpTask(context));
            paramDicTask4.getV10ParamList("controlPaymentPay", 0, new ParamDicTask.OnReceiveDataV10Listener() {
                @Override
                public void onReceive(List<ParamDicV10E> lstPdv10) {
                    if (lstPdv10.isEmpty()) return;
                    if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
                        //该公司不使用此参数
                        return;
                    }
                    ParamDicV10E paramDic = lstPdv10.get(0);
                    String controlPaymentPay = paramDic.getDictionaryItemCode(paramDic.controlPaymentPay);
                    // "0" and "1" switch linked-item selection off or on; any other code leaves it
                    // false.
                    if ("0".equals(controlPaymentPay)) {
                        isNeedLinkChargeItem = false;
                    }
                    if("1".equals(controlPaymentPay))
                    {
                        isNeedLinkChargeItem = true;
                    }
                }
            });

            // The parameter is looked up by its display name. Its code "83" makes
            // isCanCheckBadDull true, which disables debt bills. Off SaaS the static field keeps
            // whatever value it already had.
            isCanCheckBadDull = "83".equals(LocalStoreSingleton.getInstance().getPosChargeEasyParamByName("移动端呆账数据是否可以勾选缴费(82-可以,83-不可以)").getDictionaryitemItemcode());
        }
    }

    /**
     * 欠费缴纳配置
     */
    private void getBLConfig() {
        // Four independent requests fill the subject-binding settings. Every onFailure is empty,
        // so a failed request leaves that setting at its default: binding off, empty item lists,
        // or a window of 0 months.
        CommonModel commonModel = new CommonModel();
        commonModel.loadPrecinctConfigParam("3082", new HttpObserver<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                if(data.size()>0)
                {
                    // This is a substring test, so any value containing the character 2, for
                    // example "1,2", turns binding on. Nothing in this method turns it off again.
                    if(data.get(0).contains("2"))
                    {
                        //配置值包含2时开启科目绑定
                        BLOpenKeMuBind = true;
                    }
                }
            }

            @Override
            public void onFailure(String errorNo, Throwable e) {

            }
        });

        commonModel.loadPrecinctConfigParam("3083", new HttpObserver<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                if (data == null || data.isEmpty()) {
                    // An empty answer resets the list, so no two different items are grouped by
                    // list 1.
                    BLKeMuBindList1 = new ArrayList<>();
                    return;
                }
                // The raw string is kept as well; isCanAddOrRemoveBLBYChargeItemID matches
                // against the list.
                BLKeMuBindStr1 = data.get(0);
                // The value is split on commas only, so "12,15" becomes "12" and "15". These are
                // compared with the string form of ChargeItemID. Arrays.asList returns a
                // fixed-size list, which is fine here because the list is only read.
                BLKeMuBindList1 = Arrays.asList(data.get(0).split(","));  //转为集合
            }

            @Override
            public void onFailure(String errorNo, Throwable e) {

            }
        });

        commonModel.loadPrecinctConfigParam("3086", new HttpObserver<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                if (data == null || data.isEmpty()) {
                    // An empty answer resets the second item group, just as for list 1.
                    BLKeMuBindList2 = new ArrayList<>();
                    return;
                }
                BLKeMuBindStr2 = data.get(0);
                BLKeMuBindList2 = Arrays.asList(data.get(0).split(","));  //转为集合
            }

            @Override
            public void onFailure(String errorNo, Throwable e) {

            }
        });

        commonModel.loadPrecinctConfigParam("3085", new HttpObserver<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                //获取可跳缴的补缴月数
                BLKeMuBindMonth = Integer.parseInt(data.get(0));
            }

            @Override
            public void onFailure(String errorNo, Throwable e) {

            }
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the root's layout_ attributes are not turned into
        // layout params by a parent at this point.
        View view = inflater.inflate(R.layout.basic_list_item_charge_query_detail_house, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bindData(i);
    }

    @Override
    public int getItemCount() {
        // One row per house entry, so an empty list shows nothing and every selection helper finds
        // no bills.
        return list.size();
    }

    /**
     * Sets every item animation duration to zero and turns off change animations. The
     * notifyItemChanged call that follows each click then redraws rows in place instead of
     * cross-fading. The cast requires the RecyclerView to still use a SimpleItemAnimator, such as
     * the default one.
     */
    public static void closeDefaultAnimator(RecyclerView listView) {
        listView.getItemAnimator().setAddDuration(0);
        listView.getItemAnimator().setChangeDuration(0);
        listView.getItemAnimator().setMoveDuration(0);
        listView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Holder for one house row. Its inner RecyclerView lists that house's charge groups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View viewTop;
        public RelativeLayout rllItem;
        public RelativeLayout rllDetail;
        public CheckBox checkBox;
        public TextView txvName;
        public RecyclerView lsvGroup;

        public ViewHolder(View itemView) {
            super(itemView);

            viewTop = itemView.findViewById(R.id.viewTop);
            rllItem = itemView.findViewById(R.id.rllItem);
            rllDetail = itemView.findViewById(R.id.rllDetail);
            checkBox = itemView.findViewById(R.id.checkBox);
            txvName = itemView.findViewById(R.id.txvName);
            lsvGroup = itemView.findViewById(R.id.lsvGroup);
            // Each inner list gets its own layout manager and loses its animations, because the
            // outer row is rebound on every selection click.
            DisableScrollLinearLayoutManager layoutManager = new DisableScrollLinearLayoutManager(context);
            lsvGroup.setLayoutManager(layoutManager);
            closeDefaultAnimator(lsvGroup);
        }

        public void bindData(final int position) {

            final ChargeQueryDetailHouseE bean = list.get(position);

            // The spacer above the row is hidden for the first house only.
            viewTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            // The detail button is hidden when the stored company ID is "197".
            rllDetail.setVisibility("197".equals(LocalStoreSingleton.getInstance().getCompanyID())
                    ? View.GONE : View.VISIBLE);
            String houseName = ChargeBaseActivity.getHouseNameFormatStr(bean.HouseName);
            //房号较长时做星号处理
            if (GlobalApplication.getInstance().isCompanyYaJuLe() && houseName.length() > 2) {
                houseName = Utils.getStarString(houseName, 1, 3);
            }
            txvName.setText(houseName);

            // A new group adapter is built on every bind. It carries this house's position, so
            // clicks deep inside can refresh this row.
            ChargeQueryDetailTypeAndYearAdapter adapter = new ChargeQueryDetailTypeAndYearAdapter(bean.lstChargeTypeAndYear, position);
            lsvGroup.setAdapter(adapter);

            // All bills of every group in this house, flattened, drive the house check box.
            List<ChargeQueryUnpayE> lst = getUnpayListFromTypeAndYear(bean.lstChargeTypeAndYear);

            // The box looks active if at least one bill is enabled, and it is checked when every
            // enabled bill is selected. For example, with three bills where one is disabled,
            // selecting the other two checks the box.
            checkBox.setButtonDrawable(getIsEnable(lst) ? R.drawable.charge_checkbox_onoff: R.drawable.charge_checkbox_unable);
            checkBox.setChecked(getIsSelected(lst));

            rllItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests the opposite of the box's current state for every bill in the
                    // house. selectItemList skips disabled bills, and if the history check
                    // refuses, nothing changes.
                    selectItemList(getUnpayListFromTypeAndYear(bean.lstChargeTypeAndYear), !checkBox.isChecked(), false);     //false表示不联动临时停车账单
                    //刷新复选框
                    notifyItemChanged(position);
                }
            });

            rllDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChargeQueryDetailNeedKnowDialog dialog = new ChargeQueryDetailNeedKnowDialog((Activity) context, ChargeBaseActivity.getHouseNameFormatStr(bean.HouseName), bean);
                    dialog.setCancelable(true);
                    dialog.show();
                }
            });

            // When charges are limited to one income type, the check box width collapses to 0 and
            // the row click is removed. This runs after the listener is set, so it overrides it.
            if (ChargeQueryDetailActivity.IS_LIMIT_CHARGE_ITEM_IN_TYPE) {
                checkBox.getLayoutParams().width = 0;
                rllItem.setOnClickListener(null);
            }
        }
    }

    /**
     * Middle adapter: one row per charge group of a house. Each row can expand to show its bills.
     */
    private class ChargeQueryDetailTypeAndYearAdapter extends RecyclerView.Adapter<ChargeQueryDetailTypeAndYearAdapter.ViewHolder> {

        private List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE> list;
        /**
         * Position of the owning house row. Group clicks refresh that outer row so the house check
         * box follows.
         */
        private int parentPosition;

        public ChargeQueryDetailTypeAndYearAdapter(List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE> list, int parentPosition) {
            this.list = list;
            this.parentPosition = parentPosition;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.basic_list_item_charge_query_detail_type_and_year, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            viewHolder.bindData(i);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View viewTop;
            public TableLayout tableItem;
            public FrameLayout fmlCheckBox;
            public CheckBox checkBox;
            public TextView txvType;
            public TextView txvYear;
            public ImageView imvNew;
            public TextView txvGroupAmount;
            public TextView txvDiscountAmount;
            public ToggleButton tgbIsExpand;
            public LinearLayout lnlAction;
            public TextView txvSplit;
            public View dividerAction;
            public TextView txvDiscount;
            public View dividerAction2;
            public TextView txvPartPay;
            public TextView tvDiscountSign; // 折扣信息
            public RecyclerView lsvGroup;

            public ViewHolder(View itemView) {
                super(itemView);

                viewTop = itemView.findViewById(R.id.viewTop);
                tableItem = itemView.findViewById(R.id.tableItem);
                fmlCheckBox = itemView.findViewById(R.id.fmlCheckBox);
                checkBox = itemView.findViewById(R.id.checkBox);
                txvType = itemView.findViewById(R.id.txvType);
                txvYear = itemView.findViewById(R.id.txvYear);
                imvNew = itemView.findViewById(R.id.imvNew);
                Utils.tintDrawable(context, R.drawable.basic_oval_orange, "#FF6600");
                txvGroupAmount = itemView.findViewById(R.id.txvGroupAmount);
                txvDiscountAmount = itemView.findViewById(R.id.txvDiscountAmount);
                tgbIsExpand = itemView.findViewById(R.id.tgbIsExpand);
                lnlAction = itemView.findViewById(R.id.lnlAction);
                txvSplit = itemView.findViewById(R.id.txvSplit);
                dividerAction = itemView.findViewById(R.id.dividerAction);
                txvDiscount = itemView.findViewById(R.id.txvDiscount);
                dividerAction2 = itemView.findViewById(R.id.dividerAction2);
                txvPartPay = itemView.findViewById(R.id.txvPartPay);
                tvDiscountSign = itemView.findViewById(R.id.tv_discount_sign);
                lsvGroup = itemView.findViewById(R.id.lsvGroup);
                DisableScrollLinearLayoutManager layoutManager = new DisableScrollLinearLayoutManager(context);
                lsvGroup.setLayoutManager(layoutManager);
                closeDefaultAnimator(lsvGroup);
            }

            public void bindData(final int position) {

                final ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE bean = list.get(position);
                // Deposit and prepaid groups show a label instead of a date range and never show
                // the action bar.
                boolean isDeposit = bean.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE;    //是否为押金
                boolean isPreSell = bean.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE;    //是否为预收款

                viewTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                txvType.setText(bean.ChargeItemName);
                // On SaaS this starts a request, and its answer sets the split button's visibility
                // later, after the rest of this bind has run.
                setSplitButton(txvSplit);

                // The discount marker is only ever made visible here, for groups flagged
                // isDiscount.
                if (bean != null && bean.isDiscount)
                {
                    tvDiscountSign.setVisibility(View.VISIBLE);
                }

                if (isDeposit) {
                    txvYear.setText("押金");
                } else if(isPreSell)
                {
                    txvYear.setText("预收款");
                }
                else {
                    txvYear.setText(bean.CalcStartDate + "-" + bean.CalcEndDate);
                }
                imvNew.setVisibility(bean.IsNew ? View.VISIBLE : View.GONE);
                // The group amount is shown rounded to 2 decimals with a currency sign.
                txvGroupAmount.setText("¥" + Utils.getRound(bean.GroupAmount, 2));
                //折扣金额显示
                double discountAmount = 0;
                for (ChargeQueryUnpayE unpayItem : bean.lstChargeUnpay) {
                    if (unpayItem.DiscountSetting != null) {
                        discountAmount = discountAmount + unpayItem.DiscountSetting.finalAmount;
                    }
                }
                txvDiscountAmount.setText("已减¥" + Utils.getRound(discountAmount, 2));
                txvDiscountAmount.setVisibility(discountAmount > 0 ? View.VISIBLE : View.GONE);

                // The bill adapter receives the house position, not this group's position, so a
                // bill click rebinds the whole house row, including this group.
                ChargeQueryDetailItemAdapter adapter = new ChargeQueryDetailItemAdapter(bean.lstChargeUnpay, parentPosition);
                lsvGroup.setAdapter(adapter);

                // Expansion is looked up in lstExpand by content, not by object identity.
                final boolean isExpand = getIsExpand(bean) != null;
                tgbIsExpand.setChecked(isExpand);

                // While a charge bundle is active, the action bar is always hidden. Otherwise it
                // shows only for an expanded group that is neither deposit nor prepaid.
                if (!TextUtils.isEmpty(ChargeQueryDetailActivity.chargeBundleId)) {
                    lnlAction.setVisibility(View.GONE);
                } else {
                    lnlAction.setVisibility(isExpand && !isDeposit && !isPreSell? View.VISIBLE : View.GONE);
                }
                // 非saas时，【缴费页面隐藏拆分功能】配置开启或为指定公司则隐藏拆分
                if (!HttpTask.getIsSaasServer() && (LocalStoreSingleton.getInstance().getAppSettingByIndex(50) == 1
                        || "197".equals(LocalStoreSingleton.getInstance().getCompanyID()))) {
                    txvSplit.setVisibility(View.GONE);
                }
                // Discount mode 1 shows only the discount action, 2 shows only part payment, and 3
                // shows both.
                txvDiscount.setVisibility((ChargeDiscountSettingE.getDiscountMode() == 1
                        || ChargeDiscountSettingE.getDiscountMode() == 3) ? View.VISIBLE : View.GONE);
                // A divider shows only when the buttons on both sides of it are visible. For
                // example, in mode 3 with split visible, both dividers appear.
                dividerAction.setVisibility(txvSplit.getVisibility() == View.VISIBLE && txvDiscount.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                txvPartPay.setVisibility((ChargeDiscountSettingE.getDiscountMode() == 2
                        || ChargeDiscountSettingE.getDiscountMode() == 3) ? View.VISIBLE : View.GONE);
                dividerAction2.setVisibility(txvDiscount.getVisibility() == View.VISIBLE && txvPartPay.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                lsvGroup.setVisibility(isExpand ? View.VISIBLE : View.GONE);

                // Same rule as the house box, applied to this group's bills: active if any bill is
                // enabled, checked when every enabled bill is selected.
                checkBox.setButtonDrawable(getIsEnable(bean.lstChargeUnpay) ? R.drawable.charge_checkbox_onoff: R.drawable.charge_checkbox_unable);
                checkBox.setChecked(getIsSelected(bean.lstChargeUnpay));

                tableItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles expansion. The entry removed is the stored match, which can be
                        // an older object than bean. Refreshing only this group row redraws its
                        // bill list.
                        ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE bean2 = getIsExpand(bean);
                        if (bean2 != null) {
                            lstExpand.remove(bean2);
                        } else {
                            lstExpand.add(bean);
                        }
                        notifyItemChanged(position);
                    }
                });

                fmlCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In history mode, a checked box passes the first bill, which is selected,
                        // so setSelectHistory clears it together with every later bill of the
                        // item. An unchecked box passes the last bill, so selecting it pulls in
                        // every earlier one. Both calls need a non-empty bill list.
                        if (isSelectHistory)
                        {
                            if (checkBox.isChecked())
                            {
                                setSelectHistory(bean.lstChargeUnpay.get(0));
                            }
                            else
                            {
                                setSelectHistory(bean.lstChargeUnpay.get(bean.lstChargeUnpay.size() - 1));
                            }
                        }
                        else
                        {
                            // In subject-binding mode the whole group is handled from its last
                            // bill by selectItemListForCheckKeMu. Otherwise each bill is toggled,
                            // and temporary-parking batch mates follow.
                            if (BLOpenKeMuBind) {
                                selectItemListForCheckKeMu(bean.lstChargeUnpay, !checkBox.isChecked());
                            } else {
                                selectItemList(bean.lstChargeUnpay, !checkBox.isChecked(), true);     //true表示联动同批次临时停车账单
                            }
                        }
                        //刷新父复选框
                        ChargeQueryDetailAdapter.this.notifyItemChanged(parentPosition);
                    }
                });

                // Split, discount and part payment do not change the selection here; each hands
                // the group to the listener.
                txvSplit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSplitClick(bean);
                        }
                    }
                });

                txvDiscount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDiscount(bean);
                        }
                    }
                });

                txvPartPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPartPay(bean);
                        }
                    }
                });
            }
        }
    }

    /**
     * Inner adapter: one row per unpaid bill of a group.
     */
    private class ChargeQueryDetailItemAdapter extends RecyclerView.Adapter<ChargeQueryDetailItemAdapter.ViewHolder> {

        private List<ChargeQueryUnpayE> list;
        /**
         * Position of the owning house row. Bill clicks refresh that outer row.
         */
        private int parentPosition;

        public ChargeQueryDetailItemAdapter(List<ChargeQueryUnpayE> list, int parentPosition) {
            this.list = list;
            this.parentPosition = parentPosition;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.basic_list_item_charge_query_detail_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            viewHolder.bindData(i);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View viewTop;
            public RelativeLayout rllItem;
            public CheckBox checkBox;
            public TextView txvBillDate;
            public ImageView imvNew;
            public ImageView ivDetail;
            public TextView txvBillAmount;
            public TextView tvDiscountSign; // 折扣信息

            public ViewHolder(View itemView) {
                super(itemView);

                viewTop = itemView.findViewById(R.id.viewTop);
                rllItem = itemView.findViewById(R.id.rllItem);
                checkBox = itemView.findViewById(R.id.checkBox);
                txvBillDate = itemView.findViewById(R.id.txvBillDate);
                imvNew = itemView.findViewById(R.id.imvNew);
                ivDetail = itemView.findViewById(R.id.iv_detail);
                txvBillAmount = itemView.findViewById(R.id.txvBillAmount);
                tvDiscountSign = itemView.findViewById(R.id.tv_discount_sign);
            }

            public void bindData(int position) {

                final ChargeQueryUnpayE bean = list.get(position);

                // The parameter is read by its display name on every bind. Code "14" together with
                // chargeItemInType "2" shows the meter-reading icon.
                String isShowMeterRead = LocalStoreSingleton.getInstance().getPosChargeEasyParamByName("业主端是否显示抄表读数(13-不显示，14-显示)").getDictionaryitemItemcode();

                ivDetail.setVisibility((("2".equals(bean.chargeItemInType) && "14".equals(isShowMeterRead)) ? View.VISIBLE : View.GONE));
                // Unlike the outer lists, the top spacer is shown only above the first bill.
                viewTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                String labelName = "";
                // Later checks overwrite earlier labels, so "debt" beats "deposit", which beats
                // "fine" or "prepaid". For example, a fine that is also a debt shows "(呆账)".
                if (bean.IsFines) {
                    labelName = " (违)";
                } else if (bean.ContractNo.startsWith("s") || bean.isPrepaymentResponse()) {
                    labelName = " (预)";
                }

                if (bean.detailAttribute == 1) {
                    labelName = "(押)";
                }

                if (bean.isDebt()) {
                    labelName = "(呆账)";
                }

                txvBillDate.setText(bean.BillDate + labelName);
                imvNew.setVisibility(bean.IsNew ? View.VISIBLE : View.GONE);

                // The shown amount is BillAmount minus a positive discount finalAmount. For
                // example, 200 with a discount of 20 shows ¥180.00.
                double amount = bean.BillAmount;
                if (bean.DiscountSetting != null) {
                        // 减掉折扣
                        if (bean.DiscountSetting.finalAmount > 0) {
                            amount = amount - bean.DiscountSetting.finalAmount;
                        }
                }
                txvBillAmount.setText("¥" + Utils.getRound(amount, 2));

                // The check box style and state come straight from this single bill's enable and
                // selection state.
                checkBox.setButtonDrawable(getIsEnable(bean) ? R.drawable.charge_checkbox_onoff:R.drawable.charge_checkbox_unable);
                checkBox.setChecked(getIsSelected(bean));
                //添加折扣信息
                if (GlobalApplication.getInstance().isCompanyMuDanWuYe()) {
                    if (bean != null && bean.DisCount > 0) {
                        tvDiscountSign.setVisibility(View.VISIBLE);
                        String strDisCountSign = bean.DiscountTypeName + "¥" + bean.DisCount;
                        tvDiscountSign.setText(strDisCountSign);
                    }
                }


                // Passes this group's bill list, so selectItem looks for late-fee and negative
                // partners only inside the same group. Refreshing the house row then updates all
                // three levels of check boxes.
                rllItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectItem(list, bean);
                        ChargeQueryDetailAdapter.this.notifyItemChanged(parentPosition);
                    }
                });

                // A long press goes to the delete flow. Returning true keeps the press from also
                // counting as a click.
                rllItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setOnTempChargeItemLongClick(bean);
                        return true;
                    }
                });

                // Shared-meter bills show only the shared reading. Other bills show previous
                // reading, current reading and usage, each replaced by "无" when empty. The unit
                // price is appended in both cases.
                ivDetail.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        StringBuilder info = new StringBuilder();
                        if ("1".equals(bean.isShareMeterRead)) {
                            info.append("公摊读数: ");
                            info.append(!TextUtils.isEmpty(bean.amount) ? bean.amount : "无");
                        } else {
                            info.append("上期读数: ");
                            info.append(TextUtils.isEmpty(bean.previousReading) ? "无" : bean.previousReading);
                            info.append("，本期读数: ");
                            info.append(TextUtils.isEmpty(bean.currentReading) ? "无" : bean.currentReading);
                            info.append("，实际用量: ");
                            info.append(!TextUtils.isEmpty(bean.currentUsed) ? bean.currentUsed : "无");
                        }
                        info.append("，单价: ").append(bean.price);
                        DialogManager.getInstance().showConfirmTitleDialog(context, "详情", info.toString(), "确认", "",
                                (dialog, contentView) -> dialog.dismiss());
                    }
                });

                // BigDecimal is built from the string form of each double, so the subtraction runs
                // on the printed decimal digits.
                if (bean.LateFee > 0) {
                    //lateFeeState为1时，本金为金额减去违约金
                    BigDecimal b1 = new BigDecimal("" + bean.LateFee);
                    BigDecimal b2 = new BigDecimal("" + amount);
                    // Holds the principal shown in the dialog: the whole amount, unless
                    // lateFeeState is 1. For example, an amount of 150 with LateFee 10 gives a
                    // principal of 140.
                    double lateFee = amount;
                    if (lateFeeState == 1) {
                        lateFee = b2.subtract(b1).doubleValue();
                    }

                    double finalLateFee = lateFee;
                    txvBillAmount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String msg = "本金欠费：" + Utils.getRound(finalLateFee, 2) + "\n违约金欠费：" + Utils.getRound(bean.LateFee, 2);
                            new AlertDialog.Builder(context)
                                    .setMessage(msg)
                                    .show();
                        }
                    });
                } else {
                    // For bills without a late fee, any compound drawables are cleared from the
                    // amount text.
                    txvBillAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * 欠费缴纳模式 true：必须勾选所有的历史数据
     */
    private boolean isMustChargeHistory;

    /**
     * Toggles one bill after a bill-row click. A disabled bill goes to listener.onClickNotEnable
     * instead. Otherwise the history check may refuse the change, and the toggle then runs in
     * history, subject-binding or plain mode. Finally late-fee partners, negative offsets and
     * same-batch bills follow the bill before the listener is told.
     */
    public void selectItem(List<ChargeQueryUnpayE> lst, ChargeQueryUnpayE bean) {
        if (!getIsEnable(bean)) {
            if (listener != null) {
                listener.onClickNotEnable(bean);
            }
            return;
        }

        // isSelected is the state before the click. Every helper called below reads true as "being
        // cleared" and false as "being selected".
        boolean isSelected = getIsSelected(bean);
        if (!getIsCanSelectByCheckHistory(bean, !isSelected)) {
            return;
        }
        if (isSelectHistory) {
            setSelectHistory(bean);
        } else {
            if (isSelected) {
                if (BLOpenKeMuBind) {
                    // In subject-binding mode only temporary, prepaid and deposit bills are
                    // removed here directly. Other types are only removed through the loop below.
                    if (bean.ChargeItemTypeID == ChargeQueryUnpayE.TEMP_CHARGE_TYPE || bean.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE || bean.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE)
                        lstSelect.remove(bean);
                    List<ChargeQueryUnpayE> lstTemp = new ArrayList<>();
                    String jsonStrUnpays = JSON.toJSONString(lstSelect);          //复制一份，遍历时可修改lstSelect
                    lstTemp = JSON.parseArray(jsonStrUnpays, ChargeQueryUnpayE.class);

                    for (ChargeQueryUnpayE unpay : lstTemp)
                {
                    // When the clicked bill is temporary, prepaid or deposit, every entry is
                    // skipped. Otherwise the loop clears selected bills of the same house and
                    // customer whose item is the same or bound and whose date passes
                    // DateUtils.isDateInRange for the month window. Fines and skippable bad debts
                    // are excluded.
                    if ((isAllowSkip && unpay.isBadDebt())
                                || unpay.HouseID != bean.HouseID
                                || unpay.CustomerID != bean.CustomerID
                                || !isCanAddOrRemoveBLBYChargeItemID(bean, unpay)//不同收费项目一起缴纳
                                || !(DateUtils.isDateInRange(bean.ShouldChargeDate, unpay.ShouldChargeDate, bean.ChargeItemID == unpay.ChargeItemID ? BLKeMuBindMonth : (2 * BLKeMuBindMonth)))  //缴纳月数不超过补缴月数
                                || bean.ChargeItemTypeID == ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                                || bean.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE
                                || bean.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE
                                || unpay.IsFines
                                )
                            continue;

                        String ContractNo = unpay.ContractNo; //合同号

                        int cur = -1; //未找到时为-1

                        // lstTemp holds copies made by a JSON round trip, so the live entry is
                        // found by matching ContractNo, ChargeDetailIDList and IsFines, and is
                        // then removed by index.
                        if (lstSelect.size() > 0)
                        {
                            for (int j = 0; j < lstSelect.size(); j++) {                                 //查询position
                                if (ContractNo.equals(lstSelect.get(j).ContractNo)
                                        && TextUtils.equals(unpay.ChargeDetailIDList, lstSelect.get(j).ChargeDetailIDList)
                                        && unpay.IsFines == lstSelect.get(j).IsFines) {
                                    cur = j;
                                    break;
                                }
                            }
                        }
                        if (cur >= 0)
                            lstSelect.remove(cur);
                    }

                } else {
                    // Plain mode removes the bill itself first. Linked bills that share its due
                    // date follow when linking is on.
                    lstSelect.remove(bean);
                    if (isNeedLinkChargeItem) {
                        // The loop walks a copy because lstSelect shrinks inside it. The live
                        // entry is then found by ContractNo and removed by index.
                        List<ChargeQueryUnpayE> lstTemp = new ArrayList<>();
                        String jsonStrUnpays = JSON.toJSONString(lstSelect);          //复制一份，遍历时可修改lstSelect
                        lstTemp = JSON.parseArray(jsonStrUnpays, ChargeQueryUnpayE.class);
                        for (ChargeQueryUnpayE unpay : lstTemp)
                        {
                            if (unpay.HouseID == bean.HouseID && unpay.CustomerID == bean.CustomerID
                                    && (unpay.isLinkChargeItem == 1 && bean.isLinkChargeItem == 1)
                                    && unpay.ShouldChargeDate.compareTo(bean.ShouldChargeDate) == 0
                                    && bean.ChargeItemTypeID != ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                                    && bean.ChargeItemTypeID != ChargeQueryUnpayE.PRE_CHARGE_TYPE
                                    && bean.ChargeItemTypeID != ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE
                            ) {
                                String ContractNo = unpay.ContractNo; //合同号

                                int cur = 0; //未找到时默认为0

                                if (lstSelect.size() > 0) {
                                    for (int j = 0; j < lstSelect.size(); j++) {                                 //查询position
                                        if (ContractNo.equals(lstSelect.get(j).ContractNo)) {
                                            cur = j;
                                            break;
                                        }
                                    }
                                }
                                lstSelect.remove(cur);
                            }
                        }
                    }
                }

            } else {
                //由未选中变为选中

                if (BLOpenKeMuBind) {
                    // In subject-binding mode, temporary, prepaid and deposit bills are added
                    // alone. For other bills the loop adds every unselected bill of the same house
                    // and customer whose item is the same or bound and whose date passes the
                    // month-window check. Fines and skippable bad debts are excluded.
                    if (bean.ChargeItemTypeID == ChargeQueryUnpayE.TEMP_CHARGE_TYPE || bean.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE || bean.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE)
                        lstSelect.add(bean);
                    for (ChargeQueryUnpayE unpay : getUnpayListFromHouse(list)) {
                        if ((isAllowSkip && unpay.isBadDebt())
                                || unpay.HouseID != bean.HouseID
                                || unpay.CustomerID != bean.CustomerID
                                || !isCanAddOrRemoveBLBYChargeItemID(bean, unpay)//不同收费项目一起缴纳
                                || !(DateUtils.isDateInRange(bean.ShouldChargeDate, unpay.ShouldChargeDate, bean.ChargeItemID == unpay.ChargeItemID ? BLKeMuBindMonth : (2 * BLKeMuBindMonth)))  //缴纳月数不超过补缴月数
                                || bean.ChargeItemTypeID == ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                                || bean.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE
                                || bean.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE

                                || unpay.IsFines
                                || lstSelect.contains(unpay)//已经勾选
                                )
                            continue;

                        lstSelect.add(unpay);
                    }
                } else {
                    lstSelect.add(bean);
                    // The linked-item rule adds enabled bills of the same house and customer with the same
                    // ShouldChargeDate when both sides have isLinkChargeItem 1.
                    if (isNeedLinkChargeItem) {
                        for (ChargeQueryUnpayE unpay : getUnpayListFromHouse(list)) {
                            if (unpay.HouseID == bean.HouseID && unpay.CustomerID == bean.CustomerID
                                    && unpay.isLinkChargeItem == 1 && bean.isLinkChargeItem == 1
                                    && getIsEnable(unpay)
                                    && unpay.ShouldChargeDate.compareTo(bean.ShouldChargeDate) == 0
                                    && bean.ChargeItemTypeID != ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                                    && bean.ChargeItemTypeID != ChargeQueryUnpayE.PRE_CHARGE_TYPE
                                    && bean.ChargeItemTypeID != ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE
                                    && !lstSelect.contains(unpay)//已经勾选
                            ) {
                                lstSelect.add(unpay);
                            }
                        }
                    }
                }
            }
        }
        // Late-fee linkage only runs when the bill has a fine amount or a late fee, or is itself a
        // fine.
        if (bean.BillFines > 0 || bean.LateFee > 0 || bean.IsFines) {
            //正常费用与对应的滞纳金联动勾选
            selectFines(isSelected, lst, bean);
        }

        //正数账单与对应的负数账单联动勾选
        selectNegativeBill(isSelected, lst, bean);
        // Works on every house, not just lst, but only for bills with a CreateBatch under company
        // ID "197".
        selectTempCarBill(isSelected, bean);
        // The listener receives the live lstSelect after every linked change has been applied.
        performChange(lstSelect);
    }

    /**
     * 判断收费项目ID能否一起加入或移除
     */
    private boolean isCanAddOrRemoveBLBYChargeItemID(ChargeQueryUnpayE bean, ChargeQueryUnpayE unpay)
    {
        //收费项目需要同种
        if (unpay.ChargeItemID == bean.ChargeItemID)
        {
            // Bills of the same charge item can always be selected or cleared together.
            return true;
        }
        //同一个科目下的一起缴纳
        else if (BLKeMuBindList1.contains("" + bean.ChargeItemID) && BLKeMuBindList1.contains("" + unpay.ChargeItemID))
        {
            // Different items go together only when both IDs sit in the same config group. For
            // example, with list 1 set to "12,15", items 12 and 15 pair up, while 12 and 20 do not
            // unless list 2 holds both.
            return true;
        }
        else if(BLKeMuBindList2.contains("" + bean.ChargeItemID) && BLKeMuBindList2.contains("" + unpay.ChargeItemID))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 欠费逻辑（是否必须勾选了历史数据）
     */
    private void setSelectHistory(ChargeQueryUnpayE bean) {

        // Works from the opposite of the bill's current state, so one click either selects the
        // bill with its history or clears it with everything after it.
        boolean isSelected = getIsSelected(bean);
        isSelected = !isSelected;

        List<ChargeQueryUnpayE> lstTemp = new ArrayList<>();
        String jsonStrUnpays = JSON.toJSONString(lstSelect);          //复制一份，遍历时可修改lstSelect
        // A JSON copy is taken before any change, so the clearing loop can remove from lstSelect
        // while it walks the copy.
        lstTemp = JSON.parseArray(jsonStrUnpays, ChargeQueryUnpayE.class);

        List<ChargeQueryUnpayE> lst = getUnpayListFromHouse(list);
        if (isSelected)
        {
            // Selecting adds every bill of the same house, customer and item due on or before the
            // clicked bill. For example, with Jan, Feb and Mar unpaid, clicking Feb selects Jan
            // and Feb. Fines and skippable bad debts are left out, and nothing is added when the
            // clicked bill is temporary, prepaid or deposit.
            for (ChargeQueryUnpayE unpay : lst)
            {
                if (isAllowSkip && unpay.isBadDebt())
                {
                    continue;//跳过呆账
                }

                if (BLOpenKeMuBind) {
                    // Subject-binding mode widens "same item" to bound items through
                    // isCanAddOrRemoveBLBYChargeItemID.
                    if (unpay.HouseID == bean.HouseID
                            && unpay.CustomerID == bean.CustomerID
                            && isCanAddOrRemoveBLBYChargeItemID(bean, unpay)
                            && unpay.ShouldChargeDate.compareTo(bean.ShouldChargeDate) <= 0
                            && bean.ChargeItemTypeID != ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                            && bean.ChargeItemTypeID != ChargeQueryUnpayE.PRE_CHARGE_TYPE
                            && bean.ChargeItemTypeID != ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE
                            && !unpay.IsFines
                            && !lstSelect.contains(unpay)
                    ) {
                        lstSelect.add(unpay);
                    }
                } else {
                    if (unpay.HouseID == bean.HouseID
                            && unpay.CustomerID == bean.CustomerID
                            && unpay.ChargeItemID == bean.ChargeItemID
                            && unpay.ShouldChargeDate.compareTo(bean.ShouldChargeDate) <= 0
                            && bean.ChargeItemTypeID != ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                            && bean.ChargeItemTypeID != ChargeQueryUnpayE.PRE_CHARGE_TYPE
                            && bean.ChargeItemTypeID != ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE
                            && !unpay.IsFines
                            && !lstSelect.contains(unpay)
                    ) {
                        lstSelect.add(unpay);
                    }
                }
            }
        }
        else
        {
            // Clearing removes selected bills due on or after the clicked bill. For example, with
            // Jan to Mar selected, clicking Feb clears Feb and Mar and keeps Jan.
            for (ChargeQueryUnpayE unpay : lstTemp)
            {
                if (isAllowSkip && unpay.isBadDebt())
                {
                    continue;//跳过呆账
                }

                if (BLOpenKeMuBind) {
                    if (unpay.HouseID == bean.HouseID
                            && unpay.CustomerID == bean.CustomerID
                            && isCanAddOrRemoveBLBYChargeItemID(bean, unpay)
                            && unpay.ShouldChargeDate.compareTo(bean.ShouldChargeDate) >= 0
                            && bean.ChargeItemTypeID != ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                            && bean.ChargeItemTypeID != ChargeQueryUnpayE.PRE_CHARGE_TYPE
                            && bean.ChargeItemTypeID != ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE
                            && !unpay.IsFines
                    ) {
                        // Copies are not the objects held in lstSelect, so the live entry is found
                        // by ContractNo and removed by index.
                        String ContractNo = unpay.ContractNo; //合同号

                        int cur = 0; //未找到时默认为0

                        if (lstSelect.size() > 0)
                        {
                            for (int j = 0; j < lstSelect.size(); j++) {                                 //查询position
                                if (ContractNo.equals(lstSelect.get(j).ContractNo)) {
                                    cur = j;
                                    break;
                                }
                            }
                        }
                        lstSelect.remove(cur);
                    }
                } else {
                    // In plain mode the type exclusions test each candidate bill, and the fine
                    // exclusion tests the clicked bill.
                    if (unpay.HouseID == bean.HouseID
                            && unpay.CustomerID == bean.CustomerID
                            && unpay.ChargeItemID == bean.ChargeItemID
                            && unpay.ShouldChargeDate.compareTo(bean.ShouldChargeDate) >= 0
                            && unpay.ChargeItemTypeID != ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                            && unpay.ChargeItemTypeID != ChargeQueryUnpayE.PRE_CHARGE_TYPE
                            && unpay.ChargeItemTypeID != ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE
                            && !bean.IsFines
                    ) {
                        String ContractNo = unpay.ContractNo; //合同号

                        int cur = 0; //未找到时默认为0

                        if (lstSelect.size() > 0)
                        {
                            for (int j = 0; j < lstSelect.size(); j++) {                                 //查询position
                                if (ContractNo.equals(lstSelect.get(j).ContractNo)) {
                                    cur = j;
                                    break;
                                }
                            }
                        }
                        lstSelect.remove(cur);
                    }
                }
            }
        }
        // Unlike selectItem, this path applies no late-fee, negative or batch linkage before
        // notifying.
        performChange(lstSelect);
    }

    /**
     * 临时停车缴费：同批次账单联动勾选
     * @param isSelected 是否已勾选
     * @param bean 当前账单
     */
    private void selectTempCarBill(boolean isSelected, ChargeQueryUnpayE bean) {
        // Under company ID "197", a bill with a CreateBatch pulls every other bill in that batch,
        // across all houses, along with it. isSelected true removes them and false adds them. The
        // clicked bill itself is left to the caller.
        if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) && !TextUtils.isEmpty(bean.CreateBatch)) {
            for (ChargeQueryDetailHouseE houseE : list) {
                for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE yearE : houseE.lstChargeTypeAndYear) {
                    for (ChargeQueryUnpayE unpayE : yearE.lstChargeUnpay) {
                        if (!TextUtils.isEmpty(unpayE.CreateBatch) && unpayE.CreateBatch.equals(bean.CreateBatch) && !unpayE.equals(bean)) {
                            if (isSelected) {
                                if (lstSelect.contains(unpayE)) {
                                    lstSelect.remove(unpayE);
                                }
                            } else {
                                if (!lstSelect.contains(unpayE)) {
                                    lstSelect.add(unpayE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 正常费用与对应的滞纳金联动勾选
     * @param isSelected 是否已勾选
     */
    private void selectFines(boolean isSelected, List<ChargeQueryUnpayE> list, ChargeQueryUnpayE bean)
    {
        // The partner is the first other bill in the group with the same ChargeDetailIDList, such
        // as a charge and its late fee. Without one, nothing happens.
        ChargeQueryUnpayE unpayTemp = null;
        for (ChargeQueryUnpayE unpay : list) {
            if (bean != unpay && bean.ChargeDetailIDList.equals(unpay.ChargeDetailIDList)) {
                unpayTemp = unpay;
                break;
            }
        }
        if (unpayTemp != null) {
            // When clearing, the partner is removed if the clicked bill is not a fine, or if the
            // clicked bill has isPayPenalty 2. Clearing a fine therefore leaves its charge
            // selected unless that second rule applies.
            if (isSelected) {
                if (!bean.IsFines && lstSelect.contains(unpayTemp)) {
                    lstSelect.remove(unpayTemp);
                }
                if (bean.isPayPenalty == 2 && lstSelect.contains(unpayTemp)) {
                    lstSelect.remove(unpayTemp);
                }

            } else {
                // When selecting, the partner is added if the clicked bill is a fine, or if the
                // partner has isPayPenalty 2. Selecting a fine therefore always brings its charge
                // along.
                if (bean.IsFines && !lstSelect.contains(unpayTemp)) {
                    lstSelect.add(unpayTemp);
                }
                if (unpayTemp.isPayPenalty == 2 && !lstSelect.contains(unpayTemp)) {
                    lstSelect.add(unpayTemp);
                }
            }
        }
    }

    /**
     * 正数账单与对应的负数账单联动勾选
     * 负数正数识别方式：金额
     * @param isSelected 是否已勾选
     */
    private void selectNegativeBill(boolean isSelected, List<ChargeQueryUnpayE> list, ChargeQueryUnpayE bean)
    {
        // A positive bill drags every bill whose RefChargeDetailID equals its ChargeDetailIDList.
        // A negative bill drags the bill its RefChargeDetailID points at. A zero amount links
        // nothing. Only the group passed in is searched.
        for (ChargeQueryUnpayE unpay : list) {
            if (bean.BillAmount > 0) {     //选中正数
                if (bean != unpay
                        && !TextUtils.isEmpty(unpay.RefChargeDetailID)
                        && unpay.RefChargeDetailID.equals(bean.ChargeDetailIDList)) {
                    if (isSelected) {
                        lstSelect.remove(unpay);
                    } else if (!lstSelect.contains(unpay)) {
                        lstSelect.add(unpay);
                    }
                }
            } else if (bean.BillAmount < 0) {
                if (bean != unpay
                        && !TextUtils.isEmpty(unpay.ChargeDetailIDList)
                        && unpay.ChargeDetailIDList.equals(bean.RefChargeDetailID)) {
                    if (isSelected)
                    {
                        lstSelect.remove(unpay);        //取消勾选负数 正数也取消勾选
                    } else if (!lstSelect.contains(unpay)) {
                        lstSelect.add(unpay);           //勾选负数联动勾选正数
                    }
                }
            }
        }
    }

    /**
     * Sets a whole set of bills to isSelected, which here is the target state, unlike selectItem.
     * The history check can refuse the whole batch. Disabled bills are skipped, and linked items
     * follow when isNeedLinkChargeItem is on.
     */
    public void selectItemList(List<ChargeQueryUnpayE> lst, boolean isSelected, boolean isNeedSelectTempCar) {

        // The batch is checked as a whole, so bills earlier in lst count as covered when a later
        // one in lst is being selected.
        if (!getIsCanSelectByCheckHistory(lst, isSelected)) {
            return;
        }
        if (isSelected) {
            for (ChargeQueryUnpayE bean : lst) {
                // Only enabled bills not yet selected are added, so a repeated call never adds
                // duplicates.
                if (getIsEnable(bean) && !getIsSelected(bean)) {
                    lstSelect.add(bean);
                }

                // Linked bills must be enabled themselves and share the due date of an enabled
                // bill from lst.
                if (isNeedLinkChargeItem && getIsEnable(bean)) {
                    for (ChargeQueryUnpayE unpay : getUnpayListFromHouse(list)) {
                        if (unpay.HouseID == bean.HouseID && unpay.CustomerID == bean.CustomerID
                                && unpay.isLinkChargeItem == 1 && bean.isLinkChargeItem == 1
                                && getIsEnable(unpay)
                                && unpay.ShouldChargeDate.compareTo(bean.ShouldChargeDate) == 0
                                && bean.ChargeItemTypeID != ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                                && bean.ChargeItemTypeID != ChargeQueryUnpayE.PRE_CHARGE_TYPE
                                && bean.ChargeItemTypeID != ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE
                                && !lstSelect.contains(unpay)//已经勾选
                        ) {
                            lstSelect.add(unpay);
                        }
                    }
                }
            }
        } else {
            // Clearing removes each bill from lst that is currently selected, and with linking on
            // also removes linked bills found through a JSON copy of lstSelect.
            for (ChargeQueryUnpayE bean : lst) {

                if (getIsSelected(bean)) {
                    lstSelect.remove(bean);
                }
                if (isNeedLinkChargeItem) {
                    List<ChargeQueryUnpayE> lstTemp = new ArrayList<>();
                    String jsonStrUnpays = JSON.toJSONString(lstSelect);                            //复制一份，遍历时可修改lstSelect
                    lstTemp = JSON.parseArray(jsonStrUnpays, ChargeQueryUnpayE.class);
                    for (ChargeQueryUnpayE unpay : lstTemp) {
                        if (unpay.HouseID == bean.HouseID && unpay.CustomerID == bean.CustomerID
                                && (unpay.isLinkChargeItem == 1 && bean.isLinkChargeItem == 1)
                                && unpay.ShouldChargeDate.compareTo(bean.ShouldChargeDate) == 0
                                && bean.ChargeItemTypeID != ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                                && bean.ChargeItemTypeID != ChargeQueryUnpayE.PRE_CHARGE_TYPE
                                && bean.ChargeItemTypeID != ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE
                        ) {
                            String ContractNo = unpay.ContractNo; //合同号

                            int cur = 0; //未找到时默认为0

                            if (lstSelect.size() > 0) {
                                for (int j = 0; j < lstSelect.size(); j++) {                                 //查询position
                                    if (ContractNo.equals(lstSelect.get(j).ContractNo)) {
                                        cur = j;
                                        break;
                                    }
                                }
                            }
                            lstSelect.remove(cur);
                        }
                    }
                }
            }
        }

        //同批次的临时停车账单联动勾选
        if(isNeedSelectTempCar&&"197".equals(LocalStoreSingleton.getInstance().getCompanyID()))
        {
            //每个CreateBatch保留一条
            List<ChargeQueryUnpayE> lstCheck = new ArrayList<>();
            // Keeps the first bill of each CreateBatch. For example, bills in batches A, A, B give
            // one bill from A and one from B, so each batch is handled once.
            for (ChargeQueryUnpayE billE : lst) {
                if (!TextUtils.isEmpty(billE.CreateBatch)) {
                    if (lstCheck.isEmpty()) {
                        lstCheck.add(billE);
                    } else {
                        boolean isIn = true;
                        for (ChargeQueryUnpayE bill : lstCheck) {
                            if (bill.CreateBatch.equals(billE.CreateBatch))
                                isIn = false;
                        }
                        if (isIn)
                            lstCheck.add(billE);
                    }
                }
            }

            for(ChargeQueryUnpayE unpayE:lstCheck)
            {
                // Here isSelected is the target state, while selectTempCarBill expects the
                // previous state, so the value is negated.
                selectTempCarBill(!isSelected, unpayE);
            }
        }

        // The listener sees the result of the whole batch in one call.
        performChange(lstSelect);
    }

    /**
     * 按照科目判断是否连续勾选
     */
    public void selectItemListForCheckKeMu(List<ChargeQueryUnpayE> lst, boolean isSelected) {

        // A refused history check leaves the selection unchanged for the whole group.
        if (!getIsCanSelectByCheckHistory(lst, isSelected))
            return;

        // The last bill of the group is the anchor, so lst must not be empty. Every comparison
        // below uses the anchor's house, customer, item and date.
        ChargeQueryUnpayE bean = lst.get(lst.size() - 1);       //获取最后数据

        if (isSelected)
        {
            // Selecting adds every unselected bill of the house and customer with the same or
            // bound item due on or before the anchor. Temporary, prepaid and deposit bills, fines
            // and skippable bad debts are excluded. No month window and no late-fee or negative
            // linkage apply here.
            List<ChargeQueryUnpayE> lstAll = getUnpayListFromHouse(list);
            for (ChargeQueryUnpayE unpay : lstAll)
            {
                if ((isAllowSkip && unpay.isBadDebt())
                        || unpay.HouseID != bean.HouseID
                        || unpay.CustomerID != bean.CustomerID
                        || !isCanAddOrRemoveBLBYChargeItemID(bean, unpay)//不同收费项目一起缴纳
                        || unpay.ShouldChargeDate.compareTo(bean.ShouldChargeDate) > 0
                        || unpay.ChargeItemTypeID == ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                        || unpay.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE
                        || unpay.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE

                        || unpay.IsFines
                        || lstSelect.contains(unpay)//已经勾选
                )
                    continue;

                lstSelect.add(unpay);
            }
        }
        else
        {
            // Clearing removes every selected bill that passes the same filters, except that bad
            // debts are not skipped. Removal is by index after a ContractNo lookup, because the
            // loop walks a JSON copy.
            List<ChargeQueryUnpayE> lstTemp = new ArrayList<>();
            String jsonStrUnpays = JSON.toJSONString(lstSelect);                            //复制一份，遍历时可修改lstSelect
            lstTemp = JSON.parseArray(jsonStrUnpays, ChargeQueryUnpayE.class);
            for (ChargeQueryUnpayE unpay : lstTemp)
            {
                if ((unpay.HouseID != bean.HouseID
                        || unpay.CustomerID != bean.CustomerID
                        || !isCanAddOrRemoveBLBYChargeItemID(bean, unpay)//不同收费项目一起缴纳
                        || unpay.ShouldChargeDate.compareTo(bean.ShouldChargeDate) > 0
                        || unpay.ChargeItemTypeID == ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                        || unpay.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE
                        || unpay.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE

                        || unpay.IsFines)
                )
                    continue;

                String ContractNo = unpay.ContractNo; //合同号

                int cur = 0; //未找到时默认为0
                for (int j = 0; j < lstSelect.size(); j++) {                                 //查询position
                    if (ContractNo.equals(lstSelect.get(j).ContractNo)) {
                        cur = j;
                        break;
                    }
                }
                lstSelect.remove(cur);
            }
        }
        performChange(lstSelect);
    }

    /**
     * Select-all or clear-all. The selection is emptied and the listener told first, so the loop
     * rebuilds the selection from scratch. With false, nothing stays selected.
     */
    public void selectItemList(boolean isSelected)
    {
        lstSelect.clear();
        performChange(lstSelect);
        selectItemList(getUnpayListFromHouse(list), isSelected, false);
        notifyDataSetChanged();
    }

    /**
     * 获取可勾选的项目，刷新table
     */
    public void selectItemRefresh()
    {
        // Rebuilds the selection against the bill objects now in list. Previously selected bills
        // are matched by ChargeDetailIDList and IsFines and kept only if still enabled. While a
        // charge bundle is active, none are kept.
        List<ChargeQueryUnpayE> lstTemp = getUnpayListFromHouse(list);
        List<ChargeQueryUnpayE> list = new ArrayList<>();

        for (ChargeQueryUnpayE unpay : lstTemp)
        {
            if (getIsEnable(unpay))
            {
                for(ChargeQueryUnpayE selectUnpay: lstSelect)
                {
                    //保留仍可勾选的已选项
                    if (TextUtils.isEmpty(ChargeQueryDetailActivity.chargeBundleId)&&selectUnpay.ChargeDetailIDList.equals(unpay.ChargeDetailIDList) &&
                            selectUnpay.IsFines == unpay.IsFines)
                    {
                        list.add(unpay);
                        break;
                    }
                }
            }
        }
        //清空后重新勾选
        lstSelect.clear();
        // Reselecting through selectItemList runs the history check and linked-item rules again on
        // the kept bills.
        selectItemList(list, true, false);
        notifyDataSetChanged();
    }

    /**
     * 选择/取消滞纳金 页面自动刷新
     */
    public void selectItemFines(boolean isSelected)
    {
        // Collects every enabled fine bill across all houses.
        List<ChargeQueryUnpayE> lst = getUnpayListFromHouse(list);
        List<ChargeQueryUnpayE> list = new ArrayList<>();

        for (ChargeQueryUnpayE unpay : lst)
        {
            if (getIsEnable(unpay))
            {
                 if (unpay.IsFines)
                {
                    list.add(unpay);
                }
            }
        }
        // The flag is inverted before the call: true clears the fine bills and false selects them.
        selectItemList(list, !isSelected, false);

        notifyDataSetChanged();
    }

    /**
     * 验证历史欠费数据，判断是否可以跳缴
     */
    private boolean getIsCanSelectByCheckHistory(ChargeQueryUnpayE bean, boolean isSelected) {
        // Wraps a single bill in a list so both entry points share the batch check.
        List<ChargeQueryUnpayE> list = new ArrayList<>();
        list.add(bean);
        return getIsCanSelectByCheckHistory(list, isSelected);
    }

    /**
     * Returns true at once unless blocking mode is on. When it refuses, it shows a toast and
     * returns false; a bad-debt bill is ignored when isAllowSkip is set.
     */
    private boolean getIsCanSelectByCheckHistory(List<ChargeQueryUnpayE> lst, boolean isSelected) {

        if (!isMustChargeHistory) {
            return true;
        }

        if (isSelected) {
            // When selecting, each bill in lst is refused if an unselected bill of the same house,
            // customer and item with an earlier ShouldChargeDate exists and is not itself an
            // enabled member of lst. Fines are not counted. For example, selecting Mar while Jan
            // is unselected is refused, but selecting a group holding Jan to Mar passes.
            List<ChargeQueryUnpayE> lstAll = getUnpayListFromHouse(list);
            for (ChargeQueryUnpayE bean : lst) {
                for (ChargeQueryUnpayE unpay : lstAll) {
                    if (isAllowSkip && unpay.isBadDebt()) {
                        continue;//跳过呆账
                    }

                    //存在更早且未勾选的同项目欠费时不可勾选
                    if ((lst.contains(unpay) && getIsEnable(unpay))
                                    || getIsSelected(unpay)
                                    || unpay.HouseID != bean.HouseID
                                    || unpay.CustomerID != bean.CustomerID
                                    || !(unpay.ChargeItemID == bean.ChargeItemID)
                                    || unpay.ShouldChargeDate.compareTo(bean.ShouldChargeDate) >= 0
                                    || bean.ChargeItemTypeID == ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                                    || bean.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE
                                    || bean.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE

                                    || unpay.IsFines
                            ) {
                        continue;
                    }
                    // The company check only changes the wording of the refusal.
                    if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
                        toastShow("请勿跳收");
                    } else {
                        toastShow("历史欠费必须同时缴清");
                    }
                    return false;
                }
            }
        } else {
            // When clearing, each bill is refused if a later bill of the same item is still
            // selected and is not part of lst. For example, with Jan to Mar selected, clearing Feb
            // alone is refused, while clearing Mar passes.
            for (ChargeQueryUnpayE bean : lst) {
                for (ChargeQueryUnpayE unpay : lstSelect) {
                    if (isAllowSkip && unpay.isBadDebt()) {
                        continue;//跳过呆账
                    }
                    //已勾选了更晚的同项目欠费时不可取消
                    if ((lst.contains(unpay)
                                    || !getIsSelected(unpay)
                                    || unpay.HouseID != bean.HouseID
                                    || unpay.CustomerID != bean.CustomerID
                                    || !(unpay.ChargeItemID == bean.ChargeItemID)
                                    || unpay.ShouldChargeDate.compareTo(bean.ShouldChargeDate) <= 0
                                    || unpay.ChargeItemTypeID == ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                                    || unpay.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE
                                    || unpay.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE
                                    || bean.IsFines)
                                    || (isAllowSkip && bean.isBadDebt())
                            ) {
                        continue;
                    }
                    else {
                        if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
                            toastShow("请勿跳收");
                        } else {
                            toastShow("历史欠费必须同时缴清");
                        }
                        return false;
                    }
                }
            }
        }
        return true;
    }

    //判断lateFeeState=1,调整后勾选金额
    public void setLateFeeState(int lateFeeState) {
        // Stored only. Amounts already on screen change on the next bind.
        this.lateFeeState =lateFeeState;
    }

    /**
     * Returns the live selection list itself, so changes made by the caller change the adapter's
     * selection.
     */
    public List<ChargeQueryUnpayE> getSelectList() {
        return lstSelect;
    }

    /**
     * Sums BillAmount per ChargeItemID with Utils.doubleAdd. A negative sum is allowed only when
     * it is the only item. For example, A at 100 and -30 sums to 70 and passes; A at 100 with B at
     * -20 fails; B at -20 alone passes.
     */
    public boolean isCanPayNegative() {
        List<ChargeQueryUnpayE> lstSelect = getSelectList();
        Map<Object, Double> map = new HashMap<>();
        for (ChargeQueryUnpayE bean : lstSelect) {
            if (!map.containsKey(bean.ChargeItemID)) {
                double sumTotal = Utils.doubleAdd(0, bean.BillAmount);
                map.put(bean.ChargeItemID, sumTotal);
            } else {
                double sumCurrent = map.get(bean.ChargeItemID);
                double sumTotal = Utils.doubleAdd(sumCurrent, bean.BillAmount);
                map.put(bean.ChargeItemID, sumTotal);
            }
        }
        int negative = 0;
        for (Map.Entry<Object, Double> bean : map.entrySet()) {
            if (bean.getValue() < 0) {
                negative = negative + 1;
                if (negative > 0 && map.size() > 1) {
                    return false;
                }
            }

        }
        return true;
    }


    /**
     * Selection is plain list membership, so it depends on ChargeQueryUnpayE equality.
     */
    public boolean getIsSelected(ChargeQueryUnpayE bean) {
        return lstSelect.contains(bean);
    }

    /**
     * True when every enabled bill is selected. An empty list, or one with no enabled bill, also
     * gives true.
     */
    private boolean getIsSelected(List<ChargeQueryUnpayE> lst) {
        for (ChargeQueryUnpayE bean : lst) {
            if (getIsEnable(bean) && !getIsSelected(bean)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 当前可以勾选的项目数
     * @return 可勾选的项目数
     */
    public int getIsEnableListSize(){
        // Counts enabled bills across every house and group.
        int size = 0;
        for (ChargeQueryUnpayE unpay : getUnpayListFromHouse(list)) {
            if (getIsEnable(unpay)){
                size ++;
            }
        }
        return size;
    }

    /**
     * Returns null when the bill can be selected. Checks run in this order: lock status, then
     * income-type mismatch with the current selection, then notEnableReason, then the bill's own
     * enable flag, then the debt rule.
     */
    public String getNotEnableReason(ChargeQueryUnpayE bean) {
        if (bean.ChargeStatus > 0) {
            return bean.getLockReason();
        } else if (ChargeQueryDetailActivity.IS_LIMIT_CHARGE_ITEM_IN_TYPE && !lstSelect.isEmpty()) {
            for (ChargeQueryUnpayE unpay : lstSelect) {
                if (unpay.ChargeItemInTypeID > 0 && !unpay.getIsSameChargeItemInTypeID(bean)) {
                    return "不同费用收入类型的费用不可同时勾选";
                }
            }
        }
        String error = notEnableReason(bean);
        if (error != null) {
            return error;
        }
        // An empty string still counts as disabled, but toastShow ignores it, so the user sees no
        // message.
        if (!bean.getIsEnable()) {
            return "";
        }
        // isCanCheckBadDull true blocks every debt bill.
        if (isCanCheckBadDull && bean.isDebt()) {
            return "不能收呆账";
        }
        return null;
    }

    /**
     * Returns the first matching state label, or null when the bill is none of them.
     */
    public String notEnableReason(ChargeQueryUnpayE bean) {
        if ("1".equals(bean.bankCollectionLock))
            return "托收中";
        if ("1".equals(bean.isFreezed))
            return "已冻结";
        if ("1".equals(bean.IsProcess))
            return "流程中";
        return null;
    }

    /**
     * An active charge bundle enables every bill, whatever its reason.
     */
    public boolean getIsEnable(ChargeQueryUnpayE bean) {
        return getNotEnableReason(bean) == null || !TextUtils.isEmpty(ChargeQueryDetailActivity.chargeBundleId);
    }

    /**
     * True as soon as one bill is enabled. An empty list gives false.
     */
    public boolean getIsEnable(List<ChargeQueryUnpayE> lst) {
        for (ChargeQueryUnpayE bean : lst) {
            if (getIsEnable(bean)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every selection change ends here. Without a listener the change stays local.
     */
    public void performChange(List<ChargeQueryUnpayE> lst) {
        if (listener != null) {
            listener.onClickEnable(lst);
        }
    }

    /**
     * Flattens houses, then groups, then bills, keeping their order. Loops that need every bill
     * walk this fresh list.
     */
    private List<ChargeQueryUnpayE> getUnpayListFromHouse(List<ChargeQueryDetailHouseE> lst) {
        List<ChargeQueryUnpayE> result = new ArrayList<>();
        for (ChargeQueryDetailHouseE bean : lst) {
            for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE bean2 : bean.lstChargeTypeAndYear) {
                result.addAll(bean2.lstChargeUnpay);
            }
        }
        return result;
    }

    /**
     * Same flattening, limited to one house's groups.
     */
    private List<ChargeQueryUnpayE> getUnpayListFromTypeAndYear(List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE> lst) {
        List<ChargeQueryUnpayE> result = new ArrayList<>();
        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE bean : lst) {
            result.addAll(bean.lstChargeUnpay);
        }
        return result;
    }

    /**
     * Replaces any earlier listener. Passing null silences all callbacks.
     */
    public void setOnActionListener(IChargeQueryDetailGroupListener listener) {
        this.listener = listener;
    }


    private void setOnTempChargeItemLongClick(ChargeQueryUnpayE bean) {
            // A disabled bill only shows its reason, and an empty reason shows nothing.
            String reason = getNotEnableReason(bean);
            if (reason == null) {
                boolean isTempCar = bean.ChargeItemTypeID == ChargeQueryUnpayE.TEMP_CHARGE_TYPE;
                // Charge item type 2 is compared literally here, next to the named type constants.
                boolean isWyglSaas = bean.ChargeItemTypeID == 2;
                boolean isDeposit = bean.ChargeItemTypeID == ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE;        //押金
                boolean isPreSell = bean.ChargeItemTypeID == ChargeQueryUnpayE.PRE_CHARGE_TYPE;        //预收款

                // A bill is deletable when IsAlipayCharge is 1, or on SaaS when it is temporary,
                // type 2, deposit or prepaid. Deletion is left to the listener after confirmation.
                boolean isSaasDeletable = HttpTask.getIsSaasServer() && (isTempCar || isWyglSaas || isDeposit || isPreSell);

                if (bean.IsAlipayCharge == 1 || isSaasDeletable) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提醒");
                    builder.setMessage("确定要删除该缴费项目吗？");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onLongClick(bean);
                            }
                        }
                    });
                    builder.show();
                } else {
                    // Every other enabled bill is refused with a toast.
                    toastShow("系统生成的应收款项无法删除");
                }
            } else {
                toastShow(reason);
            }
    }

    public void clearExpandList() {
        // Collapses every group on the next bind. Nothing is refreshed here.
        lstExpand.clear();
    }

    /**
     * Two groups count as the same when item ID, item type and Year match and their first bills
     * share house and customer. Both bill lists must be non-empty.
     */
    private ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE getIsExpand(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE bean) {
        ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE result = null;
        ChargeQueryUnpayE bean1 = bean.lstChargeUnpay.get(0);
        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE bean2 : lstExpand) {
            ChargeQueryUnpayE bean3 = bean2.lstChargeUnpay.get(0);
            if (bean.ChargeItemID == bean2.ChargeItemID &&
                    bean.ChargeItemTypeID == bean2.ChargeItemTypeID &&
                    bean.Year.equals(bean2.Year) &&
                    bean1.HouseID == bean3.HouseID &&
                    bean1.CustomerID == bean3.CustomerID) {
                result = bean2;
                break;
            }
        }
        return result;
    }

    /**
     * Off SaaS this returns at once. On SaaS it issues a request on every bind and sets the
     * button's visibility when the answer arrives.
     */
    private void setSplitButton(TextView txvSplit) {
        if (!HttpTask.getIsSaasServer()) return;
        CommonModel commonModel = new CommonModel();
        commonModel.loadPrecinctConfigParam("1016", new HttpObserver<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                if (data == null || data.isEmpty()) return;
                // The button shows only when config 1016 is "1" and app setting 50 is 0. An empty
                // answer leaves the visibility unchanged.
                boolean newSetting = LocalStoreSingleton.getInstance().getAppSettingByIndex(50) == 0;
                boolean isVisible = "1".equals(data.get(0)) && newSetting;
                if (isVisible) {
                    txvSplit.setVisibility(View.VISIBLE);
                } else {
                    txvSplit.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(String errorNo, Throwable e) {
                // On failure only a log line is written, and the visibility stays as the bind left
                // it.
                LogUtil.d(errorNo + e.getMessage());
            }
        });
    }

    private void toastShow(String content) {
        // Empty or null text is ignored, which is how an empty disable reason stays silent.
        if (TextUtils.isEmpty(content)) return;
        if (toast == null)
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        else
            toast.setText(content);
        toast.show();
    }

}
