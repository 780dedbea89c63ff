package com.brirador.wygljava.agent.Factory;

import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;

import java.util.List;

/**
 * What the bill lists of a house hand to their screen: the selection changed, a bill that can't be
 * selected was tapped, a bill was long-pressed, and a charge group's split, discount or part-pay
 * action.
 */
public interface IChargeQueryDetailGroupListener {

    void onClickEnable(List<ChargeQueryUnpayE> lstSelect);

    void onClickNotEnable(ChargeQueryUnpayE unpayE);

    void onLongClick(ChargeQueryUnpayE unpayE);

    void onSplitClick(ChargeQueryDetailHouseChargeTypeAndYearE item);

    void onDiscount(ChargeQueryDetailHouseChargeTypeAndYearE item);

    void onPartPay(ChargeQueryDetailHouseChargeTypeAndYearE item);
}
