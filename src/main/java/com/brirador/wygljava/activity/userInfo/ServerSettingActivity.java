/*
 * Lets the user view, enter, scan, pick and save the server connection settings: a name, two
 * server addresses and an optional v10 address. onCreate looks up the views and loads the stored
 * values into the text fields. onResume wires the buttons to the QR scanner, the server list
 * screen, or checkParam followed by saveServer. Scanned or returned text is split on commas by
 * serverInfoDisplay, and the title bar's right button draws the current fields back into a
 * comma-joined QR code. On a first run a mask disables the form until the user scans or presses
 * back, and the stored first-run flag is then cleared.
 */
package com.brirador.wygljava.activity.userInfo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.core.permission.PermissionHelper;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.bean.system.B_SystemServer_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.ServerE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.popupMenu.PopupMenuWindow;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the popup menu callback so that sendClickListenerByBtnText receives the text of the
 * picked item.
 */
public class ServerSettingActivity extends BaseActionBarActivity implements PopupMenuWindow.PopupMenuWindowListener {
    private B_SystemServer_Sql bllSystemServer;
    /**
     * Holds the ReturnCodeE of the latest save; its Code and Summary decide which toast saveServer
     * shows.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    private PopupMenuWindow popMenuWindow;

    private EditText txtName;
    private EditText txtServer;
    private EditText txtWyglServer;
    private EditText etV10Server;//v10服务器地址，手动输入用
    private Button btnScan;
    private Button btnSelect;
    private Button btnSave;
    private LinearLayout lnlServerSetting;
    private View lnlMask;
    private TextView tvTips;//说明
    private TextView tvV10Server; //"v10服务器",

    private AlphaAnimation animOut;// 淡出
    /**
     * Filled by getServerAll with the servers stored for this package name;
     * sendClickListenerByBtnText matches picked names against it.
     */
    private List<ServerE> lstServer;

