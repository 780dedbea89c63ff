/*
 * Part of the JsBridge stand-in (com.github.lzyzsd:jsbridge, not served here): a native handler the page
 * calls by name.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
