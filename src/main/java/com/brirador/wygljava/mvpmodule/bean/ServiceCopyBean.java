package com.brirador.wygljava.mvpmodule.bean;

/**
 * 服务抄送列表 (602028) 的一行; 其字段由抄送界面读取, 不在本代码中.
 */
public class ServiceCopyBean {
}
