package com.brirador.delegate.bean;

/**
 * A row of the numeric-code answer: one file id given out by the server.
 */
public class V8ApplyFileIdBean {
    public String FileID;
}
