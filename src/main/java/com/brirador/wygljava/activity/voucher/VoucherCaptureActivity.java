package com.brirador.wygljava.activity.voucher;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 凭证采集: 调用方只启动此界面; 其内容不在本代码中.
 */
public class VoucherCaptureActivity extends BaseActivity {
}
