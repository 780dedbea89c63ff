/*
 * Fills the activity's view fields with views found by id under the given layout root, and clears
 * them again. The constructor looks up each of the ten ids with findRequiredViewAsType, which
 * throws if a view is missing or has the wrong type, and writes it into the activity's
 * package-visible field. unbind nulls every field and forgets the target, so it can be called only
 * once.
 */
package com.brirador.learn;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.tencent.smtt.sdk.WebView;

public class LearnWebViewActivity_ViewBinding<T extends LearnWebViewActivity> implements Unbinder {
    /**
     * Becomes null after unbind and serves as the guard against a second unbind.
     */
    protected T target;

    public LearnWebViewActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted text names the field in the exception thrown when the id is absent or of the
        // wrong type.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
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
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;
        target.webView = null;
        target.llStopStudy = null;
        target.ivStopStudy = null;
        target.tvStopStudy = null;
        target.llStudyDuration = null;
        target.tvStudyDuration = null;
        target.llPauseStudy = null;
        target.ivPauseStudy = null;
        target.tvPauseStudy = null;

        // Nulling the target last is what makes the guard above trip on any later call.
        this.target = null;
    }
}
