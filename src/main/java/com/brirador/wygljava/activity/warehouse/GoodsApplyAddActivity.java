/*
 * Screen for creating or editing a material requisition bill: the user sets a date, category,
 * department and reviewer, builds a list of material rows, and saves the bill to the server.
 * onCreate reads the intent extras, then initData sets up the list adapter and the save button and
 * asks for the warehouse list; when type is non-zero it also asks for the existing bill's rows and
 * header. Server replies come back through onHttpSuccess, which branches on the request code
 * string, and picker screens come back through onActivityResult. The row list is shared by the
 * adapter, the add and scan paths and the save request.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.rcwz.bean.SelectUserBean;
import com.brirador.rcwz.ui.DepartmentSelectActivity;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.WareHouseGoodsInStoreListAdapter;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.GoodsApplyBean;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseDataE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.ParamTypeSelActivity;
import com.xkw.saoma.MipcaActivityCapture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also acts as the adapter's OnNumcChanged callback, so quantity edits in the list push a new
 * total into tvMoney through Changed.
 */
public class GoodsApplyAddActivity extends BaseActivity implements  WareHouseGoodsInStoreListAdapter.OnNumcChanged{

    /**
     * Filled in and cleared by GoodsApplyAddActivity_ViewBinding, so these stay package-private
     * and are null after onDestroy.
     */
    CommonTitleView titleView;
    TextView tvData;
    TextView tvCategory;
    TextView tvDepartment;
    TextView tvVerify;
    TextView tvMoney;
    LinearLayout llAdd;
    LinearLayout llScan;
    LinearLayout llBill;
    EditText etRemark;
    FullSizeListView listView;

    /**
     * 扫码请求码
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;

    /**
     * 申领分类请求码
     */
    private static final int REQUEST_CODE_CATEGORY = 103;
    /**
     * 选择申领部门请求码
     */
    private static final int REQUEST_CODE_DEPARTMENT = 104;
    /**
     * 选择单据审核人请求码
     */
    private static final int REQUEST_CODE_VERIFY = 105;

    /**
     * Intent extra keys read in onCreate; a missing extra leaves the matching field at its default
     * of 0.
     */
    public final String TYPE = "TYPE";
    public final String BillID = "BillID";

    private Unbinder bind;
    /**
     * 请求码
     */
    private static final int REQUEST_CODE = 100;

    /**
     * 类型值
     */
    private int type = 0;
    /**
     * 单据ID
     */
    private int billID = 0;
    /**
     * 日期格式
     */
    private String dateFormat = "yyyy-MM-dd";
    /**
     * 日历
     */
    private Calendar cal = Calendar.getInstance();

    private WareHouseGoodsInStoreListAdapter adapter;

    /**
     * Rows of the bill; the same instance is handed to the adapter in initData, and the add and
     * scan paths reassign it from adapter.getBillDataWithMaterialEs() before merging.
     */
    private List<WarehouseBillDataWithMaterialE> billDataWithMaterialEs=new ArrayList<>();

    /**
     * Sent as-is in the save request; replaced by the loaded bill's Usage when editing.
     */
    private String usage = "3050200515";

    /**
     * Read once when the activity is built; bindData may replace it with the loaded bill's
     * StoreHouseID.
     */
    private long storeHouseID = LocalStoreSingleton.getInstance().getWarehouseID();

    private String remark;

    /**
     * Reviewer ID sent on save; stays 0 until a reviewer is picked or a bill is loaded.
     */
    private long sendUserID = 0;

    /**
     * Bill date in the server's string form; the date picker writes "/Date(<millis>+0800)/" here
     * and the date click parses it back.
     */
    private String inOutOpdate;

