package com.brirador.wygljava.agent.util;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for the Baidu face-recognition service (a sign-in service, not rebuilt here): no token
 * can be had, so getAuth always reports failure; the face-login setting is kept locally.
 */
public class BaiduFaceUtils {
    public static String token = "";
    private static BaiduFaceUtils instance;
    private boolean faceConfig;

    public static synchronized BaiduFaceUtils getInstance() {
        if (instance == null) {
            instance = new BaiduFaceUtils();
        }
        return instance;
    }

    public void getAuth(HttpCallBacklistener listener) {
        listener.onFaceHttpFailure(0, null, "人脸识别服务未接入");
    }

    public void setFaceConfig(boolean faceConfig) {
        this.faceConfig = faceConfig;
    }

    public boolean getFaceConfig() {
        return faceConfig;
    }

    public interface HttpCallBacklistener {
        void onFaceHttpSuccess(Integer type, ResponseInfo<String> responseInfo);

        void onFaceHttpFailure(Integer type, HttpException error, String msg);
    }
}
