/*
 * Head and payload of a request; Data is typed Object, so any payload object fits.
 */
package com.brirador.wygljava.agent.helper;

public class BaseRequest {
    public BaseReqHead Head;
    public Object Data;
}
