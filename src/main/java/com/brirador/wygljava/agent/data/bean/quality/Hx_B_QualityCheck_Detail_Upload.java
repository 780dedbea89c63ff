/*
 * Puts a list of check details into the shared request wrapper t, with one APICode for a plain
 * upload and another for a supervise upload; each call overwrites the previous data and code.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckDetailE_Save;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.List;

public class Hx_B_QualityCheck_Detail_Upload extends BBase {

	public BaseRequestBean t = new BaseRequestBean();

	public Hx_B_QualityCheck_Detail_Upload(){
		this.t.t = this;
	}

	public BaseRequestBean Upload(List<HxCheckDetailE_Save> saveList){
		this.APICode = "612103";
		t.Data = saveList;
		return t;
	}

	public BaseRequestBean superviseUpload(List<HxCheckDetailE_Save> saveList){
		this.APICode = "617107";
		t.Data = saveList;
		return t;
	}
}
