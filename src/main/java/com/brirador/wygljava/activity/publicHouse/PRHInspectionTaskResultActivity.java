/*
 * Records the result of one plan item, identified by the ID passed under EXTRA_PLAN_DETAIL_ID. On
 * open it loads any saved result and fills the title, hint, radio choice and remark. Submit sends
 * the chosen result, the trimmed remark and the user ID; on success it returns RESULT_OK, so the
 * plan list reloads.
 */
package com.brirador.wygljava.activity.publicHouse;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.RequestCodeResult;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.GridPhotoWall;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.publicHouse.bean.PRHTaskResultBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import java.util.List;

/**
 * 记录公共空间巡检一个检查项的结果 (正常或异常) 与说明.
 */
public class PRHInspectionTaskResultActivity extends BaseActivity {
    public static final String EXTRA_PLAN_DETAIL_ID = "extra_plan_detail_id";

    CommonTitleView titleView;
    RadioGroup rgResult;
    EditText etContent;
    FrameLayout flPhoto;
    TakePhotoLayout takePhoto;
    GridPhotoWall gpwPhoto;
    TextView tvSubmit;

    /**
     * Item ID from the intent, 0 if the extra is missing; both the load and the submit use it.
     */
    private long mPlanDetailID;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prh_inspection_task_result;
    }

    @Override
    protected void initView() {
        titleView.setTitle("巡检结果");
        mPlanDetailID = getIntent().getLongExtra(EXTRA_PLAN_DETAIL_ID, 0);
        // The photo wall stays hidden; only the take-photo view is set up.
        gpwPhoto.setVisibility(View.GONE);
        initTakePhoto(takePhoto, "公共空间巡检", LocalStoreSingleton.getInstance().getPrecinctName(), LocalStoreSingleton.getInstance().getUserName());
    }

    @Override
    protected void initData() {
        ApiCodeRetrofit.getInstance().loadPRHTaskResult(mPlanDetailID)
                .compose(RxHelper.<List<PRHTaskResultBean>>transformer())
                .subscribe(new HttpObserver<List<PRHTaskResultBean>>() {
                    @Override
                    public void onSuccess(List<PRHTaskResultBean> data) {
                        // With no saved row the screen keeps its default title and an empty form.
                        if (data == null || data.isEmpty()) {
                            return;
                        }
                        PRHTaskResultBean item = data.get(0);
                        titleView.setTitle(item.ItemName);
                        // The item's standard becomes the remark hint, so the user sees it while
                        // typing.
                        etContent.setHint(item.ItemStandard);
                        // 0 means not yet recorded, so the form stays blank; 1 selects normal and
                        // any other value abnormal, together with the saved remark.
                        if (item.ItemResult != 0) {
                            rgResult.check(item.ItemResult == 1 ? R.id.rb_normal : R.id.rb_abnormal);
                            etContent.setText(item.ItemRemark);
                        }
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        ToastUtil.show(e.getMessage());
                    }
                });
    }

    public void onViewClicked() {
        // showLoading here pairs with closeLoading in onFinish.
        showLoading();
        // The result sent is 2 only when abnormal is selected; normal, or no selection at all,
        // sends 1.
        ApiCodeRetrofit.getInstance().submitPRHTaskResult(mPlanDetailID, rgResult.getCheckedRadioButtonId() == R.id.rb_abnormal ? 2 : 1,
                etContent.getText().toString().trim(),
                LocalStoreSingleton.getInstance().getUserId())
                .compose(RxHelper.<List<RequestCodeResult>>transformer())
                .subscribe(new HttpObserver<List<RequestCodeResult>>() {
                    @Override
                    public void onSuccess(List<RequestCodeResult> data) {
                        ToastUtil.show("提交成功");
                        // RESULT_OK makes PRHInspectionPlanActivity reload its plans.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        closeLoading();
                    }
                });
    }
}
