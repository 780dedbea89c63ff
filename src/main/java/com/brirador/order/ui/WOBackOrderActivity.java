/*
 * Reuses WOArriveActivity's intent reading, photo layout and upload path, and swaps the layout and
 * the click handling. The step text opens a selection screen whose result is kept in mStep. Submit
 * requires a reason, then uploads the photos and asks the presenter to send the order back.
 */
package com.brirador.order.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brirador.delegate.bean.TypeWrapperBean;
import com.brirador.delegate.ui.SelectTypeActivity;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CountEditText;
import com.brirador.delegate.widget.XTextView;
import com.brirador.order.R;

/**
 * 退回: 可选退回到的步骤, 需填写退回原因, 照片可选
 */
public class WOBackOrderActivity extends WOArriveActivity {

    /**
     * Request code of the step picker, matched again in onActivityResult.
     */
    private static final int RESULT_SELECT_BACK_STEP_SUCCESS = 1011;

    XTextView tvStep;
    CountEditText etContent;

    private TypeWrapperBean mStep;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_back_order;
    }

    @Override
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_step) {
            // The order id is passed to the picker as a string.
            SelectTypeActivity.startSelectType(this, String.valueOf(mOrderBean.id), "选择退回步骤", RESULT_SELECT_BACK_STEP_SUCCESS);
            return;
        }
        String remark = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            // The field's hint text is reused as the prompt when the reason is empty.
            ToastUtil.show(etContent.getHint().toString().trim());
            return;
        }
        // Calls backOrder directly instead of submit; the step is optional, so its id is null when
        // none was picked.
        uploadPhotos(takePhoto, groupId -> mPresenter.backOrder(mOrderBean.id, mStep == null ? null : mStep.id, remark, groupId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous step and its text unchanged.
        if (requestCode == RESULT_SELECT_BACK_STEP_SUCCESS && resultCode == RESULT_OK) {
            mStep = (TypeWrapperBean) data.getSerializableExtra("extra_result");
            tvStep.setText(mStep.name);
        }
    }
}
