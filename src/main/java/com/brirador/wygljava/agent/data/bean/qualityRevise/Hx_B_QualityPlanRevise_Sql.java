/*
 * Configures the shared HX base class for revise sheets: HX_QualityRevise rows belong to
 * ReviseUserID, IsRevised marks them done, and CheckDate orders the latest. One shared instance is
 * built from the application context.
 */
package com.brirador.wygljava.agent.data.bean.qualityRevise;

import android.content.Context;

import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityBase_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;

/**
 * 下载到本机的 HX 整改单 (表 HX_QualityRevise).
 */
public class Hx_B_QualityPlanRevise_Sql extends Hx_B_QualityBase_Sql<HX_B_QualityReviseAndReview> {
    private static Hx_B_QualityPlanRevise_Sql instance;

    private Hx_B_QualityPlanRevise_Sql(Context context) {
        super(context, "HX_QualityRevise", "ReviseUserID", "IsRevised", "CheckDate", HX_B_QualityReviseAndReview.class);
    }

    public static synchronized Hx_B_QualityPlanRevise_Sql getInstance(Context context) {
        if (instance == null) {
            instance = new Hx_B_QualityPlanRevise_Sql(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    // 当前用户未整改的条数, precinctID 为 0 时不限小区
    public int getUnCheckedReviseCount(int precinctID, ReturnCodeE rc) {
        // Counts rows with IsRevised null or 0; a precinctID of 0 or below counts every precinct.
        return getUnDoneCount(precinctID, rc);
    }
}
