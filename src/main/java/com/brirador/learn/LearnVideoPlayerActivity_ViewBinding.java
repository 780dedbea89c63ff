/*
 * Wires the video player screen's nine views into a LearnVideoPlayerActivity and releases them.
 * The constructor looks up each view by id in the given root and assigns it to the target's
 * matching field. unbind nulls those fields and the target reference, and a second unbind throws
 * IllegalStateException.
 */
package com.brirador.learn;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;

public class LearnVideoPlayerActivity_ViewBinding<T extends LearnVideoPlayerActivity> implements Unbinder {
    protected T target;

    public LearnVideoPlayerActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id, or a view of another class, fails here with an error naming the quoted
        // field. The activity's click listeners and timer depend on these fields being set.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.llStopStudy = Utils.findRequiredViewAsType(source, R.id.ll_stop_study, "field 'llStopStudy'", LinearLayout.class);
        target.ivStopStudy = Utils.findRequiredViewAsType(source, R.id.iv_stop_study, "field 'ivStopStudy'", ImageView.class);
        target.tvStopStudy = Utils.findRequiredViewAsType(source, R.id.tv_stop_study, "field 'tvStopStudy'", TextView.class);
        target.llStudyDuration = Utils.findRequiredViewAsType(source, R.id.ll_study_duration, "field 'llStudyDuration'", LinearLayout.class);
        target.tvStudyDuration = Utils.findRequiredViewAsType(source, R.id.tv_study_duration, "field 'tvStudyDuration'", TextView.class);
        target.llPauseStudy = Utils.findRequiredViewAsType(source, R.id.ll_pause_study, "field 'llPauseStudy'", LinearLayout.class);
        target.ivPauseStudy = Utils.findRequiredViewAsType(source, R.id.iv_pause_study, "field 'ivPauseStudy'", ImageView.class);
        target.tvPauseStudy = Utils.findRequiredViewAsType(source, R.id.tv_pause_study, "field 'tvPauseStudy'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.llStopStudy = null;
        target.ivStopStudy = null;
        target.tvStopStudy = null;
        target.llStudyDuration = null;
        target.tvStudyDuration = null;
        target.llPauseStudy = null;
        target.ivPauseStudy = null;
        target.tvPauseStudy = null;

        // Cleared last so that a repeat call reaches the guard above.
        this.target = null;
    }
}
