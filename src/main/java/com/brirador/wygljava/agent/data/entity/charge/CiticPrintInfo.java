package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 中信pos自定义打印的一行: 内容或二维码
 */
public class CiticPrintInfo {
    public String type;//"内容" 或 "二维码"
    public String message;
    public int size;
    public int position;//0左,1中,2右
    public int color;
    public int offset;
    public int width;
    public int height;
}
