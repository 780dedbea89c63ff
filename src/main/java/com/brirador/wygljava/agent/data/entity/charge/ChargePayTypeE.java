/*
 * Builds the list of payment methods a charge screen can offer on the current device. getPayType
 * creates a fresh set of ChargePayTypeE entries on each call. It then walks an if/else-if chain of
 * Utils.checkPackage tests, and the first package name that matches decides which entries are
 * added. Inside a branch, the company ID and LocalStoreSingleton app settings switch entries on or
 * off. Each entry pairs a PAY_TYPE_* ID with a PAY_PLATFORM_* value, a drawable and display text,
 * so callers receive plain data rather than behaviour.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import android.content.Context;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.ArrayList;
import java.util.List;

public class ChargePayTypeE {
    /**
     * PAY_TYPE_* values go into ID; cash is -1, so it sits outside the 0 to 11 range used by every
     * other PAY_TYPE_* constant.
     */
    public static final int PAY_TYPE_CASH = -1; // 现金支付
    public static final int PAY_TYPE_ALIPAY_SCAN = 0; // "支付宝" + "扫一扫"
    public static final int PAY_TYPE_ALIPAY_QR = 1; // "支付宝二维码"
    public static final int PAY_TYPE_WEIXIN_SCAN = 2; // "微信" + "扫一扫"
    public static final int PAY_TYPE_WEIXIN_QR = 3; // "微信二维码"
    public static final int PAY_TYPE_QINGDONG = 4; // "信e付"
    public static final int PAY_TYPE_YINLIAN_CARD = 5; // "银联" + "pos刷卡"
    public static final int PAY_TYPE_YINLIAN_CODE = 6; // "银联" + "pos扫一扫"
    public static final int PAY_TYPE_JIANHANG_CARD = 7; // "建行" + "pos刷卡"
    public static final int PAY_TYPE_JIANHANG_SCAN = 8; // "建行" + "业主扫一扫"
    public static final int PAY_TYPE_JIANHANG_BE_SCAN = 9; // "建行" + "pos扫一扫"
    public static final int PAY_TYPE_WYGL_ALIPAY_SCAN = 10; // "支付宝" + "扫一扫"
    public static final int PAY_TYPE_WYGL_WEIXIN_SCAN = 11; // "微信" + "扫一扫"

    /**
     * PAY_PLATFORM_* values go into platform and are not contiguous (0, 3, 4, 6, 7, 8, 9); the
     * cash value 4 is declared last even though it falls between the others.
     */
    public static final int PAY_PLATFORM_ALIPAY = 0; // 支付宝
    public static final int PAY_PLATFORM_WEIXIN = 3; // 微信
    public static final int PAY_PLATFORM_QINGDONG = 6; // 轻动/信e付
    public static final int PAY_PLATFORM_YINLIAN = 7; // 银联/建行
    public static final int PAY_PLATFORM_NONGHANG_YJL = 8; // 农行平台
    public static final int PAY_PLATFORM_JIANHANG_YJL = 9; // 建行平台
    public static final int PAY_PLATFORM_CASH = 4; // cash

    public String name;
    public String describe;
    /**
     * ID is not unique across the entries getPayType builds; PAY_TYPE_YINLIAN_CODE, for example,
     * is set on three entries, so ID alone cannot identify an entry.
     */
    public int ID;
    /**
     * Set from PAY_PLATFORM_*, or to the literal 8 in one branch of getPayType. Together with ID
     * it separates entries that share an ID, such as the two PAY_TYPE_JIANHANG_CARD entries with
     * platforms 7 and 9.
     */
    public int platform;
    /**
     * An Android drawable resource ID taken from R.drawable, not an index into this list.
     */
    public int logo;

    /**
     * Returns a new list on each call, and that list can be empty: the final fallback adds nothing
     * when settings 5, 6 and 8 are all other than 1. All candidate entries are constructed up
     * front even though one branch adds at most five of them.
     */
    public static List<ChargePayTypeE> getPayType(final Context context) {

        List<ChargePayTypeE> lstPayType = new ArrayList<>();
        LocalStoreSingleton mStore = LocalStoreSingleton.getInstance();

        // These objects are new on each call, so the platform overwrite in one branch below cannot
        // leak into the list built by a later call.
        ChargePayTypeE cashT = new ChargePayTypeE();
        cashT.ID = PAY_TYPE_CASH;
        cashT.name = "现金支付";
        cashT.describe = "物业收费人员直接收取业主现金，完成收款";
        cashT.logo = R.drawable.owner_pay_type_cash;
        cashT.platform = PAY_PLATFORM_CASH;

        ChargePayTypeE alipayT = new ChargePayTypeE();
        alipayT.ID = PAY_TYPE_ALIPAY_SCAN;
        alipayT.name = "支付宝扫描支付";
        alipayT.describe = "业主打开支付宝钱包中的“扫一扫”功能，扫描二维码并进行支付";
        alipayT.logo = R.drawable.owner_pay_type_zhifubao;
        alipayT.platform = PAY_PLATFORM_ALIPAY;

        ChargePayTypeE alipayQr = new ChargePayTypeE();
        alipayQr.ID = PAY_TYPE_ALIPAY_QR;
        alipayQr.name = "支付宝二维码支付";
        alipayQr.describe = "物业收费人员使用“移动物管”扫描业主支付宝钱包上的条码/二维码，完成收款";
        alipayQr.logo = R.drawable.owner_pay_type_zhifubao;
        alipayQr.platform = PAY_PLATFORM_ALIPAY;

        ChargePayTypeE weixinT = new ChargePayTypeE();
        weixinT.ID = PAY_TYPE_WEIXIN_SCAN;
        weixinT.name = "微信扫描支付";
        weixinT.describe = "业主打开微信的“扫一扫”功能，扫描二维码并进行支付";
        weixinT.logo = R.drawable.owner_pay_type_weixin;
        weixinT.platform = PAY_PLATFORM_WEIXIN;

        ChargePayTypeE qrT = new ChargePayTypeE();
        qrT.ID = PAY_TYPE_WEIXIN_QR;
        qrT.name = "微信二维码支付";
        qrT.describe = "物业收费人员使用“移动物管”扫描业主微信钱包上的条码/二维码，完成收款";
        qrT.logo = R.drawable.owner_pay_type_weixin;
        qrT.platform = PAY_PLATFORM_WEIXIN;

        ChargePayTypeE qdT = new ChargePayTypeE();
        qdT.ID = PAY_TYPE_QINGDONG;
        qdT.name = "信e付POS支付";
        qdT.describe = "包含刷卡等多种支付方式";
        qdT.logo = R.drawable.owner_pay_type_qingdong;
        qdT.platform = PAY_PLATFORM_QINGDONG;

        //银联 - 轻动
        ChargePayTypeE posT = new ChargePayTypeE();
        posT.ID = PAY_TYPE_YINLIAN_CARD;
        posT.name = "POS刷卡";
        posT.describe = "刷银行卡";
        posT.logo = R.drawable.owner_pay_type_yinlian;
        posT.platform = PAY_PLATFORM_YINLIAN;

        ChargePayTypeE qrCodeT = new ChargePayTypeE();
        qrCodeT.ID = PAY_TYPE_YINLIAN_CODE;
        qrCodeT.name = "POS扫一扫";
        qrCodeT.describe = "物业收费人员使用设备扫业主支付宝/微信钱包上的二维码，完成收款";
        qrCodeT.logo = R.drawable.owner_pay_type_qrcode;
        qrCodeT.platform = PAY_PLATFORM_YINLIAN;

        // 华夏
        ChargePayTypeE icbc = new ChargePayTypeE();
        // Same ID and platform as posT but a shorter name; by ID and platform alone a caller
        // cannot tell it from posT.
        icbc.ID = PAY_TYPE_YINLIAN_CARD;
        icbc.name = "刷卡";
        icbc.describe = "刷银行卡";
        icbc.logo = R.drawable.owner_pay_type_yinlian;
        icbc.platform = PAY_PLATFORM_YINLIAN;

        // 银联 - 中悦
        ChargePayTypeE unionPosT = new ChargePayTypeE();
        // Shares PAY_TYPE_YINLIAN_CODE and PAY_PLATFORM_YINLIAN with qrCodeT and icbcCodeT; only
        // name, describe and logo set it apart.
        unionPosT.ID = PAY_TYPE_YINLIAN_CODE;
        unionPosT.name = "银联POS支付";
        unionPosT.describe = "包含刷卡等多种支付方式";
        unionPosT.logo = R.drawable.owner_pay_type_yinlian;
        unionPosT.platform = PAY_PLATFORM_YINLIAN;

        ChargePayTypeE icbcCodeT = new ChargePayTypeE();
        icbcCodeT.ID = PAY_TYPE_YINLIAN_CODE;
        icbcCodeT.name = "扫一扫";
        icbcCodeT.describe = "物业收费人员使用设备扫业主支付宝/微信钱包上的二维码，完成收款";
        icbcCodeT.logo = R.drawable.owner_pay_type_qrcode;
        icbcCodeT.platform = PAY_PLATFORM_YINLIAN;

        // 建行
        ChargePayTypeE ccbT = new ChargePayTypeE();
        ccbT.ID = PAY_TYPE_JIANHANG_CARD;
        ccbT.name = "POS刷卡";
        ccbT.describe = "刷银行卡";
        ccbT.logo = R.drawable.owner_pay_type_yinlian;
        ccbT.platform = PAY_PLATFORM_YINLIAN;

        ChargePayTypeE ccbScanT = new ChargePayTypeE();
        ccbScanT.ID = PAY_TYPE_JIANHANG_SCAN;
        ccbScanT.name = "业主扫一扫";
        ccbScanT.describe = "业主打开支付宝或者微信的“扫一扫”功能，扫描二维码并进行支付";
        ccbScanT.logo = R.drawable.icon_qr_scan;
        ccbScanT.platform = PAY_PLATFORM_YINLIAN;

        ChargePayTypeE ccbQrT = new ChargePayTypeE();
        ccbQrT.ID = PAY_TYPE_JIANHANG_BE_SCAN;
        ccbQrT.name = "POS扫一扫";
        ccbQrT.describe = "物业收费人员使用设备扫业主支付宝/微信钱包上的二维码，完成收款";
        ccbQrT.logo = R.drawable.owner_pay_type_qrcode;
        ccbQrT.platform = PAY_PLATFORM_YINLIAN;

        // 通用版
        ChargePayTypeE ymTongyongT = new ChargePayTypeE();
        // This entry and the next reuse the wording of alipayT and weixinT but carry their own IDs
        // 10 and 11 and PAY_PLATFORM_YINLIAN, so they never match IDs 0 and 2.
        ymTongyongT.ID = PAY_TYPE_WYGL_ALIPAY_SCAN;
        ymTongyongT.name = "支付宝扫描支付";
        ymTongyongT.describe = "业主打开支付宝钱包中的“扫一扫”功能，扫描二维码并进行支付";
        ymTongyongT.logo = R.drawable.owner_pay_type_zhifubao;
        ymTongyongT.platform = PAY_PLATFORM_YINLIAN;

        ChargePayTypeE ymTongyongQrT = new ChargePayTypeE();
        ymTongyongQrT.ID = PAY_TYPE_WYGL_WEIXIN_SCAN;
        ymTongyongQrT.name = "微信扫描支付";
        ymTongyongQrT.describe = "业主打开微信的“扫一扫”功能，扫描二维码并进行支付";
        ymTongyongQrT.logo = R.drawable.owner_pay_type_weixin;
        ymTongyongQrT.platform = PAY_PLATFORM_YINLIAN;

        // 建行平台
        ChargePayTypeE ccbYjlT = new ChargePayTypeE();
        // Same ID, text and logo as ccbT; only platform differs (9 versus 7), and the company ID
        // check below chooses between these two sets of three.
        ccbYjlT.ID = PAY_TYPE_JIANHANG_CARD;
        ccbYjlT.name = "POS刷卡";
        ccbYjlT.describe = "刷银行卡";
        ccbYjlT.logo = R.drawable.owner_pay_type_yinlian;
        ccbYjlT.platform = PAY_PLATFORM_JIANHANG_YJL;

        ChargePayTypeE ccbYjlScanT = new ChargePayTypeE();
        ccbYjlScanT.ID = PAY_TYPE_JIANHANG_SCAN;
        ccbYjlScanT.name = "业主扫一扫";
        ccbYjlScanT.describe = "业主打开支付宝或者微信的“扫一扫”功能，扫描二维码并进行支付";
        ccbYjlScanT.logo = R.drawable.icon_qr_scan;
        ccbYjlScanT.platform = PAY_PLATFORM_JIANHANG_YJL;

        ChargePayTypeE ccbYjlQrT = new ChargePayTypeE();
        ccbYjlQrT.ID = PAY_TYPE_JIANHANG_BE_SCAN;
        ccbYjlQrT.name = "POS扫一扫";
        ccbYjlQrT.describe = "物业收费人员使用设备扫业主支付宝/微信钱包上的二维码，完成收款";
        ccbYjlQrT.logo = R.drawable.owner_pay_type_qrcode;
        ccbYjlQrT.platform = PAY_PLATFORM_JIANHANG_YJL;


        // Checks run top to bottom and only the first match adds entries, so a device matching two
        // package names takes the earlier branch. This branch adds qdT alone and never consults
        // the cash setting.
        if (Utils.checkPackage(context, "cn.com.qdone.android.payment.xinefuplugin")) {//信e付
            lstPayType.add(qdT);
        } else if (Utils.checkPackage(context, "com.ums.tss.mastercontrol")) {//中悦
            // Same package, but this company gets one combined POS entry instead of the separate
            // card and scan entries.
            if (GlobalApplication.getInstance().isCompanyZhongJun()) {
                lstPayType.add(unionPosT);
                // Setting index 8 gates cash in every branch that offers it; only the exact value
                // 1 adds cashT, and any other stored value leaves cash out.
                if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                    lstPayType.add(cashT);
                }
            } else {
                // Worked case: this package, a company other than the one checked above, and
                // setting 8 equal to 1 give IDs 5, 6, -1 with platforms 7, 7, 4.
                lstPayType.add(posT);
                lstPayType.add(qrCodeT);
                if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                    lstPayType.add(cashT);
                }

            }

        } else if (Utils.checkPackage(context, "com.landicorp.android.allinpay")) {//通联
            lstPayType.add(posT);
            lstPayType.add(qrCodeT);
            if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                lstPayType.add(cashT);
            }

        } else if (Utils.checkPackage(context, "com.allinpay.usdk")) {//通联 A120
            lstPayType.add(posT);
            lstPayType.add(qrCodeT);
            if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                lstPayType.add(cashT);
            }

        } else if (Utils.checkPackage(context, "com.icbc.smartpos.bankpay")) {//工行
            lstPayType.add(posT);
            lstPayType.add(qrCodeT);
            if (mStore.getAppSettingByIndex(8) == 1) {//现金开关

                lstPayType.add(cashT);
            }

        } else if (Utils.checkPackage(context, "net.worthtech.worthcasher")) {//悦达科技
            lstPayType.add(posT);
            lstPayType.add(qrCodeT);
            if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                lstPayType.add(cashT);
            }

        } else if (Utils.checkPackage(context, "cn.cebpay.national.bankcard")) {//光大
            lstPayType.add(posT);
            lstPayType.add(qrCodeT);
            if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                lstPayType.add(cashT);
            }

        } else if (Utils.checkPackage(context, "com.citicbank.xsc")) {//中信A960
            lstPayType.add(posT);
            lstPayType.add(qrCodeT);
            if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                lstPayType.add(cashT);
            }

        } else if (Utils.checkPackage(context, "com.citicbank.pos")) {//中信A920
            lstPayType.add(posT);
            lstPayType.add(qrCodeT);
            if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                lstPayType.add(cashT);
            }

        } else if (Utils.checkPackage(context, "com.fuiou.pay.fzgpos") ||
                Utils.checkPackage(context, "com.fuyousf.android.fuious")) {//福佑
            lstPayType.add(posT);
            lstPayType.add(qrCodeT);
            if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                lstPayType.add(cashT);
            }

        } else if (Utils.checkPackage(context, "com.chase.cashier")) {//乘风
            lstPayType.add(posT);
            lstPayType.add(qrCodeT);
            if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                lstPayType.add(cashT);
            }

        } else if (Utils.checkPackage(context, "com.ccb.smartpos.bankpay")) {//建行

            // Here cash is added before the bank entries, whereas the other branches append it
            // last.
            if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                lstPayType.add(cashT);
            }

            // The comparison calls equals on the literal, so a null company ID falls to the else
            // branch instead of throwing.
            if ("172".equals(LocalStoreSingleton.getInstance().getCompanyID())) {// 建行平台
                lstPayType.add(ccbYjlT);
                lstPayType.add(ccbYjlScanT);
                lstPayType.add(ccbYjlQrT);

            } else {

                lstPayType.add(ccbT);
                lstPayType.add(ccbScanT);
                lstPayType.add(ccbQrT);

            }

        } else if (Utils.checkPackage(context, "com.echase.cashier")) {//翼支付

            // posT and qrCodeT are fresh objects from this call, so overwriting platform with 8
            // (the value of PAY_PLATFORM_NONGHANG_YJL) affects only this list.
            posT.platform = 8;
            lstPayType.add(posT);
            qrCodeT.platform = 8;
            lstPayType.add(qrCodeT);
            if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                lstPayType.add(cashT);
            }

        } else if (Utils.checkPackage(context, "com.hxb.smartpos.bankpay")) {//华夏

            // icbc and icbcCodeT keep the IDs and platform of posT and qrCodeT but have shorter
            // names.
            lstPayType.add(icbc);
            lstPayType.add(icbcCodeT);
            if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                lstPayType.add(cashT);
            }

        } else {
            // 检测是否为通用版
            boolean isTongyongPakage = GlobalApplication.getInstance().isPackageTongYongBan(context);
            // Both conditions must hold; a matching build with a different company ID falls
            // through to the setting-driven list below.
            if (isTongyongPakage && "221".equals(LocalStoreSingleton.getInstance().getCompanyID())) {// 通用版
                lstPayType.add(ymTongyongT);
                lstPayType.add(ymTongyongQrT);

                if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                    lstPayType.add(cashT);
                }

            } else {

                // Each switch adds its scan and QR entries as a pair. For example, settings 5=1,
                // 6=0 and 8=1 give IDs 0, 1, -1.
                if (mStore.getAppSettingByIndex(5) == 1) {//支付宝开关
                    lstPayType.add(alipayT);
                    lstPayType.add(alipayQr);
                }
                if (mStore.getAppSettingByIndex(6) == 1) {//微信开关
                    lstPayType.add(weixinT);
                    lstPayType.add(qrT);
                }
                if (mStore.getAppSettingByIndex(8) == 1) {//现金开关
                    lstPayType.add(cashT);
                }
            }
        }

        return lstPayType;
    }
}
