package com.brirador.wygljava.agent.helper;

/**
 * 公共请求 (CommonModel) 的回调: 成功, 失败, 结束.
 */
public interface BriradorHttpCallback<T> {
    void SuccessCallback(T res);

    void AfterCallback();

    void ErrorCallback(Throwable error);
}
