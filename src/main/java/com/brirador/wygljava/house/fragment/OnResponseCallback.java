package com.brirador.wygljava.house.fragment;

/**
 * Result of one request that the caller handles itself.
 */
public interface OnResponseCallback {
    void onSuccess(String response);

    void onFailure(String error);
}
