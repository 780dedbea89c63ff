/*
 * Carries only one long field, which stays zero until it is assigned.
 */
package com.brirador.wygljava.agent.data.entity.common;

/**
 * 下载时服务器返回的记录编号.
 */
public class IDEntity {
    public long ID;
}
