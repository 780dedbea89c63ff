/*
 * Gives one serializable parameter dictionary entry: its type ID, numeric value ID, value, display
 * name, a flag and an app flag.
 */
package com.brirador.wygljava.agent.data.entity.common;

import java.io.Serializable;

/**
 * 参数字典项 (旧版服务器).
 */
public class ParamDicE implements Serializable {
    public String ParamTypeID;
    public int ParamValueID;
    public String ParamValue;
    public String ParamValueName;
    public String ParamFlag;
    public int IsApp;
}
