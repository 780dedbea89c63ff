/*
 * Shows a follow-up visit form built from the template rows passed in the intent, with a
 * visit-result selector inserted first, and sends the answers to the presenter. Each row is drawn
 * by one of three delegates, chosen by how many options its valueList holds, and user choices are
 * written straight back into the row beans. Picking a visit result of 2 or 3 moves the full row
 * list into mBackUpList and shows only the result row with photos hidden, and picking 1 restores
 * it. On submit, checkParam validates the rows, uploads any photos first and then calls
 * mPresenter.visitOrder with the assembled map.
 */
package com.brirador.order.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.DensityUtil;
import com.brirador.delegate.adapter.recycler.ItemViewDelegate;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.bean.EventBean;
import com.brirador.delegate.bean.WOFlowTemplateBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.http.upload.UploadObserver;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 回访工单页面
 */
public class WOBackAccessActivity extends WOBaseActivity implements WOBackAccessContract.View {
    /**
     * These views are assigned by WOBackAccessActivity_ViewBinding from the layout and set back to
     * null by its unbind.
     */
    CommonTitleView titleView;
    RecyclerView recyclerView;
    TakePhotoLayout takePhoto;
    TextView tv_submit;
    LinearLayout llTakePhoto;

    /**
     * The adapter reads mTemplateList directly, so every add, remove or clear on that list must be
     * followed by a notify call.
     */
    private MultiRecyclerAdapter<WOFlowTemplateBean> mAdapter;
    /**
     * Live list of displayed rows; the visit-result row sits at index 0, and the collapse logic in
     * onActivityResult depends on that.
     */
    private List<WOFlowTemplateBean> mTemplateList;
    /**
     * Holds the full row list while a visit result of 2 or 3 has collapsed the display; its
     * emptiness is what tells onActivityResult whether the list is currently collapsed.
     */
    private List<WOFlowTemplateBean> mBackUpList;
    /**
     * Row whose selection screen is open; set on click, then read and cleared in onActivityResult.
     */
    private WOFlowTemplateBean mCurrTemplateBean;

    private static final int RESULT_SELECT_PARAM_SUCCESS = 1011;
    /**
     * Subscription of the latest submit chain, kept so onDestroy can dispose it.
     */
    private Disposable mUploadDisposable;

    @InjectPresenter
    private WOBackAccessPresenter mPresenter;

    private WorkOrderBean mOrderBean;
    private WOActionBean mActionBean;

    /**
     * Stays 0 until a visit result is chosen; checkParam enforces required rows other than the
     * result only while this equals 1.
     */
    private int mBackAccessResult;//回访结果
    /**
     * Captured when the is_pay_consistent row is first bound, so it can be put back after an
     * is_pay "no" has removed it.
     */
    private WOFlowTemplateBean payConsistentBean;//是否缴费一致
    /**
     * Adapter position recorded at bind time; the row must have been bound once before is_pay can
     * remove or reinsert it.
     */
    private int feeConsistentPosition = -1; //费用是否一致选项的 position, 如果没有 -1

    @Override
    protected void initView() {
        // The deserialized list is changed in place from here on: a row is inserted at index 0 and
        // rows are later removed, cleared and re-added.
        mTemplateList = (List<WOFlowTemplateBean>) getIntent().getSerializableExtra("extra_template");

        // Built-in visit-result row; its three options put it under the delegate for lists with
        // more than two entries, and the option keys 1 to 3 become its uploadValue.
        WOFlowTemplateBean flowTemplateBean0 = new WOFlowTemplateBean();
        flowTemplateBean0.fieldName = "回访结果";
        flowTemplateBean0.isRequired = 1;
        flowTemplateBean0.fieldKind = 5;
        flowTemplateBean0.fieldNameEn = "visit_result";
        flowTemplateBean0.fieldAlias = "请选择回访结果";
        Map<Integer, String> map = new HashMap<>();
        flowTemplateBean0.valueList = map;
        map.put(1, "成功回访");
        map.put(2, "不成功回访");
        map.put(3, "无需回访");

        // Prepending makes this position 0, which onActivityResult keeps when it collapses the
        // list to mBackUpList.get(0).
        mTemplateList.add(0, flowTemplateBean0);

        mBackUpList = new ArrayList<>();
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");
        mActionBean = (WOActionBean) getIntent().getSerializableExtra("extra_action");
        initTakePhoto(takePhoto);

        initAdapter();
    }

