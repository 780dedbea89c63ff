/*
 * Binds the activity's ten @BindView fields by looking up each id in the source view, and clears
 * them again on unbind. The constructor assigns every field, and Utils.findRequiredViewAsType
 * fails for a missing or wrongly typed view, naming the field in its message. unbind works only
 * once: it nulls every view field and the target, and a second call throws IllegalStateException.
 */
package com.brirador.learn;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;

public class LearnCourseInfoActivity_ViewBinding<T extends LearnCourseInfoActivity> implements Unbinder {
    /**
     * The activity being bound. It becomes null after unbind, and that is how a repeated unbind is
     * detected.
     */
    protected T target;

    public LearnCourseInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.tvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'tvCourseName'", TextView.class);
        target.tvBeginTime = Utils.findRequiredViewAsType(source, R.id.tv_begin_time, "field 'tvBeginTime'", TextView.class);
        target.tvLastStudyTime = Utils.findRequiredViewAsType(source, R.id.tv_last_study_time, "field 'tvLastStudyTime'", TextView.class);
        target.tvTimeLimit = Utils.findRequiredViewAsType(source, R.id.tv_time_limit, "field 'tvTimeLimit'", TextView.class);
        target.tvAlreadyStudyTime = Utils.findRequiredViewAsType(source, R.id.tv_already_study_time, "field 'tvAlreadyStudyTime'", TextView.class);
        target.tvGraduateScore = Utils.findRequiredViewAsType(source, R.id.tv_graduate_score, "field 'tvGraduateScore'", TextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    }

    @Override
    public void unbind() {
        // The fields are cleared through this local copy, and this.target is nulled only after all
        // of them are cleared.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.tvCourseName = null;
        target.tvBeginTime = null;
        target.tvLastStudyTime = null;
        target.tvTimeLimit = null;
        target.tvAlreadyStudyTime = null;
        target.tvGraduateScore = null;
        target.tvDescription = null;
        target.recyclerView = null;
        target.tvSubmit = null;

        this.target = null;
    }
}
