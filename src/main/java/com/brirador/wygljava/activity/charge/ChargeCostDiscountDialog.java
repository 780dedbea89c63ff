/*
 * Bottom-sheet dialog that shows the receivable total of the selected charges, an optional payment
 * discount and gift months, and lets the user confirm the amount actually collected. The
 * constructor builds an inner AlertDialog, reads two stored POS parameters, derives the starting
 * amounts, wires the listeners and shows that inner dialog rather than this instance. The fields
 * receivableAmount and realAmount are shared by the submit handler, the text watcher, the discount
 * toggle and checkParam. An accepted submit hands the listener a DiscountActionBean with the
 * receivable, the collected amount and whether the discount is selected.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.listener.OnDialogActionListener;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.DiscountActionBean;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * @description：收费优惠对话框
 */
public class ChargeCostDiscountDialog extends AlertDialog {

    private final XTextView tvReceivable;
    private final XTextView tvDiscount;
    private final EditText etReal;
    /**
     * The dialog actually displayed; close() and the submit and cancel handlers dismiss it.
     */
    final AlertDialog dialog;
    private OnDialogActionListener<DiscountActionBean> listener;
    /**
     * Sum of the selected charges at two decimals; fixed after construction and the upper bound
     * checkParam compares against.
     */
    private final BigDecimal receivableAmount;
    private BigDecimal discountAmount;
    /**
     * Current collected amount, rewritten by the discount toggle, the text watcher and each submit
     * parse.
     */
    private BigDecimal realAmount;
    private TextView tv_zyc;
    private final XTextView tvGiveMonthNum;
    /**
     * True when the stored parameter code is "73"; turns on the over-receivable check in the
     * watcher and the transfer-to-advance link.
     */
    private boolean isNeedZhuanYuCun = false;
    private Context contextReal;

