/*
 * Edits the result of one quality-check item: its score, a remark and attached photos, then hands
 * them back to the calling screen. onCreate reads the intent, then runs initView, initData and
 * initListener in that order, because each step uses fields the one before it filled. On save, the
 * listener checks the remark and photo rules, stores the photo names through B_Photo_Sql and
 * returns the item's fields with setResult. In read-only mode editing is hidden, and if a file id
 * is given, runGetFile fetches a server image list that onHttpSuccess shows in a grid which opens
 * ImageActivity.
 */
package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.AddAndSubLayout;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.task.B_Task;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.SystemFileE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

public class QualityAbnormal extends BaseActivity {
    private LinearLayout lnlTopBack;// 顶部标题返回按钮
    private Button btnSave;// 保存按钮
    private EditText txtRemark;// 备注
    private TextView txvItemName;// 标准名称
    private RelativeLayout rlBottom;
    private AddAndSubLayout addAndSubLayout;// 得分加减控制器
    private TextView tvScoreKey;// 得分(最高XX分)
    /**
     * Photo rows are tagged with this kind when they are loaded in initData and when they are
     * saved, so both uses must keep the same value or saved photos will not reload.
     */
    private final short FILE_KIND = 60;
    private int position;// 在列表中位置
    private GridView gridViewPhotoWall;
    private GridImageAdapter mImageAdapter;
    private TextView txvTitle;
    private MediaTakerGridView gvPhotos;
    private LocationE locationE = new LocationE();
    private QualityPlanDetailE detail = new QualityPlanDetailE();
    private String mAddress;// 当前定位地址
    private String pointName;// 小区名称
    /**
     * Four flag characters: indexes 0 and 1 apply to passing items (remark and photo required),
     * and indexes 2 and 3 apply to failing items.
     */
    private String mScheduleRule = "";// 质检拍照规则
    /**
     * 1 means the item was already checked, so initData shows the stored check score instead of a
     * default.
     */
    private int mIsChecked = 0;// 是否已检查
    private B_Photo_Sql bPhotoDB;
    private boolean isReadOnly;// 只读
    public static final String EXTRA_IS_CHECK = "extra_is_check";// 是否检查
    public static final String EXTRA_FILE_ID = "extra_file_id";// 文件Id
    public static final String EXTRA_CHECK_SCORE = "extra_check_score";//检查得分
    public static final String EXTRA_ITEM_SCORE = "extra_item_score";
    public static final String EXTRA_READ_ONLY = "extra_read_only";
    public static final String EXTRA_RESULT_CHECK_SCORE = "extra_result_check_score";

