/*
 * Decides which discount step the charge screen runs next. The JSON array of rules is parsed into
 * PreRuleResponse objects, and only those with preStoreFlag set are kept. If any are kept, they go
 * to activity.preDiscountHD along with the pre-payment requests, the selected charges and the
 * view. If the array is null or empty, or no rule is flagged, activity.tempDiscountHD runs with
 * just the view and the selected charges.
 */
package com.brirador.wygljava.activity.charge;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brirador.wygljava.agent.data.entity.charge.PreRuleResponse;

import java.util.ArrayList;
import java.util.List;

class ChargeDiscountChoiceRunnable implements Runnable {
    final JSONArray pre;
    final ChargeQueryDetailActivity activity;
    final List prePaymentReq;
    final List chargeSelectedList;
    final View v;

    ChargeDiscountChoiceRunnable(ChargeQueryDetailActivity activity, JSONArray pre, List prePaymentReq, List chargeSelectedList, View v) {
        this.activity = activity;
        this.pre = pre;
        this.prePaymentReq = prePaymentReq;
        this.chargeSelectedList = chargeSelectedList;
        this.v = v;
    }

    @Override
    public void run() {
        if (pre != null && !pre.isEmpty()) {
            List <PreRuleResponse> preRuleResponseList =
                    JSON.parseArray(pre.toString(), PreRuleResponse.class);
            // Rules without preStoreFlag are dropped here, so a non-empty array whose rules are
            // all unflagged still ends in the tempDiscountHD fallback.
            List<PreRuleResponse> goodPreRuleList = new ArrayList<>();
            for (PreRuleResponse preRuleResponse : preRuleResponseList) {
                if (preRuleResponse.preStoreFlag) {
                    goodPreRuleList.add(preRuleResponse);
                }
            }
            if (!goodPreRuleList.isEmpty()) {
                this.activity.preDiscountHD(goodPreRuleList,prePaymentReq,chargeSelectedList,v);
            } else {
                this.activity.tempDiscountHD(v, chargeSelectedList);
            }
        } else {
            this.activity.tempDiscountHD(v, chargeSelectedList);
        }

    }
}
