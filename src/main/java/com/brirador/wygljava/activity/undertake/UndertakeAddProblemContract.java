/*
 * Declares the view and presenter pair for adding a problem point. The presenter loads the photos
 * stored under a file id, and the view receives them as a PhotoE list.
 */
package com.brirador.wygljava.activity.undertake;

import com.brirador.delegate.base.BaseView;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;

import java.util.List;

/**
 * 新增问题点
 */
public class UndertakeAddProblemContract {

    public interface View extends BaseView {
        void onLoadFileGroupInfoSuccess(List<PhotoE> list);
    }

    public interface Presenter {
        /**
         * The photos already uploaded under a file id.
         */
        void loadFileGroupInfo(long fileId);
    }
}
