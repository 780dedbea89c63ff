/*
 * Serializable parameter row. The two getters return ParamValueID and ParamValueName under
 * dictionary-item names, as a code and a display name.
 */
package com.brirador.wygljava.mvpmodule.bean;

import java.io.Serializable;

/**
 * 公共参数项 (接口 9904 / loadPublicParam).
 */
public class PublicParamBean implements Serializable {
    public String ParamTypeID;
    public String ParamValueID;
    public String ParamValue;
    public String ParamValueName;
    public String billTitleName;

    public String getDictionaryitemItemcode() {
        return ParamValueID;
    }

    public String getDictionaryitemItemname() {
        return ParamValueName;
    }
}
