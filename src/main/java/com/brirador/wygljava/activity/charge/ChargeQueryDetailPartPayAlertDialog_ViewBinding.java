/*
 * Binds a dialog's layout views to fields of its target object and wires every clickable view to
 * the target's single onViewClicked handler, in the style of ButterKnife generated bindings. The
 * constructor looks each view up under the given root, assigns it to the target, and keeps its own
 * reference to each clickable view. unbind later clears the target's fields, detaches those
 * listeners through the kept references, and drops the target, so it must run at most once per
 * binding.
 */
package com.brirador.wygljava.activity.charge;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;

public class ChargeQueryDetailPartPayAlertDialog_ViewBinding<T extends ChargeQueryDetailPartPayAlertDialog>
        implements Unbinder {
    /**
     * Non-null only while bound; unbind tests it to reject a second call and sets it to null at
     * the end.
     */
    protected T target;

    /**
     * Clickable views are held here separately from the target's fields so unbind can still reach
     * them to remove listeners after the target fields are cleared.
     */
    private View viewBackground;
    private View imvClose;
    private View txvRateMinus;
    private View txvRateAdd;
    private View btnReset;
    private View btnConfirm;

    public ChargeQueryDetailPartPayAlertDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent under source; the description string
        // names the field and method in that error. This view is stored as a plain View with no
        // cast.
        view = Utils.findRequiredView(source, R.id.viewBackground, "field 'viewBackground' and method 'onViewClicked'");
        target.viewBackground = view;
        viewBackground = view;
        // The debouncing listener drops clicks that come too fast after one it accepted, so a
        // quick double tap reaches onViewClicked once; every clickable view shares that one
        // handler, which must tell views apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imvClose, "field 'imvClose' and method 'onViewClicked'");
        // castView also checks the view's class and throws if the layout puts a different widget
        // under this id.
        target.imvClose = Utils.castView(view, R.id.imvClose, "field 'imvClose'", ImageView.class);
        imvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views that only need a field and no click handler are found and type-checked in one
        // call, and this binding keeps no reference to them.
        target.gvPartPayType = Utils.findRequiredViewAsType(source, R.id.gvPartPayType, "field 'gvPartPayType'", RecyclerView.class);
        target.txvPartPayTypeName = Utils.findRequiredViewAsType(source, R.id.txvPartPayTypeName, "field 'txvPartPayTypeName'", TextView.class);
        target.edtAmount = Utils.findRequiredViewAsType(source, R.id.edtAmount, "field 'edtAmount'", NumberRuleEditText.class);
        target.rllPartPayTypeAmount = Utils.findRequiredViewAsType(source, R.id.rllPartPayTypeAmount, "field 'rllPartPayTypeAmount'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.txvRateMinus, "field 'txvRateMinus' and method 'onViewClicked'");
        target.txvRateMinus = Utils.castView(view, R.id.txvRateMinus, "field 'txvRateMinus'", TextView.class);
        txvRateMinus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.edtRate = Utils.findRequiredViewAsType(source, R.id.edtRate, "field 'edtRate'", NumberRuleEditText.class);
        view = Utils.findRequiredView(source, R.id.txvRateAdd, "field 'txvRateAdd' and method 'onViewClicked'");
        target.txvRateAdd = Utils.castView(view, R.id.txvRateAdd, "field 'txvRateAdd'", TextView.class);
        txvRateAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.lnlPartPayTypeRate = Utils.findRequiredViewAsType(source, R.id.lnlPartPayTypeRate, "field 'lnlPartPayTypeRate'", LinearLayout.class);
        target.lnlContent = Utils.findRequiredViewAsType(source, R.id.lnlContent, "field 'lnlContent'", LinearLayout.class);
        target.lnlCommit = Utils.findRequiredViewAsType(source, R.id.lnlCommit, "field 'lnlCommit'", LinearLayout.class);
        target.lnlAverage = Utils.findRequiredViewAsType(source, R.id.lnlAverage, "field 'lnlAverage'", LinearLayout.class);
        target.cbAverage = Utils.findRequiredViewAsType(source, R.id.cbAverage, "field 'cbAverage'", CheckBox.class);
        // Reset and confirm get only a click listener and no target field, so they are held only
        // in this binding's own fields.
        view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onViewClicked'");
        btnReset = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
        btnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading the target into a local first lets the null check turn a repeated unbind into an
        // IllegalStateException rather than a silent no-op.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewBackground = null;
        target.imvClose = null;
        target.gvPartPayType = null;
        target.txvPartPayTypeName = null;
        target.edtAmount = null;
        target.rllPartPayTypeAmount = null;
        target.txvRateMinus = null;
        target.edtRate = null;
        target.txvRateAdd = null;
        target.lnlPartPayTypeRate = null;
        target.lnlContent = null;
        target.lnlCommit = null;
        target.lnlAverage = null;
        target.cbAverage = null;

        // Listeners are removed through the saved references, since the matching target fields
        // were nulled just above.
        viewBackground.setOnClickListener(null);
        viewBackground = null;
        imvClose.setOnClickListener(null);
        imvClose = null;
        txvRateMinus.setOnClickListener(null);
        txvRateMinus = null;
        txvRateAdd.setOnClickListener(null);
        txvRateAdd = null;
        btnReset.setOnClickListener(null);
        btnReset = null;
        btnConfirm.setOnClickListener(null);
        btnConfirm = null;

        // Clearing the target last marks the binding as finished, so any later unbind call fails
        // at the check above.
        this.target = null;
    }
}
