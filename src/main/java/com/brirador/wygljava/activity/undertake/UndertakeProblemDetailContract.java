/*
 * Declares the view and presenter pair for one problem's detail. The presenter loads a problem by
 * number and status, and later posts a rectify or recheck result with files, remark and date. The
 * view is told when the problem is loaded and when a post succeeds.
 */
package com.brirador.wygljava.activity.undertake;

import com.brirador.delegate.base.BaseView;
import com.brirador.wygljava.activity.undertake.bean.UndertakeProblemBean;

import java.util.List;

/**
 * 承接查验问题单详情: 整改 or 复查
 */
public class UndertakeProblemDetailContract {

    public interface View extends BaseView {
        void onLoadProblemSuccess(UndertakeProblemBean problemBean);

        void onRectifyUndertakeSuccess();
    }

    public interface Presenter {
        void loadProblemByNo(long no, int status);

        /**
         * @param result 1 通过 (or rectified), 0 复查不通过
         */
        void rectifyUndertake(long no, long userId, int status, int result, List<String> fileList, String remark, String date);
    }
}
