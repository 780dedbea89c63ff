/*
 * Drives the check-house progress screen for one stage and one community. It loads the community's
 * batches, shows the selected batch's problem counts and rates, and opens problem lists or a
 * chosen room. Batch, building and room lists come straight from a HouseModel. House state and the
 * offline download, state and upload steps go through CheckHouseProgressPresenter, and photos go
 * through CheckHouseUploadPresenter2. The selected batch is the adapter's current position, and
 * each action reads it through currBatch. The LocalManager offline flag decides whether building
 * and room lists come from the device database or the network.
 */
package com.brirador.wygljava.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.BuildingBean;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.HouseStateBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomResultBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.ProgressView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.navigation.NavigationAdapter;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.delegate.widget.navigation.NavigationViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.db.CheckHouseDb;
import com.brirador.wygljava.house.fragment.CheckHouseProblemListFragment;
import com.brirador.wygljava.house.fragment.OnResponseCallback;
import com.brirador.wygljava.house.type.CheckProblemType;
import com.brirador.wygljava.house.type.CheckStage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 验房进度
 * One stage of one community: its batches, the chosen batch's progress and problem counts, and
 * the way into a room. Without a chosen community it opens the community list first. 离线验房 keeps
 * the batch on the device and checks its rooms there; 在线验房 uploads that work and goes back online.
 */
public class CheckHouseProgressActivity extends BaseActivity implements CheckHouseProgressContract.View {
    /**
     * EXTRA_CHECK_STAGE carries a serializable CheckStage. The same key is used when this screen
     * opens the community list.
     */
    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";
    public static final String EXTRA_IS_RANDOM_CHECK = "extra_is_random_check";

    CommonTitleView titleView;
    PullToRefreshScrollView scrollView;
    TextView tvPageType;
    NavigationBar nbBatch;
    ProgressView progressCompleteRate;
    ProgressView progressPassRate;
    TextView tvPassRate;
    TextView tvCompleteRate;
    NavigationBar nbHouseState;
    XTextView tvCheckHouseTotalProblemCount;
    XTextView tvCheckHouseTotalProblem;
    RelativeLayout rlCheckHouseNeedRepair;
    XTextView tvCheckHouseNeedRepairCount;
    TextView tvCheckHouseHasComplete;
    XTextView tvCheckHouseHasCompleteCount;
    TextView tvCheckHouseHasOut;
    XTextView tvCheckHouseHasOutputCount;
    TextView tvToCheckHouse;
    LinearLayout llOffline;
    TextView tvOfflineCheck;
    TextView tvOnlineCheck;
    NavigationBar nbCheckType;

    @InjectPresenter
    private CheckHouseProgressPresenter mPresenter;
    @InjectPresenter
    CheckHouseUploadPresenter2 mUploadPresenter;

