/*
 * Describes one dictionary together with its item list, and builds two ready-made filter
 * dictionaries that each carry a single item named like the dictionary. mCurrItem holds a chosen
 * item alongside the full list, and toString prints both.
 */
package com.brirador.delegate.bean;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class DictionaryBean implements Serializable {

    public int id;
    public String jeCoreDictionaryId;
    public int enterpriseId;
    public int organizationId;
    public int dictionaryGroupId;
    public String dictionaryUseScope;
    public String dictionaryDdcode;
    public String dictionaryDdname;
    public String dictionaryDictype;
    public List<DictionaryItemBean> dictionaryitemVos;
    /**
     * Starts null, and nothing here sets it, so readers must handle a bean with no current item.
     */
    public DictionaryItemBean mCurrItem;

    /**
     * Builds a dictionary locally with code submitTime and type nsservice; its item list comes
     * from Collections.singletonList, so it is fixed at size one, and add or remove throws
     * UnsupportedOperationException.
     */
    public static DictionaryBean submitTimeFilter(){
        DictionaryBean b = new DictionaryBean();
        b.dictionaryDdname = "提交时间";
        b.dictionaryDdcode = "submitTime";
        b.dictionaryDictype = "nsservice";
        b.jeCoreDictionaryId = "";
        DictionaryItemBean itemBean = new DictionaryItemBean();
        itemBean.dictionaryitemItemname = "提交时间";
        b.dictionaryitemVos = Collections.singletonList(itemBean);
        return b;
    }

    /**
     * Same shape as submitTimeFilter but with code precinctName; the single item's name repeats
     * the dictionary name, and its other fields stay at their defaults.
     */
    public static DictionaryBean precinctFilter(){
        DictionaryBean b = new DictionaryBean();
        b.dictionaryDdname = "项目名称";
        b.dictionaryDdcode = "precinctName";
        b.dictionaryDictype = "nsservice";
        b.jeCoreDictionaryId = "";
        DictionaryItemBean itemBean = new DictionaryItemBean();
        itemBean.dictionaryitemItemname = "项目名称";
        b.dictionaryitemVos = Collections.singletonList(itemBean);
        return b;
    }

    @Override
    public String toString() {
        return "DictionaryBean{" +
                "id=" + id +
                ", jeCoreDictionaryId='" + jeCoreDictionaryId + '\'' +
                ", enterpriseId=" + enterpriseId +
                ", organizationId=" + organizationId +
                ", dictionaryGroupId=" + dictionaryGroupId +
                ", dictionaryUseScope='" + dictionaryUseScope + '\'' +
                ", dictionaryDdcode='" + dictionaryDdcode + '\'' +
                ", dictionaryDdname='" + dictionaryDdname + '\'' +
                ", dictionaryDictype='" + dictionaryDictype + '\'' +
                ", dictionaryitemVos=" + dictionaryitemVos +
                ", mCurrItem=" + mCurrItem +
                '}';
    }
}
