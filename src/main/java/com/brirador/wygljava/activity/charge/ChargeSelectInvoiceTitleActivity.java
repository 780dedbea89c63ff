package com.brirador.wygljava.activity.charge;

import com.brirador.wygljava.activity.BaseActionBarActivity;

/**
 * 开票抬头: the bill print dialog opens it for a result that nothing reads; nothing in this code base tells what it shows, so it is a plain screen that starts
 * (see the README).
 */
public class ChargeSelectInvoiceTitleActivity extends BaseActionBarActivity {
}
