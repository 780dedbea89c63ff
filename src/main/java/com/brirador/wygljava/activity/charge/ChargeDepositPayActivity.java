package com.brirador.wygljava.activity.charge;

import com.brirador.wygljava.activity.BaseActionBarActivity;

/**
 * 收押金 (older form): the add menu opens it; nothing in this code base tells what it shows, so it is a plain screen that starts
 * (see the README).
 */
public class ChargeDepositPayActivity extends BaseActionBarActivity {
}