    /**
     * Registers three delegates whose isForViewType tests split rows by valueList size: more than
     * two options opens a selection screen, exactly two gives a yes/no radio pair, and null or
     * empty gives a text input.
     */
    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MultiRecyclerAdapter<WOFlowTemplateBean>(mContext, mTemplateList) {
            // Counting from mTemplateList, the same list object given to the adapter, keeps the
            // count in step with the in-place removals and insertions below.
            @Override
            public int getItemCount() {
                return mTemplateList.size();
            }
        };

        mAdapter.addItemViewDelegate(new ItemViewDelegate<WOFlowTemplateBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.adapter_wo_back_access_select_param;
            }

            @Override
            public boolean isForViewType(WOFlowTemplateBean item, int position) {
                return item.valueList != null && item.valueList.size() > 2;
            }

            @Override
            public void convert(ViewHolder holder, final WOFlowTemplateBean item, final int position) {
                XTextView tvItem = holder.getView(R.id.tv_item_name);
                tvItem.setTagText(item.fieldName);
                tvItem.setHint(item.fieldAlias);
                tvItem.setText(item.showValue);
                tvItem.setLineTopSize(0);

                // Adds a 1dp top line when the previous row is a text-input row (null or empty
                // valueList); position 0 never gets one.
                if (position > 0 && (mTemplateList.get(position - 1).valueList == null || mTemplateList.get(position - 1).valueList.isEmpty())) {
                    tvItem.setLineTopSize(DensityUtil.dp2px(mContext, 1));
                }

                tvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sticky event type 5 carries the row to WOSelectOrderParamActivity, which
                        // can still receive it after it starts and registers.
                        EventBus.getDefault().postSticky(new EventBean(5, item));
                        mCurrTemplateBean = item;
                        Intent intent = new Intent(mContext, WOSelectOrderParamActivity.class);
                        startActivityForResult(intent, RESULT_SELECT_PARAM_SUCCESS);
                    }
                });
        }});

        mAdapter.addItemViewDelegate(new ItemViewDelegate<WOFlowTemplateBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.adapter_wo_back_access_check;
            }

            @Override
            public boolean isForViewType(WOFlowTemplateBean item, int position) {
                return item.valueList != null && item.valueList.size() == 2;
            }

            @Override
            public void convert(ViewHolder holder, final WOFlowTemplateBean item, final int position) {
                holder.setText(R.id.tv_item_name, item.fieldName);
                final RadioGroup radioGroup = holder.getView(R.id.rg_container);

                // Records the is_pay_consistent bean and its position whenever it binds, replacing
                // any earlier values.
                if ("is_pay_consistent".equals(item.fieldNameEn)) {
                    payConsistentBean = item;
                    feeConsistentPosition = position;
                }

                // Detaching the listener before the checks below stops a recycled holder's old
                // listener from firing and overwriting uploadValue on the wrong bean.
                radioGroup.setOnCheckedChangeListener(null);
                // uploadValue 1 checks yes, 0 checks no, and any other value such as -1 leaves
                // both unchecked.
                if (item.uploadValue == 1) {
                    radioGroup.check(R.id.rb_yes);
                } else if (item.uploadValue == 0) {
                    radioGroup.check(R.id.rb_no);
                } else {
                    radioGroup.clearCheck();
                }

                radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    if (checkedId == R.id.rb_no) {
                        radioGroup.check(R.id.rb_no);
                        item.uploadValue = 0;

                        //这算是特殊逻辑，为了满足：点击不一致的选项，不显示费用是否一致
                        if ("is_pay".equals(item.fieldNameEn)) {
                            for (int i = 0; i < mTemplateList.size(); i++) {
                                if (feeConsistentPosition != -1) {
                                    mTemplateList.remove(feeConsistentPosition);
                                    mAdapter.notifyItemRemoved(feeConsistentPosition);
                                    break;
                                }
                            }
                        }
                    } else if (checkedId == R.id.rb_yes) {
                        //这算是特殊逻辑，为了满足：点击不一致的选项后再点击一致的选项，显示费用是否一致
                        if ("is_pay".equals(item.fieldNameEn) && item.uploadValue == 0) {
                            for (int i = 0; i < mTemplateList.size(); i++) {
                                if (feeConsistentPosition != -1) {
                                    mTemplateList.add(feeConsistentPosition, payConsistentBean);
                                    mAdapter.notifyItemInserted(feeConsistentPosition);
                                    break;
                                }
                            }
                        }

                        radioGroup.check(R.id.rb_yes);
                        item.uploadValue = 1;
                    }
                });

            }
        });

        mAdapter.addItemViewDelegate(new ItemViewDelegate<WOFlowTemplateBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.adapter_wo_back_access_input;
            }

            @Override
            public boolean isForViewType(WOFlowTemplateBean item, int position) {
                return item.valueList == null || item.valueList.isEmpty();
            }

            @Override
            public void convert(ViewHolder holder, final WOFlowTemplateBean item, final int position) {
                holder.setText(R.id.tv_item_name, item.fieldName);

                final EditText cetContent = holder.getView(R.id.cet_content);
                // A recycled EditText still carries its previous item's watcher in this tag;
                // removing it before setText keeps that text from being written into the old bean.
                Object oldWatcher = cetContent.getTag(R.id.cet_content);
                if (oldWatcher instanceof TextWatcher) {
                    cetContent.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                cetContent.setHint(item.fieldAlias);
                // No watcher is attached at this point, so restoring the saved text does not echo
                // back through onTextChanged.
                cetContent.setText(item.uploadStr);

                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every edit is mirrored into uploadStr, which checkParam later reads and
                        // validates.
                        item.uploadStr = s.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                cetContent.addTextChangedListener(watcher);
                // The watcher is stored on the view so the next bind of this recycled view can
                // remove it.
                cetContent.setTag(R.id.cet_content, watcher);
            }
        });

        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        tv_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                checkParam();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_SELECT_PARAM_SUCCESS) {
                int pos = data.getIntExtra("result_pos", -111);
                if (pos != -111) {
                    if (mCurrTemplateBean != null) {
                        // valueList is keyed by option number, so the returned pos is used both as
                        // the map key and as the stored uploadValue.
                        mCurrTemplateBean.showValue = mCurrTemplateBean.valueList.get(pos);
                        mCurrTemplateBean.uploadValue = pos;

                        //措施为回访结果进行过滤，选择了无需回访，则不需要后面的选择
                        if (mCurrTemplateBean.fieldNameEn.equals("visit_result")) {
                            mBackAccessResult = pos; //使用 uploadValue 表示
                            int visitValue = (int) mCurrTemplateBean.uploadValue;
                            if (visitValue == 1) {
                                if (!mBackUpList.isEmpty()) {
                                    mTemplateList.clear();
                                    mTemplateList.addAll(mBackUpList);

                                    mBackUpList.clear();

                                    //上传照片
                                    llTakePhoto.setVisibility(View.VISIBLE);
                                }
                            } else if (visitValue == 2 || visitValue == 3) {
                                if (mBackUpList.isEmpty()) {
                                    mBackUpList.addAll(mTemplateList);
                                    mTemplateList.clear();
                                    mTemplateList.add(mBackUpList.get(0));

                                    //上传照片
                                    llTakePhoto.setVisibility(View.GONE);
                                }
                            }
                        }

                        // A full refresh is needed because the list may have been replaced
                        // wholesale above.
                        mAdapter.notifyDataSetChanged();
                        // Clearing the row stops a later result that arrives without a new click
                        // from changing it.
                        mCurrTemplateBean = null;
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_back_access;
    }

    /**
     * Builds the request from serviceId, actionNameEn and one entry per displayed row, keyed
     * through WOCreateOrderActivity.getRequestKey, and stops with a toast at the first failing
     * row. A required selection still at -1 blocks only for the visit-result row, or for any row
     * when the result is 1. An unset optional selection is left out of the map, while input rows
     * are always added, even when empty. When the list is collapsed, only the visit-result row is
     * checked.
     */
    private void checkParam() {
        final Map<String, Object> map = new HashMap<>();
        map.put("serviceId", mOrderBean.id);
        map.put("actionNameEn", mActionBean.getActionNameEn());

        for (WOFlowTemplateBean mTemplateBean : mTemplateList) {
            if (mTemplateBean.valueList != null && !mTemplateBean.valueList.isEmpty()) {//选择
                if ((mTemplateBean.uploadValue == -1) && (mTemplateBean.isRequired == 1) && (mTemplateBean.fieldNameEn.equals("visit_result") || mBackAccessResult == 1)) {
                    ToastUtil.show("请选择" + mTemplateBean.fieldName);
                    return;
                }
                if ((mTemplateBean.uploadValue != -1)) {
                    map.put(WOCreateOrderActivity.getRequestKey(mTemplateBean.fieldNameEn), mTemplateBean.uploadValue);
                }
            } else {//输入
                // A blank or whitespace-only required input blocks submission only when the visit
                // result is 1.
                if ((TextUtils.isEmpty(mTemplateBean.uploadStr) ||
                        TextUtils.isEmpty(mTemplateBean.uploadStr.trim())) &&
                        mTemplateBean.isRequired == 1 && mBackAccessResult == 1) {
                    ToastUtil.show("请输入" + mTemplateBean.fieldName);
                    return;
                }

                map.put(WOCreateOrderActivity.getRequestKey(mTemplateBean.fieldNameEn), mTemplateBean.uploadStr);
            }
        }

        // With no photos the map is emitted at once; otherwise the files are uploaded first and
        // the map is emitted only from onSuccess, with upload failures passed on as onError
        // carrying just the message.
        Observable.create(new ObservableOnSubscribe<Map>() {
            @Override
            public void subscribe(final ObservableEmitter<Map> e) throws Exception {
                if (takePhoto.getFileList().isEmpty()) {
                    e.onNext(map);
                } else {
                    showLoading("上传附件");
                    UploadManager.getInstance()
                            .setFormMulti(true)
                            .upload(ApplicationHelper.getWOUploadUrl(), takePhoto.getFileList(), new UploadObserver<FileResultBean>() {

                                @Override
                                public void onProgress(long currentBytes, long totalBytes, int currentIndex, int totalIndex, boolean isCompleted) {

                                }

                                @Override
                                public void onSuccess(List<FileResultBean> datas) {
                                    // Only the groupId of the first upload result is sent, as
                                    // fileGroupid.
                                    map.put("fileGroupid", datas.get(0).groupId);
                                    e.onNext(map);
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    e.onError(new Throwable(error.getMessage()));
                                }
                            });
                }
            }
        }).subscribe(new Observer<Map>() {
            @Override
            public void onSubscribe(Disposable d) {
                mUploadDisposable = d;
            }

            @Override
            public void onNext(Map tempMap) {
                // The loading indicator stays up for the presenter call; this observer closes it
                // only on error.
                showLoading();
                mPresenter.visitOrder(tempMap);
            }

            @Override
            public void onError(Throwable e) {
                closeLoading();
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onVisitOrderSuccess() {
        ToastUtil.show("回访成功");
        // The result is set before the activity is detached so that the caller receives RESULT_OK.
        setResult(RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops upload callbacks that arrive after the screen is gone from reaching the
        // observer.
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        super.onDestroy();
    }
}
