/*
 * Holds one HX quality check row as stored locally and as downloaded, and builds its download
 * request. DetailList holds the downloaded standards, which Hx_B_QualityPlan_Sql.saveDown writes
 * to their own table.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckDetailE_Save;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;
import java.util.List;

/**
 * 本机的一条 HX 品质检查 (表 HX_QualityCheck): 检查项目, 标准数, 已查数, 不合格数, 检查起止时间; 下载 (612101) 时带其
 * 检查标准 DetailList.
 */
public class HX_B_QualityCheck extends BBase {
    public long ID;
    public long PrecinctID;
    public long CheckUserID;
    public String ItemName;
    public int IsChecked;
    public String UpdateDate;
    public int ItemCount;
    public int CheckCount;
    public int NoPassCount;
    public String CheckStart;
    public String CheckEnd;
    public int IsUpload;
    public List<HxCheckDetailE_Save> DetailList;

    // 当前用户要做的检查 (precinctID 为 0 时不限小区)
    public BaseRequestBean getReqData_Down(int precinctID) {
        // getReqData is not overridden in this class, so this starts from the base map; a
        // precinctID of 0 is sent as "0".
        HashMap<String, String> data = getReqData();
        data.put("CheckUserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        data.put("PrecinctID", String.valueOf(precinctID));
        return request("612101", data);
    }
}
