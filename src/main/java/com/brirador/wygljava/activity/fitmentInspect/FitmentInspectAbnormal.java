/*
 * Edits one fitment inspection item passed in as the serialized "Item" extra. The inspector marks
 * the item normal or abnormal, can demand rectification with a deadline, method and request,
 * writes a description and attaches photos. onCreate fills the views from the item, but listeners
 * are only attached in onResume, so the load code calls the change handlers itself. Each edit is
 * written straight into mItem; on save, prepareToSave validates the fields according to
 * OperationType, photos are stored under FILE_KIND, and the item goes back to the caller with
 * RESULT_OK. A one-shot location lookup fills in the address used by the photo grid.
 */
package com.brirador.wygljava.activity.fitmentInspect;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.fitmentInspect.B_FitmentInspect_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectItemE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.Date;
import java.util.List;

public class FitmentInspectAbnormal extends BaseActivity{
    /**
     * Photo kind used for every load, save, delete and download on this screen.
     */
    private final short FILE_KIND = 20;
    private LinearLayout lnlTopBack, lnlTopOp, lnlReorganizeCount, lnlIsReorganize, lnlBug;
    private TextView txvTopTitle, txvTopOp, txvItemContent, txvReorganizeCount, txvReworkLimit, txvReworkMode;
    private ImageView imvReorganizeCount;
    private ToggleButton tglIsReorganize;
    private RadioGroup rdgIsCheck;
    private RadioButton rdbOk, rdbBug;
    private MediaTakerGridView gvPhotos;
    private EditText edtReworkRequest, edtContent;
    private ImageButton imgDown;

    private B_Photo_Sql bPhotoDB;
    private B_FitmentInspect_Sql bllOff;
    private GridImageAdapter adp;
    private FileTask fileTask;
    /**
     * Display names for the rectification method. mItem.ReworkMode stores a 1-based index into
     * this array, with 0 meaning none, so ReworkMode 3 shows ReworkModeName[2].
     */
    private String[] ReworkModeName = {"劝说制止", "书面温馨提示", "整改通知书", "报告相关部门"};
    /**
     * The item being edited. Every handler reads and writes this one object, and it is the object
     * handed back to the caller on save.
     */
    private FitmentInspectItemE mItem;
	
    private boolean isCanSave = true;   //是否可编辑
    private String OperationType = null;  //操作字符串，第1、2位为正常时问题描述、附件是否必填，第3、4位为异常时问题描述、附件是否必填，0不必填
    private LocationE locationE = new LocationE();  //定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_fitmentinspect_abnormal);

        // Both database helpers must exist before initData runs, because it reads stored photo
        // names through bPhotoDB.
        bllOff = new B_FitmentInspect_Sql(this);
        bPhotoDB = new B_Photo_Sql(this);

