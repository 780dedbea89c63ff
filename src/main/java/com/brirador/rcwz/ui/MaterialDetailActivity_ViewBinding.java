/*
 * Connects MaterialDetailActivity's view fields to the views with matching IDs under a root view
 * and releases them on unbind. The one-argument constructor uses the activity window's decor view
 * as that root. findRequiredViewAsType fails, naming the quoted field, when a view is missing or
 * of another type. unbind may be called once, because it nulls the stored target and a second call
 * throws.
 */
package com.brirador.rcwz.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.rcwz.R;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;

public class MaterialDetailActivity_ViewBinding implements Unbinder {

    /**
     * Activity whose fields are bound; null once unbind has run.
     */
    private MaterialDetailActivity target;

    public MaterialDetailActivity_ViewBinding(MaterialDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MaterialDetailActivity_ViewBinding(MaterialDetailActivity target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
        target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", XTextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", XTextView.class);
        target.tvSpec = Utils.findRequiredViewAsType(source, R.id.tv_spec, "field 'tvSpec'", XTextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", XTextView.class);
        target.tvPackage = Utils.findRequiredViewAsType(source, R.id.tv_package, "field 'tvPackage'", XTextView.class);
        target.tvRefPrice = Utils.findRequiredViewAsType(source, R.id.tv_refPrice, "field 'tvRefPrice'", XTextView.class);
        target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", XTextView.class);
    }

    @Override
    public void unbind() {
        MaterialDetailActivity target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared first, which marks the binding as released before the fields
            // are nulled.
            this.target = null;
            target.titleView = null;
            target.tvCode = null;
            target.tvName = null;
            target.tvSpec = null;
            target.tvUnit = null;
            target.tvPackage = null;
            target.tvRefPrice = null;
            target.tvRemark = null;
        }
    }
}
