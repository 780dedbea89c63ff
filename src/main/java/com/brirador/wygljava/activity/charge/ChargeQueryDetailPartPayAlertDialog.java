/*
 * Lets the user set a partial payment on a non-empty list of selected unpaid fees, either as an
 * amount paid or as a percentage paid. The list's common discount setting, if every item shares an
 * equal one, pre-fills the inputs. On confirm, the entered value is turned into a waived part
 * (total minus amount paid, or 100 minus percent paid) on the working setting. That waived part is
 * then split across the items, by list order or evenly, and each item gets its own clone of the
 * setting with its share in finalAmount. Reset clears every item's setting instead. Each
 * successful path dismisses the dialog and notifies the caller's listener.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeTempChargeIDAdapter;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountItemE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountSettingE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Create it with an Activity, then open it through show(List, OnActionListener); the view fields
 * are only usable after that call has inflated the layout and called ButterKnife.bind.
 */
public class ChargeQueryDetailPartPayAlertDialog extends AlertDialog {
    View viewBackground;
    ImageView imvClose;
    RecyclerView gvPartPayType;
    RelativeLayout rllPartPayTypeAmount;
    NumberRuleEditText edtAmount;
    LinearLayout lnlPartPayTypeRate;
    TextView txvRateMinus;
    NumberRuleEditText edtRate;
    TextView txvRateAdd;
    LinearLayout lnlCommit;
    TextView txvPartPayTypeName;
    LinearLayout lnlContent;
    CheckBox cbAverage;
    LinearLayout lnlAverage;

    /**
     * The caller's own list reference: confirm and reset replace DiscountSetting on these same
     * item objects, so the caller sees the result after onSubmit.
     */
    private List<ChargeQueryUnpayE> lstChargeUnpay;
    private ChargePartPayAdapter adpPartPayType;
    private OnActionListener listener;
    private Activity mActivity;
    private Toast toast;
    /**
     * Working setting edited by the inputs: a clone of the shared setting when all items hold an
     * equal one, otherwise a fresh amount-type setting; items never receive this instance itself,
     * only clones of it.
     */
    private ChargeDiscountSettingE setting;

