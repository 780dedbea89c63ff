/*
 * Connects CheckHouseProblemDetailActivity to its layout. The constructor writes twenty-five views
 * onto the activity's fields, and two of them, the submit and cancel buttons, also get click
 * listeners. unbind nulls all twenty-five fields, detaches both listeners and finally drops the
 * target, so it can succeed only once per binding.
 */
package com.brirador.wygljava.house;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.widget.MarkImageView;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

/**
 * Written by hand in the style of the generated bindings (the build runs no annotation processor):
 * looks up each required view by id, stores it on the target's field and sends clicks on the
 * listed views to onViewClicked; unbind() reverses it.
 */
public class CheckHouseProblemDetailActivity_ViewBinding<T extends CheckHouseProblemDetailActivity> implements Unbinder {
    /**
     * Null once unbind has finished; the check at the start of unbind relies on this.
     */
    protected T target;

    /**
     * The two clickable views are also kept here, because unbind nulls the activity's fields first
     * and still needs these references to remove the listeners.
     */
    private View tvSubmitView;
    private View tvSubmitCancelView;

    public CheckHouseProblemDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for both clickable views, each of which is found as a plain View and then cast.
        View view;
        // Each lookup throws if the id is absent or the view is not of the given class, and the
        // quoted text names the field in that message.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.ivHouseModel = Utils.findRequiredViewAsType(source, R.id.iv_house_model, "field 'ivHouseModel'", MarkImageView.class);
        target.tvRoomId = Utils.findRequiredViewAsType(source, R.id.tv_room_id, "field 'tvRoomId'", XTextView.class);
        target.tvRoomPart = Utils.findRequiredViewAsType(source, R.id.tv_room_part, "field 'tvRoomPart'", XTextView.class);
        target.tvProblemState = Utils.findRequiredViewAsType(source, R.id.tv_problem_state, "field 'tvProblemState'", XTextView.class);
        target.tvProblemTarget = Utils.findRequiredViewAsType(source, R.id.tv_problem_target, "field 'tvProblemTarget'", XTextView.class);
        target.tvProblemAttention = Utils.findRequiredViewAsType(source, R.id.tv_problem_attention, "field 'tvProblemAttention'", XTextView.class);
        target.tvProblemNature = Utils.findRequiredViewAsType(source, R.id.tv_problem_nature, "field 'tvProblemNature'", XTextView.class);
        target.tvProblemCode = Utils.findRequiredViewAsType(source, R.id.tv_problem_code, "field 'tvProblemCode'", XTextView.class);
        target.tvProblemType = Utils.findRequiredViewAsType(source, R.id.tv_problem_type, "field 'tvProblemType'", XTextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", XTextView.class);
        target.tvCheckUser = Utils.findRequiredViewAsType(source, R.id.tv_check_user, "field 'tvCheckUser'", XTextView.class);
        target.tvCheckTime = Utils.findRequiredViewAsType(source, R.id.tv_check_time, "field 'tvCheckTime'", XTextView.class);
        target.tvMatterSource = Utils.findRequiredViewAsType(source, R.id.tv_matter_source, "field 'tvMatterSource'", XTextView.class);
        target.tvResponseDepartment = Utils.findRequiredViewAsType(source, R.id.tv_response_department, "field 'tvResponseDepartment'", XTextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_list_view, "field 'listView'", ListView.class);
        target.gvProblemPhotoWall = Utils.findRequiredViewAsType(source, R.id.gv_problem_photo_wall, "field 'gvProblemPhotoWall'", GridView.class);
        target.etProcess = Utils.findRequiredViewAsType(source, R.id.et_process, "field 'etProcess'", EditText.class);
        target.photoPicker = Utils.findRequiredViewAsType(source, R.id.photo_picker, "field 'photoPicker'", MediaTakerGridView.class);
        target.llProcess = Utils.findRequiredViewAsType(source, R.id.ll_process, "field 'llProcess'", LinearLayout.class);
        target.tvProcessTitle = Utils.findRequiredViewAsType(source, R.id.tv_process_title, "field 'tvProcessTitle'", TextView.class);
        // The message names the method too, because a missing view here also means the click
        // handler could not be attached.
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        // castView checks the class of the view already found, so the field and the listener share
        // one object.
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", XTextView.class);
        tvSubmitView = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before the current
        // one has been handled, so a quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both buttons reach the same method, which receives the clicked view.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_submit_cancel, "field 'tvSubmitCancel' and method 'onViewClicked'");
        target.tvSubmitCancel = Utils.castView(view, R.id.tv_submit_cancel, "field 'tvSubmitCancel'", XTextView.class);
        tvSubmitCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The recheck row and its checkbox get no click handler here.
        target.rlRecheckResult = Utils.findRequiredViewAsType(source, R.id.rl_recheck_result, "field 'rlRecheckResult'", RelativeLayout.class);
        target.cbResult = Utils.findRequiredViewAsType(source, R.id.cb_result, "field 'cbResult'", CheckBox.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of writing to the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.ivHouseModel = null;
        target.tvRoomId = null;
        target.tvRoomPart = null;
        target.tvProblemState = null;
        target.tvProblemTarget = null;
        target.tvProblemAttention = null;
        target.tvProblemNature = null;
        target.tvProblemCode = null;
        target.tvProblemType = null;
        target.tvDescription = null;
        target.tvCheckUser = null;
        target.tvCheckTime = null;
        target.tvMatterSource = null;
        target.tvResponseDepartment = null;
        target.listView = null;
        target.gvProblemPhotoWall = null;
        target.etProcess = null;
        target.photoPicker = null;
        target.llProcess = null;
        target.tvProcessTitle = null;
        target.tvSubmit = null;
        target.tvSubmitCancel = null;
        target.rlRecheckResult = null;
        target.cbResult = null;

        // Removing the listeners cuts the link from the views to the anonymous listeners, which
        // hold the activity as target.
        tvSubmitView.setOnClickListener(null);
        tvSubmitView = null;
        tvSubmitCancelView.setOnClickListener(null);
        tvSubmitCancelView = null;

        // Cleared last; this is what makes any later unbind throw at the check above.
        this.target = null;
    }
}
