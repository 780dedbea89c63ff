/*
 * Configures the shared HX base class for review sheets: HX_QualityReview rows belong to
 * ReviewUserID, IsReviewed marks them done, and ReviseDate orders the latest. One shared instance
 * is built from the application context.
 */
package com.brirador.wygljava.agent.data.bean.qualityReCheck;

import android.content.Context;

import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityBase_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;

/**
 * 下载到本机的 HX 复检单 (表 HX_QualityReview).
 */
public class Hx_B_QualityPlanReview_Sql extends Hx_B_QualityBase_Sql<HX_B_QualityReviseAndReview> {
    private static Hx_B_QualityPlanReview_Sql instance;

    private Hx_B_QualityPlanReview_Sql(Context context) {
        super(context, "HX_QualityReview", "ReviewUserID", "IsReviewed", "ReviseDate", HX_B_QualityReviseAndReview.class);
    }

    public static synchronized Hx_B_QualityPlanReview_Sql getInstance(Context context) {
        if (instance == null) {
            instance = new Hx_B_QualityPlanReview_Sql(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    // 当前用户未复检的条数, precinctID 为 0 时不限小区
    public int getUnCheckedReviewCount(int precinctID, ReturnCodeE rc) {
        // Counts rows with IsReviewed null or 0; a precinctID of 0 or below counts every precinct.
        return getUnDoneCount(precinctID, rc);
    }
}
