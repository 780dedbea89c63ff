/*
 * Builds the form for creating a work order, shaped by a flow template that the presenter loads
 * for the current project, style and kind. initView reads the launch intent and wires the widgets,
 * initData calls loadTemplate, and onLoadTemplateSuccess matches template beans to the string tags
 * of llWrapper's children. Each matched bean is stored on its view under VIEW_TAG, and option and
 * date fields are gathered into the detail list. A tap on the subject row runs checkParam, which
 * reads those tagged beans to enforce required fields, then either picks handlers first or calls
 * submit, which uploads photos and the recording before calling the presenter. Changing kind,
 * service area or project restarts the screen through refreshPage, while the static equipment
 * fields outlive each restart until clearEquipInfo runs.
 */
package com.brirador.order.ui;

import android.content.Intent;
import android.support.annotation.IntDef;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.core.widget.HeightLimitListView;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.bean.EventBean;
import com.brirador.delegate.bean.HouseBean;
import com.brirador.delegate.bean.OwnerBean;
import com.brirador.delegate.bean.PrecinctBean;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.bean.WOFlowTemplateBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.work_order.WOClassifyBean;
import com.brirador.delegate.bean.work_order.type.WOKindType;
import com.brirador.delegate.bean.work_order.type.WOStyleType;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogActionListener;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.http.upload.UploadObserver;
import com.brirador.delegate.ui.SelectHouseActivity;
import com.brirador.delegate.ui.SelectPrecinctActivity;
import com.brirador.delegate.utils.TimePickerUtil;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.audio.AudioPlayView;
import com.brirador.delegate.widget.photo.TakePhotoLayout;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WOCreateOrderActivity extends WOBaseActivity implements WOCreateOrderContract.View {

    /**
     * Code passed to LocalManager.getWOCustomParamByCode; when it returns 1, the form switches to
     * detail mode once the template has loaded.
     */
    private static final String CODE_VALUE = "AppIsDefaultDetail";
    /**
     * Key for View.setTag(int, Object) that hangs a WOFlowTemplateBean on a form view, apart from
     * the plain string tag that names the view's template field.
     */
    private static final int VIEW_TAG = -101;

    /**
     * Simple mode submits through createSimpleOrder with a fixed argument list; detail mode shows
     * the template list and submits a map whose keys come from template field names.
     */
    private static final int PAGE_TYPE_SIMPLE = 0;
    private static final int PAGE_TYPE_DETAIL = 1;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private static final int RESULT_SELECT_HOUSE_SUCCESS = 1001;
    private static final int RESULT_SELECT_CLASSIFY_SUCCESS = 1002;
    private static final int RESULT_SELECT_PARAM_SUCCESS = 1003;
    private static final int RESULT_SELECT_ACCEPT_USER_SUCCESS = 1004;
    private static final int RESULT_SELECT_SERVICE_CLASS_TYPE_SUCCESS = 1005;
    private static final int RESULT_SELECT_DEAL_USER_SUCCESS = 1012;

    /**
     * Extras carrying WOStyleType.styleId and WOKindType.kindId; refreshPage writes both when it
     * restarts the screen.
     */
    public static final String EXTRA_STYLE_TYPE = "extra_style_type";
    public static final String EXTRA_KIND_TYPE = "extra_kind_type";
    /**
     * Subscription of the upload chain built in submit, kept so onDestroy can dispose it.
     */
    private Disposable mUploadDisposable;

    @InjectPresenter
    private WOCreateOrderPresenter mPresenter;

    /**
     * None of these view fields is assigned in this class, so they must already hold bound views
     * when initView first touches them.
     */
    CommonTitleView titleView;
    TextView tvOrderSubjectTitle;
    RadioButton rbKindInner;
    RadioButton rbKindCustomer;
    RadioGroup rgKindType;
    RelativeLayout rlReportType;
    RelativeLayout rlContacts;
    RelativeLayout rlContactsMobile;
    XTextView tvPrecinct;
    XTextView tvAddress;
    XTextView tvCustomerName;
    XTextView tvCustomerMobile;
    XTextView tvServiceType;
    XTextView tvServiceArea;
    XTextView tvServiceClassType;
    XTextView tvAcceptUser;
    TextView tvSubject;
    EditText etOrderSubject;
    RelativeLayout rlOrderSubject;
    RelativeLayout rlOrderContent;
    EditText etOrderContent;
    RelativeLayout rlRecord;
    LinearLayout llTakePhoto;
    NestedScrollView scrollView;
    TakePhotoLayout takePhoto;
    AudioPlayView audioPlay;
    TextView tvContacts;
    EditText etContacts;
    TextView tvContactsMobile;
    EditText etContactsMobile;
    LinearLayout llWrapper;
    HeightLimitListView listView;

    /**
     * Starts in simple mode; updateTitle toggles it, and both checkParam and submit branch on it.
     */
    private int mPageType = PAGE_TYPE_SIMPLE;
    private WOStyleType mStyleType = WOStyleType.repair;
    private WOKindType mKindType = WOKindType.KindCustomer;
    /**
     * mHouseBean is set by the house picker result and mOwnerBean by the owner lookup; mCustomerId
     * holds ownerId, or lesseeId when ownerId is not positive.
     */
    private HouseBean mHouseBean;
    private OwnerBean mOwnerBean;
    private long mCustomerId;
    /**
     * Ids from the loaded template: mFlowVOId, mTemplateId and mActionId go into the detail
     * request, mActionId also feeds the user pickers, and mIsChooseHandler equal to 1 makes
     * checkParam pick handlers before submitting.
     */
    private long mTemplateId;
    private long mFlowVOId;
    private long mActionId;
    private long mIsChooseHandler;

    /**
     * Beans behind the service type, area and class type rows, taken from the template by
     * fieldNameEn; their uploadValue is what submit sends. mServiceAreaBean may instead arrive
     * through the intent, and then the template's area bean does not replace it.
     */
    private WOFlowTemplateBean mServiceTypeBean;
    private WOFlowTemplateBean mServiceAreaBean;
    private WOFlowTemplateBean mClassTypeBean;
    /**
     * The detail list bean currently being edited; the option dialog and the
     * RESULT_SELECT_PARAM_SUCCESS branch write into it and then reset it to null.
     */
    WOFlowTemplateBean mCurrentTemplateBean;
    /**
     * Backing list of the detail ListView: enabled option fields with at least two values, plus
     * the appointment time and expected date fields.
     */
    private List<WOFlowTemplateBean> mTemplateList;
    SimpleListAdapter<WOFlowTemplateBean> mAdapter;
    /**
     * Both user lists are cleared and refilled each time a user picker returns, never appended to,
     * and submit sends both.
     */
    private List<UserBean> mDealUserList = new ArrayList<>();
    private List<UserBean> mAcceptUserList = new ArrayList<>();

    /**
     * Scratch list of views to fade in after a template load; it is cleared before and after each
     * use.
     */
    private List<View> mViewList = new ArrayList<>();

    /**
     * Static, so equipment details taken from a launching intent survive refreshPage restarts and
     * later instances; only clearEquipInfo empties them, so until it runs a later order still
     * carries them.
     */
    private static String mEquipNo;
    private static String mEquipId;
    private static String mEquipName;
    private static Integer mBusinessKind;
    private static String mBusinessId;
    private static String mEquipInfo;
    private static List<String> mEquipPhotoList;

    /**
     * 清除新建工单中的设备信息
     */
    public static void clearEquipInfo() {
        LogUtil.d("清除新建工单中的设备信息");
        // After this reset mEquipInfo is null, so setEquipInfo leaves the subject and content
        // untouched.
        mEquipId = null;
        mEquipNo = null;
        mEquipName = null;
        mBusinessKind = null;
        mBusinessId = null;
        mEquipInfo = null;
        mEquipPhotoList = null;
    }

    /**
     * Copies the equipment extras only when extra_equip_no is present, so an intent without it,
     * such as the one refreshPage builds, keeps the values already stored. mBusinessKind becomes 0
     * when the kind extra is missing.
     */
    public final void initEquipInfo(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("extra_equip_no")) {
                mEquipId = intent.getStringExtra("extra_equip_id");
                mEquipNo = intent.getStringExtra("extra_equip_no");
                mEquipName = intent.getStringExtra("extra_equip_name");
                mBusinessKind = intent.getIntExtra("extra_business_kind", 0);
                mBusinessId = intent.getStringExtra("extra_business_id");
                mEquipInfo = intent.getStringExtra("extra_equip_info");
                // The photo url extra is read as a serialized List of String.
                mEquipPhotoList = (List<String>) intent.getSerializableExtra("extra_photo_urls");
            }
        }
    }

    /**
     * Prefills subject and content only when equipment info exists. The subject joins name and
     * number with ", ", then today's date in yyyyMMdd form followed by the fixed suffix; the
     * content is the equipment info text as given.
     */
    public void setEquipInfo() {
        if (mEquipInfo != null) {
            String title = mEquipName + ", " + mEquipNo + ", " + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "巡检报修";
            etOrderSubject.setText(title);
            etOrderContent.setText(mEquipInfo);
        }
    }

    @Override
    protected void initView() {
        // A custom param of 1 hides the inner kind button and 2 hides the customer one; any other
        // value keeps both.
        int hideInnerOrder = LocalManager.getInstance().getWOCustomParamByCode("serviceKindAddChoose");
        if (hideInnerOrder==1){
            rbKindInner.setVisibility(View.GONE);
        } else if(hideInnerOrder==2){
            rbKindCustomer.setVisibility(View.GONE);
        }

        // Missing extras fall back to the field defaults, repair style and customer kind.
        mStyleType = WOStyleType.getStyleById(getIntent().getIntExtra(EXTRA_STYLE_TYPE,
                mStyleType.styleId));
        mKindType = WOKindType.getKindById(getIntent().getIntExtra(EXTRA_KIND_TYPE,
                mKindType.kindId));
        // An area bean passed by refreshPage keeps the user's chosen area across the restart;
        // without it the row stays empty until the template supplies one.
        mServiceAreaBean = (WOFlowTemplateBean) getIntent().getSerializableExtra("service_area");

        tvServiceArea.setText(mServiceAreaBean == null ? "" : mServiceAreaBean.showValue);
        initEquipInfo(getIntent());

        // initKind runs after mKindType is read from the intent, and it checks the matching button
        // before attaching its listener, so this first check does not trigger refreshPage.
        initKind();
        tvPrecinct.setText(LocalManager.getInstance().getWOPrecinctName());
        initTakePhoto(takePhoto);
        initRecord();
        // Opens in simple mode with the detail list faded out; tapping the right title text
        // toggles between the two modes.
        updateTitle(PAGE_TYPE_SIMPLE);
        titleView.setTitle("新增" + mStyleType.styleName).setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTitle(mPageType == PAGE_TYPE_SIMPLE ? PAGE_TYPE_DETAIL : PAGE_TYPE_SIMPLE);
            }
        });
        // initDetailList creates mTemplateList, so it must run before onLoadTemplateSuccess fills
        // that list.
        initDetailList();
        // Inner orders default the contact fields to the signed-in user's name and phone.
        if (mKindType == WOKindType.KindInner) {
            etContacts.setText(LocalManager.getInstance().getWoUserName());
            etContactsMobile.setText(LocalManager.getInstance().getWoMobilePhone());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent is not merged into this screen: a fresh copy starts with it and this one
        // finishes.
        startActivity(intent);
        finish();
    }

    /**
     * Records the mode and fades the detail list in or out over 200 ms; the right title text names
     * the mode that the next tap switches to.
     */
    private void updateTitle(@PageType int pageType) {
        mPageType = pageType;
        switch (pageType) {
            case PAGE_TYPE_SIMPLE:
                titleView.setRightText("详细");
                UIUtil.hideAlphaAnim(this, 200, listView);
                break;
            case PAGE_TYPE_DETAIL:
                titleView.setRightText("简洁");
                UIUtil.showAlphaAnim(this, 200, listView);
                break;
        }
    }

    /**
     * Binds mTemplateList to the ListView; each row shows the field alias as its tag, the
     * defaultValue as hint, the chosen showValue once set, and a '*' separator for required
     * fields.
     */
    private void initDetailList() {
        mTemplateList = new ArrayList<>();
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setAdapter(mAdapter = new SimpleListAdapter<WOFlowTemplateBean>(mContext, mTemplateList,
                R.layout.adapter_wo_create_detail_list) {
            @Override
            public void convert(ViewHolder holder, WOFlowTemplateBean bean, int pos) {
                XTextView tvItemName = holder.getView(R.id.tv_item_name);
                tvItemName.setTagText(bean.fieldAlias);
                tvItemName.setHint(bean.defaultValue);
                if (!TextUtils.isEmpty(bean.showValue)) {
                    tvItemName.setText(bean.showValue);
                }
                if (bean.isRequired == 1) {
                    tvItemName.setTagSeparator("*");
                } else {
                    tvItemName.setTagSeparator("");
                }
            }
        });

        // 特殊处理列表点击
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Each row chooses its editor by fieldNameEn; a chosen value is written back to the
            // bean and the list is redrawn.
            WOFlowTemplateBean bean = mTemplateList.get(position);
            mCurrentTemplateBean = bean;
            Intent intent = new Intent();
            switch (bean.fieldNameEn) {
                case "service_typeid":
                    // Opens the same classifier picker as the service type row; its result updates
                    // mServiceTypeBean, not this list bean.
                    intent.setClass(mContext, WOSelectReportClassifyActivity.class);
                    intent.putExtra("extra_style_id", mStyleType.styleId);
                    startActivityForResult(intent, RESULT_SELECT_CLASSIFY_SUCCESS);
                    break;
                case "appoint_datestr": // 上门时间 固定格式的动态属性
                    DialogManager.getInstance().showWOSelectTheDoorOfTimeDialog(
                            mContext, "请选择上门时间", new OnDialogActionListener<String>() {
                                @Override
                                public void onAction(String dataStr) {
                                    // The dialog's string is both shown and sent as uploadStr;
                                    // with uploadValue left at -1, the detail submit sends this
                                    // string.
                                    bean.showValue = dataStr;
                                    bean.uploadStr = dataStr;
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                    break;
                case "expected_date":
                    TimePickerUtil.picker(mContext, TimePickerUtil.TYPE_YYYY_MM_DD, 0,
                            new Date().getTime(), 0, new OnTimeSelectListener() {
                                // The row shows only the day, while uploadStr carries the same day
                                // with the time part of the picked Date in yyyy-MM-dd HH:mm:ss
                                // form.
                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    // 显示值
                                    bean.showValue = new SimpleDateFormat("yyyy-MM-dd").format(date);
                                    // 传递值
                                    bean.uploadStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                    break;
                // Equipment rows open no editor; the equipment id is sent from the static fields
                // instead.
                case "equip_id":
                    break;
                default:
                    // Any other field opens the option dialog: the chosen index becomes
                    // uploadValue and its valueList entry becomes showValue, so picking the second
                    // of two options sends 1.
                    DialogManager.getInstance().showWOSelectParamDialog(mContext,
                            bean, new OnDialogActionListener<Integer>() {
                                @Override
                                public void onAction(Integer pos) {
                                    mCurrentTemplateBean.showValue = mCurrentTemplateBean.valueList.get(pos);
                                    mCurrentTemplateBean.uploadValue = pos;
                                    mAdapter.notifyDataSetChanged();
                                    // Cleared so a later RESULT_SELECT_PARAM_SUCCESS result cannot
                                    // write into this bean.
                                    mCurrentTemplateBean = null;
                                }
                            });
                    break;
            }
        });
    }

    /**
     * Checks the radio button of the current kind, then listens for changes; any change restarts
     * the screen through refreshPage, so the template reloads for the new kind.
     */
    private void initKind() {
        switch (mKindType) {
            case KindInner:
                rgKindType.check(R.id.rb_kind_inner);
                break;
            case KindCustomer:
                rgKindType.check(R.id.rb_kind_customer);
                break;
        }

        rgKindType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_kind_inner) {
                    mKindType = WOKindType.KindInner;
                } else if (checkedId == R.id.rb_kind_customer) {
                    mKindType = WOKindType.KindCustomer;
                }
                refreshPage();
            }
        });
    }

    /**
     * 刷新当前页面
     */
    private void refreshPage() {
        // Rebuilds the form by starting this screen again with only the style, kind and service
        // area. House, owner, typed text, photos and the recording are not carried over. The
        // static equipment fields survive because they belong to the class. The new copy hands its
        // result to this one's caller, and this copy closes.
        Intent intent = new Intent(mContext, WOCreateOrderActivity.class);
        intent.putExtra(EXTRA_STYLE_TYPE, mStyleType.styleId);
        intent.putExtra(EXTRA_KIND_TYPE, mKindType.kindId);
        intent.putExtra("service_area", mServiceAreaBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    /**
     * Hooks up the recorder; the recorded file and length are read from audioPlay later in
     * checkParam and submit, so these callbacks only show toasts.
     */
    private void initRecord() {
        audioPlay.setActivity(this);
        audioPlay.setOnAudioPlayListener(new AudioPlayView.OnAudioPlayListener() {
            @Override
            public void onRecordSuccess(String fileUrl, float duration) {
                ToastUtil.show("录音成功");
            }

            @Override
            public void onRecordFail(int reason) {
                // Fail reasons other than 1 and 2 show nothing.
                switch (reason) {
                    case 1:
                        ToastUtil.show("录音时间太短");
                        break;
                    case 2:
                        ToastUtil.show("取消录音");
                        break;
                }

            }

            @Override
            public boolean onPlayClick(String fileUrl) {
                return false;
            }
        });
    }


    @Override
    protected void initData() {
        // Without a project (INVALID_VAL) the picker opens, and this instance loads no template.
        if (LocalManager.getInstance().getWOPrecinctId() == LocalManager.INVALID_VAL) {
            startActivity(new Intent(mContext, SelectPrecinctActivity.class));
            return;
        }
        // Reached only when a project is set; the answer arrives in onLoadTemplateSuccess or
        // showErrorMsg.
        loadTemplate();
    }

    /**
     * Shows the loading state and asks for the template of this style, project and kind; the
     * service area's uploadValue, cast to int, is passed when an area bean exists, otherwise null.
     */
    private void loadTemplate() {
        showLoading();
        mPresenter.loadTemplateByPrecinctId(mStyleType.styleId, LocalManager.getInstance().
                        getWOPrecinctId(), mKindType.kindId,
                mServiceAreaBean == null ? null : (int) mServiceAreaBean.uploadValue);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_create_order;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open recording panel and only leaves the screen when no panel is
        // shown.
        if (audioPlay.isShowRecord()) {
            audioPlay.closeRecord();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Click target for the form rows, dispatched by view id.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_precinct) {
            startActivity(new Intent(mContext, SelectPrecinctActivity.class));
        } else if (id == R.id.tv_address) {
            // The address picker does not open until a project is chosen.
            if (LocalManager.getInstance().getWOPrecinctId() == LocalManager.INVALID_VAL) {
                ToastUtil.show("请选择项目");
                return;
            }
            startActivityForResult(new Intent(mContext, SelectHouseActivity.class),
                    RESULT_SELECT_HOUSE_SUCCESS);
        } else if (id == R.id.tv_service_type) {
            Intent intent = new Intent(mContext, WOSelectReportClassifyActivity.class);
            intent.putExtra("extra_style_id", mStyleType.styleId);
            startActivityForResult(intent, RESULT_SELECT_CLASSIFY_SUCCESS);
        } else if (id == R.id.tv_subject) {
            // Tapping the subject row starts validation, and a full pass leads to submission.
            checkParam();
        } else if (id == R.id.tv_accept_user) {
            // Opens the user picker with the accept request code; the chosen list comes back in
            // onActivityResult and fills mAcceptUserList.
            WOSelectDealUserActivity.startWoSelectDealUser(this, 0, mActionId, false, RESULT_SELECT_ACCEPT_USER_SUCCESS);
        } else if (id == R.id.tv_service_area) {
            // A new area changes which template applies, so after storing the index the screen
            // restarts with this bean in the intent.
            DialogManager.getInstance().showWOSelectParamDialog(mContext, mServiceAreaBean, (pos) -> {
                mServiceAreaBean.showValue = mServiceAreaBean.valueList.get(pos);
                mServiceAreaBean.uploadValue = pos;
                tvServiceArea.setText(mServiceAreaBean.showValue);
                refreshPage();
            });
        } else if (id == R.id.tv_service_class_type) {
            // A class type pick only updates the bean and its label; no reload follows.
            DialogManager.getInstance().showWOSelectParamDialog(mContext, mClassTypeBean, (pos) -> {
                mClassTypeBean.showValue = mClassTypeBean.valueList.get(pos);
                mClassTypeBean.uploadValue = pos;
                tvServiceClassType.setText(mClassTypeBean.showValue);
            });
        }
    }

    /**
     * Returns the bottom edge of the view within its parent, y plus height; a row at y 400 with
     * height 120 gives 520.
     */
    private int getScrollPos(View rl) {
        return (int) (rl.getY() + rl.getHeight());
    }

    /**
     * Checks the fields top to bottom and stops at the first gap, showing a message (mostly the
     * template's defaultValue) and scrolling toward that row. A view counts as required only when
     * it carries a bean with isRequired 1, so rows the template did not match are never checked.
     */
    private void checkParam() {
        //项目
        WOFlowTemplateBean tagTemplate = getFlowTemplateFromViewTag(tvPrecinct);
        // The project is checked through LocalManager's stored id, not through the label text.
        if (tagTemplate != null && tagTemplate.isRequired == 1) {
            if (LocalManager.getInstance().getWOPrecinctId() == LocalManager.INVALID_VAL) {
                DialogManager.getInstance().showWOConfirmDialog(mContext,
                        tagTemplate.defaultValue, "确定", "", (dialog, view) -> {
                            dialog.dismiss();
                            scrollView.scrollTo(0, getScrollPos(tvPrecinct));
                        });
                return;
            }
        }
        //房产
        tagTemplate = getFlowTemplateFromViewTag(tvAddress);
        if (tagTemplate != null && tagTemplate.isRequired == 1) {
            if (mHouseBean == null) {
                DialogManager.getInstance().showWOConfirmDialog(mContext,
                        tagTemplate.defaultValue, "确定", "", (dialog, view) -> {
                            dialog.dismiss();
                            scrollView.scrollTo(0, getScrollPos(tvAddress));
                        });
                return;
            }
        }
        // The customer is needed only for customer orders, and it counts as filled only once an
        // owner lookup has returned a bean, whatever text the label holds.
        if (mKindType == WOKindType.KindCustomer) {
            tagTemplate = getFlowTemplateFromViewTag(tvCustomerName);
            if (tagTemplate != null && tagTemplate.isRequired == 1) {
                if (mOwnerBean == null) {
                    DialogManager.getInstance().showWOConfirmDialog(mContext,
                            "请输入" + tvCustomerName.getTagText(), "确定",
                            "", (dialog, view) -> {
                                dialog.dismiss();
                                scrollView.scrollTo(0, getScrollPos(tvCustomerName));
                            });
                    return;
                }
            }
        }
        String contactsName = etContacts.getText().toString().trim();
        // The EditText itself carries the bean, set when its parent row matched in
        // onLoadTemplateSuccess, while the scroll targets the enclosing row layout.
        tagTemplate = getFlowTemplateFromViewTag(etContacts);
        if (tagTemplate != null && tagTemplate.isRequired == 1) {
            if (TextUtils.isEmpty(contactsName)) {
                DialogManager.getInstance().showWOConfirmDialog(mContext,
                        tagTemplate.defaultValue, "确定", "", (dialog, view) -> {
                            dialog.dismiss();
                            scrollView.scrollTo(0, getScrollPos(rlContacts));
                        });
                return;
            }
        }
        //联系人联系方式
        String contactsMobile = etContactsMobile.getText().toString().trim();
        tagTemplate = getFlowTemplateFromViewTag(etContactsMobile);
        if (tagTemplate != null && tagTemplate.isRequired == 1) {
            if (TextUtils.isEmpty(contactsMobile)) {
                DialogManager.getInstance().showWOConfirmDialog(mContext,
                        tagTemplate.defaultValue, "确定", "", (dialog, view) -> {
                            dialog.dismiss();
                            scrollView.scrollTo(0, getScrollPos(rlContactsMobile));
                        });
                return;
            }
        }
        //报修分类
        String serviceType = tvServiceType.getText().toString().trim();
        // Service type, area and class type use the beans taken from the template instead of view
        // tags, and test the label text that their pickers fill.
        if (mServiceTypeBean != null && mServiceTypeBean.isRequired == 1) {
            if (TextUtils.isEmpty(serviceType)) {
                DialogManager.getInstance().showWOConfirmDialog(mContext,
                        mServiceTypeBean.defaultValue, "确定", (dialog, view) -> {
                            dialog.dismiss();
                            scrollView.scrollTo(0, getScrollPos(tvServiceType));
                        });
                return;
            }
        }
        String serviceArea = tvServiceArea.getText().toString().trim();
        if (mServiceAreaBean != null && mServiceAreaBean.isRequired == 1) {
            if (TextUtils.isEmpty(serviceArea)) {
                DialogManager.getInstance().showWOConfirmDialog(mContext,
                        mServiceAreaBean.defaultValue, "确定", (dialog, view) -> {
                            dialog.dismiss();
                            scrollView.scrollTo(0, getScrollPos(tvServiceArea));
                        });
                return;
            }
        }
        String classType = tvServiceClassType.getText().toString().trim();
        if (mClassTypeBean != null && mClassTypeBean.isRequired == 1) {
            if (TextUtils.isEmpty(classType)) {
                DialogManager.getInstance().showWOConfirmDialog(mContext,
                        mClassTypeBean.defaultValue, "确定", (dialog, view) -> {
                            dialog.dismiss();
                            scrollView.scrollTo(0, getScrollPos(tvServiceClassType));
                        });
                return;
            }
        }
        String acceptUser = tvAcceptUser.getText().toString().trim();
        tagTemplate = getFlowTemplateFromViewTag(tvAcceptUser);
        if (tagTemplate != null && tagTemplate.isRequired == 1) {
            if (TextUtils.isEmpty(acceptUser)) {
                DialogManager.getInstance().showWOConfirmDialog(mContext,
                        tagTemplate.defaultValue, "确定", (dialog, view) -> {
                            dialog.dismiss();
                            scrollView.scrollTo(0, getScrollPos(tvAcceptUser));
                        });
                return;
            }
        }


        String subject = etOrderSubject.getText().toString().trim();
        tagTemplate = getFlowTemplateFromViewTag(etOrderSubject);
        if (tagTemplate != null && tagTemplate.isRequired == 1) {
            if (TextUtils.isEmpty(subject)) {
                DialogManager.getInstance().showWOConfirmDialog(mContext,
                        tagTemplate.defaultValue, "确定", "", (dialog, view) -> {
                            dialog.dismiss();
                            // Subject and content scroll to the top edge of their row rather than
                            // its bottom.
                            scrollView.scrollTo(0, (int) rlOrderSubject.getY());
                        });
                return;
            }
        }

        String content = etOrderContent.getText().toString().trim();
        tagTemplate = getFlowTemplateFromViewTag(etOrderContent);
        if (tagTemplate != null && tagTemplate.isRequired == 1) {
            if (TextUtils.isEmpty(content)) {
                DialogManager.getInstance().showWOConfirmDialog(mContext,
                        tagTemplate.defaultValue, "确定", "", (dialog, view) -> {
                            dialog.dismiss();
                            scrollView.scrollTo(0, (int) rlOrderContent.getY());
                        });
                return;
            }
        }

        // rlRecord holds a bean only when a matched row contains the AudioPlayView; the check then
        // requires a recorded file path.
        tagTemplate = getFlowTemplateFromViewTag(rlRecord);
        if (tagTemplate != null && tagTemplate.isRequired == 1) {
            if (TextUtils.isEmpty(audioPlay.getRecordFile())) {
                DialogManager.getInstance().showWOConfirmDialog(mContext,
                        "请录制报事语音", "确定", "", (dialog, view) -> {
                            dialog.dismiss();
                            scrollView.scrollTo(0, (int) rlRecord.getY());
                        });
                return;
            }
        }

        tagTemplate = getFlowTemplateFromViewTag(llTakePhoto);
        if (tagTemplate != null && tagTemplate.isRequired == 1) {
            // The photo widget's file list is empty when no attachment was chosen.
            if (takePhoto.getFileList().isEmpty()) {
                DialogManager.getInstance().showWOConfirmDialog(mContext,
                        "请选择上传附件", "确定", "", (dialog, view) -> {
                            dialog.dismiss();
                            scrollView.scrollTo(0, (int) llTakePhoto.getY());
                        });
                return;
            }
        }
        // 开始提交
        if (mPageType == PAGE_TYPE_SIMPLE) {
            if (mIsChooseHandler == 1) { // 自选处理人
                // With self-chosen handlers, submit runs later from onActivityResult once the
                // picker returns.
                chooseUser();
            } else {
                submit();
            }
            return;
        }
        // In detail mode a required list field passes with either an option index (uploadValue not
        // -1) or a non-empty uploadStr; the first gap scrolls to the list.
        for (WOFlowTemplateBean bean : mTemplateList) {
            if (bean.isRequired == 1) {
                if (bean.uploadValue == -1 && TextUtils.isEmpty(bean.uploadStr)) {
                    DialogManager.getInstance().showWOConfirmDialog(mContext,
                            bean.defaultValue, "确定", "", (dialog, view) -> {
                                dialog.dismiss();
                                scrollView.scrollTo(0, (int) listView.getY());
                            });
                    return;
                }
            }
        }
        if (mIsChooseHandler == 1) { // 自选处理人
            chooseUser();
        } else {
            submit();
        }
    }

    /**
     * 选择处理人
     */
    private void chooseUser() {
        // Same picker as the accept row but with its own request code; its result fills
        // mDealUserList and calls submit.
        WOSelectDealUserActivity.startWoSelectDealUser(this, 0, mActionId, false, RESULT_SELECT_DEAL_USER_SUCCESS);
    }

    private void submit() {
        // Photos upload first, then the recording, and the order is created in onNext. The chain
        // only ever emits onNext or onError and never completes. Any upload failure stops it
        // before the order request; the loading closes, the error is logged and the user is told.
        Observable.create(new ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(ObservableEmitter<Object[]> emitter) throws Exception {
                // Slots passed down the chain: 0 holds the photo group id, 1 the recording file
                // id, 2 the recording length; a null slot means nothing was uploaded for it.
                final Object[] uploadResult = new Object[3];
                // 上传照片
                if (takePhoto.getFileList().isEmpty()) {
                    showLoading();
                    emitter.onNext(uploadResult);
                } else {
                    showLoading("上传文件...");
                    final String url = ApplicationHelper.getWOUploadUrl();
                    UploadManager.getInstance().setFormMulti(true).upload(url, takePhoto.getFileList(),
                            new UploadObserver<FileResultBean>() {
                                @Override
                                public void onSuccess(List<FileResultBean> beanList) {
                                    // Only the first result's groupId is kept for the whole batch
                                    // of photos.
                                    uploadResult[0] = beanList.get(0).groupId;
                                    emitter.onNext(uploadResult);
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    emitter.onError(new Throwable("上传文件失败 " + throwable.getMessage()));
                                }

                                @Override
                                public void onProgress(long currentBytes, long totalBytes, int totalLength, int fileIndex, boolean isComplete) {

                                }
                            });
                }
            }
        }).flatMap(new Function<Object[], ObservableSource<Object[]>>() {
            @Override
            public ObservableSource<Object[]> apply(final Object[] uploadResult) throws Exception {
                // 上传录音
                if (TextUtils.isEmpty(audioPlay.getRecordFile())) {
                    return Observable.just(uploadResult);
                }
                showLoading("上传录音...");
                return Observable.create(new ObservableOnSubscribe<Object[]>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Object[]> emitter) throws Exception {
                        final String url = ApplicationHelper.getWOUploadUrl();
                        UploadManager.getInstance().setFormMulti(true).upload(url, audioPlay.getRecordFile(),
                                new UploadObserver<FileResultBean>() {
                                    @Override
                                    public void onSuccess(List<FileResultBean> beanList) {
                                        // File id and length are filled together, so when slot 1
                                        // is set slot 2 is too; onNext relies on that when it
                                        // reads both.
                                        uploadResult[1] = beanList.get(0).fileId;
                                        uploadResult[2] = audioPlay.getRecordLength();
                                        emitter.onNext(uploadResult);
                                    }

                                    @Override
                                    public void onFailure(Throwable throwable) {
                                        emitter.onError(new Throwable("上传录音附件失败 " + throwable.getMessage()));
                                    }

                                    @Override
                                    public void onProgress(long currentBytes, long totalBytes, int totalLength, int fileIndex, boolean isComplete) {

                                    }
                                });
                    }
                });
            }
        }).subscribe(new Observer<Object[]>() {
            @Override
            public void onSubscribe(Disposable d) {
                mUploadDisposable = d;
            }

            @Override
            public void onNext(Object[] v) {
                // Resets the loading text left by the upload steps; the presenter answers through
                // onCreateOrderSuccess or showErrorMsg.
                showLoading();
                // 提交
                if (mPageType == PAGE_TYPE_SIMPLE) {
                    // Simple mode passes a fixed argument list: house id 0 without a house,
                    // customer fields only for customer orders, the static equipment values, and
                    // null for any empty upload slot or missing service bean.
                    mPresenter.createSimpleOrder(mKindType.kindId,
                            LocalManager.getInstance().getWOPrecinctId(),
                            mHouseBean == null ? 0 : mHouseBean.houseId,
                            etContacts.getText().toString().trim(),
                            etContactsMobile.getText().toString().trim(),
                            etOrderSubject.getText().toString().trim(),
                            etOrderContent.getText().toString().trim(),
                            v[0] == null ? null : (String) v[0],
                            v[1] == null ? null : (long) v[1],
                            v[2] == null ? null : (float) v[2],
                            mStyleType.styleId,
                            mKindType == WOKindType.KindCustomer ? mCustomerId : null,
                            mKindType == WOKindType.KindCustomer ? tvCustomerName.getText().toString().trim() : null,
                            mKindType == WOKindType.KindCustomer ? tvCustomerMobile.getText().toString().trim() : null,
                            mBusinessKind,
                            mBusinessId,
                            mEquipId,
                            mEquipNo,
                            mEquipName,
                            mServiceTypeBean == null ? null : mServiceTypeBean.uploadValue,
                            mTemplateId,
                            mDealUserList,
                            mAcceptUserList,
                            mServiceAreaBean == null ? null : mServiceAreaBean.uploadValue,
                            mClassTypeBean != null?mClassTypeBean.uploadValue:null);
                } else {
                    // Detail mode builds a map whose keys mostly come from each bound view's
                    // fieldNameEn through getRequestKey, so the template decides those request
                    // keys.
                    Map<String, Object> params = new HashMap<>();

                    Map<String, Object> flowVo = new HashMap<>();
                    flowVo.put("id", mFlowVOId);
                    params.put("flowVo", flowVo);

                    params.put("templateId", mTemplateId);
                    params.put("actionId", mActionId);

                    // Customer data comes from the looked-up owner bean, not from the label text.
                    if (mKindType == WOKindType.KindCustomer) {
                        if (mOwnerBean != null) {
                            params.put("customerId", mOwnerBean.ownerId);
                            params.put("customerName", mOwnerBean.ownerName);
                            params.put("customerPhone", mOwnerBean.ownerPhone);
                        }
                    }
                    //工单形式
                    WOFlowTemplateBean tagTemplate = getFlowTemplateFromViewTag(rlReportType);
                    if (tagTemplate != null) {
                        // The kind id goes under the report type row's field key, only when the
                        // template enabled that row.
                        params.put(getRequestKey(tagTemplate.fieldNameEn), mKindType.kindId);
                    }

                    tagTemplate = getFlowTemplateFromViewTag(tvPrecinct);
                    if (tagTemplate != null) {
                        params.put(getRequestKey(tagTemplate.fieldNameEn), LocalManager.getInstance().getWOPrecinctId());
                    }

                    tagTemplate = getFlowTemplateFromViewTag(tvAddress);
                    if (tagTemplate != null && mHouseBean != null) {
                        params.put(getRequestKey(tagTemplate.fieldNameEn), mHouseBean.houseId);
                    } else if (tagTemplate != null) {
                        //没有值默认0，避免后端什么参数都没有导致抛错
                        params.put(getRequestKey(tagTemplate.fieldNameEn), 0);
                    }

                    // Contacts, mobile, subject and content are put only when non-empty and when
                    // their view matched a template field.
                    tagTemplate = getFlowTemplateFromViewTag(etContacts);
                    String contacts = etContacts.getText().toString().trim();
                    if (tagTemplate != null && !TextUtils.isEmpty(contacts)) {
                        params.put(getRequestKey(tagTemplate.fieldNameEn),
                                contacts);
                    }

                    tagTemplate = getFlowTemplateFromViewTag(etContactsMobile);
                    String mobile = etContactsMobile.getText().toString().trim();
                    if (tagTemplate != null && !TextUtils.isEmpty(mobile)) {
                        params.put(getRequestKey(tagTemplate.fieldNameEn), mobile);
                    }
                    // The three service ids are always put, as null when the template had no such
                    // bean.
                    params.put("serviceTypeid", mServiceTypeBean == null ? null :
                            mServiceTypeBean.uploadValue);

                    params.put("serviceAreaid", mServiceAreaBean == null ? null :
                            mServiceAreaBean.uploadValue);

                    params.put("serviceClassTypeid", mClassTypeBean != null?mClassTypeBean.uploadValue:null);

                    tagTemplate = getFlowTemplateFromViewTag(etOrderSubject);
                    String subject = etOrderSubject.getText().toString().trim();
                    if (tagTemplate != null && !TextUtils.isEmpty(subject)) {
                        params.put(getRequestKey(tagTemplate.fieldNameEn), subject);
                    }

                    tagTemplate = getFlowTemplateFromViewTag(etOrderContent);
                    String content = etOrderContent.getText().toString().trim();
                    if (tagTemplate != null && !TextUtils.isEmpty(content)) {
                        params.put(getRequestKey(tagTemplate.fieldNameEn), content);
                    }

                    if (v[0] != null) {
                        params.put("fileGroupid", (String) v[0]);
                    }

                    if (v[1] != null) {
                        params.put("soundFileId", (long) v[1]);
                        // The recording length is multiplied by 1000 and cut to a long; a length
                        // of 3.25 becomes 3250.
                        params.put("soundFileDuration", (long) ((float) v[2] * 1000));
                    }
                    params.put("serviceStyleid", mStyleType.styleId);
                    // serviceWayid is always 1 for orders from this screen.
                    params.put("serviceWayid", 1);

                    // List fields send the option index when set, otherwise the string; fields
                    // with neither are left out. A key put here replaces an earlier entry with the
                    // same key.
                    for (WOFlowTemplateBean bean : mTemplateList) {
                        if (bean.uploadValue != -1) {
                            params.put(getRequestKey(bean.fieldNameEn), bean.uploadValue);
                        } else if (!TextUtils.isEmpty(bean.uploadStr)) {
                            params.put(getRequestKey(bean.fieldNameEn), bean.uploadStr);
                        }
                    }
                    // Users go out as maps of userId and userName; an empty selection sends an
                    // empty list.
                    if (mDealUserList != null) {
                        List<Map<String, Object>> userList = new ArrayList<>();
                        for (UserBean user : mDealUserList) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("userId", user.userId);
                            map.put("userName", user.userName);
                            userList.add(map);
                        }
                        params.put("nextUserList", userList);
                    }
                    if (mAcceptUserList != null) {
                        List<Map<String, Object>> acceptUserList = new ArrayList<>();
                        for (UserBean user : mAcceptUserList) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("userId", user.userId);
                            map.put("userName", user.userName);
                            acceptUserList.add(map);
                        }
                        params.put("addAccomplishUserList", acceptUserList);
                    }

                    // The equipment values travel beside the map rather than inside it.
                    mPresenter.createOrder(params, mBusinessKind, mBusinessId, mEquipId, mEquipNo, mEquipName);
                }
            }

            @Override
            public void onError(Throwable e) {
                closeLoading();
                LogUtil.e("---->" + e.getMessage());
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Returns the bean set under VIEW_TAG by onLoadTemplateSuccess, or null for a view the
     * template did not match; callers test for null before reading isRequired.
     */
    public WOFlowTemplateBean getFlowTemplateFromViewTag(View view) {
        return (WOFlowTemplateBean) view.getTag(VIEW_TAG);
    }

    /**
     * Turns a snake_case field name into camelCase: 'service_typeid' gives 'serviceTypeid' and
     * 'appoint_datestr' gives 'appointDatestr'. A name without '_' is returned as is, one-letter
     * parts are simply upper-cased, and empty parts from doubled underscores add nothing.
     */
    public static String getRequestKey(String value) {
        String[] str = value.split("_");
        if (str.length == 1) {
            return value;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(str[0]);
        for (int i = 1; i < str.length; i++) {
            if (str[i].length() <= 1) {
                buffer.append(str[i].toUpperCase());
            } else {
                buffer.append(str[i].substring(0, 1).toUpperCase() + str[i].substring(1));
            }
        }

        return buffer.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker changes nothing, because non-OK results return here.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RESULT_SELECT_HOUSE_SUCCESS:
                // A new house clears the customer name, mobile and owner, so an owner found for an
                // earlier house is not submitted with this one.
                mHouseBean = (HouseBean) data.getSerializableExtra("result");
                tvAddress.setText(mHouseBean.houseFullName);
                tvCustomerName.setText("");
                tvCustomerMobile.setText("");
                mOwnerBean = null;
                // 自动查业主
                if (mHouseBean.houseType.equals("6") || mHouseBean.houseType.equals("8")) {
                    // The owner lookup runs only for house types "6" and "8"; for others the
                    // customer stays empty.
                    mPresenter.loadOwnerByHouseId(mHouseBean.houseId);
                }
                break;
            case RESULT_SELECT_CLASSIFY_SUCCESS:
                WOClassifyBean bean = (WOClassifyBean) data.getSerializableExtra("extra_result");
                // Without a service type bean from the template, the picked classification is
                // dropped.
                if (mServiceTypeBean != null) {
                    mServiceTypeBean.showValue = bean.typeName;
                    mServiceTypeBean.uploadValue = bean.id;
                    tvServiceType.setText(mServiceTypeBean.showValue);
                }
                break;
            case RESULT_SELECT_PARAM_SUCCESS: {
                // -111 marks a missing index; with it, or with no bean being edited, nothing
                // changes.
                int pos = data.getIntExtra("result_pos", -111);
                if (pos == -111 || mCurrentTemplateBean == null) {
                    return;
                }

                mCurrentTemplateBean.showValue = mCurrentTemplateBean.valueList.get(pos);
                mCurrentTemplateBean.uploadValue = pos;
                mAdapter.notifyDataSetChanged();
                mCurrentTemplateBean = null;
                break;
            }
            case RESULT_SELECT_ACCEPT_USER_SUCCESS: {
                List<UserBean> list = (List<UserBean>) data.getSerializableExtra("extra_result");
                // Replaces the previous accept list; names are joined with ", " and the last comma
                // removed, so alpha and beta show as "alpha, beta " with a trailing space.
                mAcceptUserList.clear();
                mAcceptUserList.addAll(list);
                StringBuilder sb = new StringBuilder();
                for (UserBean user : mAcceptUserList) {
                    sb.append(user.userName);
                    sb.append(", ");
                }
                sb.deleteCharAt(sb.lastIndexOf(","));
                tvAcceptUser.setText(sb);
                break;
            }
            case RESULT_SELECT_DEAL_USER_SUCCESS: { // 选择处理人
                List<UserBean> userList = (List<UserBean>) data.getSerializableExtra("extra_result");
                // Stores the handlers and continues straight into submit, finishing the path begun
                // in checkParam.
                mDealUserList.clear();
                mDealUserList.addAll(userList);
                submit();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void showErrorMsg(String methodName, String msg) {
        // Shows any presenter error as a dialog with a single dismiss button; methodName does not
        // change the message.
        DialogManager.getInstance().showWOConfirmDialog(mContext,
                msg, "确定", "", (dialog, view) -> dialog.dismiss());
    }

    /**
     * 渲染相关数据
     *
     * @param beans
     * @param flowVoId
     * @param templateId
     */
    @Override
    public void onLoadTemplateSuccess(List<WOFlowTemplateBean> beans, long flowVoId, long templateId, long actionId, long isChooseHandler) {
        // Resets the per-load state, then compares every child of llWrapper against every bean in
        // the template.
        mViewList.clear();
        this.mFlowVOId = flowVoId;
        this.mTemplateId = templateId;
        this.mActionId = actionId;
        mTemplateList.clear();
        mIsChooseHandler = isChooseHandler;
        // The report type row's string tag is read once; beans with that field name show the row
        // instead of binding as a normal child.
        String reportTag = (String) rlReportType.getTag();
        for (int i = 0; i < llWrapper.getChildCount(); i++) {
            View view = llWrapper.getChildAt(i);
            String oTag = (String) view.getTag();
            for (WOFlowTemplateBean bean : beans) {
                // An enabled bean whose fieldNameEn equals the child's string tag binds by view
                // type: an XTextView gets label, hint and required mark, a plain TextView gets the
                // alias, and a ViewGroup hands the bean to its EditText children and labels its
                // untagged XTextView children.
                if (bean.isEnable == 1 && !TextUtils.isEmpty(oTag) && oTag.equals(bean.fieldNameEn)) {
                    mViewList.add(view);
                    if (view instanceof XTextView) {
                        view.setTag(VIEW_TAG, bean);
                        XTextView xtv = ((XTextView) view);
                        xtv.setTagText(bean.fieldAlias);
                        xtv.setHint(bean.defaultValue);
                        if (bean.isRequired == 1) {
                            xtv.setTagSeparator("*");
                        } else {
                            xtv.setTagSeparator("");
                        }
                    } else if (view instanceof TextView) {
                        ((TextView) view).setText(bean.fieldAlias);
                    } else if (view instanceof ViewGroup) {
                        if (view == llTakePhoto) {
                            // The attachments row's own bean decides the photo check in checkParam.
                            view.setTag(VIEW_TAG, bean);
                        }
                        for (int childIndex = 0; childIndex < ((ViewGroup) view).getChildCount(); childIndex++) {
                            View childView = ((ViewGroup) view).getChildAt(childIndex);
                            if (childView instanceof EditText) {
                                ((EditText) childView).setHint(bean.defaultValue);
                                childView.setTag(VIEW_TAG, bean);
                                if (childView.getId() == R.id.et_order_subject) {

                                }
                            } else if (childView instanceof XTextView) {
                                // Only XTextView children without a tag of their own are labelled.
                                if (childView.getTag() == null) {
                                    XTextView childTextView = (XTextView) childView;
                                    childTextView.setTagText(bean.fieldAlias);
                                    if (bean.isRequired == 1) {
                                        childTextView.setTagSeparator("*");
                                    } else {
                                        childTextView.setTagSeparator("");
                                    }
                                }
                            } else if (childView instanceof AudioPlayView) {
                                // A bean whose row contains the AudioPlayView is tagged on
                                // rlRecord, so the recording check in checkParam uses that bean's
                                // isRequired.
                                mViewList.add(llTakePhoto);
                                rlRecord.setTag(VIEW_TAG, bean);
                            }
                        }
                    }
                } else if (bean.fieldNameEn.equals(reportTag)) {
                    // 工单形式
                    if (bean.isEnable == 1) {
                        // The row is shown and tagged once; when the same bean is met again for a
                        // later child, the row is already visible and is skipped.
                        if (rlReportType.getVisibility() == View.GONE) {
                            rlReportType.setVisibility(View.VISIBLE);
                            rlReportType.setTag(VIEW_TAG, bean);
                            mViewList.add(rlReportType);
                        }
                    }
                } else if (bean.valueList.size() >= 2 &&
                        !"service_typeid".equals(bean.fieldNameEn) &&
                        !"service_areaid".equals(bean.fieldNameEn) &&
                        !"service_class_typeid".equals(bean.fieldNameEn)) { // 选项数量至少为2的可选择字段 如 服务说明（是､否）
                    // The same bean is met once per child of llWrapper, so the contains check
                    // keeps it from being listed several times.
                    if (!mTemplateList.contains(bean) && bean.isEnable == 1) {
                        // 在列表中加载避免重复添加
                        mTemplateList.add(bean);
                    }
                } else {
                    // Service beans are kept for their dedicated rows, with an area from the
                    // intent winning over the template's; appointment and expected date fields
                    // join the detail list even with fewer than two options.
                    switch (bean.fieldNameEn) {
                        case "service_typeid":
                            mServiceTypeBean = bean;
                            break;
                        case "service_areaid":
                            if(mServiceAreaBean==null) {
                                mServiceAreaBean = bean;
                            }
                            break;
                        case "service_class_typeid":
                            mClassTypeBean = bean;
                            break;
                        case "appoint_datestr": // 上门时间
                        case "expected_date":
                            if (!mTemplateList.contains(bean) && bean.isEnable == 1) {
                                mTemplateList.add(bean);
                            }
                            break;
                    }
                }
            }
        }

        if (mPageType == PAGE_TYPE_SIMPLE) {
            mAdapter.notifyDataSetChanged();
        }
        // tvSubject is faded in with the matched views after every load.
        mViewList.add(tvSubject);
        UIUtil.showAlphaAnim(this, 300, mViewList);
        mViewList.clear();
        // Equipment text is applied after binding, replacing whatever subject and content were in
        // the fields.
        setEquipInfo();

        // A custom param of 1 opens the detail list straight away.
        if (LocalManager.getInstance().getWOCustomParamByCode(CODE_VALUE) == 1){
            updateTitle(PAGE_TYPE_DETAIL);
        }
    }

    @Override
    public void onLoadOwnerSuccess(OwnerBean bean) {
        // Fills the customer labels from the owner, or from the lessee fields when ownerId is not
        // positive; a null bean leaves them as the house pick cleared them. Customer orders copy
        // the same name and phone into the contacts, while inner orders reset the contacts to the
        // signed-in user.
        mOwnerBean = bean;
        if (mOwnerBean != null) {
            if (mOwnerBean.ownerId <= 0) {
                mCustomerId = mOwnerBean.lesseeId;
                tvCustomerName.setText(TextUtils.isEmpty(mOwnerBean.lesseeName) ? "" : mOwnerBean.lesseeName);
                tvCustomerMobile.setText(TextUtils.isEmpty(mOwnerBean.lesseeMobile) ? "" : mOwnerBean.lesseeMobile);
            } else {
                mCustomerId = mOwnerBean.ownerId;
                tvCustomerName.setText(TextUtils.isEmpty(mOwnerBean.ownerName) ? "" : mOwnerBean.ownerName);
                tvCustomerMobile.setText(TextUtils.isEmpty(mOwnerBean.ownerPhone) ? "" : mOwnerBean.ownerPhone);
            }
        }
        switch (mKindType) {
            case KindInner:
                etContacts.setText(LocalManager.getInstance().getWoUserName());
                etContactsMobile.setText(LocalManager.getInstance().getWoMobilePhone());
                break;
            case KindCustomer:
                if (mOwnerBean != null) {
                    if (mOwnerBean.ownerId <= 0) {
                        etContacts.setText(TextUtils.isEmpty(mOwnerBean.lesseeName) ? "" : mOwnerBean.lesseeName);
                        etContactsMobile.setText(TextUtils.isEmpty(mOwnerBean.lesseeMobile) ? "" : mOwnerBean.lesseeMobile);
                    } else {
                        etContacts.setText(TextUtils.isEmpty(mOwnerBean.ownerName) ? "" : mOwnerBean.ownerName);
                        etContactsMobile.setText(TextUtils.isEmpty(mOwnerBean.ownerPhone) ? "" : mOwnerBean.ownerPhone);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreateOrderSuccess(long orderId) {
        // Returns the new order id as this screen's result, calls AppManager's detachLastActivity
        // and posts an event of type 7 on the default EventBus.
        ToastUtil.show("提交成功");
        Intent intent = new Intent();
        intent.putExtra("extra_result_order_id", orderId);
        setResult(RESULT_OK, intent);
        AppManager.getInstance().detachLastActivity();
        EventBus.getDefault().post(new EventBean<Integer>(7));
    }

    @Override
    public void onEventBus(EventBean event) {
        // Type 1 events carry a PrecinctBean: its name is shown, house and contacts are cleared,
        // and refreshPage restarts the screen so the template loads again in the new copy.
        if (event.mType == 1) {
            PrecinctBean precinctBean = (PrecinctBean) event.mValue;
            tvPrecinct.setText(precinctBean.precinctName);
            mHouseBean = null;
            tvAddress.setText("");
            etContacts.setText("");
            etContactsMobile.setText("");
            refreshPage();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the chain means a late upload callback no longer reaches onNext after the
        // screen is gone.
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Source-only IntDef that limits updateTitle's argument to the two page type constants in lint
     * checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PAGE_TYPE_SIMPLE, PAGE_TYPE_DETAIL})
    public @interface PageType {
    }
}
