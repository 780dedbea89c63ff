/*
 * isZc reports whether the application identifies this build as that package, and returns false
 * while no application instance exists; getServerUrl returns its argument unchanged.
 */
package com.brirador.wygljava.agent.helper;

import com.brirador.wygljava.application.GlobalApplication;

/**
 * 恒大 (HD) 包的接口: 请求头的模块号标为 NSH, 地址与其它包相同.
 */
public class HDZCUtils {

    public static boolean isZc() {
        GlobalApplication app = GlobalApplication.getInstance();
        return app != null && app.isPackageHengDa(app);
    }

    public static String getServerUrl(String url) {
        return url;
    }
}