    /**
     * Stays -1 unless read-only mode supplies an id, and runGetFile runs only when the id is above
     * 0.
     */
    private long mFileId = -1;// 文件Id
    private double mCheckScore = 0;//检查得分
    private double mItemScore = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_quality_abnormal);
        bPhotoDB = new B_Photo_Sql(this);
        // Read before initData, which uses it to choose the starting score.
        mIsChecked = getIntent().getIntExtra(EXTRA_IS_CHECK, mIsChecked);
        initView();
        initData();
        initListener();
        // Read after setup, so the editable screen is built first and then locked; the "未检查" title
        // replaces the pass/fail title that initData set.
        isReadOnly = getIntent().getBooleanExtra(EXTRA_READ_ONLY, isReadOnly);
        if (isReadOnly) {
            if (mIsChecked == 0) {
                txvTitle.setText("未检查");
            }
            rlBottom.setVisibility(View.GONE);
            txtRemark.setHint("");
            UIUtil.setEdit2ReadOnly(txtRemark, true);
            addAndSubLayout.setReadOnly(true);
            gvPhotos.setVisibility(View.GONE);
            mFileId = getIntent().getLongExtra(EXTRA_FILE_ID, mFileId);
            if (mFileId > 0) {
                runGetFile();
            }
        }
    }

    /**
     * 查询拍照标准附件列表
     */
    private void runGetFile() {
        // The loading dialog is closed in onHttpFinish.
        showLoadingMessage();
        BaseRequestBean<B_Task> hrb = new BaseRequestBean<B_Task>();
        hrb.t = new B_Task();
        // The request body comes from B_Task.getStepImage for mFileId, and the reply arrives in
        // onHttpSuccess.
        hrb.Data = hrb.t.getStepImage(mFileId);
        mHttpTask.doRequest(hrb);
    }

    @Override
    public void onHttpSuccess(BaseResponseData baseDataEntity, String actionFlag) {
        super.onHttpSuccess(baseDataEntity, actionFlag);
        // Replies with any other action flag are handled only by the base class.
        if (actionFlag.equals("9902")) {
            List<JSONObject> imgList = baseDataEntity.Record;
            final List<Long> integerList = new ArrayList<>();
            for (int i = 0; i < imgList.size(); i++) {
                // Each record is serialized again and parsed as SystemFileE only to take its ID,
                // keeping the server's order.
                integerList.add(JSON.parseObject(imgList.get(i).toJSONString(), SystemFileE.class).ID);
            }
            gridViewPhotoWall.setVisibility(View.VISIBLE);
            gridViewPhotoWall.setAdapter(new GridHttpImgAdapter(mContext, integerList));
            // Each click joins all ids with commas, so ids 5, 9 and 12 give "5,9,12", and the
            // clicked index tells ImageActivity which image to show first.
            gridViewPhotoWall.setOnItemClickListener((adapterView, view, i, l) -> {
                String strList = "";
                for (int j = 0; j < integerList.size(); j++) {
                    if (j == 0) {
                        strList = String.valueOf(integerList.get(j));
                    } else {
                        strList += ("," + integerList.get(j));
                    }
                }

                Intent intent = new Intent(mContext, ImageActivity.class);
                intent.putExtra("Position", i);
                intent.putExtra("ImgUrls", strList);
                startActivity(intent);
            });
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Closes the loading dialog that runGetFile opened.
        dialogDismiss();
    }


    /**
     * 页面控件初始化
     */
    private void initView() {

        gridViewPhotoWall = (GridView) findViewById(R.id.grid_view_photo_wall);

        txvTitle = ((TextView) findViewById(R.id.txvTopTitle));
        btnSave = ((Button) findViewById(R.id.btnSave));
        txtRemark = ((EditText) findViewById(R.id.txtRemark));
        gvPhotos = ((MediaTakerGridView) findViewById(R.id.gvPhotos));
        txvItemName = ((TextView) findViewById(R.id.txvItemName));
        lnlTopBack = ((LinearLayout) findViewById(R.id.lnlTopBack));
        rlBottom = ((RelativeLayout) findViewById(R.id.rlBottom));
        addAndSubLayout = findViewById(R.id.add_and_sub_layout);
        tvScoreKey = findViewById(R.id.tv_score_key);

        Intent intent = getIntent();
        // Missing extras default to 0; detail.ID is later used both to look up photos and as the
        // client and server table id on save.
        detail.ID = intent.getIntExtra("ID", 0);
        position = intent.getIntExtra("Position", 0);
        pointName = intent.getStringExtra("PointName");
        mAddress = intent.getStringExtra("AddrStr");
        detail.ItemName = intent.getStringExtra("ItemName");
        detail.CheckRemark = intent.getStringExtra("CheckRemark");
        detail.IsPass = intent.getIntExtra("IsPass", 0);
        mScheduleRule = intent.getStringExtra("SchduleRule");

        // A null or short rule falls back to "0011", so only failing items need a remark and a
        // photo, and charAt(0) to charAt(3) cannot go out of range.
        if (null == mScheduleRule || mScheduleRule.length() < 4) {
            mScheduleRule = "0011";
        }
        mCheckScore = intent.getDoubleExtra(EXTRA_CHECK_SCORE, mCheckScore);
        mItemScore = intent.getDoubleExtra(EXTRA_ITEM_SCORE, mItemScore);
        txtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text longer than 300 characters, typed or pasted, is cut to its first 300, a
                // toast is shown and the cursor moves to the end; the setText call fires this
                // method again, but the text is then only 300 long, so it does not loop.
                if (s.toString().length() > 300) {
                    String str = s.toString().substring(0, 300);
                    ToastUtil.show("超出字数限制");
                    txtRemark.setText(str);
                    txtRemark.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 页面数据初始化
     */
    private void initData() {
        // The score control is limited to the range 0 to mItemScore.
        addAndSubLayout.setInputMax((float) mItemScore);
        addAndSubLayout.setInputMin(0);
        // An item that was already checked shows mCheckScore; an unchecked passing item starts at
        // full marks and an unchecked failing one at 0; for example, mItemScore 5, IsPass 1 and
        // mIsChecked 0 give 5.
        addAndSubLayout.setNum(mIsChecked == 1 ? (float)mCheckScore : detail.IsPass == 1 ? (float)mItemScore : 0);
        // With mItemScore 5 this shows 得分(最高5.00分), with 5.00 in red through Html.fromHtml.
        String title = "得分" + "(最高<font color='#FF0000'>" +
                String.format("%.2f", mItemScore) + "</font>分)";
        tvScoreKey.setText(Html.fromHtml(title));

        txvTitle.setText(detail.IsPass == 1 ? "合格" : "不合格");
        txvItemName.setText(detail.ItemName);
        txtRemark.setText(detail.CheckRemark);

        locationE.projectName = LocalStoreSingleton.getInstance().getPrecinctName();
        locationE.functionName = "品质检查";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        // An empty address is stored as null.
        locationE.Addr = TextUtils.isEmpty(mAddress) ? null : mAddress;


        // Three flag characters: index 0 sets isPhoto, index 1 isCamera and index 2 isMark for the
        // photo grid; a null or short value becomes "111".
        String photoCtl = LocalStoreSingleton.getInstance().getQualityPhotoControl();
        if (null == photoCtl || photoCtl.length() < 3)
            photoCtl = "111";
        char[] charCtl = photoCtl.toCharArray();
        boolean isCamera = String.valueOf(charCtl[1]).equals("1");
        boolean isPhoto = String.valueOf(charCtl[0]).equals("1");
        boolean isMark = String.valueOf(charCtl[2]).equals("1");

        // Photo names saved earlier for this item and kind are loaded, so reopening the screen
        // shows them again.
        List<String> fileNames = bPhotoDB.GetPhotoNameList(detail.ID, FILE_KIND);
        mImageAdapter = new GridImageAdapter(this, fileNames);
        // The same adapter is read on save, so photos added through the grid are the ones stored.
        gvPhotos.setMeidaAdapter(this, isCamera, isPhoto, false, isMark, 6, mImageAdapter, 1, locationE, true);
    }

    /**
     * 页面事件初始化
     */
    private void initListener() {
        lnlTopBack.setOnClickListener(v -> finish());

        btnSave.setOnClickListener(arg0 -> {
            // Passing items are checked against rule characters 0 and 1, and failing items against
            // 2 and 3; the first rule that fails shows a toast and stops the save.
            if (detail.IsPass == 1) {
                if (mScheduleRule.charAt(0) == '1' && txtRemark.getText().toString().trim().isEmpty()) {
                    toastShow("请输入问题描述", Toast.LENGTH_SHORT);
                    return;
                }
                // For passing items the photo requirement is skipped when isPackageXS returns
                // true.
                if (mScheduleRule.charAt(1) == '1'
                        && !GlobalApplication.getInstance().isPackageXS(mContext)
                        && mImageAdapter.getFileNames().size() <= 0) {
                    toastShow("请上传照片", Toast.LENGTH_SHORT);
                    return;
                }
            } else {
                if (mScheduleRule.charAt(2) == '1' && txtRemark.getText().toString().trim().isEmpty()) {
                    toastShow("请输入问题描述", Toast.LENGTH_SHORT);
                    return;
                }
                if (mScheduleRule.charAt(3) == '1' && mImageAdapter.getFileNames().size() <= 0) {
                    toastShow("请上传照片", Toast.LENGTH_SHORT);
                    return;
                }
            }

            // Photo names are stored locally with IsUpLoad set to 0, and a return Code above 0
            // counts as success.
            PhotoE photoE = new PhotoE();
            photoE.ClientTableID = detail.ID;
            photoE.ServerTableID = detail.ID;
            photoE.IsUpLoad = 0;
            photoE.FileKind = FILE_KIND;
            ReturnCodeE ret = bPhotoDB.Save(photoE, mImageAdapter.getFileNames());
            if (ret.Code > 0) {
                Intent intent = new Intent();
                intent.putExtra("ID", detail.ID);
                intent.putExtra("IsPass", detail.IsPass);
                intent.putExtra("Position", position);
                intent.putExtra("CheckRemark", txtRemark.getText().toString().trim());
                // The caller receives the score from the control, not mCheckScore.
                intent.putExtra(EXTRA_RESULT_CHECK_SCORE, addAndSubLayout.getNum());
                setResult(RESULT_OK, intent);

                finish();

            } else {
                // On failure the screen stays open and shows the returned Summary.
                toastShow("操作失败！原因：" + ret.Summary, Toast.LENGTH_SHORT);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the photo grid, so pictures taken or chosen there are
        // added to it.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);
    }


}
