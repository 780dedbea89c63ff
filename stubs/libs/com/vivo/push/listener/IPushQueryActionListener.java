/*
 * Part of the vivo push stand-in (com.vivo.push, not served here): the answer to a query.
 */
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String result);

    void onFail(Integer errorCode);
}