    protected ChargeQueryDetailPartPayAlertDialog(Activity activity) {
        super(activity, 1);
        mActivity = activity;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.PopupMenuAnimBottomInBottomOut);  //添加动画
        // Clearing this flag lets the soft keyboard open for the amount and rate fields.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Display d = mActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为全屏
        window.setAttributes(p); // 设置生效
    }

    /**
     * An empty or null selection only shows a toast and the dialog never opens. Otherwise the
     * window is shown and configured before the content is inflated, bound and initialised, so
     * initView, initData and initListener always run against bound views.
     */
    public void show(List<ChargeQueryUnpayE> lstChargeUnpay, OnActionListener listener) {
        if (lstChargeUnpay == null || lstChargeUnpay.isEmpty()) {
            toastShow("请先勾选需要缴款的费用");
            return;
        }

        this.lstChargeUnpay = lstChargeUnpay;
        this.listener = listener;

        show();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.basic_dialog_charge_query_detail_part_pay, null);
        setContentView(view);
        ButterKnife.bind(this, view);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        // Three-column grid with spacing, holding the two partial-payment type chips.
        ChargeTempChargeIDAdapter.SpaceItemDecoration sp = new ChargeTempChargeIDAdapter.SpaceItemDecoration(Utils.dp2px(mActivity, 2.5f), Utils.dp2px(mActivity, 5));
        gvPartPayType.setLayoutManager(new GridLayoutManager(mActivity, 3));
        gvPartPayType.addItemDecoration(sp);

        edtAmount.setIntegerNum(6);
        edtAmount.setFloatNum(2);
        edtAmount.setIsShowToast(false);

        edtRate.setIntegerNum(3);
        edtRate.setFloatNum(0);
        edtRate.setIsShowToast(false);
    }

    /**
     * Picks the starting setting and pre-fills the inputs from it; a setting is only reused when
     * every item's setting equals the first one, or when all are null (then a new one is made).
     */
    private void initData() {
        boolean isSame = true;
        setting = null;
        ChargeDiscountSettingE first = lstChargeUnpay.get(0).DiscountSetting;
        // Stops at the first item whose setting differs from the first item's, including one null
        // and one non-null; any mismatch means no shared setting is reused.
        for (ChargeQueryUnpayE e : lstChargeUnpay) {
            /**
             * first和e的discountSetting不相同
             */
            if ((e.DiscountSetting != null && first != null && !e.DiscountSetting.equals(first)) ||
                    (e.DiscountSetting == null && first != null) ||
                    (e.DiscountSetting != null && first == null)) {
                isSame = false;
                break;
            }
        }

        if (isSame && first != null) {
            // Cloned so that editing the dialog does not change the setting objects the items
            // already hold.
            setting = first.clone();
        }
        if (setting == null) {
            setting = new ChargeDiscountSettingE();
            setting.DiscountType = ChargeDiscountSettingE.DISCOUNT_TYPE_AMOUNT;
        }

        List<ChargeDiscountItemE> typeList = new ArrayList<>();
        // These IDs double as discount types: on confirm, the selected ID is written to
        // setting.DiscountType, and setPartPayType treats 2 as the rate layout and any other value
        // as the amount layout.
        typeList.add(new ChargeDiscountItemE(1L, "按金额"));
        typeList.add(new ChargeDiscountItemE(2L, "按比例"));
        adpPartPayType = new ChargePartPayAdapter(mActivity, typeList, setting.DiscountType);
        gvPartPayType.setAdapter(adpPartPayType);
        setPartPayType(setting.DiscountType);

        if (setting.DiscountAmount > 0) {
            // Stored amounts are the waived part, but the field shows what is paid; for example, a
            // total of 300.00 with DiscountAmount 120 shows 180.00.
            edtAmount.setText(Utils.getRound(getTotalAmount() - setting.DiscountAmount, 2));
        }
        if (setting.DiscountRate > 0) {
            // Same inversion for rate: a stored DiscountRate of 40 shows 60 as the percent paid.
            edtRate.setText(Utils.getRound(100 - setting.DiscountRate, 0));
        }
        // Runs after setPartPayType, which forces the checkbox on for rate and off for amount, so
        // a restored IsAverage value wins over that default.
        cbAverage.setChecked(setting.IsAverage == 1);
    }

    private void initListener() {
        adpPartPayType.setOnItemClickListener(new ChargePartPayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(long chargeDiscountItemID) {
                setPartPayType(chargeDiscountItemID);
            }
        });
        // The whole row toggles the checkbox, not only the box itself.
        lnlAverage.setOnClickListener(v -> cbAverage.setChecked(!cbAverage.isChecked()));
    }


    /**
     * Switches the visible input and focuses it; each switch also resets the even-split checkbox
     * to the type's default, discarding the user's earlier choice.
     */
    private void setPartPayType(long chargeDiscountItemID) {
        if (chargeDiscountItemID == 2) {
            txvPartPayTypeName.setText("缴款比例");
            rllPartPayTypeAmount.setVisibility(View.GONE);
            lnlPartPayTypeRate.setVisibility(View.VISIBLE);
            edtRate.requestFocus();
            cbAverage.setChecked(true);
        } else {
            txvPartPayTypeName.setText("缴款金额");
            lnlPartPayTypeRate.setVisibility(View.GONE);
            rllPartPayTypeAmount.setVisibility(View.VISIBLE);
            edtAmount.requestFocus();
            cbAverage.setChecked(false);
        }
    }

    /**
     * Handles close, the rate step buttons, confirm and reset; the view IDs come from the inflated
     * dialog layout.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.viewBackground:
            case R.id.imvClose: //关闭
                dismiss();
                break;
            case R.id.txvRateMinus: //减10
                String strMinus = edtRate.getText().toString().trim();
                // An empty rate field counts as 0 before stepping.
                double rateMinus = !TextUtils.isEmpty(strMinus) ? Double.valueOf(strMinus) : 0;
                rateMinus -= 10;
                // Steps down by 10 and floors at 0; for example, 5 becomes 0. The cursor is then
                // moved to the end of the new text.
                edtRate.setText(Utils.getRound(rateMinus > 0 ? rateMinus : 0, 0));
                edtRate.setSelection(edtRate.getText().toString().length());
                break;
            case R.id.txvRateAdd: //加10
                String strAdd = edtRate.getText().toString().trim();
                double rateAdd = !TextUtils.isEmpty(strAdd) ? Double.valueOf(strAdd) : 0;
                rateAdd += 10;
                // Steps up by 10 and caps at 100; for example, 95 becomes 100.
                edtRate.setText(Utils.getRound(rateAdd < 100 ? rateAdd : 100, 0));
                edtRate.setSelection(edtRate.getText().toString().length());
                break;
            case R.id.btn_confirm:
                // Mode and type are written to the shared working setting before validation, so a
                // failed check returns with the dialog open and these values already changed.
                setting.DiscountMode = ChargeDiscountSettingE.DISCOUNT_MODE_PARTIAL;
                setting.DiscountType = adpPartPayType.getSelected();
                if (setting.DiscountType == ChargeDiscountSettingE.DISCOUNT_TYPE_RATE) {
                    String strRate = edtRate.getText().toString().trim();
                    // Percent paid is turned into percent waived, e.g. 60 entered gives
                    // DiscountRate 40. The check below then rejects 100 or more entered
                    // (DiscountRate 0 or less), so 0 entered (100 waived) passes.
                    setting.DiscountRate = TextUtils.isEmpty(strRate) ? 0.0 : 100 - Double.valueOf(strRate);
                    setting.DiscountAmount = 0.0;
                    if (TextUtils.isEmpty(strRate)) {
                        toastShow("请输入缴款比例");
                        return;
                    }
                    if (setting.DiscountRate <= 0 || setting.DiscountRate > 100) {
                        toastShow("无效的缴款比例");
                        return;
                    }
                } else {
                    String strAmount = edtAmount.getText().toString().trim();
                    // Waived amount = total minus amount paid, rounded half-up to cents; for
                    // example, total 100.10 with 33.33 entered gives 66.77.
                    setting.DiscountAmount = TextUtils.isEmpty(strAmount) ? 0.0 : new BigDecimal(getTotalAmount() - Double.valueOf(strAmount)).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    setting.DiscountRate = 0.0;
                    if (TextUtils.isEmpty(strAmount)) {
                        toastShow("请输入缴款金额");
                        return;
                    }
                    // Amount paid must be below the total, because an equal amount leaves a waived
                    // part of 0, which is rejected here. A waived part above the total can only
                    // come from a negative amount entered.
                    if (setting.DiscountAmount <= 0) {
                        toastShow("无效的缴款金额");
                        return;
                    }
                    if (setting.DiscountAmount > getTotalAmount()) {
                        toastShow("缴款金额不可超过总金额");
                        return;
                    }
                }
                // Reset goes through a confirmation; only its positive button clears the items,
                // through caleDiscount(null).
                setting.IsAverage = cbAverage.isChecked() ? 1 : 0;
                caleDiscount(setting);
                break;
            case R.id.btn_reset:
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("提醒");
                builder.setMessage("确定重置缴款？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        caleDiscount(null);
                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * 算减免
     *
     * @param discountSetting 不为空时 施行部分缴款设置
     *                        为空时 清空减免标记
     */
    private void caleDiscount(ChargeDiscountSettingE discountSetting) {
        // A null setting clears every item's discount; otherwise the setting is split by its type
        // and IsAverage flag. Only the even amount split can fail, and it returns early, keeping
        // the dialog open with no item changed.
        if (discountSetting == null) { //清空减免标记
            for (ChargeQueryUnpayE e : lstChargeUnpay) {
                e.DiscountSetting = null;
            }
        } else {
            if (discountSetting.DiscountType == ChargeDiscountSettingE.DISCOUNT_TYPE_RATE) { //按比例
                if (discountSetting.IsAverage == 1) { //平均分摊
                    caleRateAvg(discountSetting);
                } else { //不平均分摊
                    caleRate(discountSetting);
                }
            } else { //按金额
                if (discountSetting.IsAverage == 1) { //平均分摊
                    if (!evenlyReduceAmount(discountSetting)) { //预处理 验证是否可以分摊
                        return;
                    }
                } else { //不平均分摊
                    caleAmount(discountSetting);
                }
            }
        }
        // Items are already updated when the listener runs, so onSubmit sees the new
        // DiscountSetting values.
        dismiss();
        if (listener != null) {
            listener.onSubmit(this);
        }
    }

    /**
     * 部分缴款-按金额 不平均分摊
     *
     * @param discountSetting
     */
    private void caleAmount(ChargeDiscountSettingE discountSetting) {
        // Non-even amount split: the whole waived amount becomes the pool that discountDesc hands
        // out in list order.
        discountSetting.finalAmount = discountSetting.DiscountAmount;
        discountDesc(discountSetting);
    }

    /**
     * 平摊费用
     *
     * @param discountSetting
     * @return
     */
    private boolean evenlyReduceAmount(ChargeDiscountSettingE discountSetting) {
        // Splits the waived amount into equal shares rounded half-up to cents, and the last item
        // takes the rounding remainder. For example, 100.00 over 3 items gives 33.33, 33.33 and
        // 33.34. The remainder can also be negative: 0.02 over 3 gives 0.01, 0.01 and 0.00. The
        // list is non-empty, because show refuses empty input.
        BigDecimal decimal = new BigDecimal(Utils.getRound(discountSetting.DiscountAmount, 2));
        final int size = lstChargeUnpay.size();
        BigDecimal firstDecimal = decimal.divide(new BigDecimal(size), 2, BigDecimal.ROUND_HALF_UP);
        // 最后一条承担除不尽的误差
        BigDecimal lastDecimal = firstDecimal.add(decimal.subtract(firstDecimal.multiply(new BigDecimal(size))));

        for (ChargeQueryUnpayE e : lstChargeUnpay) {
            // Each bill is checked against its share, the last one also against its remainder share.
            // On failure no item is changed and the dialog stays open, because caleDiscount returns
            // before dismiss.
            if (e.BillAmount < firstDecimal.doubleValue()
                    || (e == lstChargeUnpay.get(size - 1) && e.BillAmount < lastDecimal.doubleValue())) {
                toastShow("无法分摊处理，建议不使用平均分摊！\n原因：分摊后的平均减免金额大于某条费用金额");
                return false;
            }
        }
        // Assignment only starts after every bill passed the check above, so items are updated all
        // together or not at all.
        for (int i = lstChargeUnpay.size() - 1; i >= 0; i--) {
            BigDecimal temp = (i == (size - 1)) ? lastDecimal : firstDecimal;
            ChargeQueryUnpayE e = lstChargeUnpay.get(i);
            e.DiscountSetting = discountSetting.clone();
            e.DiscountSetting.finalAmount = temp.doubleValue();
        }
        return true;
    }

    /**
     * 部分缴款-按金额 平均分摊
     *
     * @param discountSetting
     */
    @Deprecated
    private boolean caleAmountAvg(ChargeDiscountSettingE discountSetting) {
        // Plain double division with no rounding; a share with more than two decimals is refused
        // instead of adjusted.
        double discountAmount = discountSetting.DiscountAmount / lstChargeUnpay.size(); //计算出平均减免金额
        for (ChargeQueryUnpayE e : lstChargeUnpay) {
            if (e.BillAmount < discountAmount) {
                toastShow("无法分摊处理，建议不使用平均分摊！\n原因：分摊后的平均减免金额大于某条费用金额");
                return false;
            }
        }
        String strAmount = discountAmount + "";
        // Counts the digits after the point in the double's string form: 100 over 4 gives "25.0"
        // (one digit, accepted), while 100 over 3 gives "33.333333333333336" (refused).
        int len = strAmount.length() - strAmount.indexOf(".") - 1;
        if (len > 2) {
            toastShow("无法分摊处理，建议不使用平均分摊！\n原因：减免金额平均分摊后小数位数过多，会造成误差");
            return false;
        }
        for (int i = lstChargeUnpay.size() - 1; i >= 0; i--) {
            ChargeQueryUnpayE e = lstChargeUnpay.get(i);
            e.DiscountSetting = discountSetting.clone();
            e.DiscountSetting.finalAmount = discountAmount;
        }
        return true;
    }

    /**
     * 部分缴款-按比例 不平均分摊
     *
     * @param discountSetting
     */
    private void caleRate(ChargeDiscountSettingE discountSetting) {
        // Waived pool = total × DiscountRate / 100, rounded to cents; for example, total 250.00 at
        // 40 gives 100.00, which discountDesc then spreads in list order.
        discountSetting.finalAmount = Double.valueOf(Utils.getRound(getTotalAmount() * discountSetting.DiscountRate / 100, 2));
        discountDesc(discountSetting);
    }

    /**
     * 部分缴款-按比例 平均分摊 每条费用减
     *
     * @param discountSetting
     */
    private void caleRateAvg(ChargeDiscountSettingE discountSetting) {
        // Even rate split: each item waives its own bill × rate, rounded to cents, so the shares
        // are not forced to add up to a rounded total; for example, bill 33.33 at 40 gives 13.33.
        for (int i = 0; i < lstChargeUnpay.size(); i++) {
            ChargeQueryUnpayE e = lstChargeUnpay.get(i);
            e.DiscountSetting = discountSetting.clone();
            e.DiscountSetting.finalAmount = Double.valueOf(Utils.getRound(e.BillAmount * e.DiscountSetting.DiscountRate / 100, 2));
        }
    }

    /**
     * 按费用顺序依次分配减免金额
     *
     * @param discountSetting
     */
    private void discountDesc(ChargeDiscountSettingE discountSetting) {
        // Fills items in list order from the pool in discountSetting.finalAmount, each taking at
        // most its own bill; once the pool hits 0, later items get a clone with 0. For example, a
        // pool of 150 over bills 100, 80 and 60 gives 100, 50 and 0. The passed setting's
        // finalAmount is used up to 0 along the way.
        for (int i = 0; i < lstChargeUnpay.size(); i++) {
            ChargeQueryUnpayE e = lstChargeUnpay.get(i);
            if (discountSetting.finalAmount > 0) {
                e.DiscountSetting = discountSetting.clone();
                // The item is cloned before the pool is reduced, so each clone's finalAmount is
                // set again right after.
                if (e.BillAmount >= discountSetting.finalAmount) {
                    e.DiscountSetting.finalAmount = discountSetting.finalAmount;
                    discountSetting.finalAmount = 0.0;
                } else {
                    e.DiscountSetting.finalAmount = e.BillAmount;
                    // Subtracting through BigDecimal built from strings keeps the remaining pool
                    // at the decimal values shown, rather than carrying binary double error.
                    BigDecimal finalAmount = new BigDecimal(discountSetting.finalAmount + "");
                    finalAmount = finalAmount.subtract(new BigDecimal(e.DiscountSetting.finalAmount + ""));
                    discountSetting.finalAmount = finalAmount.doubleValue();
                }

            } else {
                e.DiscountSetting = discountSetting.clone();
                e.DiscountSetting.finalAmount = 0.0;
            }
        }
    }

    private double getTotalAmount() {
        // Total used for all derived amounts, computed from the current item list by
        // ChargePayUtils.
        return ChargePayUtils.getPayAmount(lstChargeUnpay, false);
    }

    private void toastShow(String message) {
        // One Toast is reused, so a new message replaces the text of the one on screen instead of
        // queuing behind it.
        if (toast == null) {
            toast = Toast.makeText(mActivity, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * Single-choice chip grid: it keeps the selected item ID itself, and confirm reads that ID
     * through getSelected.
     */
    public static class ChargePartPayAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private Context context;
        private List<ChargeDiscountItemE> list;
        /**
         * Starts from the setting's DiscountType, so the chip matching the pre-filled setting is
         * highlighted on open.
         */
        private long selectedChargeDiscountItemID;
        private OnItemClickListener listener;

        public ChargePartPayAdapter(Context context, List<ChargeDiscountItemE> list, long selectedChargeDiscountItemID) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.list = list;
            this.selectedChargeDiscountItemID = selectedChargeDiscountItemID;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.basic_grid_item_charge_temp_charge_id, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            ChargeDiscountItemE bean = list.get(position);
            if (getIsSelected(bean)) {
                showSelectedView(viewHolder, bean.DiscountTypeName);
            } else {
                showUnSelectedView(viewHolder, bean.DiscountTypeName);
            }

            viewHolder.cdvBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the new selection, then redraws all chips so that only one stays
                    // highlighted before the dialog is told to switch layouts.
                    selectedChargeDiscountItemID = list.get(position).DiscountTypeID;
                    notifyDataSetChanged();

                    //添加点击事件
                    if (listener != null) {
                        listener.onItemClick(selectedChargeDiscountItemID);
                    }
                }
            });
        }


        /**
         * 显示未选择的布局
         *
         * @param view
         */
        private void showUnSelectedView(ViewHolder view, String txvContent) {
            view.cdvBackground.setBackgroundResource(R.drawable.basic_text_corner_boder_666);
            view.txvName.setTextColor(Color.parseColor("#333333"));
            view.txvName.setText(txvContent);
        }

        /**
         * 显示选择的布局
         *
         * @param view
         */
        private void showSelectedView(ViewHolder view, String txvContent) {
            view.cdvBackground.setBackgroundResource(R.drawable.tab_bg_with_main_color);
            view.txvName.setTextColor(context.getResources().getColor(R.color.MainColor));
            view.txvName.setText(txvContent);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            public CardView cdvBackground;
            public TextView txvName;

            public ViewHolder(View itemView) {
                super(itemView);
                cdvBackground = (CardView) itemView.findViewById(R.id.cdvBackground);
                txvName = (TextView) itemView.findViewById(R.id.txvName);
            }
        }


        private boolean getIsSelected(ChargeDiscountItemE chargeDiscountItemE) {
            // A null item is never shown as selected.
            return chargeDiscountItemE != null && chargeDiscountItemE.DiscountTypeID == selectedChargeDiscountItemID;
        }

        public long getSelected() {
            return selectedChargeDiscountItemID;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public interface OnItemClickListener {
            void onItemClick(long id);
        }
    }

    /**
     * Called after dismiss, once the items' DiscountSetting values have been set or cleared.
     */
    public interface OnActionListener {
        void onSubmit(Dialog dialog);
    }
}
