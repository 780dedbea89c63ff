/*
 * Serializable holder of a place name and an address, plus a function name and a project name.
 */
package com.brirador.wygljava.agent.data.entity.common;

import java.io.Serializable;

/**
 * 拍照水印上的位置信息.
 */
public class LocationE implements Serializable {
    public String Name;
    public String Addr;
    public String functionName;
    public String projectName;
}
