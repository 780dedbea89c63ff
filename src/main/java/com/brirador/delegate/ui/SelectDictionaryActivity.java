/*
 * Turns the generic one-level pick list into a list of one dictionary's items.
 * startSelectDictionary passes the dictionary code and the title, load() requests that dictionary
 * through DelegateModel, and the ListObserver takes its item list for display. Each row shows the
 * item's name, and SelectListActivity returns the chosen item.
 */
package com.brirador.delegate.ui;

import android.app.Activity;
import android.content.Intent;

import com.brirador.delegate.bean.DictionaryBean;
import com.brirador.delegate.bean.DictionaryItemBean;

import java.util.List;

/**
 * Lists the items of one data dictionary and returns the picked DictionaryItemBean under
 * EXTRA_RESULT.
 */
public class SelectDictionaryActivity extends SelectListActivity<DictionaryItemBean> {

    public static final String EXTRA_CODE = "extra_code";

    /**
     * @param code the dictionary's code (dictionaryDdcode), e.g. "closeReason"
     */
    public static void startSelectDictionary(Activity activity, String code, String title, int requestCode) {
        Intent intent = new Intent(activity, SelectDictionaryActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected String getItemName(DictionaryItemBean item) {
        return item.dictionaryitemItemname;
    }

    @Override
    protected void load() {
        mModel.loadDictionary(getIntent().getStringExtra(EXTRA_CODE), new ListObserver<DictionaryBean>() {
            @Override
            protected List<DictionaryItemBean> items(DictionaryBean dictionary) {
                // A null dictionary and a null item list both leave the list empty, so the empty
                // layout shows.
                return dictionary == null ? null : dictionary.dictionaryitemVos;
            }
        });
    }
}
