package com.brirador.wygljava.logic.charge;

/**
 * 通联标准版pos打印行的类型
 */
public enum TongLianPrintType {
    PRINT_TEXT,//文本
    PRINT_PIC//Base64 图片
}
