/*
 * Lists the split modes, each tied to a string code, and maps a code back to its constant.
 */
package com.brirador.wygljava.agent.data.entity.charge;

public enum SplitMode {
    NO_SPLIT("0"),            //不拆分
    BANK_MODE("1"),          //按银行代码拆分
    INVOICE_MODE("2");       //按发票拆分

    private final String value;

    SplitMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans values() in order and returns the first constant whose code equals the argument; an
     * unknown code such as "3", or null, yields null.
     */
    public static SplitMode getSplitMode(String value) {
        for (SplitMode splitMode : SplitMode.values()) {
            if (splitMode.getValue().equals(value))
                return splitMode;
        }
        return null;
    }
}
