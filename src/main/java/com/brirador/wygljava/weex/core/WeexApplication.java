package com.brirador.wygljava.weex.core;

import android.app.Application;

/**
 * 应用基类. Weex 页面引擎不在本代码库中 (见 weex.Weex, 页面以网页打开), 这里无需初始化引擎.
 */
public class WeexApplication extends Application {
}
