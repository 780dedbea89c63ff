/*
 * Generic holder pairing an id and a name with a payload of type T.
 */
package com.brirador.delegate.bean;

public class ParamModelBean<T> {
    public String id;
    public String name;
    public T data;

    public ParamModelBean() {
    }
}
