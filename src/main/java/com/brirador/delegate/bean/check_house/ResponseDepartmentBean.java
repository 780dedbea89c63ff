/*
 * A unit record whose problem and house id lists each have a comma-joined string twin. The lists
 * are marked NoSqlField(false) and the strings are plain fields. convertFromJson rebuilds both
 * strings from the lists, and convertFromDb rebuilds both lists from the strings, so call the
 * first after the lists are filled and the second after the strings are loaded; each one
 * overwrites the other form.
 */
package com.brirador.delegate.bean.check_house;

import android.text.TextUtils;

import com.brirador.delegate.bean.annotation.NoSqlField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单位数据实体类
 */

public class ResponseDepartmentBean implements Serializable {

    public int id;
    /** 单位名称 */
    public String unitName;
    /** 单位的类型 1-发起问题 4-整改问题（质保期内） 5-跟进问题（质保期内）6-验收问题（质保期内） */
    public int unitType;
    /** 项目id */
    public int projectId;
    /** 问题id集合 */
    @NoSqlField(false)
    public List<Integer> problemIdList;
    /** 问题id集合 */
    public String problemIdListStr;
    /** 房屋id集合 */
    @NoSqlField(false)
    public List<Integer> houseIds;
    /** 房屋id集合 */
    public String houseIdsStr;
    /** 是否是第三方 */
    public int      isThird;


    /**
     * Builds each string by appending "id," per element, then drops the last comma; for example
     * [3, 7, 12] becomes "3,7,12". A null or empty list gives "".
     */
    public void convertFromJson(){
        problemIdListStr = "";
        if (problemIdList != null && !problemIdList.isEmpty()) {
            for (Integer integer : problemIdList) {
                problemIdListStr += integer + ",";
            }
            // Safe to trim one character here because the non-empty list has added at least one
            // trailing comma.
            problemIdListStr = problemIdListStr.substring(0, problemIdListStr.length() - 1);
        }
        houseIdsStr = "";
        if (houseIds != null && !houseIds.isEmpty()) {
            for (Integer integer : houseIds) {
                houseIdsStr += integer + ",";
            }
            houseIdsStr = houseIdsStr.substring(0, houseIdsStr.length() - 1);
        }
    }

    /**
     * Always replaces both lists with new ArrayLists, so a null string yields an empty list and
     * not null.
     */
    public void convertFromDb(){
        problemIdList = new ArrayList<>();
        if (problemIdListStr!=null){
            // "3,7,12" splits into three parts and yields [3, 7, 12]; "" splits into one empty
            // part, which the isEmpty check skips, so an empty string also gives an empty list.
            String[] s = problemIdListStr.split(",");
            for(String ids : s){
                if (!TextUtils.isEmpty(ids)){
                    // Integer.valueOf throws NumberFormatException for any part that is not a
                    // plain integer, such as " 7" with a space.
                    problemIdList.add(Integer.valueOf(ids));
                }
            }
        }
        houseIds = new ArrayList<>();
        if (houseIdsStr != null) {
            for (String ids : houseIdsStr.split(",")) {
                if (!TextUtils.isEmpty(ids)) {
                    houseIds.add(Integer.valueOf(ids));
                }
            }
        }
    }

    @Override
    public String toString() {
        return "ResponseDepartmentBean{" +
                "id=" + id +
                ", unitName='" + unitName + '\'' +
                ", unitType=" + unitType +
                ", projectId=" + projectId +
                ", problemIdList=" + problemIdList +
                ", problemIdListStr='" + problemIdListStr + '\'' +
                ", houseIds=" + houseIds +
                ", houseIdsStr='" + houseIdsStr + '\'' +
                ", isThird=" + isThird +
                '}';
    }
}
