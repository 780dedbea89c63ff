/*
 * Precinct picker that only swaps the list request for BProjectInfo's fitment-plan call; the
 * parent still matches the response by that request's APICode and handles the choice.
 */
package com.brirador.wygljava.activity.my;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.bean.my.BProjectInfo;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

/**
 * 装修巡检的管辖小区: 即选择小区 (isSelectPrecinctDetail 时存为管辖小区), 列出的是今天有装修巡检计划的小区 (204107).
 */
public class SettingFitmentPrecinctActivity extends SettingPrecinctActivity {

    @Override
    protected BaseRequestBean<? extends BBase> precinctRequest() {
        BaseRequestBean<BProjectInfo> request = new BaseRequestBean<BProjectInfo>();
        request.t = new BProjectInfo();
        request.Data = request.t.getFitmentPlanPrecinct();
        return request;
    }
}
