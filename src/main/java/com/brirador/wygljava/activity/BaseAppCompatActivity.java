package com.brirador.wygljava.activity;

/**
 * 无标题栏界面 (启动页等) 的基类: 与 BaseActionBarActivity 相同的加载提示, 吐司与请求回调.
 */
public class BaseAppCompatActivity extends BaseActionBarActivity {
}