    public ChargeCostDiscountDialog(boolean isReadOnly, final Context context, final List<ChargeQueryUnpayE> chargeSelectedList, List<Double> discountAmountList, double giveMonths, double presetDiscount, OnDialogActionListener<DiscountActionBean> listener) {
        super(context);
        contextReal = context;
        dialog = new AlertDialog.Builder(context)
                .setContentView(R.layout.layout_dialog_charge_cost_discount)
                .setWidthPercent(1.0f)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setAnimation(R.style.dialog_from_bottom_anim)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.tv_submit, new OnDialogClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View view) {

                        // Re-read at submit time so the typed value wins over whatever the toggle
                        // or watcher last stored; blank counts as zero, which checkParam then
                        // rejects.
                        String et_real = etReal.getText().toString().trim();
                        if (TextUtils.isEmpty(et_real)) {
                            et_real = "0";
                        }
                        try {
                            // Non-numeric text shows a toast and returns, leaving the dialog open.
                            realAmount = BigDecimal.valueOf(Double.parseDouble(et_real));
                        } catch (NumberFormatException e) {
                            ToastUtil.show("实收金额不能小于等于0！");
                            return;
                        }

                        // When a discount list was passed, the bean is sent without running
                        // checkParam; otherwise checkParam must return false before the dialog
                        // closes and the listener is called.
                        if (discountAmountList != null || !checkParam(chargeSelectedList)) {
                            dialog.dismiss();
                            //参数赋值
                            DiscountActionBean bean = new DiscountActionBean(receivableAmount, realAmount, tvDiscount.isSelected());
                            listener.onAction(bean);
                        }
                    }
                })
                .setOnClickListener(R.id.tv_cancel, new OnDialogClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Routes dismissal through closeDialog, which dismisses again only if the
                        // dialog is still showing.
                        closeDialog(dialog);
                    }
                }).build();
        tvReceivable = dialog.getView(R.id.tv_receivable);
        tvDiscount = dialog.getView(R.id.tv_discount);
        etReal = dialog.getView(R.id.et_real);
        tv_zyc = dialog.getView(R.id.tv_zyc);
        tvGiveMonthNum = dialog.getView(R.id.tv_giveMonthNum);

        // Both lookups dereference the returned parameter, so the two named entries must exist in
        // the local store.
        String strDecME = LocalStoreSingleton.getInstance().getPosChargeEasyParamByName("移动端是否默认使用缴费优惠(60-否，61-是)").getDictionaryitemItemcode();
        // True when the code is "60": the discount then starts deselected and the collected amount
        // starts at the full receivable.
        boolean discountMobileDefault = "60".equals(strDecME);//默认不用优惠金额

        String paramZYC = LocalStoreSingleton.getInstance().getPosChargeEasyParamByName("POS机是否允许实收转预收(72-否，73-是)").getDictionaryitemItemcode();
        isNeedZhuanYuCun = "73".equals(paramZYC);//是否允许实收转预收

        // HALF_EVEN keeps two decimals, so 100.005 becomes 100.00 and 100.015 becomes 100.02.
        this.receivableAmount = BigDecimal.valueOf(ChargePayUtils.getPayAmount(chargeSelectedList)).setScale(2, RoundingMode.HALF_EVEN);
        this.discountAmount = new BigDecimal("0.00");

        // Without a discount list the toggle is hidden and unselected, so the amount field stays
        // editable.
        if (discountAmountList == null) {
            tvDiscount.setSelected(false);
            tvDiscount.setVisibility(View.GONE);
        } else {

            if (discountMobileDefault) {
                tvDiscount.setSelected(false);
            } else {
                tvDiscount.setSelected(true);
            }

            tvDiscount.setVisibility(View.VISIBLE);
            // Each entry is added and rounded to two decimals; for example 5.0 and 3.5 give 8.50.
            for (Double amount : discountAmountList) {
                discountAmount = discountAmount.add(BigDecimal.valueOf(amount)).setScale(2, RoundingMode.HALF_EVEN);//设置缴费优惠金额
            }

            // A zero or negative sum hides the toggle but keeps its selected state.
            if (discountAmount.doubleValue() <= 0) {
                tvDiscount.setVisibility(View.GONE);
            }
        }

        if (giveMonths > 0) {
            tvGiveMonthNum.setVisibility(View.VISIBLE);
            tvGiveMonthNum.setText(giveMonths + " 个月");
        } else {
            tvGiveMonthNum.setVisibility(View.GONE);
        }

        // Example: receivable 100.00 and discount 8.50 start the field at 91.50, or at 100.00 when
        // the code is "60".
        if (discountMobileDefault) {
            this.realAmount = this.receivableAmount;
        } else {
            this.realAmount = this.receivableAmount.subtract(this.discountAmount);
        }

        tvReceivable.setText("￥ " + receivableAmount);
        tvDiscount.setText("￥ " + discountAmount.toString());

        // Read-only mode shows both rows, falls back to presetDiscount formatted with two decimals
        // when the summed discount is not positive, and disables the toggle and removes its icon.
        if (isReadOnly) {
            tvDiscount.setVisibility(View.VISIBLE);
            tvGiveMonthNum.setVisibility(View.VISIBLE);
            tvGiveMonthNum.setText(giveMonths + " 个月");
            if (discountAmount.doubleValue() <= 0) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                String valueDiscount = decimalFormat.format(presetDiscount);//format 返回的是字符串

                tvDiscount.setText("￥ " + valueDiscount);
            }

            tvDiscount.setEnabled(false);
            tvDiscount.setCompoundDrawables(null, null, null, null);
        }

        etReal.setText(realAmount.toString());
        // While the discount is applied, the collected amount is locked to receivable minus
        // discount.
        etReal.setEnabled(!tvDiscount.isSelected());
        etReal.setSelection(etReal.getText().length());

        etReal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only when transfer to advance payment is allowed; it updates realAmount and
                // shows the transfer link while the typed value exceeds the receivable.
                if (isNeedZhuanYuCun) {

                    String et_real = etReal.getText().toString().trim();
                    if (TextUtils.isEmpty(et_real)) {
                        et_real = "0";
                    }
                    try {
                        realAmount = BigDecimal.valueOf(Double.parseDouble(et_real));
                    } catch (NumberFormatException e) {
                        tv_zyc.setVisibility(View.GONE);
                        return;
                    }

                    if (realAmount.compareTo(receivableAmount) > 0) {
                        tv_zyc.setVisibility(View.VISIBLE);
                    } else {
                        tv_zyc.setVisibility(View.GONE);
                    }
                }

            }
        });

        tv_zyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only on a SaaS server; otherwise the click is ignored.
                if (!HttpTask.getIsSaasServer()) {
                    return;
                }

                // Passes the excess rounded to two decimals: 120 typed against a 100.00 receivable
                // sends 20.0. The context must be a ChargeQueryDetailActivity or the cast throws.
                double suby = realAmount.subtract(receivableAmount).doubleValue();
                String ystr = Utils.getRound(suby, 2);
                double yamount = Double.parseDouble(ystr);

                ((ChargeQueryDetailActivity) context).gotoAdd(yamount);
            }
        });

        // Widens the toggle's touch area by 50.
        ClickUtils.expandClickArea(tvDiscount, 50);
        tvDiscount.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Flipping the toggle recomputes the collected amount from the fixed totals,
                // discarding any typed value, and locks or unlocks the field to match.
                tvDiscount.setSelected(!tvDiscount.isSelected());
                if (tvDiscount.isSelected()) {
                    realAmount = receivableAmount.subtract(discountAmount);
                } else {
                    realAmount = receivableAmount;
                }
                etReal.setText(realAmount.toString());
                etReal.setEnabled(!tvDiscount.isSelected());
                etReal.setSelection(etReal.getText().length());
            }
        });
        // The inner dialog is shown at once, so callers do not call show themselves.
        dialog.show();
    }

    /**
     * Returns true after showing a toast when a rule fails, and false when the amount may be
     * submitted.
     */
    private boolean checkParam(List<ChargeQueryUnpayE> chargeSelectedList) {

        // A compareTo result below 1 means zero or negative.
        if (realAmount.compareTo(BigDecimal.ZERO) < 1) {
            ToastUtil.show("实收金额不能小于等于0！");

            return true;
        }

        // With transfer allowed, overpaying is refused with a prompt to move the excess to advance
        // payment first.
        if (isNeedZhuanYuCun) {
            if (realAmount.compareTo(receivableAmount) > 0) {
                ToastUtil.show("实收金额不能大于应收金额,请先进行转预存操作");
                return true;
            }
        } else {
            if (realAmount.compareTo(receivableAmount) > 0) {
                ToastUtil.show("实收金额不能大于应收金额！");
                return true;
            }

            // Any selected charge with an empty ContractNo forbids partial payment; compareTo
            // ignores scale, so 100 typed against 100.00 passes while 80.00 fails.
            boolean hasEmptyContractNo = false;
            for (ChargeQueryUnpayE e : chargeSelectedList) {
                if (TextUtils.isEmpty(e.ContractNo)) {
                    hasEmptyContractNo = true;
                    break;
                }
            }

            if (hasEmptyContractNo && realAmount.compareTo(receivableAmount) != 0) {
                ToastUtil.show("存在临时缴款、押金、预收款时，禁止部分缴款！");
                return true;
            }

        }

        return false;
    }

    /**
     * Lets a caller dismiss the displayed inner dialog from outside.
     */
    public void close() {
        dialog.dismiss();
    }

    /**
     * 关闭弹窗
     */
    private void closeDialog(DialogInterface dialog){
        // Dismisses only an AlertDialog that is still showing, so a repeated dismiss is skipped.
        if (dialog != null && dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            if (alertDialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


}
