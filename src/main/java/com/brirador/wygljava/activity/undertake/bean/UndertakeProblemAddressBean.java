/*
 * Holds one problem entry of an undertake record and converts between its in-memory form and the
 * flat form stored in the database. toStore copies the severity object into two strings and joins
 * photo paths into one '§'-terminated string; toObject rebuilds both from those strings. Fields
 * marked NoSqlField exist only in memory. takeSnapshot stores toString so hasModify can later tell
 * whether a printed field changed.
 */
package com.brirador.wygljava.activity.undertake.bean;

import android.text.TextUtils;

import com.brirador.wygljava.agent.annotation.NoSqlField;
import com.brirador.wygljava.mvpmodule.bean.PublicParamBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UndertakeProblemAddressBean implements Serializable {

    public long DetailID;
    public long ParentID;
    public String CheckPosition; // 检查位置
    public long ProblemFileID;
    @NoSqlField
    public PublicParamBean SeverityParam;  // 缺陷严重程度
    public String SeverityStatus; // 缺陷描述状态
    public String SeverityStatusText; // 缺陷描述状态
    public String ProblemDescribe; // 问题描述
    public String ProblemAdvise; // 问题建议
    public String ReviseLimit; // 整改时限

    public String RectificationUserID;// 指定整改人
    public String RectificationUserName;// 指定整改人
    public long positionID;
    public String positionName;
    public int uploadStatus;

    public String PhotoListStr;
    @NoSqlField
    public List<String> PhotoList = new ArrayList<>();

    /**
     * Call before saving. A null or empty PhotoList leaves PhotoListStr as it was, and a null
     * SeverityParam leaves the status strings unchanged. Example: paths a and b become "a§b§".
     */
    public void toStore() {
        if (SeverityParam != null) {
            SeverityStatus = SeverityParam.ParamValueID;
            SeverityStatusText = SeverityParam.ParamValueName;
        }

        if (PhotoList != null && !PhotoList.isEmpty()) {
            StringBuffer stringBuffer = new StringBuffer();

            for (String s : PhotoList) {
                stringBuffer.append(s);
                stringBuffer.append("§");
            }

            PhotoListStr = stringBuffer.toString();
        }
    }

    /**
     * Call after loading. split drops the trailing empty piece and empty pieces are skipped, so
     * "a§b§" gives [a, b]; clearing first keeps repeated calls from duplicating paths. An empty
     * SeverityStatus leaves SeverityParam untouched.
     */
    public void toObject() {
        if (!TextUtils.isEmpty(SeverityStatus)) {
            SeverityParam = new PublicParamBean();
            SeverityParam.ParamValueName = SeverityStatusText;
            SeverityParam.ParamValueID = SeverityStatus;
        }

        if (!TextUtils.isEmpty(PhotoListStr)) {
            PhotoList.clear();
            String[] photoPathArr = PhotoListStr.split("§");
            for (String photoPath : photoPathArr) {
                if (!TextUtils.isEmpty(photoPath)) {
                    PhotoList.add(photoPath);
                }
            }
        }
    }

    @NoSqlField
    private String mSnapshot;
    public void takeSnapshot() {
        // 保存当前对象自省
        this.mSnapshot = this.toString();
    }
    public void clearSnapshot(){
        this.mSnapshot = null;
    }
    /**
     * Throws unless takeSnapshot ran and clearSnapshot has not run since. Otherwise it compares
     * the stored and current toString, so only fields printed there count as changes and
     * PhotoListStr does not.
     */
    public boolean hasModify(){
        if (TextUtils.isEmpty(mSnapshot)){
            throw new RuntimeException("snapshot not exist!");
        }else{
            return !(mSnapshot.equals(toString()));
        }
    }

    @Override
    public String toString() {
        return "UndertakeProblemAddressBean{" +
                "DetailID=" + DetailID +
                ", ParentID=" + ParentID +
                ", CheckPosition='" + CheckPosition + '\'' +
                ", ProblemFileID=" + ProblemFileID +
                ", SeverityParam=" + SeverityParam +
                ", SeverityStatus='" + SeverityStatus + '\'' +
                ", SeverityStatusText='" + SeverityStatusText + '\'' +
                ", ProblemDescribe='" + ProblemDescribe + '\'' +
                ", ProblemAdvise='" + ProblemAdvise + '\'' +
                ", ReviseLimit='" + ReviseLimit + '\'' +
                ", RectificationUserID='" + RectificationUserID + '\'' +
                ", RectificationUserName='" + RectificationUserName + '\'' +
                ", positionID=" + positionID +
                ", positionName=" + positionName +
                ", uploadStatus=" + uploadStatus +
                ", PhotoList=" + PhotoList +
                '}';
    }
}