        initView();
        initData();
    }

    private void initView() {
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTopTitle.setText("巡查结果");
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
        txvTopOp = (TextView) findViewById(R.id.txvTopOp);
        txvTopOp.setText("保存");

        rdgIsCheck = (RadioGroup) findViewById(R.id.rdgIsCheck);
        rdbOk = (RadioButton) findViewById(R.id.rdbOk);
        rdbBug = (RadioButton) findViewById(R.id.rdbBug);
        txvItemContent = (TextView) findViewById(R.id.txvItemContent);
        txvReorganizeCount = (TextView) findViewById(R.id.txvReorganizeCount);
        imvReorganizeCount = (ImageView) findViewById(R.id.imvReorganizeCount);
        tglIsReorganize = (ToggleButton) findViewById(R.id.tglIsReorganize);
        txvReworkLimit = (TextView) findViewById(R.id.txvReworkLimit);
        txvReworkMode = (TextView) findViewById(R.id.txvReworkMode);
        edtReworkRequest = (EditText) findViewById(R.id.edtReworkRequest);
        edtContent = (EditText) findViewById(R.id.edtContent);
        imgDown = (ImageButton) findViewById(R.id.imgDown);
        gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
        lnlReorganizeCount = (LinearLayout)findViewById(R.id.lnlReorganizeCount);
        lnlIsReorganize =(LinearLayout) findViewById(R.id.lnlIsReorganize);
        lnlBug = (LinearLayout) findViewById(R.id.lnlBug);
        
    }

    private void initData() {
        // Starts the location request before anything else; the address arrives later through the
        // callback set in getLocation.
        getLocation();
        Intent intent = getIntent();
        mItem = (FitmentInspectItemE) intent.getSerializableExtra("Item");
        
        isCanSave = intent.getBooleanExtra("IsCanSave", true);
        OperationType = intent.getStringExtra("OperationType");
        LogUtil.d(OperationType);
        // ItemResult 1 is normal and 2 is abnormal. Any other value is treated as a new item and
        // defaulted to normal in the last branch.
        if (mItem.ItemResult == 1) {
            rdgIsCheck.check(rdbOk.getId());
            setOnItemResultChanged(rdbOk.getId());
        } else if (mItem.ItemResult == 2) {
            rdgIsCheck.check(rdbBug.getId());
            setOnItemResultChanged(rdbBug.getId());
            // A deadline whose year is not after 1900 shows as blank, so the "1900-01-01" written
            // by resetRework gives getYear() 0 and an empty field.
            if(!TextUtils.isEmpty(mItem.ReworkLimit)){
            	Date date =DataUtils.getDate(mItem.ReworkLimit, "yyyy-MM-dd");
            	txvReworkLimit.setText(date.getYear() > 0 ? mItem.ReworkLimit : "");
            }
            // Converts the 1-based ReworkMode back to an array index and shows blank for 0 or any
            // out-of-range value.
            txvReworkMode.setText(mItem.ReworkMode-1 >= 0 && mItem.ReworkMode-1 < ReworkModeName.length ? ReworkModeName[mItem.ReworkMode-1] : "");
            edtReworkRequest.setText(mItem.ReworkRequest == null ? "" : mItem.ReworkRequest);
            edtReworkRequest.setSelection(edtReworkRequest.getText().toString().length());
        } else {
            rdgIsCheck.check(rdbOk.getId());
            mItem.ItemResult = 1;
            lnlIsReorganize.setVisibility(View.GONE);
            lnlBug.setVisibility(View.GONE);
            // While ItemResult is 1, setOnIsReorganizeChanged leaves IsReorganize alone, so this
            // default survives. An item with earlier rectifications starts with the rectify switch
            // off, any other item with it on; the switch only matters once the user picks
            // abnormal.
            mItem.IsReorganize = mItem.ReorganizeCount > 0 ? 0 : 1;
        }

        // setChecked fires no handler here because listeners are attached only in onResume, hence
        // the explicit call on the next line.
        tglIsReorganize.setChecked(mItem.IsReorganize == 1);
        setOnIsReorganizeChanged(mItem.IsReorganize == 1);
        txvItemContent.setText(mItem.ItemContent);

        // The count row opens the rectification history only when there is at least one earlier
        // record. With zero records it is disabled and shown grey.
        boolean hasReorganize = mItem.ReorganizeCount > 0;
        txvReorganizeCount.setText("" + mItem.ReorganizeCount);
        txvReorganizeCount.setBackgroundResource(hasReorganize ? R.drawable.fitment_reorganize_count_bg_red
                : R.drawable.fitment_reorganize_count_bg_gray);
        imvReorganizeCount.setVisibility(hasReorganize ? View.VISIBLE : View.GONE);
        lnlReorganizeCount.setEnabled(hasReorganize);
        edtContent.setText(mItem.Content != null ? mItem.Content : "");
        edtContent.setSelection(edtContent.getText().toString().length());

        //绑定附件
        List<String> list = bPhotoDB.GetPhotoNameList(mItem.ID, FILE_KIND);
        adp = new GridImageAdapter(this, list);
        gvPhotos.setMeidaAdapter(FitmentInspectAbnormal.this, true, true, false, false, 9, adp, 1, locationE, false);
        //下载开关和下载功能
        initFileView();
        //是否可编辑
        setOpView(isCanSave);
    }

    //控件可编辑状态
    private void setOpView(boolean isCanOp) {
        // In read-only mode the save button is hidden, every input is disabled and the add-photo
        // cell is removed from the grid, so photos can only be viewed.
        lnlTopOp.setVisibility(isCanOp ? View.VISIBLE : View.INVISIBLE);
        rdbOk.setEnabled(isCanOp);
        rdbBug.setEnabled(isCanOp);
        tglIsReorganize.setEnabled(isCanOp);
        txvReworkLimit.setEnabled(isCanOp);
        txvReworkMode.setEnabled(isCanOp);
        edtReworkRequest.setEnabled(isCanOp);
        edtContent.setEnabled(isCanOp);
        if (!isCanOp) {
            adp.RemoveAddPhoto();
            adp.notifyDataSetChanged();
            gvPhotos.setIsJustView(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // setOnClickListener replaces any earlier listener, so registering these again on every
        // resume does not stack handlers.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        lnlTopOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is written unless validation passes; the failing check has already shown
                // its own toast.
                if (prepareToSave()) {
                    mItem.Content = edtContent.getText().toString().trim();
                    mItem.IsUpload = 0;
                    //保存附件
                    PhotoE photoE = new PhotoE();
                    photoE.ClientTableID = mItem.ID;
                    photoE.ServerTableID = mItem.ID;
                    photoE.IsUpLoad = 0;
                    photoE.FileKind = FILE_KIND;
                    // Stores the adapter's current file names under this item and FILE_KIND. A
                    // negative code means the write failed.
                    ReturnCodeE codePic = bPhotoDB.Save(photoE, adp.getFileNames());
                    if (codePic.Code < 0) {
                        toastShow("附件保存失败", Toast.LENGTH_SHORT);
                    } else {
                        // FileCount is updated only after a successful photo save, so it matches
                        // the number of names just stored. initFileView later compares this count
                        // with the local photos to decide whether a download is needed.
                        mItem.FileCount = adp.getFileNames().size();
                        bllOff.updateFitmentInspectItemFileCount(mItem.ID, mItem.FileCount, codePic);
                    }

                    // The edited item goes back in the "Item" extra with RESULT_OK. This happens
                    // whether or not the photo save succeeded.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Item", mItem);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        txvReworkLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Date date = new Date();
                Date date2 =new Date();
                // Opens the picker on the stored deadline when it has a year after 1900, otherwise
                // on today.
                if(mItem.ReworkLimit != null && !mItem.ReworkLimit.isEmpty()){
                	date2 =DataUtils.getDate(mItem.ReworkLimit, "yyyy-MM-dd");
                	if(date2.getYear()<=0){
                		date2 = new Date();
                	}
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(FitmentInspectAbnormal.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        //先设为1号，避免切换年月时日期溢出到下个月
                        date.setDate(1);
                        // Date keeps years as an offset from 1900 and months from 0, which matches
                        // the picker's month argument. The year is converted here, and converted
                        // back with +1900 when the dialog is built.
                        date.setYear(i-1900);
                        date.setMonth(i1);
                        date.setDate(i2);
                        // The deadline is written into mItem as soon as a date is picked, so
                        // prepareToSave only has to check the displayed text.
                        mItem.ReworkLimit = DataUtils.getDateStrFormat(date, "yyyy-MM-dd");
                        txvReworkLimit.setText(mItem.ReworkLimit);
                    }
                }, date2.getYear() + 1900, date2.getMonth(), date2.getDate());
                datePickerDialog.show();
            }
        });

        txvReworkMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FitmentInspectAbnormal.this);
                builder.setTitle("请选择");
                builder.setItems(ReworkModeName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        txvReworkMode.setText(ReworkModeName[which]);
                        // The list position is 0-based while ReworkMode is 1-based, so the first
                        // entry stores 1 and 0 stays free to mean no method.
                        mItem.ReworkMode = which + 1;
                    }
                });
                builder.show();
            }
        });

        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除旧文件
                bPhotoDB.delete(mItem.ID, FILE_KIND, new ReturnCodeE());
                adp.RemoveAll();
                fileTask.downloadByFileID(mItem.ID, mItem.PhotoAnnex, FILE_KIND);
            }
        });

        rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Fires only for user changes, because this listener is attached after initData's
                // check calls.
                setOnItemResultChanged(i);
            }
        });

        lnlReorganizeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rectification history for this item, passing its ID and content text.
                Intent intent = new Intent(FitmentInspectAbnormal.this, FitmentReorganizeList.class);
                intent.putExtra("FitmentCheckItemID", mItem.ID);
                intent.putExtra("ItemContent", mItem.ItemContent);
                startActivity(intent);
            }
        });

        tglIsReorganize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The toggle's new state goes through the same handler used at load time.
                setOnIsReorganizeChanged(b);
            }
        });
    }

    private void setOnItemResultChanged(int i) {
        // Switching to normal hides the rectification panels but keeps IsReorganize; prepareToSave
        // clears it later through resetRework. Switching to abnormal shows the switch again and
        // restores the detail panel from the stored IsReorganize.
        if (i == rdbOk.getId()) {
            mItem.ItemResult = 1;
            lnlIsReorganize.setVisibility(View.GONE);
            lnlBug.setVisibility(View.GONE);
        } else if (i == rdbBug.getId()) {
            mItem.ItemResult = 2;
            lnlIsReorganize.setVisibility(View.VISIBLE);
            setOnIsReorganizeChanged(mItem.IsReorganize == 1);
        }
    }

    private void setOnIsReorganizeChanged(boolean b) {
        // This guard keeps a toggle change from altering IsReorganize while the item is marked
        // normal; the value is recorded only when the item is abnormal.
        if (mItem.ItemResult == 2) {
            mItem.IsReorganize = b ? 1 : 0;
            lnlBug.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    private void initFileView() {
        // When a download finishes, the paths are appended to the grid, the download button is
        // hidden and the grid is shown. No second listener is passed.
        fileTask = new FileTask(
                this,
                mHttpTask,
                new FileTask.OnSuccListener() {
                    @Override
                    public void onSucc(List<String> pathList) {
                        adp.addItems(pathList);
                        adp.notifyDataSetChanged();
                        imgDown.setVisibility(View.GONE);
                        gvPhotos.setVisibility(View.VISIBLE);
                    }
                }, 
                null
        );

        // With no recorded attachments the grid is shown at once. Otherwise the grid is shown only
        // if the local photo count equals FileCount; a mismatch, for example 3 recorded but 1
        // stored locally, shows the download button instead.
        if (mItem.FileCount == 0) {
            gvPhotos.setVisibility(View.VISIBLE);
        } else {
            List<String> list = bPhotoDB.GetPhotoNameList(mItem.ID, FILE_KIND);
            if (list.size() != mItem.FileCount)
                imgDown.setVisibility(View.VISIBLE);
            else
                gvPhotos.setVisibility(View.VISIBLE);
        }
    }

    private boolean prepareToSave() {
        // OperationType must be non-null and at least four characters long, because normal items
        // read positions 0 and 1 and abnormal items read positions 2 and 3. A '0' at a position
        // makes the description or the attachment optional.
        if (mItem.ItemResult == 1) {	
        	 //0为不检查 1为检查
            if (edtContent.getText().toString().trim().isEmpty() && OperationType.charAt(0) !='0') {
                toastShow("请输入问题描述", Toast.LENGTH_SHORT);
                return false;
            }
            if (adp.getFileNames().size() <= 0 && OperationType.charAt(1) !='0') {
                toastShow("请添加附件", Toast.LENGTH_SHORT);
                return false;
            }

            // A normal result clears any rectification data left over from an earlier abnormal
            // choice.
            resetRework();
        } else if (mItem.ItemResult ==2) {
            if (mItem.IsReorganize == 1) {
                // The deadline and method are checked through their displayed text because the
                // dialogs already wrote their values into mItem. Only the free-text request is
                // copied here.
                if (txvReworkLimit.getText().toString().trim().isEmpty()) {
                    toastShow("请输入整改期限", Toast.LENGTH_SHORT);
                    return false;
                }
                if (txvReworkMode.getText().toString().trim().isEmpty()) {
                    toastShow("请输入整改方式", Toast.LENGTH_SHORT);
                    return false;
                }
                if (edtReworkRequest.getText().toString().trim().isEmpty()) {
                    toastShow("请输入整改建议", Toast.LENGTH_SHORT);
                    return false;
                }
                mItem.ReworkRequest = edtReworkRequest.getText().toString().trim();
            } else {
                resetRework();
            }

            // Rectification fields are checked before the description and photos, so an abnormal
            // item missing both reports the rectification field first.
            if (edtContent.getText().toString().trim().isEmpty() && OperationType.charAt(2) !='0') {
                toastShow("请输入问题描述", Toast.LENGTH_SHORT);
                return false;
            }
            if (adp.getFileNames().size() <= 0 && OperationType.charAt(3) !='0') {
                toastShow("请添加附件", Toast.LENGTH_SHORT);
                return false;
            }
        }else{
        	 // Reached only when ItemResult is neither 1 nor 2; initData's default of 1 makes this
        	 // unlikely.
        	 toastShow("请选择巡查结果", Toast.LENGTH_SHORT);
        	 return false;
        }
        return true;
    }

    private void resetRework() {
    	// These are the cleared values. "1900-01-01" is the deadline that initData and the date
    	// picker treat as empty.
    	mItem.ReworkLimit = "1900-01-01";
    	mItem.ReworkMode= 0;
    	mItem.ReworkRequest="";
    	mItem.IsReorganize = 0;
    }
    
    @Override
	public void onBackPressed() {
        onBack();
    }
    private void onBack() {
    	// Cancelling returns no item, so the caller receives none of the edits even though mItem
    	// was changed in place.
    	this.setResult(RESULT_CANCELED);
        this.finish();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards capture results to the grid without calling the superclass method.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the shared location client and drops this screen's callback, so later fixes no
        // longer write into locationE.
        mApplication.getLocationClient().stop();
        mApplication.setMyLocationListenerCallBack(null);
        super.onDestroy();
    }
    
    private void getLocation(){
		locationE.functionName = "装修巡查";
		locationE.Name = LocalStoreSingleton.getInstance().getUserName();
		locationE.projectName = LocalStoreSingleton.getInstance().getDepartmentName();
		
		final LocationClient mLocationClient = mApplication.getLocationClient();
		// The callback is registered before the client starts. It stops the client after the first
		// fix, so each screen gets a single reading.
		mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
			@Override
			public void onLocationCallback(BDLocation location, String province,
					String city, String errorMsg) {
				
				mLocationClient.stop();
				
				// An error message or an empty address leaves the fallback text in Addr instead of
				// a real address.
				if(!TextUtils.isEmpty(errorMsg) || TextUtils.isEmpty(location.getAddrStr())) {
					locationE.Addr = "未获取到当前定位信息";
					return;
				}
				
				locationE.Addr = location.getAddrStr();
			}
		});
		
		mLocationClient.start();
	}
}
