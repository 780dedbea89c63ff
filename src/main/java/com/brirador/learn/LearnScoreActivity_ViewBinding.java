/*
 * Wires the score screen's twelve views into a LearnScoreActivity and releases them again. The
 * constructor resolves each view by id from the given root view and stores it in the matching
 * field of the target. unbind sets the same fields back to null and drops the target reference, so
 * the target must not use these fields after unbind. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.brirador.learn;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LearnScoreActivity_ViewBinding<T extends LearnScoreActivity> implements Unbinder {
    /**
     * Held only between construction and unbind; null afterwards marks the bindings as cleared.
     */
    protected T target;

    public LearnScoreActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing from source or the view is not of the
        // given class, and the quoted text names the field in that error. Lookups run in order, so
        // an early failure leaves the later fields unassigned.
        target.ivScoreResult = Utils.findRequiredViewAsType(source, R.id.iv_score_result, "field 'ivScoreResult'", ImageView.class);
        target.tvExamTime = Utils.findRequiredViewAsType(source, R.id.tv_exam_time, "field 'tvExamTime'", TextView.class);
        target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
        target.tvLeftProblem = Utils.findRequiredViewAsType(source, R.id.tv_left_problem, "field 'tvLeftProblem'", TextView.class);
        target.tvExamName = Utils.findRequiredViewAsType(source, R.id.tv_exam_name, "field 'tvExamName'", TextView.class);
        target.tvBeginTime = Utils.findRequiredViewAsType(source, R.id.tv_begin_time, "field 'tvBeginTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
        target.tvProblemCount = Utils.findRequiredViewAsType(source, R.id.tv_problem_count, "field 'tvProblemCount'", TextView.class);
        target.tvTotalScore = Utils.findRequiredViewAsType(source, R.id.tv_total_score, "field 'tvTotalScore'", TextView.class);
        target.tvPassScore = Utils.findRequiredViewAsType(source, R.id.tv_pass_score, "field 'tvPassScore'", TextView.class);
        target.tvExamRemark = Utils.findRequiredViewAsType(source, R.id.tv_exam_remark, "field 'tvExamRemark'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, which would otherwise act on a target that has already
        // been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivScoreResult = null;
        target.tvExamTime = null;
        target.tvScore = null;
        target.tvLeftProblem = null;
        target.tvExamName = null;
        target.tvBeginTime = null;
        target.tvEndTime = null;
        target.tvProblemCount = null;
        target.tvTotalScore = null;
        target.tvPassScore = null;
        target.tvExamRemark = null;
        target.recyclerView = null;

        this.target = null;
    }
}
