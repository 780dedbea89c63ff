package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.Utils;

/**
 * Shows the pay notice of the selected bills as a QR code of its pay URL, for the customer to
 * scan, with a button that prints it (OnPrintListener) and one that closes it.
 */
public class ChargePayOrderShowAlertDialog extends AlertDialog {

    public interface OnPrintListener {
        void onClick();
    }

    private final Activity activity;
    private final String url;
    private OnPrintListener onPrintListener;

    public ChargePayOrderShowAlertDialog(Activity activity, String url) {
        super(activity, AlertDialog.THEME_TRADITIONAL);
        this.activity = activity;
        this.url = url;
    }

    public void setOnPrintListener(OnPrintListener onPrintListener) {
        this.onPrintListener = onPrintListener;
    }

    /** Shown before its content is set, as AlertDialog installs its own layout on first show. */
    @Override
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        super.show();
        View view = LayoutInflater.from(activity).inflate(R.layout.basic_dialog_charge_pay_show_bill, null);
        ((TextView) view.findViewById(R.id.txvPayDescribe)).setText("请使用微信或支付宝扫码缴费");
        ((TextView) view.findViewById(R.id.txvInfo)).setText(url);
        view.findViewById(R.id.lnlPage).setVisibility(View.GONE);
        view.findViewById(R.id.btnCancel).setVisibility(View.GONE);
        Bitmap bitmap = BitmapUtils.getBitmapFromQrCodeStr(url, Utils.dp2px(activity, 210));
        if (bitmap != null) {
            ((ImageView) view.findViewById(R.id.imvQrCode)).setImageBitmap(bitmap);
        }
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setText("打印");
        btnConfirm.setOnClickListener(v -> {
            if (onPrintListener != null) {
                onPrintListener.onClick();
            }
        });
        view.findViewById(R.id.txvClose).setOnClickListener(v -> dismiss());
        setContentView(view);
    }
}
