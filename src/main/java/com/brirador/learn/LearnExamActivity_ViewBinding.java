/*
 * Binds the exam screen's six view fields. The constructor looks up each one in the given root
 * view by id and casts it to its field's type. A missing view fails with the field's name. unbind
 * clears all six so the screen no longer holds its views.
 */
package com.brirador.learn;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.NoScrollViewPager;
import com.brirador.delegate.widget.XTextView;

public class LearnExamActivity_ViewBinding<T extends LearnExamActivity> implements Unbinder {

    protected T target;

    public LearnExamActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.tvExamTime = Utils.findRequiredViewAsType(source, R.id.tv_exam_time, "field 'tvExamTime'", XTextView.class);
        target.tvExamCount = Utils.findRequiredViewAsType(source, R.id.tv_exam_count, "field 'tvExamCount'", XTextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
        target.tvProblemPrev = Utils.findRequiredViewAsType(source, R.id.tv_problem_prev, "field 'tvProblemPrev'", XTextView.class);
        target.tvProblemNext = Utils.findRequiredViewAsType(source, R.id.tv_problem_next, "field 'tvProblemNext'", XTextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind is refused, since target is set to null at the end of the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.tvExamTime = null;
        target.tvExamCount = null;
        target.viewPager = null;
        target.tvProblemPrev = null;
        target.tvProblemNext = null;

        this.target = null;
    }
}
