package com.brirador.wygljava.activity.charge;

import com.brirador.wygljava.activity.BaseActionBarActivity;

/**
 * 缴款记录: the prepayment and deposit lists open it; nothing in this code base tells what it shows, so it is a plain screen that starts
 * (see the README).
 */
public class ChargeQueryListActivity extends BaseActionBarActivity {
}
