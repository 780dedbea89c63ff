/*
 * Plain holder for a stored API response text, keyed by user and API code.
 */
package com.brirador.wygljava.agent.data.entity.system;

/**
 * 留存的接口返回: 用户, 接口号与返回文本.
 */
public class ResponseDataE {
    public int UserID;
    public String ApiCode;
    public String ResponeseString;
}
