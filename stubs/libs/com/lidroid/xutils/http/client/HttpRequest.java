/*
 * Stand-in for xUtils 2's request (com.lidroid.xutils, not served here): only its method names are used.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
