/*
 * Holds only the display name of one filter entry in the message center.
 */
package com.brirador.wygljava.agent.data.entity.common;

/**
 * 消息中心筛选栏的一项: 消息类型名称.
 */
public class MessageScreenBean {
    public String customName;
}
