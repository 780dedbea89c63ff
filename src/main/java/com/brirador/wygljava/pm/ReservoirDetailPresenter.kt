/*
 * Loads one reservoir project for the detail screen. The model returns a list for the id, and the
 * first element, if any, is sent to the view. Both callbacks close the loading indicator that the
 * activity opened before sending a result or an error.
 */
package com.brirador.wygljava.pm

import com.brirador.core.http.observer.HttpObserver
import com.brirador.delegate.base.BasePresenter
import com.brirador.wygljava.mvpmodule.ui.CommonModel
import com.brirador.wygljava.pm.bean.ReservoirBean

class ReservoirDetailPresenter : BasePresenter<ReservoirContact.DetailView, CommonModel>(),
    ReservoirContact.DetailPresenter {
    override fun loadReservoirById(id: String) {
        model.loadReservoirById(id, object : HttpObserver<List<ReservoirBean>>() {
            // Both parameters are nullable here. A null throwable passes a null message to
            // showErrorMsg.
            override fun onFailure(errorCode: String?, throwable: Throwable?) {
                view.closeLoading()
                view.showErrorMsg(throwable?.message)
            }

            override fun onSuccess(t: List<ReservoirBean>) {
                view.closeLoading()
                // An empty list is reported as a failure with a fixed message. If the list has
                // several elements, only the first is shown.
                if (t.isNotEmpty()) {
                    view.onLoadReservoirSuccess(t[0])
                } else {
                    view.showErrorMsg("获取项目信息失败")
                }
            }

        })
    }
}
