package com.brirador.wygljava.activity.charge;

import com.brirador.wygljava.activity.BaseActionBarActivity;

/**
 * 版本说明: ChargeAboutActivity opens it; nothing in this code base tells what it shows, so it is a plain screen that starts
 * (see the README).
 */
public class ChargeVersionActivity extends BaseActionBarActivity {
}
