package com.brirador.wygljava.activity.charge;

import com.brirador.wygljava.activity.BaseActionBarActivity;

/**
 * 我今天收款: the charge drawer opens it; nothing in this code base tells what it shows, so it is a plain screen that starts
 * (see the README).
 */
public class ChargeTodayActivity extends BaseActionBarActivity {
}
