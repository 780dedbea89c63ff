package com.brirador.wygljava.activity.charge;

import android.content.Intent;

import com.brirador.delegate.bean.baiwang.InvoiceTitleBean;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSelectCustomerE;

/**
 * 开票抬头: the bill print dialog's title picker for an enterprise invoice. Finds the invoicing units
 * by name (5135) and returns the tapped one's name and tax code as "invoiceTitle" with RESULT_OK.
 */
public class ChargeSelectInvoiceTitleActivity extends ChargeSelectCustomerActivity {

    @Override
    protected boolean isUnit() {
        return true;
    }

    @Override
    protected Intent getResult(ChargeSelectCustomerE e) {
        InvoiceTitleBean.Data title = new InvoiceTitleBean.Data();
        title.GMF_MC = e.kpName;
        title.GMF_NSRSBH = e.kpCode;
        return new Intent().putExtra("invoiceTitle", title);
    }
}
