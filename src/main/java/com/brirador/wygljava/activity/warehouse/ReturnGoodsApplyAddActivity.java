/*
 * Screen for creating or editing a material return bill: the user picks a source stock bill,
 * adjusts the return quantity of each material and saves. Tapping the bill row opens
 * WarehousePickRequisitionActivity, and its result sets id, billNo and the in/out label, then
 * requests that bill's detail rows. When the TYPE extra is nonzero, the bill given by BillID is
 * requested on create. onHttpSuccess tells responses apart by code: 6000451 fills mData with rows,
 * 6000450 goes to bindData, which fills the header and requests rows, and 6000453 ends the screen
 * after a save. The title's save action sends id, billNo, returnDate, the remark and one detail
 * per row.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.ReturnGoodsApplyBean;
import com.brirador.wygljava.agent.data.entity.warehouse.ReturnGoodsBean;
import com.brirador.wygljava.agent.data.entity.warehouse.ReturnGoodsDetailsBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * State shared across requests: id and billNo identify the bill being saved, returnDate is the
 * date string sent on save, and mData holds the rows both shown and saved.
 */
public class ReturnGoodsApplyAddActivity extends BaseActivity {
    @BindView(R.id.titleView)
    CommonTitleView titleView;
    @BindView(R.id.tv_inOut)
    TextView tvInOut;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.ll_bill)
    LinearLayout llBill;
    @BindView(R.id.list_view)
    FullSizeListView listView;
    @BindView(R.id.ll_add)
    LinearLayout llAdd;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;

    /**
     * Extra keys read in onCreate; with TYPE at 0 or absent the screen starts as a new bill, any
     * other value loads the bill named by BillID.
     */
    public final String TYPE = "TYPE";
    public final String BillID = "BillID";
    /**
     * id of the picked stock bill or of the loaded return bill; saving sends it unless type is 0
     * or 2.
     */
    private long id;
    private int type = 0;
    private int billID = 0;
    private Unbinder bind;
    private final static int REQUEST_CODE_BILL = 100;
    /**
     * Holds the date in whichever string form was last written: the current time from initData,
     * the /Date(millis+0800)/ form the picker writes, or the short form bindData writes.
     */
    private String returnDate;
    /**
     * Start date for the picker; it keeps the last value set on it between openings.
     */
    private Calendar cal = Calendar.getInstance();
    private String dateFormat = "yyyy-MM-dd";
    private String billNo = "";
    private SimpleListAdapter<ReturnGoodsBean> mAdapter;
    private List<ReturnGoodsBean> mData = new ArrayList<>();
    /**
     * Rebuilt from mData on every save.
     */
    private List<ReturnGoodsDetailsBean> materialDetail = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife binds after setContentView because the views must already be inflated; the
        // unbinder is kept for onDestroy.
        setContentView(R.layout.activity_goods_apply_add_return);
        bind = ButterKnife.bind(this);

        // Without these extras, type and billID keep their default 0.
        if (getIntent().hasExtra(TYPE))
            type = getIntent().getIntExtra(TYPE, 0);
        if (getIntent().hasExtra(BillID))
            billID = getIntent().getIntExtra(BillID, 0);

        initData();
    }

    private void initData() {
        setAdapter();
        titleView.showBack(true);
        titleView.setTitle("新增物料退货单")
                .setRightText("保存")
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveReturnGoodsData();
                    }
                });
        // Only a nonzero type loads an existing bill; the date set below is overwritten when
        // bindData runs.
        if (type != 0) {
            runRePairData(billID);
        }

        returnDate = DataUtils.getNowToFormatMilliseconds();
        tvData.setText(DataUtils.getNowToFormatShort());
    }

    /**
     * Shows the loading dialog and asks for bill billID with every other filter empty or zero; the
     * answer arrives in onHttpSuccess.
     */
    private void runRePairData(int billID) {
        showLoadingMessage();
        BaseRequestBean mRequestBean = new BaseRequestBean();
        BWarehouseAbout mBWarehouseAbout = new BWarehouseAbout();
        mRequestBean.t = mBWarehouseAbout;
        mRequestBean.Data = mBWarehouseAbout.getReturnGoodsListData(billID, "", 0, 0, "", "", "", "", 0, 0);
        mHttpTask.doRequest(mRequestBean);
    }

    @OnClick({R.id.ll_bill, R.id.tv_data})
    public void onViewClicked(View view) {
        // The activity's own intent is reused to launch the picker, so its TYPE and BillID extras
        // travel along with the Route extra.
        Intent mIntent = getIntent();
        switch (view.getId()) {
            case R.id.ll_bill:
                mIntent.setClass(this, WarehousePickRequisitionActivity.class);
                mIntent.putExtra("Route", "出库/入库选择");
                startActivityForResult(mIntent, REQUEST_CODE_BILL);
                break;
            case R.id.tv_data:
                // The picker opens on returnDate when one is set, otherwise on cal's last value.
                if (returnDate != null) {
                    cal.setTime(DataUtils.getDate(DataUtils.getDateTimeStr2(returnDate)));
                }
                DateTimerPicker mDateTimerPicker = new DateTimerPicker();
                mDateTimerPicker.pickDate(this, cal, -1, -1, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar calendar) {
                        tvData.setText(DataUtils.getDateStrFormat(calendar.getTime(), dateFormat));
                        // Rebuilt from epoch milliseconds with a fixed +0800 suffix, so a pick at
                        // 1000 ms gives "/Date(1000+0800)/".
                        returnDate = "/Date(" + calendar.getTime().getTime() + "+0800)/";
                    }
                });
                break;
        }
    }

    private void setAdapter() {
        // One row per ReturnGoodsBean; the adapter works on mData itself, so changing the list and
        // calling notifyDataSetChanged redraws it.
        listView.setAdapter(mAdapter = new SimpleListAdapter<ReturnGoodsBean>(mContext, mData, R.layout.item_return_goods_apply_add) {
            // num belongs to the adapter rather than to a row, so each button first loads it from
            // its own row's ReturnenfAmount.
            int num = 0;

            @Override
            public void convert(ViewHolder mHolder, ReturnGoodsBean data, final int position) {
                mHolder.setText(R.id.tv_name, data.MaterialName);
                mHolder.setText(R.id.tv_nick, data.MaterialCode);
                mHolder.setText(R.id.rightA_text, data.getMaterialClassName());
                mHolder.setText(R.id.rightB_text, data.getSpec());
                mHolder.setText(R.id.rightC_text, data.getBrand());
                mHolder.setText(R.id.rightD_text, data.getUnitName());
                final TextView tvMoney = mHolder.getView(R.id.tv_money);
                // The unit price is shown unless AuthorityControlID equals "1", in which case it
                // is masked.
                if (!LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1")) {
                    mHolder.setText(R.id.tv_unit_price, "单价:" + data.Price);
                } else {
                    mHolder.setText(R.id.tv_unit_price, "单价:***");
                }
                mHolder.setText(R.id.tv_num, "原数量(" + data.UnitName + "):" + data.Amount);
                mHolder.setText(R.id.tv_return_num, "退货数量(可退数量" + data.fAmount + ")");
                final PreImeEditText etNum = mHolder.getView(R.id.et_num);
                // The count cannot be typed; it changes only through the minus and plus buttons.
                etNum.setClickable(false);
                etNum.setFocusable(false);
                mHolder.getView(R.id.tv_num_submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Minus lowers ReturnenfAmount by one and stops at 0, so 2 becomes 1 and 0
                        // stays 0; the money label then shows Price times the new count.
                        num = data.ReturnenfAmount;
                        if (num > 0) {
                            num--;
                        } else {
                            num = 0;
                        }
                        etNum.setText("" + num);
                        tvMoney.setText("￥" + data.Price * num);
                        data.ReturnenfAmount = num;
                    }
                });
                mHolder.getView(R.id.tv_num_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The count rises by one per tap until it reaches fAmount. At that value a
                        // toast is shown and the count stays the same.
                        num = data.ReturnenfAmount;
                        if (num >= mData.get(position).fAmount) {
                            ToastUtil.show("不能大于可退数量");
                        } else {
                            num++;
                        }
                        etNum.setText("" + num);
                        tvMoney.setText("￥" + data.Price * num);
                        // Writing the count back to the bean is what saveReturnGoodsData later
                        // sends.
                        data.ReturnenfAmount = num;
                    }
                });
                mHolder.getView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the row at the position captured when this row was drawn; the
                        // refresh redraws the remaining rows with new positions, and an emptied
                        // list also clears the in/out label.
                        mData.remove(mData.get(position));
                        mAdapter.notifyDataSetChanged();
                        if (mData.size() > 0) {
                            LogUtil.e("------------>" + mData.get(0).MaterialName);
                        } else {
                            tvInOut.setText("");
                            LogUtil.e("------------>列表为空");
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onHttpSuccess(BaseResponseData baseResponseData, String type) {
        super.onHttpSuccess(baseResponseData, type);
        // Codes not matched here are handled only by the superclass call above.
        if (type.equals("6000451")) {
            dialogDismiss();
            List retData = baseResponseData.Record;
            List<ReturnGoodsBean> returnLists = new ArrayList<>();
            // A missing or empty Record leaves returnLists empty, so the list ends up cleared.
            if (null != retData && !retData.isEmpty()) {
                returnLists = JSON.parseArray(retData.toString(), ReturnGoodsBean.class);
            }
            // Rows are replaced, not appended, so choosing another bill discards the earlier rows.
            mData.clear();
            if (returnLists.size() > 0) {
                mData.addAll(returnLists);
            } else {
                LogUtil.e("---------->退货单详情为空!");
            }
            mAdapter.notifyDataSetChanged();

        } else if (type.equals("6000453")) {
            // The save counts as successful if either the code or the message matches; otherwise
            // nothing happens here.
            if (baseResponseData.NWRespCode.equals("0000") || baseResponseData.NWErrMsg.equals("处理成功!")) {
                toastShow("保存成功!", Toast.LENGTH_SHORT);
                // RESULT_OK tells the calling screen that a bill was saved.
                setResult(RESULT_OK);
                finish();
            }

        } else if (type.equals("6000450")) {
            List retData = baseResponseData.Record;
            // 数据反序列化
            List<ReturnGoodsApplyBean> returnLists = new ArrayList<>();
            if (null != retData && !retData.isEmpty()) {
                returnLists = JSON.parseArray(retData.toString(), ReturnGoodsApplyBean.class);
            }
            bindData(returnLists);
        }


    }

    /**
     * Expects at least one record and uses only the first: it fills date, label and remark, keeps
     * its ID and BillNo for saving, then requests the rows of its StoreHouseBillID. BillType 0
     * shows the inbound label and 1 the outbound label; any other value leaves the label
     * unchanged.
     */
    private void bindData(List<ReturnGoodsApplyBean> returnLists) {
        tvData.setText(DataUtils.getDateTimeFormatShort(returnLists.get(0).ReturnDate));
        if (returnLists.get(0).BillType == 0) {
            tvInOut.setText("入库退货单");
        } else if (returnLists.get(0).BillType == 1) {
            tvInOut.setText("出库退货单");
        }
        etRemark.setText(returnLists.get(0).Remark);
        id = returnLists.get(0).ID;
        billNo = returnLists.get(0).BillNo;
        returnDate = DataUtils.getDateTimeFormatShort(returnLists.get(0).ReturnDate);
        getReturnGoodsDetailsData(billID, returnLists.get(0).StoreHouseBillID);
    }

    @Override
    public void onHttpFailure(BaseResponseData baseResponseData, String type) {
        super.onHttpFailure(baseResponseData, type);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BILL && resultCode == RESULT_OK) {
            // The picker's result supplies the bill's ID and BatchNo, used as id and billNo;
            // billType "1" shows the outbound label, anything else the inbound one.
            id = data.getLongExtra("ID", 0);
            billNo = data.getStringExtra("BatchNo");
            String billType = data.getStringExtra("billType");
            LogUtil.e("-------->" + id);
            LogUtil.e("-------->" + billNo);

            if (billType.equals("1")) {
                tvInOut.setText("出库单退货");
            } else {
                tvInOut.setText("入库单退货");
            }

            // Asks for the picked bill's rows with 0 as the first argument, where bindData passes
            // billID.
            getReturnGoodsDetailsData(0, id);
        }
    }

    /**
     * Shows the loading dialog and sends the detail request; the rows come back under code 6000451
     * and hide the dialog there.
     */
    private void getReturnGoodsDetailsData(long i, long storeHouseBillID) {
        showLoadingMessage();
        BaseRequestBean mRequestBean = new BaseRequestBean();
        BWarehouseAbout mBWarehouseAbout = new BWarehouseAbout();
        mRequestBean.t = mBWarehouseAbout;
        mRequestBean.Data = mBWarehouseAbout.getReturnGoodsDetailsData(i, storeHouseBillID);
        mHttpTask.doRequest(mRequestBean);
    }

    /**
     * 保存
     */
    private void saveReturnGoodsData() {
        // New bills (type 0) and type 2 save with id 0, replacing any id taken from a picked or
        // loaded bill.
        if (type == 0 || type == 2) {
            id = 0;
        }
        // The check also rejects the label's placeholder text, not only an empty returnDate.
        if (null == returnDate || returnDate.equals("") || tvData.getText().toString().trim().equals("请选择")) {
            ToastUtil.show("请选择退货日期");
            return;
        }
        if (mData.size() == 0) {
            ToastUtil.show("请选择退货物品");
            return;
        }
        materialDetail.clear();
        // Each detail copies only ID, MaterialCode, BatchNo and ReturnenfAmount, and rows whose
        // count is 0 are sent as well.
        for (int i = 0; i < mData.size(); i++) {
            ReturnGoodsDetailsBean mDetailsBean = new ReturnGoodsDetailsBean();
            mDetailsBean.ID = mData.get(i).ID;
            mDetailsBean.MaterialCode = mData.get(i).MaterialCode;
            mDetailsBean.BatchNo = mData.get(i).BatchNo;
            mDetailsBean.ReturnenfAmount = mData.get(i).ReturnenfAmount;
            materialDetail.add(mDetailsBean);
        }
        String remark = etRemark.getText().toString().trim();
        BaseRequestBean mRequestBean = new BaseRequestBean();
        BWarehouseAbout mBWarehouseAbout = new BWarehouseAbout();
        mRequestBean.t = mBWarehouseAbout;
        mRequestBean.Data = mBWarehouseAbout.saveReturnGoodsData(id, billNo, returnDate, remark, materialDetail);
        // No loading dialog is shown for the save; the 6000453 response closes the screen on
        // success.
        mHttpTask.doRequest(mRequestBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bindings made in onCreate; the null check covers an activity destroyed
        // before bind ran.
        if (null != bind)
            bind.unbind();
    }
}
