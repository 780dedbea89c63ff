package com.brirador.wygljava.agent.data.bean.quality;

import android.content.Context;

import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;

/**
 * 下载到本机的 HX 品质检查 (表 HX_QualityCheck).
 */
public class Hx_B_QualityPlan_Sql extends Hx_B_QualityBase_Sql<HX_B_QualityCheck> {
    private static Hx_B_QualityPlan_Sql instance;

    private Hx_B_QualityPlan_Sql(Context context) {
        super(context, "HX_QualityCheck", "CheckUserID", "IsChecked", "UpdateDate", HX_B_QualityCheck.class);
    }

    public static synchronized Hx_B_QualityPlan_Sql getInstance(Context context) {
        if (instance == null) {
            instance = new Hx_B_QualityPlan_Sql(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    // 当前用户未检查的条数, precinctID 为 0 时不限小区
    public int getUnCheckedCount(int precinctID, ReturnCodeE rc) {
        return getUnDoneCount(precinctID, rc);
    }
}
