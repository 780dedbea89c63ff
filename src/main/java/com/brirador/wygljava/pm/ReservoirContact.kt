/*
 * Groups the MVP contracts for the reservoir project screens. The list pair passes paging and
 * filter arguments to the presenter and returns a Pager of ReservoirBean to the view. The detail
 * pair loads one ReservoirBean by its id.
 */
package com.brirador.wygljava.pm

import com.brirador.core.http.result.Pager
import com.brirador.delegate.base.BaseView
import com.brirador.wygljava.pm.bean.ReservoirBean

class ReservoirContact {
    interface View : BaseView {
        fun onLoadReservoirSuccess(pager: Pager<List<ReservoirBean>>)
    }

    interface Presenter {
        fun loadReservoirList(
            pageNum: Int,
            pageSize: Int,
            projectName: String,
            multiBusDepId: String,
            bidResult: String,
            bidDateTimeStart: String,
            bidDateTimeEnd: String,
            trackUserName: String,
            mobileMode: Int
        )
    }

    interface DetailView : BaseView {
        fun onLoadReservoirSuccess(bean: ReservoirBean)
    }

    interface DetailPresenter {
        fun loadReservoirById(id: String)
    }
}
