/*
 * Holds one entry of a dictionary's item list, created empty by the no-argument constructor and
 * filled field by field.
 */
package com.brirador.delegate.bean;

import java.io.Serializable;

public class DictionaryItemBean implements Serializable {

    public long id;
    public long enterpriseId;
    public long organizationId;
    public String jeCoreDictionaryitemId;
    public String dictionaryitemDictionaryId;
    /**
     * Integer wrapper, so an item can lack a code; toString prints a missing code as 'null' in
     * quotes.
     */
    public Integer dictionaryitemItemcode;
    public String dictionaryitemItemname;
    public String syFlag;
    /**
     * Defaults to 0 when not set, so unset items tie at the same order index.
     */
    public int syOrderindex;

    public DictionaryItemBean() {
    }

    @Override
    public String toString() {
        return "DictionaryBean{" +
                "id=" + id +
                ", enterpriseId=" + enterpriseId +
                ", organizationId=" + organizationId +
                ", jeCoreDictionaryitemId='" + jeCoreDictionaryitemId + '\'' +
                ", dictionaryitemDictionaryId='" + dictionaryitemDictionaryId + '\'' +
                ", dictionaryitemItemcode='" + dictionaryitemItemcode + '\'' +
                ", dictionaryitemItemname='" + dictionaryitemItemname + '\'' +
                ", syFlag='" + syFlag + '\'' +
                ", syOrderindex=" + syOrderindex +
                '}';
    }
}
