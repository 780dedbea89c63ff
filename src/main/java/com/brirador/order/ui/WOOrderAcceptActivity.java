/*
 * Screen for accepting a work order. It reads the order and the chosen action from the launching
 * intent, lets the user pick a report classification in a separate activity, and submits the
 * acceptance through the presenter. The picked classification id is written into the order bean,
 * and checkParam requires it before calling the presenter. On success the screen sets RESULT_OK
 * and detaches itself.
 */
package com.brirador.order.ui;

import android.content.Intent;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WOClassifyBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

public class WOOrderAcceptActivity extends WOBaseActivity implements WOOrderAcceptContract.View {

    CommonTitleView titleView;
    XTextView tvOrderCategory;
    TextView tvSubmit;

    /**
     * Request code for the classification picker; onActivityResult handles only results that carry
     * this code.
     */
    private static final int RESULT_SELECT_REPORT_CLASSIFY_SUCCESS = 1011;

    private WorkOrderBean mOrderBean;
    private WOActionBean mActionBean;

    @InjectPresenter
    private WOOrderAcceptPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_order_accept;
    }

    @Override
    protected void initView() {
        // Both extras are needed: the order is dereferenced right away, and the action when
        // submitting.
        mActionBean = (WOActionBean) getIntent().getSerializableExtra("extra_action");
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");

        titleView.setTitle("接单");

        tvOrderCategory.setText(mOrderBean.serviceTypeName);

        tvOrderCategory.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WOSelectReportClassifyActivity.class);
            // Sends the order's style id to the picker along with the request.
            intent.putExtra("extra_style_id", mOrderBean.serviceStyleId);
            startActivityForResult(intent, RESULT_SELECT_REPORT_CLASSIFY_SUCCESS);
        });

        tvSubmit.setOnClickListener(v -> checkParam());
    }

    private void checkParam() {
        // A type id of 0 counts as no classification chosen, so submission stops with a toast and
        // no loading is shown.
        if (mOrderBean.serviceTypeId == 0) {
            ToastUtil.show("请选择报事分类");
            return;
        }

        showLoading();

        mPresenter.acceptOrder(mOrderBean.id, mActionBean.id, mActionBean.getActionNameEn(), mOrderBean.serviceTypeId);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns another result code and leaves the current category
        // untouched.
        if (requestCode == RESULT_SELECT_REPORT_CLASSIFY_SUCCESS && resultCode == RESULT_OK) {
            WOClassifyBean orderStyleBean = (WOClassifyBean) data.getSerializableExtra("extra_result");

            LogUtil.d(orderStyleBean.toString());

            tvOrderCategory.setText(orderStyleBean.ancestorName);
            // This stored id is what lets checkParam pass, and it is the type id sent to
            // acceptOrder.
            mOrderBean.serviceTypeId = orderStyleBean.id;
        }
    }


    @Override
    public void onAcceptOrderSuccess() {
        // RESULT_OK tells the launching screen the order was accepted before AppManager detaches
        // the last activity.
        setResult(RESULT_OK);
        AppManager.getInstance().detachLastActivity();
    }
}
