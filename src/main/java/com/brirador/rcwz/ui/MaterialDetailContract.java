/*
 * Pairs the material detail screen's view callback with the presenter call that loads a material
 * record by ID, code, barcode and type.
 */
package com.brirador.rcwz.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.rcwz.bean.MaterialDetailBean;

import java.util.List;

public class MaterialDetailContract {

    public interface View extends BaseView {
        void onLoadMaterialDetailSuccess(List<MaterialDetailBean> result);
    }

    public interface Presenter {
        void loadMaterialDetail(long ID, String materialCode, String barCode, long matTypeID);
    }

}
