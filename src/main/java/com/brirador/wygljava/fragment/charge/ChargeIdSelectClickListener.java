/*
 * Handles a tap on the charge-item field of ChargeTempAddFragment by opening a charge-item
 * selection dialog and applying the picked item to the fragment's temporary payment. The listener
 * keeps no state of its own. It reads and writes the owner's fields directly, so tempPay, the
 * standard fields and the month-card fields are shared with the fragment. A picked item flagged by
 * isLimitChageDetailAdd is rejected before anything changes. Otherwise it requests charge
 * standards, may request card info, resets price and balance, and sets the month-card edit mode.
 */
package com.brirador.wygljava.fragment.charge;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.wygljava.activity.charge.ChargeSelectChargeIDDialog;
import com.brirador.wygljava.agent.data.entity.charge.ChargeEvent;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Each instance is bound to one fragment and mutates it in place.
 */
class ChargeIdSelectClickListener extends NoDoubleClickListener {
    final ChargeTempAddFragment owner;

    ChargeIdSelectClickListener(ChargeTempAddFragment chargeTempAddFragment) {
        this.owner = chargeTempAddFragment;
    }

    @Override
    public void onNoDoubleClick(View v) {
        EventBus.getDefault().post(new ChargeEvent<>(1, 1));
        // Each tap builds a fresh dialog into dialog1 from the current house ID and the owner's
        // charge-item list; create() runs before the selection listener is attached.
        this.owner.dialog1 =
                new ChargeSelectChargeIDDialog(this.owner.getActivity(), this.owner.tempPay.HouseID, 2, this.owner
                        .mTempPayChargeIdeList);
        this.owner.dialog1.create();
        this.owner.dialog1.setOnSelectChargeIDListener(chargeTempPayChargeIDE -> {
            // Comparing against the literal keeps a null flag from throwing and treats it as
            // allowed.
            if ("1".equals(chargeTempPayChargeIDE.isLimitChageDetailAdd)) {
                owner.toastShow("该科目不允许新增临时缴款", Toast.LENGTH_SHORT);
                return;
            }
            owner.tempPay.ChargeID = chargeTempPayChargeIDE.ChargeID;
            owner.tempPay.ChargeName = chargeTempPayChargeIDE.ChargeName;
            owner.txvChargeID.setText(owner.tempPay.ChargeName);
            // The house argument is null when the house is the precinct itself, otherwise the
            // house ID as text; when the callback sees exactly one standard, that one is bound
            // automatically.
            owner.runRunnableGetChargeStandard(LocalStoreSingleton.getInstance().getPrecinctID() == owner.tempPay.HouseID ? null : "" + owner.tempPay.HouseID,
                    owner.tempPay.ChargeID, () -> {
                        if (owner.lstStandard.size() == 1) {
                            owner.bindChargeStandard(owner.lstStandard.get(0));
                        }
                    });
            if (owner.isChargeYueKa) {
                // The card lookup waits 300 ms on the owner's handler and reads the IDs as they
                // are when it fires.
                owner.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        owner.runFindCardInfoNew(owner.tempPay.ChargeID, "" + owner.tempPay.HouseID, "" + owner.tempPay.CustomerID);
                    }
                }, 300);
            }
            if (GlobalApplication.getInstance().isCompanyXinXiWang()) {
                owner.runRunnableGetCardInfo(String.valueOf(owner.tempPay.HouseID),
                        chargeTempPayChargeIDE.ChargeID, () -> {
                            // Only a month-card handling item with the value 1 changes dates or
                            // locks fields.
                            if (owner.monthCardE == null || owner.monthCardE.isMonthCardHandleItem != 1) {
                                return;
                            }
                            if (owner.monthCardE.cardInfo != null && !owner.monthCardE.cardInfo.isEmpty()) {
                                // Only the first card's end date is used: an end of t ms gives a
                                // start of t + 86,400,000 ms, one day later, with no end date.
                                Date date = owner.monthCardE.cardInfo.get(0).cardEndDate;
                                // 从月卡到期次日开始计费
                                owner.mMonthCardEndDate = new Date(date.getTime() + 86400000);
                                owner.tempPay.CalcEndDate = null;
                                owner.setCalcDate(owner.getDateStr(owner.mMonthCardEndDate), owner.tempPay.CalcEndDate);
                            } else {
                                // Without card info both calc dates are cleared.
                                owner.tempPay.CalcStartDate = null;
                                owner.tempPay.CalcEndDate = null;
                                owner.setCalcDate(null, null);
                            }
                            // Amount and balance are locked in both branches.
                            owner.edtAmount.setEnabled(false);
                            owner.edtBalance.setEnabled(false);
                        });
            }

            // 已选收费标准属于该科目时沿用，否则清空
            if (owner.mChargeChargeStandardBean != null &&
                    owner.mChargeChargeStandardBean.chargeItemId == owner.tempPay.ChargeID) {
                owner.txvStandard.setText(owner.mChargeChargeStandardBean.standardName);
                owner.tempPay.standardId = owner.mChargeChargeStandardBean.id;
            } else {
                owner.txvStandard.setText("");
                owner.tempPay.standardId = 0;
            }

            // This runs after the keep-or-clear step above, so a standard carried by the picked
            // item replaces it.
            if (!TextUtils.isEmpty(chargeTempPayChargeIDE.standardName)) {
                owner.txvStandard.setText(chargeTempPayChargeIDE.standardName);
                owner.tempPay.standardId = chargeTempPayChargeIDE.standardId;
                owner.tempPay.isTemMonthEnd = chargeTempPayChargeIDE.isTemMonthEnd;
            }
            owner.tempPay.price = 0;
            owner.edtBalance.setText("");
            // When the type is "2" the balance field keeps whatever enabled state it already has.
            if (!owner.autoCalculationAmountType.equals("2")) {
                owner.edtBalance.setEnabled(true);
            }
            //根据收费科目 设置月卡读月模式
            owner.setYueKaEditMode(chargeTempPayChargeIDE.ChargeItemCode);
        });
    }
}
