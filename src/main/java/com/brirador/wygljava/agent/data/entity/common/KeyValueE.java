/*
 * Holds a key and a value of any type; the no-argument constructor leaves both null.
 */
package com.brirador.wygljava.agent.data.entity.common;

/**
 * 键值对.
 */
public class KeyValueE {
    public Object Key;
    public Object Value;

    public KeyValueE() {
    }

    public KeyValueE(Object key, Object value) {
        this.Key = key;
        this.Value = value;
    }
}
