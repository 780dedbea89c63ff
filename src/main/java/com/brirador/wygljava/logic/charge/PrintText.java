/*
 * One line of a print job. The constructors chain, each setting one more field on top of the
 * defaults: text type, size 24 and left alignment.
 */
package com.brirador.wygljava.logic.charge;

/**
 * 通联标准版pos的一行打印内容, 以 JSON 交给pos打印服务
 */
public class PrintText {
    public TongLianPrintType type = TongLianPrintType.PRINT_TEXT;
    public String content;
    public int size = 24;//字号
    public int align = 1;//1左,2右,3居中
    public String code;//条码: 首位为类型(2 二维码), 其后为内容

    public PrintText(String content) {
        this.content = content;
    }

    public PrintText(String content, int align) {
        this(content);
        this.align = align;
    }

    public PrintText(String content, int size, int align) {
        this(content, align);
        this.size = size;
    }

    public PrintText(String content, int size, int align, String code) {
        this(content, size, align);
        this.code = code;
    }

    /**
     * Keeps size 24, left alignment and no code; only the type and the content change.
     */
    public PrintText(TongLianPrintType type, String content) {
        this(content);
        this.type = type;
    }

    /**
     * 分隔线, 占满一行 (32列)
     */
    public static PrintText divider() {
        // Thirty-two dashes, matching one full line.
        return new PrintText("--------------------------------");
    }
}
