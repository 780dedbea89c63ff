package com.brirador.wygljava.house;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.check_house.ReportClassBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.db.CheckHouseDb;
import com.brirador.wygljava.house.type.CheckStage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择报事分类: the report classes of the chosen part, shown as "上级->分类".
 */
public class CheckHouseSelectReportClassActivity extends BaseActivity {

    CommonTitleView titleView;
    ListView listView;

    private final List<ReportClassBean> mClassList = new ArrayList<>();
    private final List<String> mNameList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_select_param;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        listView = findViewById(R.id.list_view);
        titleView.setTitle("选择报事分类");
        listView.setAdapter(mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mNameList));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            intent.putExtra("extra_result", mClassList.get(position));
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected void initData() {
        CheckStage checkStage = (CheckStage) getIntent().getSerializableExtra("extra_check_stage");
        RoomBean house = (RoomBean) getIntent().getSerializableExtra("extra_house");
        int position = getIntent().getIntExtra("extra_position", 0);
        showLoading();
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            Observable.<List<ReportClassBean>>create(emitter -> emitter.onNext(CheckHouseDb.getInstance()
                    .loadReportClassRootClass(checkStage.getStage(), position, house.deilverType)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showClasses);
            return;
        }
        new HouseModel().getTargetListByBatchId(checkStage.getStage(), position, house.houseId, null, null,
                new HttpObserver<List<ReportClassBean>>() {
                    @Override
                    public void onSuccess(List<ReportClassBean> list) {
                        showClasses(list);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        closeLoading();
                        showErrorMsg(code, e.getMessage());
                    }
                });
    }

    private void showClasses(List<ReportClassBean> list) {
        closeLoading();
        mClassList.clear();
        mNameList.clear();
        if (list != null) {
            for (ReportClassBean bean : list) {
                mClassList.add(bean);
                mNameList.add(bean.ancestorName + "->" + bean.serviceTypename);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
