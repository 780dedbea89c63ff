/*
 * Holds V10 parameter dictionaries with one field per dictionary code, where each field is a
 * DxcmpTypeBean whose item list carries code and name pairs. The two getDictionaryItemCode
 * overloads can read an item code from any of those fields: one takes the first item, and the
 * other searches by item name. Both return an empty string instead of null when the dictionary,
 * its item list or the matched code is missing, so callers can compare the result with equals
 * without checking for null. Nothing is cached, so each call walks the list again.
 */
package com.brirador.wygljava.agent.data.entity.common;

import java.io.Serializable;
import java.util.List;

/**
 * V10 参数字典: 每个字段为一个字典编码, 其值为该字典的可选项.
 */
public class ParamDicV10E implements Serializable {
    public DxcmpTypeBean dxcmpType;
    public DxcmpTypeBean addPrePaymentShowDate;
    public DxcmpTypeBean allEleVoucherType;
    public DxcmpTypeBean appAddPaymentCalcCycelIsRequired;
    public DxcmpTypeBean centerpayconfig;
    public DxcmpTypeBean controlPaymentPay;
    public DxcmpTypeBean delaySet;
    public DxcmpTypeBean fjbwDiffTaxation;
    public DxcmpTypeBean isMonthCardItemAmountEditOfTmpPayment;
    public DxcmpTypeBean isOpenShareDeposit;
    public DxcmpTypeBean isSkipChargeDull;
    public DxcmpTypeBean mobileAllowedJumpPay;
    public DxcmpTypeBean mobileInvoiceMergeOpeningBankAndAccount;
    public DxcmpTypeBean monthCardHandleItem;
    public DxcmpTypeBean nuonuoGetOpenBillTitleInfo;
    public DxcmpTypeBean posToH5url;
    public DxcmpTypeBean prePayMode;
    public DxcmpTypeBean prePaymentStandardIsMustChoose;
    public DxcmpTypeBean sfyaddTemPaymentAutoCalculationAmount;
    public DxcmpTypeBean sourceIncome;
    public DxcmpTypeBean stewardCheckBillNeedHistory;
    public DxcmpTypeBean temPaymentStandardIsMustChoose;
    public DxcmpTypeBean tempPayCheckMonthCard;
    public DxcmpTypeBean ysPrepaymentCarryover;
    public DxcmpTypeBean ysPrepaymentOperationalSystem;

    /**
     * Only this dictionary has a getter; the others are read directly as public fields.
     */
    public DxcmpTypeBean getDxcmpType() {
        return dxcmpType;
    }

    // 字典的第一项的编码, 没有时为 ""
    public String getDictionaryItemCode(DxcmpTypeBean type) {
        // The null checks come before isEmpty, so get(0) below is reached only on a non-empty
        // list.
        if (type == null || type.dictionaryitemVos == null || type.dictionaryitemVos.isEmpty()) {
            return "";
        }
        String code = type.dictionaryitemVos.get(0).dictionaryitemItemcode;
        // A first item with a null code still yields ""; for example, items [code null, code "1"]
        // give "", not "1", because later items are never consulted.
        return code == null ? "" : code;
    }

    // 按名称取字典项的编码, 没有时为 ""
    public String getDictionaryItemCode(DxcmpTypeBean type, String itemName) {
        // A null dictionary or a null item list skips the loop and falls through to "".
        if (type != null && type.dictionaryitemVos != null) {
            for (DxcmpTypeBean.DictionaryitemVosBean item : type.dictionaryitemVos) {
                // The first item whose name equals itemName wins, so among duplicate names the
                // earlier item's code is returned; a null itemName matches nothing.
                if (itemName != null && itemName.equals(item.dictionaryitemItemname)) {
                    return item.dictionaryitemItemcode == null ? "" : item.dictionaryitemItemcode;
                }
            }
        }
        // Also reached when no name matches; for example, searching "B" among items named "A" and
        // "C" gives "".
        return "";
    }

    /**
     * One dictionary: its code, its name and its items in list order; the item list may be null.
     */
    public static class DxcmpTypeBean implements Serializable {
        public String dictionaryCode;
        public String dictionaryName;
        public List<DictionaryitemVosBean> dictionaryitemVos;

        public List<DictionaryitemVosBean> getDictionaryitemVos() {
            return dictionaryitemVos;
        }

        public void setDictionaryitemVos(List<DictionaryitemVosBean> dictionaryitemVos) {
            this.dictionaryitemVos = dictionaryitemVos;
        }

        /**
         * One selectable item: a code and its display name.
         */
        public static class DictionaryitemVosBean implements Serializable {
            public String dictionaryitemItemcode;
            public String dictionaryitemItemname;

            public String getDictionaryitemItemcode() {
                return dictionaryitemItemcode;
            }

            public void setDictionaryitemItemcode(String dictionaryitemItemcode) {
                this.dictionaryitemItemcode = dictionaryitemItemcode;
            }

            public String getDictionaryitemItemname() {
                return dictionaryitemItemname;
            }

            public void setDictionaryitemItemname(String dictionaryitemItemname) {
                this.dictionaryitemItemname = dictionaryitemItemname;
            }
        }
    }
}
