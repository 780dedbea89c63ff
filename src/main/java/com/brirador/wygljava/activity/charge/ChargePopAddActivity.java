/*
 * Hosts the form from createForm in fl_container. Subclasses supply commit, which the commit
 * button runs through onNoDoubleClick, and every exit goes through finish, which plays the pop-out
 * animation.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.view.View;

import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.fragment.charge.ChargeBaseFragment;

import java.io.Serializable;

/**
 * Popup-style page that hosts one entry form, as ChargeTempAddActivity hosts the temporary charge
 * form: the background and the close button leave, the commit button calls commit(), and
 * finishWithResult returns the entry with RESULT_OK.
 */
public abstract class ChargePopAddActivity<F extends ChargeBaseFragment> extends ChargeBaseActivity {

    protected F form;

    protected abstract F createForm();

    protected abstract void commit();

    @Override
    protected int getContentView() {
        return R.layout.a_charge_temp_add;
    }

    @Override
    protected void initView() {
        setStatusBar(getResources().getColor(R.color.translucent));
        // Built here, before initData adds it and before initListener runs, so subclasses can
        // attach listeners to form in initListener.
        form = createForm();
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, form).commit();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.viewBackground).setOnClickListener(v -> finish());
        findViewById(R.id.imvClose).setOnClickListener(v -> finish());
        findViewById(R.id.btnCommit).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                commit();
            }
        });
    }

    /**
     * Returns entry under key with RESULT_OK and closes through finish, so the exit animation
     * plays here too.
     */
    protected void finishWithResult(String key, Serializable entry) {
        Intent intent = new Intent();
        intent.putExtra(key, entry);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        // Every close, from the background, the close button or finishWithResult, runs this
        // override; the exit animation is set right after super.finish().
        super.finish();
        overridePendingTransition(0, R.anim.basic_pop_window_out);
    }
}
