/*
 * Response envelope whose nested classes are static, so a JSON parser can build them without an
 * enclosing BaseRes instance.
 */
package com.brirador.wygljava.agent.helper;

/**
 * 旧版接口的返回报文: {"Response":{"Head":{"NWExID",..},"Data":{"NWRespCode","NWErrMsg","Record"}}}.
 */
public class BaseRes {
    public ResponseBody Response;

    public static class ResponseBody {
        public ResponseHead Head;
        public BaseResponseData<Object> Data;
    }

    public static class ResponseHead {
        public String NWGUID;
        public String NWExID;
        public String NWCode;
    }
}
