package com.brirador.delegate.bean;

/**
 * An EventBus message: mType tells what happened (1 precinct changed, 4 read-only flag, 5 flow
 * template, 7 order created ...), mValue carries its data.
 */
public class EventBean<T> {

    public int mType;
    public T mValue;

    public EventBean(int type) {
        mType = type;
    }

    public EventBean(int type, T value) {
        mType = type;
        mValue = value;
    }

    @Override
    public String toString() {
        return "EventBean{mType=" + mType + ", mValue=" + mValue + '}';
    }
}
