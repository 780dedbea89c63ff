/*
 * Edits the result of one acceptance-inspection (承接查验) item that arrives as a QualityRecordDetailE
 * in the launching intent, and returns it with its list position when saved. The user marks the
 * item as pass or not pass and can adjust a score with buttons or by typing; a text watcher can
 * flip the status automatically from that score. A pass needs a remark and photos, depending on a
 * rule string; a not-pass needs one or more problem checkpoints, each added or edited in
 * UndertakeAddProblemActivity and merged back in onActivityResult. The store button saves a draft
 * through UndertakeSql with its last argument set to true, and the save button validates, saves
 * with false, then returns the updated detail. onCreate must call initView before initData and
 * attach the listeners before the final radio check, because that check relies on the change
 * listener to fill in default values.
 */
package com.brirador.wygljava.activity.undertake;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.undertake.bean.UndertakeProblemAddressBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakeSql;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 承接查验编辑界面
 */
public class UndertakeEditActivity extends BaseActivity {

    /**
     * Intent and result key for the serialized item detail; the code below writes the same string
     * literal directly.
     */
    public static final String EXTRA_DETAIL = "QualityRecordDetail";
    /**
     * Key for the item's index in the caller's list; it is passed back unchanged on save.
     */
    public static final String EXTRA_POSITION = "Position";
    /**
     * Request code used when opening the problem-checkpoint editor, and matched again in
     * onActivityResult.
     */
    private static final int RESULT_ADD_PROBLEM_SUCCESS = 1001;

    EditText etRemark;
    ImageButton imgDown;
    MediaTakerGridView gvPhotos;
    LinearLayout lnlTopBack;
    LinearLayout lnlTopTitle;
    LinearLayout lnlScore;
    TextView txvTitle;
    TextView txvRemark;
    TextView txvScoreBig;
    TextView txvScoreSmall;
    TextView txvTag;
    RelativeLayout rllTag;
    EditText txtReviseRequirement;
    TextView txvMaxScore;
    TextView tv_date, tvStandard;
    PreImeEditText txtScoreCount;
    private Button btnSave;
    private Button btnStore;
    /**
     * Lowest passing score, equal to ItemScore times PassScoreRate and set in initData; zero turns
     * off the pass-score limits used by the score buttons.
     */
    float passScore;
    private int position;
    /**
     * True when app setting 22 equals 1; it lets typed scores switch the pass or not-pass radio
     * through setIsPassByScore.
     */
    private boolean isAutoPassByScore;
    /**
     * A single dialog made in initView and reused by ShowContent for the title text and the
     * deduction standard.
     */
    private AlertDialog titleDialog;
    View rgDivider1, rgDivider2, rgDivider3;
    private LinearLayout lnlNumber, lnlReviseLimit;


    private LinearLayout llBottomMenu;
    private LinearLayout llProblemDescribe;
    private ListView listView;
    private TextView tvProblemAddress;
    private TextView tvAddProblem;
    private TextView tvCheckStandard;
    private LinearLayout llRectifyAdvice;
    private RadioGroup rgAction;
    private RadioButton rbPass;
    private RadioButton rbNotPass;
    private RadioButton rbProblemItem;
    private RadioButton rbNotCover;

