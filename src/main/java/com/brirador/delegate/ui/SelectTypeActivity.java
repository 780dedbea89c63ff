/*
 * Builds on SelectListActivity. startSelectType packs the work order id and the title into the
 * intent. load reads the id back and asks the model for the back-step list. items maps each step
 * to a TypeWrapperBean, whose name getItemName shows in the list.
 */
package com.brirador.delegate.ui;

import android.app.Activity;
import android.content.Intent;

import com.brirador.delegate.bean.TypeWrapperBean;
import com.brirador.delegate.bean.work_order.WOStepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the steps a work order can be sent back to and returns the picked one as a
 * TypeWrapperBean (id, name) under EXTRA_RESULT.
 */
public class SelectTypeActivity extends SelectListActivity<TypeWrapperBean> {

    /**
     * Intent key of the work order id, stored as a string and parsed to a long in load.
     */
    public static final String EXTRA_ID = "extra_id";

    /**
     * @param id the work order's id
     */
    public static void startSelectType(Activity activity, String id, String title, int requestCode) {
        Intent intent = new Intent(activity, SelectTypeActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected String getItemName(TypeWrapperBean item) {
        return item.name;
    }

    @Override
    protected void load() {
        // The id extra must hold a decimal number; if it is missing or holds other text,
        // Long.parseLong throws here.
        mModel.loadBackStepList(Long.parseLong(getIntent().getStringExtra(EXTRA_ID)), new ListObserver<List<WOStepBean>>() {
            @Override
            protected List<TypeWrapperBean> items(List<WOStepBean> stepList) {
                List<TypeWrapperBean> types = new ArrayList<>();
                // A null step list gives an empty list of items.
                if (stepList != null) {
                    for (WOStepBean step : stepList) {
                        TypeWrapperBean type = new TypeWrapperBean();
                        type.id = step.id;
                        type.name = step.stepName;
                        types.add(type);
                    }
                }
                return types;
            }
        });
    }
}
