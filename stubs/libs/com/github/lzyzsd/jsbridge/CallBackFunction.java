/*
 * Part of the JsBridge stand-in (com.github.lzyzsd:jsbridge, not served here): the answer a handler sends
 * back to the page's callback.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
