/*
 * Stand-in for xUtils 2's response holder (com.lidroid.xutils, not served here): what a request gave.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
