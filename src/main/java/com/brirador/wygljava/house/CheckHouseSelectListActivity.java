package com.brirador.wygljava.house;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A list of names to pick from (activity_check_house_select_param), filled by a Shown from the
 * server or, offline, through loadLocal from the local check-house db.
 */
public abstract class CheckHouseSelectListActivity extends BaseActivity {

    CommonTitleView titleView;
    ListView listView;

    protected final List<String> mNameList = new ArrayList<>();
    protected ArrayAdapter<String> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_select_param;
    }

    /** Reads the list on an io thread and shows it on the main thread. */
    protected <T> void loadLocal(Callable<List<T>> read, Shown<T> shown) {
        Observable.<List<T>>create(emitter -> emitter.onNext(read.call()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shown::onSuccess, e -> shown.onFailure(null, e));
    }

    /** Ends the loading and lists the names of the beans it gets, keeping the beans in shown. */
    protected abstract class Shown<T> extends HttpObserver<List<T>> {
        private final List<T> shown;

        protected Shown(List<T> shown) {
            this.shown = shown;
        }

        protected abstract String name(T bean);

        @Override
        public void onSuccess(List<T> list) {
            closeLoading();
            shown.clear();
            mNameList.clear();
            if (list != null) {
                for (T bean : list) {
                    shown.add(bean);
                    mNameList.add(name(bean));
                }
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(String code, Throwable e) {
            closeLoading();
            showErrorMsg(code, e.getMessage());
        }
    }
}
