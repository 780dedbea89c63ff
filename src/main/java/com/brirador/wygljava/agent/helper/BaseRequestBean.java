/*
 * Pairs a typed payload t with an untyped Data object.
 */
package com.brirador.wygljava.agent.helper;

public class BaseRequestBean<T> {
    public T t;
    public Object Data;
}
