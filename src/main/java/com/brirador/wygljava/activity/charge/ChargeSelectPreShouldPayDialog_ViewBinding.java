/*
 * Binds a dialog's views from an inflated source view: the constructor puts the required
 * RecyclerView into the target's field and routes clicks on the close icon to the target's
 * onViewClicked, and unbind reverses both.
 */
package com.brirador.wygljava.activity.charge;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirador.wygljava.R;

public class ChargeSelectPreShouldPayDialog_ViewBinding<T extends ChargeSelectPreShouldPayDialog> implements Unbinder {
    protected T target;

    private View ivClose;

    public ChargeSelectPreShouldPayDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.rvPreShouldPay = Utils.findRequiredViewAsType(source, R.id.rv_pre_should_pay, "field 'rvPreShouldPay'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        ivClose = view;
        // The debouncing listener filters rapid repeated clicks, so quick taps on the close icon
        // do not each reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Bindings can be cleared only once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvPreShouldPay = null;

        ivClose.setOnClickListener(null);
        ivClose = null;

        this.target = null;
    }
}
