/*
 * One system parameter as three strings: type id, value and value display name. As the sample
 * shows, a value may hold a comma-separated list like "0,1,2", and nothing here parses it.
 */
package com.brirador.delegate.bean.learn;

import java.io.Serializable;

public class LearnSysBean implements Serializable{
    /**
     * paramValue : 0,1,2
     * paramTypeID : PROPERTY-ORGANIZATION-ID
     * paramValueName : 0,1,2
     */

    public String paramValue;
    public String paramTypeID;
    public String paramValueName;

    @Override
    public String toString() {
        return "LearnSysBean{" +
                "paramValue='" + paramValue + '\'' +
                ", paramTypeID='" + paramTypeID + '\'' +
                ", paramValueName='" + paramValueName + '\'' +
                '}';
    }
}
