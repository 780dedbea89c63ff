/*
 * Shows the details of one material passed in by the caller. It reads the bean from the intent
 * extra and asks the presenter for the full record by ID, code and barcode. It then fills the text
 * views from the first record returned.
 */
package com.brirador.rcwz.ui;

import butterknife.BindView;

import com.brirador.rcwz.R;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.rcwz.bean.MaterialDetailBean;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;

import java.util.List;

public class MaterialDetailActivity extends BaseActivity implements MaterialDetailContract.View {

    public static final String EXTRA_MATERIAL_BEAN = "extra_material_bean";

    @InjectPresenter
    private MaterialDetailPresenter mPresenter;

    @BindView(R.id.title_view)
    CommonTitleView titleView;

    @BindView(R.id.tv_code)
    XTextView tvCode;
    @BindView(R.id.tv_name)
    XTextView tvName;
    @BindView(R.id.tv_spec)
    XTextView tvSpec;
    @BindView(R.id.tv_unit)
    XTextView tvUnit;
    @BindView(R.id.tv_package)
    XTextView tvPackage;
    @BindView(R.id.tv_refPrice)
    XTextView tvRefPrice;
    @BindView(R.id.tv_remark)
    XTextView tvRemark;

    private MaterialDetailBean materialDetailBean;

    @Override
    protected int getLayoutId() {
        return R.layout.wz_activity_material_detail;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The extra must be present, because its fields feed the request below.
        materialDetailBean = (MaterialDetailBean) getIntent().getSerializableExtra(EXTRA_MATERIAL_BEAN);
        titleView.setTitle("物资详情")
                .setTitleColor(R.color.wz_color_66645D)
                .setTitleSize(15);

        // The material type ID is sent as 0 here.
        mPresenter.loadMaterialDetail(materialDetailBean.ID, materialDetailBean.MaterialCode, materialDetailBean.MaterialBarCode, 0);
    }

    @Override
    public void onLoadMaterialDetailSuccess(List<MaterialDetailBean> result) {
        // An empty result leaves the views at their layout defaults.
        if (!result.isEmpty()) {
            bindData(result.get(0));
        }
    }

    private void bindData(MaterialDetailBean bean) {
        // Null text fields are skipped, so each such view keeps its current text.
        if (bean.MaterialCode != null) {
            tvCode.setText(bean.MaterialCode);
        }
        if (bean.MaterialName != null) {
            tvName.setText(bean.MaterialName);
        }
        if (bean.Spec != null) {
            tvSpec.setText(bean.Spec);
        }
        if (bean.Unit != null) {
            tvUnit.setText(bean.Unit);
        }
        if (bean.Remark != null) {
            tvRemark.setText(bean.Remark);
        }
        // Package and RefPrice are set on every bind, turned into text by concatenation with an
        // empty string.
        tvPackage.setText(bean.Package+"");
        tvRefPrice.setText(bean.RefPrice+"");
    }
}
