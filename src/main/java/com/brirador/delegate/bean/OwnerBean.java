/*
 * Holds owner and lessee contact fields for one record; toString prints only the three owner
 * fields, so lessee data never shows in its output.
 */
package com.brirador.delegate.bean;

import java.io.Serializable;

public class OwnerBean implements Serializable {

    public long ownerId;
    public String ownerName;
    public String ownerPhone;

    public long lesseeId;
    public String lesseeName;
    public String lesseeMobile;

    @Override
    public String toString() {
        return "OwnerBean{" +
                "ownerId=" + ownerId +
                ", ownerName='" + ownerName + '\'' +
                ", ownerPhone='" + ownerPhone + '\'' +
                '}';
    }
}
