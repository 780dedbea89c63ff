/*
 * Passes the list query, with its paging and filter values unchanged, to CommonModel. It then
 * relays the returned Pager to the view, or the throwable's message on failure. Both callbacks
 * close loading first, and onFinish separately signals the view through onHttpFinish.
 */
package com.brirador.wygljava.pm

import com.brirador.core.http.observer.HttpObserver
import com.brirador.core.http.result.Pager
import com.brirador.delegate.base.BasePresenter
import com.brirador.wygljava.mvpmodule.ui.CommonModel
import com.brirador.wygljava.pm.bean.ReservoirBean

class ReservoirListPresenter : BasePresenter<ReservoirContact.View, CommonModel>(),
    ReservoirContact.Presenter {
    override fun loadReservoirList(
        pageNum: Int,
        pageSize: Int,
        projectName: String,
        multiBusDepId: String,
        bidResult: String,
        bidDateTimeStart: String,
        bidDateTimeEnd: String,
        trackUserName: String,
        mobileMode: Int
    ) {
        // Arguments are passed in contract order. Several neighbouring String filters would still
        // compile if two were swapped, so keep this order aligned with the model's signature.
        model.loadReservoirList(
            pageNum,
            pageSize,
            projectName,
            multiBusDepId,
            bidResult,
            bidDateTimeStart,
            bidDateTimeEnd,
            trackUserName,
            mobileMode,
            object : HttpObserver<Pager<List<ReservoirBean>>>() {
                override fun onSuccess(pager: Pager<List<ReservoirBean>>) {
                    view.closeLoading()
                    view.onLoadReservoirSuccess(pager)
                }

                // Unlike the detail presenter, these parameters are non-null, so throwable.message
                // is read without a safe call.
                override fun onFailure(errorCode: String, throwable: Throwable) {
                    view.closeLoading()
                    view.showErrorMsg(throwable.message)
                }

                // This is kept separate from closeLoading, so the view gets onHttpFinish as its
                // own callback.
                override fun onFinish() {
                    view.onHttpFinish()
                }
            })
    }
}
