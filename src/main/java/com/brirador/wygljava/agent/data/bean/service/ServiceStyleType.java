package com.brirador.wygljava.agent.data.bean.service;

/**
 * 报事单的流程类型 (StyleID / FlowStyleID): 报修 w, 投诉 8, 咨询 k.
 */
public enum ServiceStyleType {
    repair("w"),
    complain("8"),
    advisory("k");

    public final String mStyleCode;

    ServiceStyleType(String styleCode) {
        mStyleCode = styleCode;
    }

    // 大小写不计; 空值不是任何类型
    public boolean isStyle(String styleID) {
        return mStyleCode.equalsIgnoreCase(styleID);
    }
}
