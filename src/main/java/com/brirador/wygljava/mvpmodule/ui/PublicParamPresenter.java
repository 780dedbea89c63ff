package com.brirador.wygljava.mvpmodule.ui;

import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.base.BaseView;

/**
 * 公共参数: injected into screens that show public parameters; the parameters themselves are
 * loaded through CommonModel.loadPublicParam.
 */
public class PublicParamPresenter extends BasePresenter<BaseView, CommonModel> {
}
