package com.brirador.wygljava.activity.charge;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.fragment.charge.ChargeTempAddFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 临时缴款: as ChargePrePayNewActivity does for prepayments, collects temporary payments for one
 * house and customer (each entered in ChargeTempPayAddNewActivity) and pays them through
 * ChargePayUtils. Each entry is added to the server (5005) as it is entered, which makes its
 * unpaid rows; an edit replaces them, and leaving without paying deletes them.
 */
public class ChargeTempPayNewActivity extends ChargeEntryPayNewActivity<ChargeQueryTempPayAddE> {

    public ChargeTempPayNewActivity() {
        super("临时缴款", ChargeTempPayAddNewActivity.class, "ChargeQueryTempPayAddE");
    }

    @Override
    protected void bindEntry(ViewHolder helper, ChargeQueryTempPayAddE item) {
        helper.setText(R.id.tv_charge_item_name, item.ChargeName);
        helper.setText(R.id.tv_remark, "备注：" + (item.Remark == null ? "" : item.Remark));
        helper.setText(R.id.tv_balance, Utils.getRound(item.Balance, 2));
        helper.setText(R.id.tv_date, item.CalcStartDate + "~" + item.CalcEndDate);
    }

    @Override
    protected double getBalance(ChargeQueryTempPayAddE item) {
        return item.Balance;
    }

    /** Deletes the given temporary payments' unpaid rows on the server; null means done. */
    public static String deleteFromServer(List<ChargeQueryUnpayE> lstTempUnpay, B_Charge bllOn, HttpTask httpTask) {
        return ChargeTempAddFragment.deleteFromServer(lstTempUnpay, bllOn, httpTask);
    }

    @Override
    protected List<ChargeQueryUnpayE> getUnpayList() {
        List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();
        for (ChargeQueryTempPayAddE e : mData) {
            if (e.lstTempUnpay != null) {
                lstUnpay.addAll(e.lstTempUnpay);
            }
        }
        return lstUnpay;
    }

    /**
     * Off the UI thread: deletes the unpaid rows of old (if any) and adds e (if any) to the
     * server, which gives e its unpaid rows; then on the UI thread runs done, or shows the error.
     */
    @Override
    protected void saveEntry(final ChargeQueryTempPayAddE old, final ChargeQueryTempPayAddE e, final Runnable done) {
        showLoadingMessage();
        ThreadPoolHelper.getInstance().execute(() -> {
            B_Charge bllOn = new B_Charge();
            String err = old == null ? null : deleteFromServer(old.lstTempUnpay, bllOn, mHttpTask);
            if (err == null && e != null) {
                e.FromType = 1;
                BaseResponseData json = mHttpTask.doSyncRequest(bllOn.AddTempPay(e));
                if (json != null && json.isSuccess() && json.Record != null && !json.Record.isEmpty()) {
                    e.lstTempUnpay = JSON.parseArray(json.Record.toString(), ChargeQueryUnpayE.class);
                } else {
                    err = json != null && !json.isSuccess() ? json.NWErrMsg : "生成临时缴款项为空";
                }
            }
            final String error = err;
            runOnUiThread(() -> {
                dialogDismiss();
                if (error == null) {
                    done.run();
                } else {
                    toastShow(error, Toast.LENGTH_SHORT);
                }
            });
        });
    }

    @Override
    public void onBackPressed() {
        ChargeQueryTempPayAddE all = new ChargeQueryTempPayAddE();
        all.lstTempUnpay = getUnpayList();
        saveEntry(all, null, this::finish);
    }
}
