/*
 * The parent's acquiring-app flow handles payment and queries, and signature pictures are
 * delegated to ThirdYaTaiCiticBankPayUtils. Printing launches the package with option=print. The
 * print override waits for the print count, then launches the merchant copy and the customer copy
 * in that order before hiding the loading.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;

import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;

import java.util.HashMap;
import java.util.List;

/**
 * 易生收单应用: 支付、撤销、查询同光大; 打印、签到、清机以 option 参数调起
 */
public class ThirdYiShengPayUtils extends ThirdCebBankPayUtils {

    public static final String PLUGIN_PKGNAME = "net.worthtech.worthcasher";

    public ThirdYiShengPayUtils(Activity activity) {
        super(activity, PLUGIN_PKGNAME);
    }

    public static void startYiShengActivity(Activity activity, HashMap<String, String> params, int requestCode) {
        // Parameters are passed as given; the caller sets the option key itself, as print does.
        startBankActivity(activity, PLUGIN_PKGNAME, params, requestCode);
    }

    /**
     * 电签图片是否已上传
     */
    public static boolean getSignPicIsUpload(List<ChargePayOrderDetailE> lstOrder) {
        return ThirdYaTaiCiticBankPayUtils.getSignPicIsUpload(lstOrder);
    }

    /**
     * 上传电签图片 (路径在 ThirdTransData 的 sign_pic_path)
     */
    public void uploadSignPic(Activity activity, List<ChargePayOrderDetailE> lstOrder) {
        // A new ThirdYaTaiCiticBankPayUtils built on the given activity does the upload, so its
        // state is separate from this instance.
        new ThirdYaTaiCiticBankPayUtils(activity).uploadSignPic(activity, lstOrder);
    }

    public void queryYiShengOrderStatus(Activity activity, String orderNo) {
        queryOrderStatus(activity, orderNo);
    }

    /**
     * 重打小票; isPrint 为 false 时不打印
     */
    public void reprintTicket(Activity activity, List<ChargePayOrderDetailE> lstOrder, boolean isPrint) {
        // With isPrint false the call returns without doing anything.
        if (isPrint) {
            print(lstOrder);
        }
    }

    @Override
    public void print(final List<ChargePayOrderDetailE> lstOrder) {
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }
        getPrintCount(mActivity, lstOrder.get(0), new OnGetPrintCountListener() {
            @Override
            public void callback(int printCount) {
                // Both copies use REQUESTCODE_PRINT and the print count of the first order.
                for (boolean isCustomerPart : new boolean[]{false, true}) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("option", "print");
                    params.put("content", PrinterTemplate.printOwnerPayOrderByYiSheng(mActivity, lstOrder, isCustomerPart, printCount));
                    startYiShengActivity(mActivity, params, REQUESTCODE_PRINT);
                }
                hideLoading(1000);
            }
        });
    }
}
