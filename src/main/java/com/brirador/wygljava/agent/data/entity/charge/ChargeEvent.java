/*
 * Wraps an integer event type with a payload of any type, both set once by the constructor.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 收费页面间的EventBus事件: type 事件类型, value 事件值
 */
public class ChargeEvent<T> {
    public int type;
    public T value;

    public ChargeEvent(int type, T value) {
        this.type = type;
        this.value = value;
    }
}