    private static final int SCANNIN_GREQUEST_CODE = 10;//打开扫描界面请求码
    private static final int SELECT_SERVER = 15;//选择服务器请求码
    /**
     * Intent extra keys read in onActivityResult: RESULT carries decoded QR text, and WEB_PAGE
     * carries a string that handleQrCode splits the same way.
     */
    private static final String WEB_PAGE ="Web_page";
    private static final String RESULT  = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_server_setting);
        this.bllSystemServer = B_SystemServer_Sql.getInstance(this);
        initView();
        // initView must run first, because initData writes into the fields that initView looks up.
        initData();
    }

    private void initView() {
        mTitleBar = (HomeTitleBar) findViewById(R.id.user_server_title);
        mTitleBar.setCenterTitle("服务器设置");
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
        mTitleBar.setRightBtnTextXZ("二维码");

        this.txtName = (EditText) findViewById(R.id.txtName);
        this.txtServer = (EditText) findViewById(R.id.txtServer);
        this.txtWyglServer = (EditText) findViewById(R.id.txtWyglServer);
        this.etV10Server = (EditText) findViewById(R.id.etV10Server);

        this.btnScan = (Button) findViewById(R.id.btnScan);
        this.btnSelect = (Button) findViewById(R.id.btnSelect);
        this.btnSave = (Button) findViewById(R.id.btnSave);
        tvTips = findViewById(R.id.tv_tips);
        tvV10Server = findViewById(R.id.tv_v10_Server);

        popMenuWindow = new PopupMenuWindow(this, new ArrayList<String[]>(), this);

        lnlServerSetting = (LinearLayout) findViewById(R.id.lnlServerSetting);
        lnlMask = findViewById(R.id.lnlMask);
        // Fades from fully opaque to transparent over 500 ms; onBackPressed plays it on the mask
        // during a first run, and its end listener set in onResume unlocks the form.
        animOut = new AlphaAnimation(1, 0);
        animOut.setDuration(500);

        //ChargeEasy 包隐藏v10服务器输入框
        if (GlobalApplication.getInstance().isPackageChargeEasy(this)) {
            tvTips.setVisibility(View.GONE);
            tvV10Server.setVisibility(View.GONE);
            etV10Server.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // On a first run the mask is shown and every leaf view in the form is disabled except
        // btnScan, so scanning or pressing back is the only way forward.
        if (LocalStoreSingleton.getInstance().getIsFirstRun()) {
            lnlMask.setVisibility(View.VISIBLE);
            traversalView(lnlServerSetting, false);
        }

        //初始化服务器信息
        this.txtName.setText(Utils.getData(getApplicationContext(), "Server_ROOT_KEY"));
        // Both addresses pass through ServerE.getFormatAddress before display, while the name and
        // the v10 address are shown exactly as stored.
        this.txtServer.setText(ServerE.getFormatAddress(Utils.getData(getApplicationContext(), "ServerUrl")));
        this.txtWyglServer.setText(ServerE.getFormatAddress(Utils.getData(getApplicationContext(), "Server_ROOT")));

        etV10Server.setText(Utils.getData(getApplicationContext(), "v10_server_url"));//v10服务器

    }

    /**
     * 请求摄像头权限
     */
    private void requestPermission() {
        // Asks for camera access; the scanner starts only when access is granted, and its result
        // comes back to onActivityResult under SCANNIN_GREQUEST_CODE.
        PermissionHelper.requestPermission(this, new String[]{Manifest.permission.CAMERA}, new
                PermissionHelper.OnRequestPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        //打开二维码扫描AC
                        Intent intent = new Intent();
                        intent.setClass(ServerSettingActivity.this, MipcaActivityCapture.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

                    }

                    @Override
                    public void onPermissionDenied() {
                        // On denial only a tip dialog appears; its button handler does nothing, so
                        // the form stays as it was.
                        PermissionHelper.showTipsDialog(ServerSettingActivity.this, "提示", "请开启相机权限",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are set again on every resume; setOnClickListener replaces the earlier button
        // handlers rather than adding to them.
        mTitleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                String serverName = txtName.getText().toString();
                String url = txtWyglServer.getText().toString();
                String paymentUrl = txtServer.getText().toString();
                String etV10ServerUrl = etV10Server.getText().toString();
                ServerE serverE = new ServerE(serverName, url, paymentUrl, etV10ServerUrl);
                ServerE newServerE = serverE.getFormat();
                // The formatted name and three addresses are joined by commas, the layout
                // serverInfoDisplay splits when this code is scanned; an empty v10 address gives a
                // trailing comma, and a comma inside any field yields extra parts that are
                // rejected as wrong QR data.
                String serverInfo = newServerE.ServerName +","+ newServerE.ServerAddress +","+
                        newServerE.WyglAddress+","+newServerE.v10ServerAddress;
                showServerQrDialog(serverInfo);

            }
        });

        this.btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission();
            }
        });

        this.btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerSettingActivity.this, ServerListActivity.class);
                startActivityForResult(intent, SELECT_SERVER);
            }
        });

        // Saving goes through checkParam, which calls saveServer only when the fields pass its
        // check.
        this.btnSave.setOnClickListener(view -> {
            checkParam();
        });

        // When the fade ends, the mask hides, the form is enabled again and the first-run flag is
        // stored as false, so later back presses leave the screen normally.
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                lnlMask.setVisibility(View.GONE);
                traversalView(lnlServerSetting, true);
                LocalStoreSingleton.getInstance().storeIsFirstRun(false);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is needed for PermissionHelper to call the granted or denied callback that
        // was set in requestPermission.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 保存或服务之前，判断参数有效性
     */
    private void checkParam(){
        String name = this.txtName.getText().toString().trim();
        String server = this.txtServer.getText().toString().trim();
        String wyglServer = this.txtWyglServer.getText().toString().trim();

        //名称必填；两个服务器地址未填全时需填写v10地址
        if(name.isEmpty() || server.isEmpty() || wyglServer.isEmpty()){

            // The name is always required, and the v10 address is required only when the server or
            // Wygl field is blank. For example, with name "A", server blank and Wygl "x", a blank
            // v10 field shows the toast while "y" lets saveServer run. With all three filled, v10
            // may stay blank.
            if(name.isEmpty() || ((server.isEmpty() || wyglServer.isEmpty()) && etV10Server.getText().toString().trim().isEmpty())){
                toastShow("请填写完整服务器信息", Toast.LENGTH_SHORT);
                return;
            }
        }
        saveServer();
    }

    private ArrayList<String[]> getServerAll() {
        return new ArrayList<String[]>() {
            private static final long serialVersionUID = 1L;

            {
                ReturnCodeE rcServer = new ReturnCodeE();
                // Lists the servers saved under the lowercased package name and marks the one
                // whose address matches LocalStoreSingleton.ServerUrl; a final cancel entry is
                // always appended.
                lstServer = bllSystemServer.getAllByPackageName(getPackageName().toLowerCase(), rcServer);

                for (int n = 0; n < lstServer.size(); n++) {
                    ServerE item = lstServer.get(n);
                    if (ServerE.isEquals(LocalStoreSingleton.ServerUrl, item.ServerAddress)) {
                        add(new String[]{item.ServerName + "(当前)"});
                    } else {
                        add(new String[]{item.ServerName});
                    }
                }

                add(new String[]{"取消"});
            }
        };
    }

    private void saveServer() {
        ServerE server = new ServerE(this.txtName.getText().toString(), this.txtWyglServer.getText().toString(),
                this.txtServer.getText().toString(), etV10Server.getText().toString());
        // The arguments go in the order name, Wygl field, server field, v10 field; getFormat gives
        // the normalised copy used both for the comparison and for saving.
        final ServerE newServer = server.getFormat();

        //服务器地址是否有变化
        if (!(ServerE.isEquals(newServer.ServerAddress, LocalStoreSingleton.ServerUrl))
                || !(ServerE.isEquals(newServer.WyglAddress, LocalStoreSingleton.Server_ROOT))
                || !ServerE.isEquals(newServer.v10ServerAddress, LocalStoreSingleton.V10_SERVER_URL)) {
            //更改服务器，原缓存数据需清空
            showConfirmDialog("警告", "更换服务器将清空手机缓存数据，确认操作？", new OnDialogListener() {
                @Override
                public void confirm() {
                    // Logs out first, then stores newServer through its own save and adds it to
                    // the server table; only a Code above zero counts as success and returns
                    // RESULT_OK.
                    logout(true);//退出登录

                    newServer.save();

                    long id = bllSystemServer.getCount(newServer);//判断是否已经存在此服务器
                    rc = bllSystemServer.save(newServer);

                    if (rc.Code > 0) {
                        toastShow("保存成功", Toast.LENGTH_SHORT);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        toastShow("保存失败。原因：" + rc.Summary, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void cancel() {
                }
            });

        } else {
            // The addresses are unchanged here; a count above zero means this server is already
            // stored, so the screen just closes with RESULT_CANCELED.
            long id = bllSystemServer.getCount(newServer);

            if (id > 0) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // Otherwise the server is added to the table. Only a negative Code is reported as
                // failure, and on success only the name stored under "Server_ROOT_KEY" is updated
                // before closing with RESULT_CANCELED.
                rc = this.bllSystemServer.save(newServer);
                if (rc.Code < 0)
                    toastShow("保存失败。原因：" + rc.Summary, Toast.LENGTH_SHORT);
                else {
                    Utils.setData(getApplicationContext(), "Server_ROOT_KEY", newServer.ServerName);
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
    }

    @Override
    public void sendClickListenerByBtnText(String text, int type, int position, int fatherPosition) {
        toastShow(text, Toast.LENGTH_SHORT);

        // Only type 10 reacts: the picked text is compared with each ServerName, and the matching
        // entry's fields are copied into the form.
        if (type == 10) {
            for (int n = 0; n < this.lstServer.size(); n++) {
                ServerE info = this.lstServer.get(n);
                if (text.equals(info.ServerName)) {
                    this.txtName.setText(info.ServerName);
                    this.txtServer.setText(info.ServerAddress);
                    this.txtWyglServer.setText(info.WyglAddress);
                    this.etV10Server.setText(info.v10ServerAddress);
                    toastShow("选择成功，请点击保存", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    //递归设置布局内控件的可用状态
    private void traversalView(ViewGroup view, boolean archive) {
        // Recurses into nested groups and enables or disables only the leaf views; the groups
        // themselves keep their state.
        int len = view.getChildCount();
        for (int n = 0; n < len; n++) {
            View child = view.getChildAt(n);
            if (child instanceof ViewGroup) {
                traversalView((ViewGroup) child, archive);
            } else {
                doView(child, archive);
            }
        }
    }

    /**
     * 设置控件可用状态，扫码按钮除外
     */
    private void doView(View view, boolean isTrue) {
        // btnScan is skipped so that scanning stays possible while the first-run mask disables
        // everything else.
        if (view.getId() == R.id.btnScan)//二维码
            return;
        view.setEnabled(isTrue);
    }

    //显示服务器信息
    private void showServerQrDialog(String info) {
        // The QR bitmap is 200 dp square and framed by 20 dp padding; if generation returns null,
        // no dialog is shown.
        int size = Utils.dp2px(this, 200);
        Bitmap bitmap = BitmapUtils.getBitmapFromQrCodeStr(info, size);
        if(bitmap != null){
            LinearLayout layout = new LinearLayout(this);
            layout.setBackgroundResource(R.drawable.corner_bg);
            int padding = Utils.dp2px(this, 20);
            layout.setPadding(padding, padding, padding, padding);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmap);
            layout.addView(imageView, size, size);
            AlertDialog dialog  = new AlertDialog.Builder(this, R.style.MyDialogDefault).create();
            // show() comes before setContentView so the dialog's own content is created first and
            // is then replaced by the custom layout.
            dialog.show();
            dialog.setContentView(layout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // During a first run, back does not leave the screen; it fades the mask out, and the
        // animation's end listener clears the flag.
        if (LocalStoreSingleton.getInstance().getIsFirstRun())
            lnlMask.startAnimation(animOut);
        else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //扫描结果回调
            case SCANNIN_GREQUEST_CODE:

                // Returning from the scanner also ends the first-run lock, whatever the scan
                // result.
                if (lnlMask.getVisibility() == View.VISIBLE) {
                    lnlMask.setVisibility(View.GONE);
                    traversalView(lnlServerSetting, true);
                    LocalStoreSingleton.getInstance().storeIsFirstRun(false);
                }
                if (resultCode == RESULT_OK) {
                    // 1.二维码中的内容 serverName,serverAddress,wyglAddress[,v10ServerAddress]
                    // 2.相册二维码图片的识别结果
                    if (data.hasExtra(RESULT)) {
                        String info = data.getStringExtra(RESULT);
                        String[] serverInfo = info.split(",");
                        serverInfoDisplay(serverInfo,"扫描成功，请点击保存");
                    } else if (data.hasExtra(WEB_PAGE)) {
                        // The WEB_PAGE string is not loaded as an image; handleQrCode splits it on
                        // commas like scanned text.
                        String imageUrl= data.getStringExtra(WEB_PAGE);
                        if(imageUrl!=null) {
                            handleQrCode(imageUrl);
                        }else {
                            ToastUtil.show("图片路径获取失败");
                        }
                    }
                }
                break;
            // When ServerListActivity returns RESULT_OK, that result is passed on to this screen's
            // caller and this screen closes.
            case SELECT_SERVER: {
                if (resultCode == RESULT_OK) {
                    toastShow("保存成功", Toast.LENGTH_SHORT);
                    setResult(RESULT_OK);
                    finish();
                }
            }
            break;
        }
    }

    public void handleQrCode(String bitmapUrl){

        if (bitmapUrl == null){
            ToastUtil.show("图片格式有误");
        }else {
            String[] serverInfo = bitmapUrl.split(",");
            serverInfoDisplay(serverInfo,"选择成功，请点击保存");
        }
    }

    /**
     * 服务器信息显示
     * @param serverInfo 服务器信息数组
     * @param showStr 扫码方式服务器信息的显示
     */
    private void serverInfoDisplay(String[] serverInfo,String showStr){
        // String.split drops trailing empty parts, so "A,b,c," gives three parts and clears the
        // v10 field, while "A,b,c,d" fills all four fields. Any other count, such as "A,b", only
        // shows an error toast and leaves the form unchanged.
        if(serverInfo.length ==3 ){
            this.txtName.setText(serverInfo[0]);
            this.txtServer.setText(serverInfo[1]);
            this.txtWyglServer.setText(serverInfo[2]);
            this.etV10Server.setText("");
            toastShow(showStr, Toast.LENGTH_SHORT);
        }else if(serverInfo.length ==4){
            this.txtName.setText(serverInfo[0]);
            this.txtServer.setText(serverInfo[1]);
            this.txtWyglServer.setText(serverInfo[2]);
            this.etV10Server.setText(serverInfo[3]);
            toastShow(showStr, Toast.LENGTH_SHORT);
        }else {
            toastShow("二维码信息不正确", Toast.LENGTH_SHORT);
        }
    }
}
