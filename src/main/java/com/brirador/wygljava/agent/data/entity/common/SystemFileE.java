package com.brirador.wygljava.agent.data.entity.common;

/**
 * 服务器上的附件; ID 为取文件的编号.
 */
public class SystemFileE {
    public long ID;
    public String FileName;
}
