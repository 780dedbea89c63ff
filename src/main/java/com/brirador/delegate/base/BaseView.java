package com.brirador.delegate.base;

/**
 * What a presenter may ask of any screen.
 */
public interface BaseView {

    void showErrorMsg(String msg);

    void showErrorMsg(String errorCode, String errorMsg);

    void updateLoadingProgress(long total, long current, int tQueue, int cQueue);

    void showLoading(String msg);

    void closeLoading();

    void onHttpFinish();
}
