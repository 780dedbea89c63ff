package com.brirador.wygljava.agent.data.entity.meterRead;

/**
 * 上传一次抄表的数据; 其字段由抄表界面填写, 不在本代码中.
 */
public class MeterReadE_Save {
}