    private CheckStage mCheckStage;
    private boolean isRandomCheck;
    private int mProjectId;
    /**
     * Backs mBatchAdapter. It is cleared and refilled in place on each load, so the adapter keeps
     * the same list reference.
     */
    private final List<BatchBean> mBatchList = new ArrayList<>();
    private NavigationAdapter<BatchBean> mBatchAdapter;
    /**
     * Used directly for the batch, building and room requests, outside both presenters.
     */
    private HouseModel mModel = new HouseModel();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_progress;
    }

    @Override
    protected void initView() {
        // Callers must pass EXTRA_CHECK_STAGE, because the lines below call mCheckStage.getStage()
        // without a null check.
        mCheckStage = (CheckStage) getIntent().getSerializableExtra(EXTRA_CHECK_STAGE);
        isRandomCheck = getIntent().getBooleanExtra(EXTRA_IS_RANDOM_CHECK, false);
        // The screens behind this one read the mode from the store.
        LocalManager.getInstance().storeRandomCheck(isRandomCheck);
        LocalManager.getInstance().storeCheckHouseIsNeedDeal(false);
        // The community id is stored per stage. A value of 0 or less means no community is chosen,
        // and initData then opens the community list instead of loading.
        mProjectId = LocalManager.getInstance().getCommunityId(mCheckStage.getStage());

        // The title adds 抽查 in random mode. Tapping the right-hand text, which shows the community
        // name, opens the community list.
        titleView.setTitle(mCheckStage.getName() + (isRandomCheck ? "抽查" : ""))
                .setRightText(communityName())
                .setRightTextClickListener(v -> toSelectCommunity());
        // The label shows the mode stored when the screen opens. setOffline keeps it current
        // afterwards.
        tvPageType.setText(LocalManager.getInstance().isCheckHouseOffline() ? "离线验房" : "在线验房");
        nbHouseState.setVisibility(View.GONE);
        nbCheckType.setVisibility(View.GONE);

        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pulling down reloads the whole batch list, which also reselects the first batch.
        scrollView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ScrollView>) refreshView -> initData());

        // The current batch gets a theme-coloured underline and the others a white one. The count
        // text is blanked and the dot hidden, because batches have no count to show.
        mBatchAdapter = new NavigationAdapter<BatchBean>(mContext, mBatchList, R.layout.adapter_navigation_problem) {
            @Override
            protected void convert(NavigationViewHolder holder, BatchBean item, int position, int currPosition) {
                holder.setText(R.id.tv_problem_type, item.batchName);
                holder.setText(R.id.tv_problem_count, "");
                holder.setVisible(R.id.dot_view, View.GONE);
                holder.setBackgroundColor(R.id.line_bottom, UIUtil.getColor(position == currPosition ? R.color.theme_color : R.color.white));
            }
        };
        nbBatch.setAdapter(mBatchAdapter);
        // Tapping a batch reloads the counts and rates for whatever currBatch returns.
        mBatchAdapter.setOnItemClickListener(position -> loadHouseState());
    }

    private String communityName() {
        String name = LocalManager.getInstance().getCommunityName(mCheckStage.getStage());
        // For example, an id of 0 gives 选择小区 even if a name is stored for the stage.
        return mProjectId <= 0 || name == null ? "选择小区" : name;
    }

    private void toSelectCommunity() {
        Intent intent = new Intent(mContext, CheckCommunityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CHECK_STAGE, mCheckStage);
        intent.putExtras(bundle);
        intent.putExtra(EXTRA_IS_RANDOM_CHECK, isRandomCheck);
        startActivity(intent);
        // The community list opens a fresh progress screen for the chosen community.
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    protected void initData() {
        if (mProjectId <= 0) {
            toSelectCommunity();
            return;
        }
        showLoading();
        // A phase id of 0 or less is sent as null, so the request carries no phase.
        int phaseId = LocalManager.getInstance().getCommunityPhaseId(mCheckStage.getStage());
        // The batch list takes 1 for random mode and 2 otherwise. The building, room and download
        // requests use 1 and 0 instead.
        mModel.getBatchList(mCheckStage.getStage(), mProjectId, phaseId > 0 ? phaseId : null, isRandomCheck ? 1 : 2,
                new HttpObserver<List<BatchBean>>() {
                    @Override
                    public void onSuccess(List<BatchBean> list) {
                        closeLoading();
                        // The refresh indicator is stopped on both paths, because this method also
                        // serves pull-to-refresh.
                        scrollView.onRefreshComplete();
                        mBatchList.clear();
                        if (list != null) {
                            mBatchList.addAll(list);
                        }
                        mBatchAdapter.notifyData();
                        // With no batches, the house state is not requested, so the counts and
                        // rates keep the values from the previous batch.
                        if (mBatchList.isEmpty()) {
                            ToastUtil.show("当前小区没有验收批次");
                            return;
                        }
                        // The first batch is selected after every load, including a refresh.
                        mBatchAdapter.setCurrPosition(0);
                        loadHouseState();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        closeLoading();
                        scrollView.onRefreshComplete();
                        showErrorMsg(code, e.getMessage());
                    }
                });
    }

    private BatchBean currBatch() {
        // Returns null only when there are no batches; otherwise it returns the adapter's current
        // item.
        return mBatchList.isEmpty() ? null : mBatchAdapter.getCurrItem();
    }

    private void loadHouseState() {
        showLoading();
        // Needs at least one batch. The presenter's callbacks close the loading shown here.
        mPresenter.getHouseStateByBatchId(currBatch().id);
    }

    @Override
    public void onHouseStateSuccess(HouseStateBean bean) {
        tvCheckHouseTotalProblemCount.setText(String.valueOf(bean.totalProblemCount));
        tvCheckHouseNeedRepairCount.setText(String.valueOf(bean.waitMendProblemCount));
        tvCheckHouseHasCompleteCount.setText(String.valueOf(bean.mendedProblemCount));
        tvCheckHouseHasOutputCount.setText(String.valueOf(bean.passedProblemCount));
        // A zero divisor gives 0 instead of a division by zero. For example, 3 checked of 8 houses
        // gives 0.375 for the bar, and Math.round(37.5) makes the text 38%.
        float completeRate = bean.totalHouseCount == 0 ? 0 : (float) bean.checkedHouseCount / bean.totalHouseCount;
        float passRate = bean.totalProblemCount == 0 ? 0 : (float) bean.passedProblemCount / bean.totalProblemCount;
        progressCompleteRate.setProgress(completeRate);
        progressPassRate.setProgress(passRate);
        tvCompleteRate.setText(Math.round(completeRate * 100) + "%");
        tvPassRate.setText(Math.round(passRate * 100) + "%");
    }

    public void onViewClicked(View view) {
        BatchBean batch = currBatch();
        int id = view.getId();
        // Every action needs a batch, so this check runs before the click is dispatched.
        if (batch == null) {
            ToastUtil.show("请选择验收批次");
            return;
        }
        if (id == R.id.tv_to_check_house) {
            selectBuilding(batch);
        } else if (id == R.id.tv_check_house_total_problem) {
            toProblemList(batch, CheckProblemType.TOTAL);
        } else if (id == R.id.tv_check_house_need_repair) {
            // The need-repair tile opens NEED_REPAIR only in the CheckFocusOnDelivering stage. In
            // other stages it opens ALREADY_REPAIR, the same as the completed tile.
            toProblemList(batch, mCheckStage == CheckStage.CheckFocusOnDelivering ? CheckProblemType.NEED_REPAIR : CheckProblemType.ALREADY_REPAIR);
        } else if (id == R.id.tv_check_house_has_complete) {
            toProblemList(batch, CheckProblemType.ALREADY_REPAIR);
        } else if (id == R.id.tv_check_house_has_output) {
            toProblemList(batch, CheckProblemType.ALREADY_PASS);
        } else if (id == R.id.tv_offline_check) {
            checkOffline(batch);
        } else if (id == R.id.tv_online_check) {
            checkOnline(batch);
        }
    }

    private void setOffline(boolean isOffline) {
        // Stores the mode in LocalManager and keeps the page label in step with it.
        LocalManager.getInstance().storeCheckHouseModel(isOffline);
        tvPageType.setText(isOffline ? "离线验房" : "在线验房");
    }

    /** Downloads the batch, unless its copy is still kept with its work, and checks offline. */
    private void checkOffline(BatchBean batch) {
        mPresenter.loadOfflineState(batch.id, state -> {
            // state[1] comes from loadOfflineState. A positive value means the batch already has a
            // local copy, so the mode switches without downloading again and pending work stays as
            // it is.
            if (state[1] > 0) {
                setOffline(true);
                return;
            }
            showLoading("下载离线数据...");
            // Random mode is sent as 1 or 0, and the plans go under check_house in the app's files
            // directory. The mode switches to offline only when the download and all the saves
            // succeed.
            mPresenter.downloadBatch(mProjectId, batch, mCheckStage.getStage(), isRandomCheck ? 1 : 0,
                    new File(getFilesDir(), "check_house"), new OnResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            ToastUtil.show("下载完成");
                            setOffline(true);
                        }

                        @Override
                        public void onFailure(String error) {
                            ToastUtil.show("下载失败:" + error);
                        }
                    });
        });
    }

    /** Uploads the batch's offline work (photos first), lets go of its copy and checks online. */
    private void checkOnline(BatchBean batch) {
        mPresenter.loadOfflineState(batch.id, state -> {
            // With no pending work in state[0] and no local copy in state[1], the mode switches to
            // online with no dialog and no upload.
            if (state[0] == 0 && state[1] == 0) {
                setOffline(false);
                return;
            }
            DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "是否确认上传", (dialog, view) -> {
                dialog.dismiss();
                showLoading("上传离线数据...");
                // Photos are uploaded from index 0, one record after another. uploadBatch runs
                // only after the last record.
                mPresenter.loadOfflineWork(batch.id, work -> uploadPhotos(batch, work, 0));
            });
        });
    }

    /** The photos of one record after the other (local paths joined by §), then the work itself. */
    private void uploadPhotos(BatchBean batch, List<CheckProblemBean> work, int index) {
        // This ends the recursion once every record's photos are replaced by file ids. An empty
        // work list goes straight to the upload.
        if (index == work.size()) {
            mPresenter.uploadBatch(batch, mCheckStage.getStage(), work, new OnResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    ToastUtil.show("上传成功");
                    setOffline(false);
                    // Reloads the batch list after the local copy is removed, so the counts
                    // reflect the uploaded work.
                    initData();
                }

                @Override
                public void onFailure(String error) {
                    ToastUtil.show("上传失败:" + error);
                }
            });
            return;
        }
        CheckProblemBean item = work.get(index);
        // A record with id 0 keeps its photos in checkFileUrls and gets the ids in checkFileid.
        // Any other record is a step whose processFileid holds the paths and is overwritten with
        // the ids.
        String paths = item.id == 0 ? item.checkFileUrls : item.cehckresultProcess.processFileid;
        // A record without photos is skipped, and the chain moves to the next one.
        if (TextUtils.isEmpty(paths)) {
            uploadPhotos(batch, work, index + 1);
            return;
        }
        // Paths are split on runs of §, so a§§b gives [a, b]. The returned ids are joined with #,
        // so ids 7 and 9 become 7#9.
        mUploadPresenter.uploadFile(Arrays.asList(paths.split("§+")), new CheckHouseUploadPresenter2.IUploadCallBack() {
            @Override
            public void uploadSuccess(List<String> fileIds) {
                if (item.id == 0) {
                    item.checkFileid = TextUtils.join("#", fileIds);
                } else {
                    item.cehckresultProcess.processFileid = TextUtils.join("#", fileIds);
                }
                uploadPhotos(batch, work, index + 1);
            }

            @Override
            public void uploadFailed(String msg) {
                // A failed upload stops the chain. Later records are not uploaded, and uploadBatch
                // is not called.
                ToastUtil.show("上传附件失败:" + msg);
            }
        });
    }

    /** Reads the batch's offline copy on an io thread and hands the result to the main thread. */
    private static <T> void local(Callable<T> read, HttpObserver<T> observer) {
        // The read runs on an io thread and the observer on the main thread. Because it takes the
        // same HttpObserver type as the network calls, one callback can serve both sources.
        Observable.fromCallable(read).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    private void toProblemList(BatchBean batch, CheckProblemType type) {
        Intent intent = new Intent(mContext, CheckHouseProblemActivity.class);
        Bundle bundle = new Bundle();
        // Uses the problem list fragment's keys for the stage, the batch and the problem type.
        bundle.putSerializable(CheckHouseProblemListFragment.EXTRA_CHECK_STAGE, mCheckStage);
        bundle.putSerializable(CheckHouseProblemListFragment.EXTRA_BATCH_BEAN, batch);
        bundle.putSerializable(CheckHouseProblemListFragment.EXTRA_PROBLEM_TYPE, type);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 选择楼栋, then 选择房间.
     */
    private void selectBuilding(BatchBean batch) {
        showLoading();
        // One observer serves both the database read and the network call, so both paths show the
        // same dialog.
        HttpObserver<List<BuildingBean>> shown = new HttpObserver<List<BuildingBean>>() {
            @Override
            public void onSuccess(List<BuildingBean> list) {
                closeLoading();
                // A null or empty list shows a toast and no dialog.
                if (list == null || list.isEmpty()) {
                    ToastUtil.show("当前批次没有楼栋");
                    return;
                }
                String[] names = new String[list.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = list.get(i).buildingName;
                }
                // The index tapped in the dialog is the position in list, because names was built
                // in the same order.
                new android.app.AlertDialog.Builder(mContext).setTitle("选择楼栋")
                        .setItems(names, (dialog, which) -> selectRoom(batch, list.get(which)))
                        .show();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                closeLoading();
                showErrorMsg(code, e.getMessage());
            }
        };
        // The offline flag is read at tap time, so a mode switched by setOffline takes effect on
        // the next selection.
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            local(() -> CheckHouseDb.getInstance().getBuildingByBatchId(batch.id), shown);
        } else {
            mModel.getBuildingList(mProjectId, batch.id, mCheckStage.getStage(), isRandomCheck ? 1 : 0, shown);
        }
    }

    private void selectRoom(BatchBean batch, BuildingBean building) {
        showLoading();
        HttpObserver<RoomResultBean> shown = new HttpObserver<RoomResultBean>() {
            @Override
            public void onSuccess(RoomResultBean result) {
                closeLoading();
                // A missing result, a null house list or an empty one all end in the same toast.
                if (result == null || result.houseList == null || result.houseList.isEmpty()) {
                    ToastUtil.show("当前楼栋没有房间");
                    return;
                }
                List<RoomBean> rooms = result.houseList;
                String[] names = new String[rooms.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = rooms.get(i).houseName;
                }
                new android.app.AlertDialog.Builder(mContext).setTitle("选择房间")
                        .setItems(names, (dialog, which) -> toRoom(batch, rooms.get(which)))
                        .show();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                closeLoading();
                showErrorMsg(code, e.getMessage());
            }
        };
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            // The offline room list is wrapped in a RoomResultBean, so shown receives the same
            // shape the network returns.
            local(() -> {
                RoomResultBean result = new RoomResultBean();
                result.houseList = CheckHouseDb.getInstance().getRoomList(batch.id, building.buildingId);
                return result;
            }, shown);
        } else {
            mModel.getRoomList(mProjectId, batch.id, building.buildingId, isRandomCheck ? 1 : 0, shown);
        }
    }

    private void toRoom(BatchBean batch, RoomBean room) {
        Intent intent = new Intent(mContext, CheckHouseDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CheckHouseDetailActivity.EXTRA_CHECK_STAGE, mCheckStage);
        bundle.putSerializable(CheckHouseDetailActivity.EXTRA_BATCH_BEAN, batch);
        bundle.putSerializable(CheckHouseDetailActivity.EXTRA_ROOM_BEAN, room);
        intent.putExtras(bundle);
        // The room's full name is passed as the detail screen's title.
        intent.putExtra(CheckHouseDetailActivity.EXTRA_TITLE, room.houseFullName);
        startActivity(intent);
    }
}
