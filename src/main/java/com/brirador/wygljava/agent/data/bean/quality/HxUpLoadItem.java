/*
 * Carries upload fields for check items and puts lists of them, or of supervise images, into the
 * shared request wrapper t, with an APICode chosen by each method.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.qualitySupervise.QualitySuperviseUploadImage;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.List;

public class HxUpLoadItem extends BBase {
	public int CheckCount;
	public int ItemCount;
	public int NoPassCount;
	public int UpdateUserID;
	public String CheckStart;
	public String CheckEnd;
	public int ID;
	public int IsChecked;
	public float CoverRate;
	public float PassRate;
	public int ReviseCount;

	public BaseRequestBean t = new BaseRequestBean();

	public HxUpLoadItem(){
		// The back-reference lets the request builder read this bean's APICode.
		this.t.t = this;
	}

	public BaseRequestBean Upload(List<HxUpLoadItem> saveList){
		this.APICode = "6125";
		// Each call reuses the same wrapper, so it overwrites the Data and the code set by any
		// earlier call on this bean.
		t.Data = saveList;
		return t;
	}

	public BaseRequestBean superviseUpload(List<HxUpLoadItem> saveList){
		this.APICode = "617106";
		t.Data = saveList;
		return t;
	}

	public BaseRequestBean superviseUploadImage(List<QualitySuperviseUploadImage> list){
		this.APICode = "617112";
		t.Data = list;
		return t;
	}
}
