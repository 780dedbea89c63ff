/*
 * Maps each electronic invoice issuing mode to the fixed integer used by the project parameter,
 * read through getValue.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 电子发票开具模式 (项目参数4010)
 */
public enum ElectronicInvoiceMode {
    ONLY_ELECTRONIC(1),//只开具增值税电子发票
    ONLY_GENERAL(2);//只开具普通电子发票

    private final int value;

    ElectronicInvoiceMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