    //对应的服务ID
    private long serviceID = 0;
    //对应的服务类型
        private int serviceType = 0;
    //领料部门ID
        private String drawDepartmentID = "";
    //申领分类
        private String materialApplyClassify = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_apply_add);
        // Must follow setContentView, because the binding looks views up in the content view set
        // just above; initData uses those views.
        bind = ButterKnife.bind(this);
        if (getIntent().hasExtra("ServiceID")) {
            serviceID = getIntent().getLongExtra("ServiceID", 0);
        }
        if (getIntent().hasExtra("serviceType")) {
            serviceType = getIntent().getIntExtra("serviceType", 0);
        }
        //初始化类型值
        if (getIntent().hasExtra(TYPE)) {
            type = getIntent().getIntExtra(TYPE, 0);
        }
        //获取订单的id
        if (getIntent().hasExtra(BillID)) {
            billID = getIntent().getIntExtra(BillID, 0);
        }
        initData();
    }

    /**
     * Sets up the title bar and list, hooks the save button, then loads data for this screen.
     */
    private void initData() {
        titleView.showBack(true);
        titleView.setTitle("新增物料申领单");
        titleView.setRightText("保存");

        // The adapter gets the live row list and this activity as its change listener, so later
        // notifyDataSetChanged calls on this list are shown.
        adapter = new WareHouseGoodsInStoreListAdapter(GoodsApplyAddActivity.this,billDataWithMaterialEs,this,1);
        listView.setAdapter(adapter);

        //标题栏右键单击侦听器
        titleView.setRightTextClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                runAddNewOutStoreBillData();
            }
        });
        // The edit requests are sent first, but the defaults below still run; when the bill header
        // reply reaches bindData it overwrites the date and department set here.
        if (type != 0) {        // 编辑已有单据时加载单据数据
            runRePairData(billID);
            getListData(billID);
        }
            inOutOpdate = DataUtils.getNowToFormatMilliseconds();
            tvData.setText(DataUtils.getNowToFormatShort());
            tvDepartment.setText( LocalStoreSingleton.getInstance().getDepartmentName());
            // The warehouse list reply fills tvVerify with the keeper of storeHouseID, giving the
            // reviewer field a default.
            rungetWarehouseList();
    }
    //增加和减少进购物车
    @Override
    public void Changed(float Money) {
        // Formats to two decimals, e.g. 37.5 becomes "￥37.50".
        final String money = "￥"+String.format("%.2f", Money);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the authority ID is "1" the amount is masked as "￥***" instead of the real
                // total.
                if (!LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1")){
                    tvMoney.setText(money);
                }else {
                    tvMoney.setText("￥***");
                }
            }
        },200);
    }

    /**
     * Closes any open dialog before showing the loading message, then asks for the warehouses of
     * storeHouseID.
     */
    private void rungetWarehouseList() {
        dialogDismiss();
        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> requestBean = new BaseRequestBean<>();
        BWarehouseAbout t = new BWarehouseAbout();
        requestBean.t = t;
        requestBean.Data = t.getWareList(storeHouseID);
        mHttpTask.doRequest(requestBean);
    }
    //数据回调
    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        super.onHttpSuccess(response, requestCode);

        //扫码获取物料
        if (requestCode.equals("6000107")) {

            // Parses the record list through its string form; an empty or null Record leaves the
            // list empty, which leads to the not-found toast.
            List<WarehouseGoodsE> warehouseGoodsEList = new ArrayList<WarehouseGoodsE>();
            List<?> list = response.Record;
            if (list != null && !list.isEmpty()) {
                String jsonString = list.toString();
                warehouseGoodsEList = JSON.parseArray(jsonString, WarehouseGoodsE.class);
            }
            if (warehouseGoodsEList.size() > 0) {
                // Only the first match is used; it is merged into the adapter's current list so an
                // existing row gets its amount raised instead of a duplicate row.
                billDataWithMaterialEs = adapter.getBillDataWithMaterialEs();
                addWarehouseGoodsE(warehouseGoodsEList.get(0));
                adapter.update(billDataWithMaterialEs);
            } else {
                toastShow("服务器不存在该物料", Toast.LENGTH_SHORT);
            }

        } else if (requestCode.equals("6000332")) { //保存申领单
            // On success the result is RESULT_OK, so the screen that opened this one can tell a
            // bill was saved; otherwise nothing is shown here beyond the base class handling.
            if (response.NWRespCode.equals("0000") || response.NWErrMsg.equals("处理成功！")) {//成功

                toastShow("保存成功!", Toast.LENGTH_SHORT);
                this.setResult(RESULT_OK);
                this.finish();
            }

        } else if (requestCode.equals("6000331")) {  // 详细信息

            List<WarehouseBillDataWithMaterialE> warehouseBillDataWithMaterialEList = new ArrayList<>();
            List<?> list = response.Record;
            if (list != null && !list.isEmpty()) {
                String jsonString = list.toString();
                warehouseBillDataWithMaterialEList = JSON.parseArray(jsonString, WarehouseBillDataWithMaterialE.class);
            }
            // Appends to the list the adapter was built with and then refreshes it; a null or
            // empty Record appends nothing.
            billDataWithMaterialEs.addAll(warehouseBillDataWithMaterialEList);
            adapter.notifyDataSetChanged();
        } else if (requestCode.equals("6000330")) { //出库单列表信息
            List<GoodsApplyBean> goodsApplyBeanList = new ArrayList<GoodsApplyBean>();
            List<?> list = response.Record;
            if (list != null && !list.isEmpty()) {
                String jsonString = list.toString();
                goodsApplyBeanList = JSON.parseArray(jsonString, GoodsApplyBean.class);
            }
            // bindData returns early on an empty list, so a missing bill leaves the defaults from
            // initData in place.
            bindData(goodsApplyBeanList);
        }
        // A separate if, not part of the chain above; it scans every warehouse and, when several
        // match storeHouseID, the last keeper name wins.
        if (requestCode.equals("6000101")) {

            List<?> list = response.Record;
            if (list != null && !list.isEmpty()) {
                String jsonString = list.toString();
                List<WarehouseDataE> wareHouseDataList = JSON.parseArray(jsonString, WarehouseDataE.class);
                for (int i = 0; i < wareHouseDataList.size(); i++) {
                    if (wareHouseDataList.get(i).ID == storeHouseID) {
                        tvVerify.setText(wareHouseDataList.get(i).SHKeeperName);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onHttpFailure(BaseResponseData response, String requestCode) {

        super.onHttpFailure(response, requestCode);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    /**
     * Click handler for the views bound in the ViewBinding; branches other than ll_add retarget
     * the intent this activity received, so its extras go along to the launched screen.
     */
    public void onViewClicked(View view) {
        Intent intent = this.getIntent();
        switch (view.getId()) {
            case R.id.ll_add:
                intent = new Intent(GoodsApplyAddActivity.this,WarehouseSelectGoodsMainActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.ll_scan:
                intent.setClass(GoodsApplyAddActivity.this, MipcaActivityCapture.class);
                startActivityForResult(intent, REQUEST_CODE_QR_SCAN);
                break;
            case R.id.tv_data:
                // Starts the picker at the current bill date when one is set, otherwise at the
                // last value held in cal.
                String date = inOutOpdate;
                if (date != null) {
                    cal.setTime(DataUtils.getDate(DataUtils.getDateTimeStr2(date)));
                }
                DateTimerPicker picker = new DateTimerPicker();
                picker.pickDate(GoodsApplyAddActivity.this, cal, -1, -1, new DateTimerPicker.OnSelectedDateListener() {
                    public void onSelected(Calendar cal) {
                        tvData.setText(DataUtils.getDateStrFormat(cal.getTime(), dateFormat));
                        // Stores the chosen time in the server's form, e.g. millis M gives
                        // "/Date(M+0800)/", while tvData shows it as yyyy-MM-dd.
                        inOutOpdate = "/Date(" + cal.getTime().getTime() + "+0800)/";
                    }
                });
                break;
            case R.id.tv_category:
                intent.setClass(this, ParamTypeSelActivity.class);
                intent.putExtra("exitAnim", R.anim.basic_push_right_out);
                intent.putExtra("title", "申领分类");
                intent.putExtra("isRadio", true);
                // Picker arguments for a single-choice category list; the chosen value comes back
                // as ParamValue and ParamValueName with RESULT_SELECTED.
                intent.putExtra("ParamTypeID", "30502023001");
                intent.putExtra("appCode", "9904");
                this.startActivityForResult(intent, REQUEST_CODE_CATEGORY);
                overridePendingTransition(R.anim.basic_push_left_in, R.anim.basic_push_right_out);
                break;
            case R.id.tv_department:
                intent.setClass(this, DepartmentSelectActivity.class);
                intent.putExtra("IsAllowNoChoice", false);
                this.startActivityForResult(intent, REQUEST_CODE_DEPARTMENT);
                break;
            case R.id.tv_verify:
                intent.setClass(this, BillVerifyActivity.class);
                this.startActivityForResult(intent, REQUEST_CODE_VERIFY);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // Takes the adapter's list first so the merge below edits the rows the adapter shows;
            // each picked item goes through addWarehouseGoodsE, so picking an item already listed
            // raises its amount.
            billDataWithMaterialEs = adapter.getBillDataWithMaterialEs();
            List<WarehouseGoodsE> warehouseGoodsEList = new ArrayList<WarehouseGoodsE>();
            Serializable serializable = data.getSerializableExtra("RESULT_LIST");
            warehouseGoodsEList = (List<WarehouseGoodsE>) serializable;
            for (WarehouseGoodsE warehouseGoodsE : warehouseGoodsEList) {
                addWarehouseGoodsE(warehouseGoodsE);
            }
            adapter.update(billDataWithMaterialEs);

        } else if (requestCode == REQUEST_CODE_QR_SCAN && resultCode == RESULT_OK) {
            String text = data.getStringExtra("result");
            // The scanned code is looked up on the server; the match is added when the reply
            // reaches onHttpSuccess.
            runGetListData(true, text);
        } else if (requestCode == REQUEST_CODE_CATEGORY && resultCode == ParamTypeSelActivity.RESULT_SELECTED) {   //获取申领分类
            materialApplyClassify = data.getStringExtra("ParamValue");
            String materialApplyClassifyName = data.getStringExtra("ParamValueName");
            tvCategory.setText(materialApplyClassifyName);
            LogUtil.e("----------->" + materialApplyClassify);
        } else if (requestCode == REQUEST_CODE_DEPARTMENT && resultCode == RESULT_OK) {   //领料部门选择

            SelectUserBean department = (SelectUserBean) data.getSerializableExtra(DepartmentSelectActivity.EXTRA_RESULT_DEPARTMENT);
            // The department ID is what the save sends; the name only changes the label.
            drawDepartmentID = department.DepartmentID;
            String drawDepartmentName = department.DepartmentName;
            tvDepartment.setText(drawDepartmentName);
            LogUtil.e("----------->" + drawDepartmentID);

        }
        // A separate if, but its request code differs from all above, so at most one branch runs.
        if (requestCode == REQUEST_CODE_VERIFY && resultCode == RESULT_OK) {  //单据审核人选择

            // If UserID is absent sendUserID becomes -1, while the label still takes UserName.
            long userId = data.getLongExtra("UserID", -1);
            String name = data.getStringExtra("UserName");
            sendUserID = userId;
            tvVerify.setText(name);
        }
    }

    /**
     * Linear search by MaterialID: a match gets Amount + 1 and Balance + Price, e.g. amount 2,
     * price 12.5, balance 25 becomes 3 and 37.5; no match adds a row with amount 1 and balance
     * equal to the item's RefPrice.
     */
    private void addWarehouseGoodsE(WarehouseGoodsE warehouseGoodsE) {
        int i = 0;
        for (; i < billDataWithMaterialEs.size(); i++) {
            if (warehouseGoodsE.ID == billDataWithMaterialEs.get(i).MaterialID) {
                break;
            }
        }
        if (i < billDataWithMaterialEs.size()) {
            billDataWithMaterialEs.get(i).Amount++;
            billDataWithMaterialEs.get(i).Balance += billDataWithMaterialEs.get(i).Price;
        } else {
            WarehouseBillDataWithMaterialE billDataWithMaterialE = new WarehouseBillDataWithMaterialE();
            billDataWithMaterialE.Amount = 1.0f;
            billDataWithMaterialE.Price = warehouseGoodsE.RefPrice;
            billDataWithMaterialE.Balance = billDataWithMaterialE.Price;
            billDataWithMaterialE.MaterialID = warehouseGoodsE.ID;
            billDataWithMaterialE.MaterialCode = warehouseGoodsE.MaterialCode;
            billDataWithMaterialE.MaterialName = warehouseGoodsE.MaterialName;
            billDataWithMaterialE.MaterialSpec = warehouseGoodsE.Spec;
            billDataWithMaterialE.Unit = warehouseGoodsE.Unit;
            billDataWithMaterialE.MaterialClass = warehouseGoodsE.AncestorName;
            billDataWithMaterialE.Brand = warehouseGoodsE.Brand;
            billDataWithMaterialE.MaterialClassName = warehouseGoodsE.MaterialClassName;
            billDataWithMaterialEs.add(billDataWithMaterialE);
        }
    }

    /**
     * 新增 保存单据
     */
    private void runAddNewOutStoreBillData() {
        // Types 0 and 2 save with bill ID 0, so the server gets a new bill; other types keep the
        // loaded billID.
        if (type == 0 || type == 2) {
            billID = 0;
        }
        remark = etRemark.getText().toString().trim();
        // Checks run in a fixed order: date, category, department, reviewer, then items; a field
        // still showing the "请选择" placeholder or blank counts as unset, and only the first failure
        // is shown.
        if (tvData.getText().toString().trim().equals("请选择") || TextUtils.isEmpty(tvData.getText().toString().trim())) {
            toastShow("请选择申领日期", Toast.LENGTH_SHORT);
            return;
        } else if (tvCategory.getText().toString().trim().equals("请选择") || TextUtils.isEmpty(tvCategory.getText().toString().trim())) {
            toastShow("请选择申领分类", Toast.LENGTH_SHORT);
            return;
        } else if (tvDepartment.getText().toString().trim().equals("请选择") || TextUtils.isEmpty(tvDepartment.getText().toString().trim())) {
            toastShow("请选择申领部门", Toast.LENGTH_SHORT);
            return;
        }else if (tvVerify.getText().toString().trim().equals("请选择") || TextUtils.isEmpty(tvVerify.getText().toString().trim())) {
            toastShow("请选择单据审核人", Toast.LENGTH_SHORT);
            return;
        }
        if (adapter.getBillDataWithMaterialEs() == null || adapter.getBillDataWithMaterialEs().size() == 0) {
            toastShow("请选择申领物品", Toast.LENGTH_SHORT);
            return;
        }
        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> requestBean = new BaseRequestBean<>();
        BWarehouseAbout t = new BWarehouseAbout();
        requestBean.t = t;
        // Sends the adapter's current rows, which include any quantity edits made in the list.
        requestBean.Data = t.saveGoodsApplyData(billID, storeHouseID, usage,serviceID, serviceType, sendUserID, inOutOpdate,drawDepartmentID,materialApplyClassify, adapter.getBillDataWithMaterialEs());
        mHttpTask.doRequest(requestBean);
    }

    /**
     * 扫码获取数据
     */
    private void runGetListData(boolean show, String code) {
        // The show flag only controls the loading message; the request is sent either way.
        if (show) {
            showLoadingMessage();
        }
        BaseRequestBean<BWarehouseAbout> requestBean = new BaseRequestBean<BWarehouseAbout>();
        BWarehouseAbout t = new BWarehouseAbout();
        requestBean.t = t;
        // Uses the warehouse ID from LocalStoreSingleton directly, not storeHouseID, with the
        // scanned code as the search text.
        requestBean.Data = t.getGoodsListPickData(LocalStoreSingleton.getInstance().getWarehouseID(), -1L, code, -1, 1);
        mHttpTask.doRequest(requestBean);
    }

    /**
     * 获取编辑物品信息数据
     */
    private void runRePairData(int id) {
        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> requestBean = new BaseRequestBean<>();
        BWarehouseAbout t = new BWarehouseAbout();
        requestBean.t = t;
        requestBean.Data = t.getOutStoreBillDetail(id);
        mHttpTask.doRequest(requestBean);
    }

    /**
     * 获取单据列表信息
     */
    private void getListData(int id) {
        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> requestBean = new BaseRequestBean<>();
        BWarehouseAbout t = new BWarehouseAbout();
        requestBean.t = t;
        // Asks for the bill list filtered by this bill's ID in the singleton's warehouse; the
        // reply reaches bindData.
        requestBean.Data = t.getOutStoreBillList(LocalStoreSingleton.getInstance().getWarehouseID(), "", Long.valueOf(id), 0L, 0L, "",
                "", "", "", 0L, 1L, 0, 0, 0L);
        mHttpTask.doRequest(requestBean);
    }
    /**
     * 绑定数据
     */
    private void bindData(List<GoodsApplyBean> goodsApplyBeanList) {
        // Only the first record is used; its IDs replace the ones the save request will send.
        if (goodsApplyBeanList == null || goodsApplyBeanList.isEmpty()) {
            return;
        }
        tvData.setText(goodsApplyBeanList.get(0).InOutOpdate);
        tvCategory.setText(goodsApplyBeanList.get(0).MaterialApplyClassifyName);
        tvDepartment.setText(goodsApplyBeanList.get(0).DrawDepartmentName);
        tvVerify.setText(goodsApplyBeanList.get(0).CheckUserName);
        inOutOpdate = goodsApplyBeanList.get(0).InOutOpdate;
        sendUserID = goodsApplyBeanList.get(0).CheckUserID;
        usage=goodsApplyBeanList.get(0).Usage;
        serviceID=goodsApplyBeanList.get(0).ServiceID;
        serviceType=goodsApplyBeanList.get(0).ServiceType;
        storeHouseID=goodsApplyBeanList.get(0).StoreHouseID;
        // Turns MaterialApplyClassify into a string to match the field set by the category picker.
        materialApplyClassify=goodsApplyBeanList.get(0).MaterialApplyClassify+"";
        drawDepartmentID=goodsApplyBeanList.get(0).DrawDepartmentID;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views and click listeners after the base teardown; bind can be null
        // only if onCreate never reached ButterKnife.bind.
        if (bind != null) {
            bind.unbind();
        }
    }
}