    /**
     * Adapter over mAddressList, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private SimpleListAdapter<UndertakeProblemAddressBean> mAddressAdapter;
    private Calendar   cal;
    private FileTask   fileTask;
    private B_Photo_Sql         mPhotoDb;
    private GridImageAdapter mPhotoAdapter;
    private QualityRecordDetailE mItemDetail = new QualityRecordDetailE();
    private LocationClient mLocationClient;
    private BDLocationCallback mLocationCallback;
    /**
     * Kind key used for every photo-database and file-download call on this screen, so all of them
     * refer to the same set of photos for this item.
     */
    short FILE_KIND = 8001;
    /**
     * Display format for the rectification date; the stored ReviseLimit uses "yyyy-MM-dd HH:mm".
     */
    private String dateFormat = "yyyy-MM-dd";
    private String DepartmentName;//暂用于打水印
    /**
     * Location and labels passed to the photo grid; getLocation fills in Addr later, once a
     * location fix arrives.
     */
    private LocationE locationE = new LocationE();
    /**
     * Flag string read one character at a time by getScheduleRuleByIndex: '1' at index 0 makes a
     * pass remark required and '1' at index 1 makes an attachment required. initData replaces a
     * null value or one shorter than four characters with "0011".
     */
    private String mScheduleRule = "";
    /**
     * Problem checkpoints for a not-pass result; it is shared by the list adapter, the remove
     * buttons, onActivityResult and both save paths.
     */
    private List<UndertakeProblemAddressBean> mAddressList = new ArrayList<>();
    private UndertakeSql mUndertakeSql;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undertake_edit);
        setStatusBar(getResources().getColor(R.color.main_color), true);
        mPhotoDb = new B_Photo_Sql(this);
        isAutoPassByScore = LocalStoreSingleton.getInstance().getAppSettingByIndex(22) == 1;
        mUndertakeSql = new UndertakeSql(mContext);
        initView();
        // The not-involved option and its divider are hidden here, so only pass, not pass and not
        // cover can still be shown.
        rbProblemItem.setVisibility(View.GONE);
        rgDivider2.setVisibility(View.GONE);
        // initData runs before initProblemAddress, but its checkpoint query delivers its result on
        // the main-thread scheduler, after onCreate returns, by which time mAddressAdapter has
        // been set.
        initData();
        getLocation();
        initListener();
        initProblemAddress();
        // The listener is already attached at this point, so check() runs it whenever the
        // selection changes. An item not yet checked was cleared in initData, so checking pass
        // here sets IsPass to 1, clears ReviseLimit and sets the score to ItemScore. For a checked
        // item that initData already selected the same way, RadioGroup.check does nothing.
        if (mItemDetail.IsChecked == 1) {
            rgAction.check((mItemDetail.IsPass == 1 ? rbPass : rbNotPass).getId());
        } else {
            rgAction.check(rbPass.getId());
        }
        // The photo grid stays visible only for a pass; a not-pass records checkpoints instead of
        // photos.
        gvPhotos.setVisibility(rgAction.getCheckedRadioButtonId() == rbPass.getId() ? View.VISIBLE : View.GONE);
    }

    /**
     * Locks the editing controls only when IsUpload equals 3; for any other value it returns
     * without changing anything.
     */
    private void setReadOnly() {
        if (mItemDetail.IsUpload != 3) return;
        rbPass.setClickable(false);
        rbNotPass.setClickable(false);
        tvAddProblem.setVisibility(View.GONE);
        llBottomMenu.setVisibility(View.GONE);
        UIUtil.setEdit2ReadOnly(etRemark, true);
    }

    /**
     * Each row shows the checkpoint's CheckPosition and has a remove icon only when its
     * uploadStatus is 0, so checkpoints that have already been uploaded cannot be removed from
     * this screen.
     */
    private void initProblemAddress() {
        listView.setAdapter(mAddressAdapter = new SimpleListAdapter<UndertakeProblemAddressBean>(
                mContext, mAddressList, R.layout.adapter_undertake_problem_address) {
            @Override
            public void convert(ViewHolder holder, UndertakeProblemAddressBean item, int position) {
                holder.setText(R.id.tv_name, item.CheckPosition);
                holder.setVisible(R.id.iv_remove, item.uploadStatus == 0 ? View.VISIBLE : View.GONE);
                // Removes by object and not by index, so the row's current position does not
                // matter even after earlier removals.
                holder.getView(R.id.iv_remove).setOnClickListener(v -> {
                    mAddressList.remove(item);
                    mAddressAdapter.notifyDataSetChanged();
                });
            }
        });
        // Tapping a row opens the editor with the row's index, so the result replaces that entry
        // instead of adding a new one.
        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            addAddress(mAddressList.get(position), position);
        });
    }

    /**
     * Returns the character at index as a one-character string. Any exception, such as an index
     * past the end, is caught and gives "0", which means "not required". With the default "0011",
     * index 0 and index 1 both give "0", so neither the remark nor an attachment is required.
     */
    private String getScheduleRuleByIndex(int index) {
        String rule = "0";
        try {
            rule = "" + mScheduleRule.charAt(index);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return rule;
    }

    /**
     * position -1 marks a new checkpoint; the editor returns this value as extra_position, and
     * onActivityResult uses it to decide between adding and replacing.
     */
    private void addAddress(UndertakeProblemAddressBean problemAddressBean, int position) {
        Intent intent = new Intent(mContext, UndertakeAddProblemActivity.class);
        intent.putExtra("extra_position", position);
        intent.putExtra("extra_schedule_rule", mScheduleRule);
        Bundle bundle = new Bundle();
        bundle.putSerializable("QualityRecordDetail", mItemDetail);
        bundle.putSerializable("extra_problem", problemAddressBean);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_ADD_PROBLEM_SUCCESS);
    }

    private void initListener() {
        // Adding starts from an empty bean with position -1, which onActivityResult appends to the
        // list.
        tvAddProblem.setOnClickListener(v -> addAddress(new UndertakeProblemAddressBean(), -1));
        // Translates the chosen radio into the IsInvolve, IsDoubt and IsPass flags. Not involved
        // becomes 1/0/1, not cover becomes 0/1/2, not pass becomes 0/0/0 with ReviseLimit set to
        // now, and pass becomes 0/0/1 with ReviseLimit cleared. The remark label is first reset to
        // "problem description" and switched back only for a pass.
        rgAction.setOnCheckedChangeListener((group, checkedId) -> {
            setRemarkText(false);
            if (checkedId == rbProblemItem.getId()) {
                mItemDetail.IsInvolve = 1;
                mItemDetail.IsDoubt = 0;
                mItemDetail.IsPass = 1;
                mItemDetail.ReviseLimit = null;
            } else {
                mItemDetail.IsInvolve = 0;
                if (checkedId == rbNotCover.getId()) {
                    mItemDetail.IsDoubt = 1;
                    mItemDetail.IsPass = 2;
                } else {
                    mItemDetail.IsDoubt = 0;
                    if (checkedId == rbNotPass.getId()) {
                        mItemDetail.IsPass = 0;
                        mItemDetail.ReviseLimit = DataUtils.getNowToFormatNormal();
                    } else {
                        mItemDetail.ReviseLimit = null;
                        setRemarkText(true);
                        mItemDetail.IsPass = 1;
                    }
                }
            }
            setViewStateChanged(false);
            // setIsPassByScore tags a radio before checking it, so a status change caused by a
            // typed score keeps that score. The tag is cleared after one use. Any other change
            // resets the score: 0 for not pass or not cover, ItemScore otherwise.
            if ("DisableAutoFormatScore".equals(findViewById(checkedId).getTag())) {
                findViewById(checkedId).setTag(null);
            } else {
                setCheckScore(checkedId == rbNotPass.getId() || checkedId == rbNotCover.getId() ?
                        0 : mItemDetail.ItemScore);
            }
        });
        lnlTopBack.setOnClickListener(v -> finish());
        // Shows CheckMethod when it is present, and ItemName otherwise.
        lnlTopTitle.setOnClickListener(v -> ShowContent("承接查验", mItemDetail.CheckMethod != null && !mItemDetail.CheckMethod.isEmpty() ? mItemDetail.CheckMethod : mItemDetail.ItemName));
        // Lowers the score by 1 only while it is above 0. When the item passes and a pass score
        // exists, the result cannot go below passScore. Example: ItemScore 10 and PassScoreRate
        // 0.6 give passScore 6, so a score of 6.5 becomes 6 and not 5.5.
        txvScoreSmall.setOnClickListener(v -> {
            if (mItemDetail.CheckScore > 0) {
                if (mItemDetail.IsPass == 1 && passScore != 0) {
                    mItemDetail.CheckScore = (mItemDetail.CheckScore - 1 > passScore) ? mItemDetail.CheckScore - 1 : passScore;
                } else {

                    mItemDetail.CheckScore -= 1;
                }
                setCheckScore(mItemDetail.CheckScore);
            }
        });
        // Raises the score by 1. For a not-pass with a pass score, the result stays just under the
        // pass line: with passScore 6, a score of 5.5 becomes 5.99. Otherwise it is capped at
        // ItemScore, so 9.5 out of 10 becomes 10.
        txvScoreBig.setOnClickListener(v -> {
            if (mItemDetail.IsPass == 0 && passScore != 0) {
                mItemDetail.CheckScore = (mItemDetail.CheckScore + 1 >= passScore) ? passScore - (float) 0.01 : mItemDetail.CheckScore + 1;
            } else {
                mItemDetail.CheckScore = (mItemDetail.CheckScore + 1 >= mItemDetail.ItemScore) ? mItemDetail.ItemScore : mItemDetail.CheckScore + 1;
            }
            setCheckScore(mItemDetail.CheckScore);
        });
        // When the field loses focus, the text is rewritten from CheckScore, so a half-typed value
        // such as "7." is shown again as a rounded number.
        txtScoreCount.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                setCheckScore(mItemDetail.CheckScore);
            }
        });
        TextWatcher txtScoreWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs on every edit, including the edits made by setCheckScore. Text that cannot be
            // parsed, such as an empty field, counts as 0, which with auto-pass on and a positive
            // ItemScore switches the item to not pass.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String scoreText = txtScoreCount.getText().toString();
                try {
                    mItemDetail.CheckScore = Float.valueOf(scoreText);
                } catch (Exception exc) {
                    mItemDetail.CheckScore = 0;
                }
                setIsPassByScore(mItemDetail.CheckScore, mItemDetail.ItemScore);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        txtScoreCount.addTextChangedListener(txtScoreWatcher);
        // Deletes the local photo records for this item and clears the grid before downloading, so
        // files already stored are not listed twice when initFileView's success listener adds the
        // downloaded ones.
        imgDown.setOnClickListener(v -> {
            mPhotoDb.delete(mItemDetail.ID, FILE_KIND, new ReturnCodeE());
            mPhotoAdapter.RemoveAll();
            fileTask.downloadByFileID(mItemDetail.ID, mItemDetail.FileID, FILE_KIND);
        });

        // Saves a draft on the IO scheduler and reports the outcome on the main thread. Unlike
        // save, it runs no rule checks, sets a result with no data and leaves the screen open.
        btnStore.setOnClickListener((e) -> {
            showLoadingMessage();
            Observable
                    .create((ObservableOnSubscribe<Boolean>) emitter -> {
                        int radioId = rgAction.getCheckedRadioButtonId();
                        switch (radioId) {
                            case R.id.rb_pass:
                                PhotoE photoMod = new PhotoE();
                                photoMod.ClientTableID = mItemDetail.ID;
                                photoMod.ServerTableID = mItemDetail.ID;
                                photoMod.IsUpLoad = 0;
                                photoMod.FileKind = FILE_KIND;
                                // The photo list is saved first; the item is stored only when that
                                // save returns a positive Code, and otherwise the Summary text is
                                // shown in the error toast.
                                ReturnCodeE res = mPhotoDb.Save(photoMod, mPhotoAdapter.getFileNames());
                                if (res.Code > 0) {
                                    mItemDetail.CheckRemark = etRemark.getText().toString().trim();
                                    boolean saveRet = mUndertakeSql.storeUndertakePass(mItemDetail, true);
                                    emitter.onNext(saveRet);
                                } else {
                                    emitter.onError(new Throwable("操作失败! 原因:" + res.Summary));
                                }
                                break;
                            case R.id.rb_not_pass:
                                // A not-pass draft stores the item together with the current
                                // checkpoint list, with no photo save.
                                boolean addrSaveRet = mUndertakeSql.storeUndertakeNotPass(mItemDetail, mAddressList, true);
                                emitter.onNext(addrSaveRet);
                                break;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        dialogDismiss();
                        if (o) {
                            ToastUtil.show("暂存成功");
                        } else {
                            ToastUtil.show("暂存失败");
                        }
                        setResult(Activity.RESULT_OK);
                    }, throwable -> {
                        dialogDismiss();
                        ToastUtil.show(throwable.getMessage());
                    });
        });
        // Only pass and not pass can be saved; any other state, including no selection, shows the
        // "choose a status" toast.
        btnSave.setOnClickListener(e -> {
            if (rbPass.isChecked() || rbNotPass.isChecked()) {
                showLoadingMessage();
                Observable
                        .create((ObservableOnSubscribe<Boolean>) emitter -> {
                            PhotoE photoMod = new PhotoE();
                            int radioId = rgAction.getCheckedRadioButtonId();
                            switch (radioId) {
                                case R.id.rb_not_pass:
                                    // A not-pass needs one or more checkpoints; with an empty list
                                    // the save stops before anything is written.
                                    if (mAddressList.isEmpty()) {
                                        emitter.onError(new Throwable("请增加至少一个检查点!"));
                                        return;
                                    }
                                    photoMod.ClientTableID = mItemDetail.ID;
                                    photoMod.ServerTableID = mItemDetail.ID;
                                    photoMod.IsUpLoad = 0;
                                    photoMod.FileKind = FILE_KIND;
                                    // Saves the photo record with an empty file list, so no photo
                                    // names are kept with a not-pass item.
                                    mPhotoDb.Save(photoMod, new ArrayList<String>());

                                    boolean addrSaveRet = mUndertakeSql.storeUndertakeNotPass(mItemDetail, mAddressList, false);
                                    emitter.onNext(addrSaveRet);
                                    break;
                                case R.id.rb_pass:
                                    photoMod.ClientTableID = mItemDetail.ID;
                                    photoMod.ServerTableID = mItemDetail.ID;
                                    photoMod.IsUpLoad = 0;
                                    photoMod.FileKind = FILE_KIND;

                                    String remark = etRemark.getText().toString().trim();
                                    // Checks the schedule rules before any write: a '1' at index 0
                                    // requires a non-empty trimmed remark, and a '1' at index 1
                                    // requires one or more photos.
                                    if (getScheduleRuleByIndex(0).equals("1") && TextUtils.isEmpty(remark)) {
                                        emitter.onError(new Throwable("请输入合格描述"));
                                        return;
                                    }
                                    if (getScheduleRuleByIndex(1).equals("1") && mPhotoAdapter.getFileNames().size() < 1) {
                                        emitter.onError(new Throwable("请添加附件"));
                                        return;
                                    }

                                    ReturnCodeE res = mPhotoDb.Save(photoMod, mPhotoAdapter.getFileNames());
                                    if (res.Code > 0) {
                                        mItemDetail.CheckRemark = remark;
                                        // IsPass is set to 1 again before storing, whatever the
                                        // score watcher last set.
                                        mItemDetail.IsPass = 1;
                                        boolean saveRet = mUndertakeSql.storeUndertakePass(mItemDetail, false);
                                        emitter.onNext(saveRet);
                                    } else {
                                        emitter.onError(new Throwable("操作失败! 原因:" + res.Summary));
                                    }
                                    break;
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            dialogDismiss();
                            // A false result from the store call leaves the screen open so the
                            // user can try again.
                            if (!o) {
                                ToastUtil.show("保存失败");
                                return;
                            }
                            ToastUtil.show("保存成功");
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The returned copy is marked as checked, with PassCount and AllCount
                            // reset to 0 and the revise requirement taken from its text field,
                            // before it is sent back with the original position.
                            mItemDetail.IsChecked = 1;
                            mItemDetail.PassCount = 0;
                            mItemDetail.AllCount = 0;
                            mItemDetail.ReviseRequirement = txtReviseRequirement.getText().toString().trim();
                            bundle.putSerializable("QualityRecordDetail", mItemDetail);
                            bundle.putInt("Position", position);
                            intent.putExtras(bundle);
                            setResult(Activity.RESULT_OK, intent);
                            AppManager.getInstance().detachLastActivity();
                        }, throwable -> {
                            dialogDismiss();
                            ToastUtil.show(throwable.getMessage());
                        });
            } else {
                toastShow("请选择状态！", Toast.LENGTH_SHORT);
            }

        });
        // Shows the chosen day in yyyy-MM-dd but stores it as "yyyy-MM-dd HH:mm", the format
        // initData parses when the screen is opened again.
        tv_date.setOnClickListener(v -> {
            DateTimerPicker dt = new DateTimerPicker();
            dt.pickDate(mContext, cal, cal.getTime().getTime(), -1L, d -> {
                tv_date.setText(DataUtils.getDateStrFormat(d.getTime(), dateFormat));
                mItemDetail.ReviseLimit = DataUtils.getDateStrFormat(d.getTime(), "yyyy-MM-dd HH:mm");
            });
        });
        // Opens the deduction standard only when DeductMethod has text; initData shows this link
        // only in that case.
        tvStandard.setOnClickListener(v -> {
            if (mItemDetail != null && !TextUtils.isEmpty(mItemDetail.DeductMethod))
                ShowContent("扣分标准", mItemDetail.DeductMethod);
        });
    }

    /**
     * Only looks up views and builds the dialog. rllTag and txvTag are not bound here;
     * setViewStateChanged(true) binds them, so it must run before any later call to that method.
     */
    private void initView() {
        llBottomMenu = (LinearLayout) findViewById(R.id.ll_bottom_menu);
        llProblemDescribe = (LinearLayout) findViewById(R.id.ll_problem_describe);
        listView = (ListView) findViewById(R.id.list_view);
        tvProblemAddress = (TextView) findViewById(R.id.tv_problem_address);
        tvAddProblem = (TextView) findViewById(R.id.tv_add_problem);
        tvCheckStandard = (TextView) findViewById(R.id.tv_check_standard);
        llRectifyAdvice = (LinearLayout) findViewById(R.id.ll_rectify_advice);
        txvTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTitle.setSingleLine(true);
        txvTitle.setEllipsize(TextUtils.TruncateAt.END);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnStore = (Button) findViewById(R.id.btn_store);
        txvRemark = (TextView) findViewById(R.id.txvRemark);
        etRemark = (EditText) findViewById(R.id.txtRemark);
        txtReviseRequirement = (EditText) findViewById(R.id.txtReviseRequirement);
        imgDown = (ImageButton) findViewById(R.id.imgDown);
        gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);
        rgAction = (RadioGroup) findViewById(R.id.rg_action);
        rbPass = (RadioButton) findViewById(R.id.rb_pass);
        rbNotPass = (RadioButton) findViewById(R.id.rb_not_pass);
        rbProblemItem = (RadioButton) findViewById(R.id.rb_problem_item);
        rbNotCover = (RadioButton) findViewById(R.id.rb_not_cover);
        rgDivider1 = findViewById(R.id.rgDivider1);
        rgDivider2 = findViewById(R.id.rgDivider2);
        rgDivider3 = findViewById(R.id.rgDivider3);
        lnlScore = (LinearLayout) findViewById(R.id.lnlScore);
        txvMaxScore = (TextView) findViewById(R.id.txvMaxScore);
        txvScoreSmall = (TextView) findViewById(R.id.txvScoreSmall);
        txvScoreBig = (TextView) findViewById(R.id.txvScoreBig);
        txtScoreCount = (PreImeEditText) findViewById(R.id.txtScoreCount);
        tv_date = (TextView) findViewById(R.id.tv_date);
        lnlNumber = (LinearLayout) findViewById(R.id.lnlNumber);
        lnlReviseLimit = (LinearLayout) findViewById(R.id.lnlReviseLimit);
        tvStandard = (TextView) findViewById(R.id.tv_standard);
        titleDialog = new AlertDialog.Builder(this).create();
        titleDialog.setCancelable(true);//允许响应返回键
        titleDialog.setCanceledOnTouchOutside(true);//允许响应触摸外部
    }

    /**
     * The callback stops the shared location client after the first result and stores the address
     * only when there is no error message and the address is not empty. The address goes into
     * locationE, which the photo grid was given.
     */
    private void getLocation() {
        mLocationClient = mApplication.getLocationClient();
        mLocationCallback = (location, loctionType, code, msg) -> {

            mLocationClient.stop();

            if (TextUtils.isEmpty(msg) && !TextUtils.isEmpty(location.getAddrStr())) {
                locationE.Addr = location.getAddrStr();
            }
        };
        mApplication.setMyLocationListenerCallBack(mLocationCallback);
        mLocationClient.start();
    }

    /**
     * Reads the detail, position, rule string and department from the intent, then fills every
     * view from the detail. This needs initView to have run, because it writes to those views
     * directly.
     */
    private void initData() {
        Intent intent = this.getIntent();
        mItemDetail = (QualityRecordDetailE) intent.getSerializableExtra("QualityRecordDetail");
        position = intent.getIntExtra("Position", 0);
        mScheduleRule = intent.getStringExtra("SchduleRule");
        DepartmentName = intent.getStringExtra("DepartmentName");
        cal = Calendar.getInstance();
        if (mScheduleRule == null || mScheduleRule.length() < 4) {
            mScheduleRule = "0011";
        }

        // Example: an ItemScore of 10 with a PassScoreRate of 0.6 gives a passScore of 6.
        passScore = mItemDetail.ItemScore * mItemDetail.PassScoreRate;
        txvTitle.setText(mItemDetail.ItemName);
        locationE.functionName = "承接查验";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        locationE.projectName = DepartmentName;
        // Radios are checked here before initListener attaches the change listener, so the stored
        // flags and score are not rewritten at this point. Order of precedence: not involved, then
        // not cover, then pass, then not pass.
        if (mItemDetail.IsChecked == 0) {
            rgAction.clearCheck();
            if (mItemDetail.IsInvolve == 1) {
                rbProblemItem.setChecked(true);
            }
        } else {
            if (mItemDetail.IsInvolve == 1) {
                rbProblemItem.setChecked(true);
            } else if (mItemDetail.IsDoubt == 1) {
                rbNotCover.setChecked(true);
            } else if (mItemDetail.IsPass == 1) {
                setRemarkText(true);
                rbPass.setChecked(true);
            } else if (mItemDetail.IsPass == 0) {
                rbNotPass.setChecked(true);
            }
        }
        // The initial call hides not cover, binds the tag views and applies the must-item lock
        // before the current status is shown.
        setViewStateChanged(true);

        txvMaxScore.setText(Utils.getRound(mItemDetail.ItemScore, 2));
        setCheckScore(mItemDetail.CheckScore);
        etRemark.setText(mItemDetail.CheckRemark);
        tvCheckStandard.setText(Utils.ToSBC(mItemDetail.CheckMethod != null && !mItemDetail.CheckMethod.isEmpty() ? mItemDetail.CheckMethod : mItemDetail.ItemName));
        txtReviseRequirement.setText(mItemDetail.ReviseRequirement);
        //设置整改日期
        if (TextUtils.isEmpty(mItemDetail.ReviseLimit) || mItemDetail.ReviseLimit.startsWith("/")) {
            tv_date.setText(DataUtils.getDateStrFormat(cal.getTime(), dateFormat));
            mItemDetail.ReviseLimit = null;
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date d = sdf.parse(mItemDetail.ReviseLimit);
                String limit = new SimpleDateFormat(dateFormat).format(d);
                tv_date.setText(limit);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        // The grid starts with the photo names already saved locally for this item and file kind.
        List<String> mPhotoList = mPhotoDb.GetPhotoNameList(mItemDetail.ID, FILE_KIND);
        mPhotoAdapter = new GridImageAdapter(this, mPhotoList);
        //支持拍照关闭水印
        boolean enableWaterMask = LocalStoreSingleton.getInstance().getAppSettingByIndex(32) == 0;
        gvPhotos.setMeidaAdapter(this, true, enableWaterMask, false, false, 9, mPhotoAdapter, 1, locationE, true);
        initFileView();
        if (!TextUtils.isEmpty(mItemDetail.DeductMethod))
            tvStandard.setVisibility(View.VISIBLE);
        // Loads the saved checkpoints off the main thread. An empty result leaves mAddressList
        // untouched instead of clearing it.
        Observable.create((ObservableOnSubscribe<List<UndertakeProblemAddressBean>>) e -> {
            e.onNext(mUndertakeSql.getUndertakeAddressByDetailId(mItemDetail.ID));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(addressBeans -> {
            if (!addressBeans.isEmpty()) {
                mAddressList.clear();
                mAddressList.addAll(addressBeans);
                mAddressAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * The success listener appends downloaded files to the grid and hides the download button.
     * When the server reports more files (FileIDCount) than exist locally, the download button is
     * shown. Example: a FileIDCount of 3 with 1 local file shows the button; when the server
     * reports none, or all are local, the grid is shown at once.
     */
    private void initFileView() {
        fileTask = new FileTask(this, mHttpTask, new FileTask.OnSuccListener() {
            @Override
            public void onSucc(List<String> fileList) {
                mPhotoAdapter.addItems(fileList);
                mPhotoAdapter.notifyDataSetChanged();
                imgDown.setVisibility(View.GONE);
                gvPhotos.setVisibility(View.VISIBLE);
            }
        }, null);
        if (mItemDetail != null && mItemDetail.FileIDCount != 0) {
            int localCount = mPhotoAdapter.getFileNames().size();
            if (mItemDetail.FileIDCount > 0 && localCount < mItemDetail.FileIDCount) {
                imgDown.setVisibility(View.VISIBLE);
            } else {
                gvPhotos.setVisibility(View.VISIBLE);
            }
        } else {
            gvPhotos.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats to two decimals and puts the cursor at the end. Setting the text runs the score
     * watcher, so this can also change the pass status.
     */
    private void setCheckScore(float score) {
        this.txtScoreCount.setText(Utils.getRound(score, 2));
        txtScoreCount.setSelection(txtScoreCount.getText().toString().length());
    }

    /**
     * true shows the pass-description label and hint; false shows the problem-description label
     * and hint.
     */
    private void setRemarkText(boolean bSubmit) {
        if (bSubmit) {
            txvRemark.setText("合格描述");
            etRemark.setHint("请输入合格描述...");
        } else {
            txvRemark.setText("问题描述");
            etRemark.setHint("请输入问题描述...");
        }
    }

    /**
     * Chooses the tag text and color and the visible sections from the visible radio that is
     * checked. A pass shows the remark and photos; a not-pass shows the checkpoint list and the
     * add link in their place. With no visible radio checked, the tag is hidden and the score row
     * gets a 12dp right margin instead of 0.
     */
    private void setViewStateChanged(boolean isInitState) {
        if (isInitState) {
            rbNotCover.setVisibility(View.GONE);
            rbNotCover.setChecked(false);
            rgDivider3.setVisibility(View.GONE);
            rbProblemItem.setBackgroundResource(R.drawable.tab_bg_right_check);
            rllTag = (RelativeLayout) findViewById(R.id.rllTag1);
            txvTag = (TextView) findViewById(R.id.txvTag1);
            setIsInvolveEnable();
        }
        rllTag.setVisibility(View.VISIBLE);
        String name = "";
        String color = "#ffffff";
        int margin = Utils.dp2px(this, 0);
        // Visibility is checked along with the checked state, so a hidden radio that is still
        // checked is treated as not selected.
        if (rbPass.getVisibility() == View.VISIBLE && rbPass.isChecked()) {
            name = rbPass.getText().toString();
            color = "#009933";
            llProblemDescribe.setVisibility(View.VISIBLE);
            gvPhotos.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tvAddProblem.setVisibility(View.GONE);
            tvProblemAddress.setVisibility(View.GONE);

            llRectifyAdvice.setVisibility(View.GONE);
            lnlReviseLimit.setVisibility(View.GONE);
        } else if (rbNotPass.getVisibility() == View.VISIBLE && rbNotPass.isChecked()) {
            name = rbNotPass.getText().toString();
            color = "#ff6600";
            margin = Utils.dp2px(this, 0);
            llRectifyAdvice.setVisibility(View.GONE);
            lnlReviseLimit.setVisibility(View.GONE);

            llProblemDescribe.setVisibility(View.GONE);
            gvPhotos.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tvAddProblem.setVisibility(View.VISIBLE);
            tvProblemAddress.setVisibility(View.VISIBLE);
        } else if (rbProblemItem.getVisibility() == View.VISIBLE && rbProblemItem.isChecked()) {
            name = rbProblemItem.getText().toString();
            color = "#999999";
            llRectifyAdvice.setVisibility(View.GONE);
            lnlReviseLimit.setVisibility(View.GONE);
        } else if (rbNotCover.getVisibility() == View.VISIBLE && rbNotCover.isChecked()) {
            name = rbNotCover.getText().toString();
            color = "#ff6600";
            llRectifyAdvice.setVisibility(View.VISIBLE);
            lnlReviseLimit.setVisibility(View.GONE);
        } else {
            rllTag.setVisibility(View.GONE);
            margin = Utils.dp2px(this, 12);
        }
        txvTag.setText(name);
        // The score row's right margin is changed in place; its other margins are kept.
        txvTag.setBackgroundColor(Color.parseColor(color));
        LinearLayout.LayoutParams scoreMarginLp = (LinearLayout.LayoutParams) lnlScore.getLayoutParams();
        scoreMarginLp.setMargins(scoreMarginLp.leftMargin, scoreMarginLp.topMargin, margin, scoreMarginLp.bottomMargin);
        lnlScore.setLayoutParams(scoreMarginLp);
    }

    /**
     * 根据分数是否低于总分，自动修改合格状态
     *
     * @param score     当前得分
     * @param itemScore 总分
     */

    private void setIsPassByScore(float score, float itemScore) {
        // Works only with auto-pass on and for items that are neither not involved nor in doubt.
        // Any score below ItemScore selects not pass. Example: with ItemScore 10, typing 9.5
        // selects not pass and typing 10 selects pass. The tag stops the change listener from
        // resetting the score that was just typed.
        if (isAutoPassByScore
                && mItemDetail.IsInvolve == 0
                && mItemDetail.IsDoubt == 0) {
            RadioButton target = score < itemScore ? rbNotPass : rbPass;
            if (!target.isChecked()) {
                target.setTag("DisableAutoFormatScore");
                target.setChecked(true);
            }
        }
    }

    /**
     * 设置【是否涉及为必做项】时是否可选择
     */
    private void setIsInvolveEnable() {
        // For must items, returning true from onTouch consumes every touch, so the not-involved
        // radio cannot be checked by touch. It shows a toast instead, and its text is grayed.
        if (mItemDetail.IsMustItem == 1) {
            rbProblemItem.setTextColor(Color.parseColor("#999999"));
            rbProblemItem.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    toastShow("必做项不可设置为未涉及", Toast.LENGTH_SHORT);
                    return true;
                }
            });
        }
    }

    /**
     * 显示标准内容
     *
     * @param title   标题
     * @param content 内容
     */
    private void ShowContent(String title, String content) {
        // The dialog is shown before its content is set, so the custom layout replaces the default
        // alert layout made on the first show; the views are then looked up in the dialog's
        // window. Tapping the box closes the dialog.
        titleDialog.show();
        titleDialog.setContentView(R.layout.equip_dialog_content);
        Window window = titleDialog.getWindow();
        TextView txvTitle = (TextView) window.findViewById(R.id.txvTitle);
        TextView txvContent = (TextView) window.findViewById(R.id.txvContent);
        LinearLayout lnlBox = (LinearLayout) window.findViewById(R.id.lnlBox);
        txvTitle.setText(title);
        txvContent.setText(content);
        lnlBox.setOnClickListener(v -> titleDialog.dismiss());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the photo grid first, so it can pick up camera or gallery returns;
        // the code then checks whether the result came from the checkpoint editor.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);
        if (requestCode == RESULT_ADD_PROBLEM_SUCCESS && resultCode == Activity.RESULT_OK) {
            UndertakeProblemAddressBean addBean = (UndertakeProblemAddressBean) data.getSerializableExtra("extra_problem");
            int position = data.getIntExtra("extra_position", -1);
            // -1 appends a new checkpoint; any other index replaces the entry at that index,
            // keeping the list order.
            if (position == -1) {
                mAddressList.add(addBean);
            } else {
                mAddressList.remove(position);
                mAddressList.add(position, addBean);
            }
            mAddressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // The next row's screen, opened on this one's result, may own the location client by now.
        if (mLocationCallback != null && mApplication.getMyLocationListenerCallBack() == mLocationCallback) {
            mLocationClient.stop();
            mApplication.setMyLocationListenerCallBack(null);
        }
        super.onDestroy();
    }

}
