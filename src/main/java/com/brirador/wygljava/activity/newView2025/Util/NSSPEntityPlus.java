/*
 * Serializable wrapper for a list of key/value entries held under param, matching a JSON shape of
 * {"param":[...]}; the empty constructor allows creation before the list is set.
 */
package com.brirador.wygljava.activity.newView2025.Util;

import java.io.Serializable;
import java.util.List;

/**
 * SharedPreferences实体
 */

public class NSSPEntityPlus implements Serializable {
    public List<NSSPEntity> param;


    public NSSPEntityPlus(){

    }

    public NSSPEntityPlus(List<NSSPEntity> param) {
        this.param = param;
    }

    public List<NSSPEntity> getParam() {
        return param;
    }

    public void setParam(List<NSSPEntity> param) {
        this.param = param;
    }
}
