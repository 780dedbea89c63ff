/*
 * Outer request wrapper whose single Request field carries the head and the data.
 */
package com.brirador.wygljava.agent.helper;

/**
 * 旧版接口的请求报文: {"Request":{"Head":{..},"Data":..}}.
 */
public class BaseReq {
    public BaseRequest Request;
}
