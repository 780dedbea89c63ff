package com.brirador.wygljava.adapter;

import android.content.Context;

import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPaidDepositOrPreE;

import java.util.List;

/**
 * Paid deposits: the same rows as the paid prepayments.
 */
public class ChargeQueryPaidListDepositAdapter extends ChargeQueryPaidListPrePayAdapter {

    public ChargeQueryPaidListDepositAdapter(Context context, List<ChargeQueryPaidDepositOrPreE> list) {
        super(context, list);
    }
}
