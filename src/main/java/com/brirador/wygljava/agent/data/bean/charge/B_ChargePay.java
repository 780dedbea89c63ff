/*
 * Builds the request payloads for the charge and payment API. It covers order submission, payment
 * status checks, cash and online payment sync, cancellation, refunds for several bank and channel
 * variants, invoice printing and payment configuration lookups. Each method first writes the
 * inherited APICode for its call and then returns either a parameter map or the shared request
 * bean. APICode is one field on the instance, so each payload belongs with the APICode as it
 * stands right after its own method returns, and a later call overwrites it. Most maps start from
 * the inherited getReqData(), while several build a fresh HashMap that carries only their own
 * keys. Amounts go through Utils.getRound(…, 2), and several methods branch on company or
 * configuration flags read from LocalStoreSingleton, LocalManager, GlobalApplication and HttpTask.
 */
package com.brirador.wygljava.agent.data.bean.charge;

import android.text.TextUtils;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountDTO;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayConfigE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.PreRuleResponse;
import com.brirador.wygljava.agent.data.entity.charge.ProfitsDiscountDetail;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class B_ChargePay extends BBase {

    /**
     * Public fields that no method in this class reads or writes.
     */
    public int Code;
    public String QrUrl;
    public String Summary;
    public String payinfo;
    
    /**
     * One raw request bean per instance, shared by both submitOrderAndGet* methods; each call
     * replaces its Data with the new entity.
     */
    BaseRequestBean request = new BaseRequestBean<B_ChargePay>();
    
    {
        // An instance initializer runs before any constructor body, so the bean already points
        // back at this object when a method first returns it.
        request.t = this;
    }
    
    /**
     * 提交支付信息获取支付二维码地址
     */
    public BaseRequestBean submitOrderAndGetPayQrCode(ChargePayOrderSubmitE entity) {
        APICode = "5102";
        // Rewrites the caller's entity in place, parsing the two-decimal rounded string back to a
        // Double before the entity is attached as request data.
        entity.PayAmount = Double.valueOf(Utils.getRound(entity.PayAmount, 2));
        request.Data = entity;
        return request;
    }

    /**
     * 提交支付信息获取支付结果
     */
    public BaseRequestBean submitOrderAndGetPayResult(ChargePayOrderSubmitE entity) {
        APICode = "5103";
        // Same two-decimal rounding of the caller's entity as in submitOrderAndGetPayQrCode; only
        // the API code differs.
        entity.PayAmount = Double.valueOf(Utils.getRound(entity.PayAmount, 2));
        request.Data = entity;
        return request;
    }

    /**
     * 根据订单号查询支付状态
     */
    public HashMap<String, String> checkOrderIsPaySuccess(String orderNo, String precinctShortName) {
        APICode = "5104";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("OrderNo", orderNo);
        reqData.put("PrecinctShortName", precinctShortName);

        return reqData;
    }

    /**
     * 线下收取现金，完成缴费单据入库流程。
     */
    public HashMap<String, String> submitOrderAndPayByCash(
            String contractNos
            , double orderAmount
            , String payDate
            , String precinctShortName
            ) {
        // Uses the same API code as the non-easy branch of syncPaySuccess, but with fixed
        // SquareTypeID "110" and Remark "TRADE_SUCCESS" and no trade or bill numbers.
        APICode = "5002";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ContractNo", contractNos);
        reqData.put("PayAmount", Utils.getRound(orderAmount, 2));
        reqData.put("PayDate", payDate);
        reqData.put("PrecinctShortName", precinctShortName);
        reqData.put("SquareTypeID", "110");
        reqData.put("Remark", "TRADE_SUCCESS");

        return reqData;
    }

    /**
     * 根据账单明细ID或订单号查询订单详情
     */
    public HashMap<String, String> getOrderDetail(String orderNo, long chargeDetailId) {
        APICode = "5106";
        HashMap reqData = super.getReqData();
        // A non-zero detail ID wins and orderNo is then ignored, e.g. (orderNo "A1", 57) sends
        // only ChargeDetailID "57"; only 0 falls back to OrderNo.
        if (chargeDetailId != 0) {
            reqData.put("ChargeDetailID", "" + chargeDetailId);
        } else {
            reqData.put("OrderNo", orderNo);
        }

        return reqData;
    }

    /**
     * 线上支付_取消订单
     */
    public HashMap<String, String> doOrderCancel(String orderno) {
        APICode = "5108";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("OrderNo", orderno);

        return reqData;
    }

    /**
     * 线上支付_退款
     */
    public HashMap<String, String> doOrderRefunds(
            String orderno
            , double orderamount
            , String precinctShortName
            , int paytype
            , String refundreason
            , int refundReasonCode
            , boolean canUseChannel2
            ) {
        APICode = "5109";
        HashMap reqData = super.getReqData();
        reqData.put("OrderNo", orderno);
        reqData.put("OrderAmount", Utils.getRound(orderamount, 2));
        reqData.put("PrecinctShortName", precinctShortName);
        // 按公司指定退款类型
        if ("233".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
            reqData.put("PayType", "18");
        } else if ("40".equals(LocalStoreSingleton.getInstance().getCompanyID())  // 退款类型 40，走通道 2
                && canUseChannel2) {
            reqData.put("PayType", "40");
            reqData.put("PayChannel", "2");
        } else {
            reqData.put("PayType", "" + paytype);
        }
        reqData.put("RefundReason", refundreason);
        reqData.put("Type", "AgileCcb");
        
        // The numeric refund reason code goes as a string under "chyy", alongside the free-text
        // RefundReason.
        reqData.put("chyy", "" + refundReasonCode);

        return reqData;
    }

    /**
     * 打印账单
     */
    public HashMap<String, String> doPrintBill(String orderno, String ChargeDetailIDList, ChargePayBillE chargePayBillE) {
        APICode = "5110";
        HashMap reqData = super.getReqData();
        // A non-empty orderno takes precedence; ChargeDetailIDList is sent only when orderno is
        // null or empty, never both.
        if (!TextUtils.isEmpty(orderno)) {
            reqData.put("OrderNo", orderno);
        } else {
            reqData.put("ChargeDetailIDList", ChargeDetailIDList);
        }

        reqData.put("KPRUserName", chargePayBillE.KPRUserName);
        reqData.put("FHRUserName", chargePayBillE.FHRUserName);

        reqData.put("BillTitle", chargePayBillE.BillRise);
        reqData.put("CustomerTaxCode", chargePayBillE.CustomerTaxCode);
        reqData.put("CustomerAddressPhone", chargePayBillE.CustomerAddressPhone);
        reqData.put("CustomerBankAccount", chargePayBillE.CustomerBankAccount);
        // For this company the bill remark is always sent blank, whatever chargePayBillE holds.
        if (GlobalApplication.getInstance().isCompanyHaiLunBao()) {
            reqData.put("BillRemark", "");
        } else {
            reqData.put("BillRemark", chargePayBillE.BillRemark);
        }
        reqData.put("BillType", chargePayBillE.BillType);
        reqData.put("GmfLxfs", chargePayBillE.GmfLxfs);
        reqData.put("Email", chargePayBillE.Email);
        reqData.put("ListStandard", chargePayBillE.ListStandard);
        reqData.put("IsCheck", chargePayBillE.IsCheck);
        // CustomerID is left out entirely unless it is positive, so 0 or a negative ID adds no
        // key.
        if (chargePayBillE.CustomerID > 0) {
            reqData.put("CustomerID", "" + chargePayBillE.CustomerID);
        }

        reqData.put("ghdwqylx", chargePayBillE.ghdwqylx);
        reqData.put("sslkjly", chargePayBillE.sslkjly + "");
        reqData.put("mobile", chargePayBillE.mobile);
        // The same mobile value is sent under both "mobile" and "phoneNumber".
        reqData.put("phoneNumber", chargePayBillE.mobile);

        reqData.put("actionFrom", "1");

        // 开票时传送开户银行名称等开票参数
        reqData.put("OpeningBank", chargePayBillE.openingBank);
        reqData.put("Tdys", chargePayBillE.Tdys);

        reqData.put("diffTaxationFlag", chargePayBillE.diffTaxationFlag);
        // The three tax fields are added only when diffTaxationFlag is exactly the string "2"; any
        // other value, including null, sends the flag alone.
        if( "2".equals(chargePayBillE.diffTaxationFlag)){
            reqData.put("taxtotal", chargePayBillE.taxtotal);
            reqData.put("differenceTaxtotal", chargePayBillE.differenceTaxtotal);
            reqData.put("voucherType", chargePayBillE.voucherType);
        }

        if (GlobalApplication.getInstance().isCompanyDeLi()) {
            reqData.put("carNum", chargePayBillE.carNum);
        }
        
        if(GlobalApplication.getInstance().isHengDa()){
            reqData.put("openBillSource", "POS");
        }

        return reqData;
    }

    public HashMap<String, String> getBillHistory(String billTitle, long customerID) {
        APICode = "5123";
        HashMap reqData = super.getReqData();
        reqData.put("BillTitle", billTitle);
        reqData.put("CustomerID", "" + customerID);

        return reqData;
    }

    public HashMap<String, String> getBillTitle_QW(long houseID, long ChargeItemID) {
        APICode = "GetBillTitle_QW";
        HashMap reqData = super.getReqData();
        reqData.put("HouseID", "" + houseID);
        reqData.put("ChargeItemID", "" + ChargeItemID);

        return reqData;
    }

    public HashMap<String, String> getDetailNeedKnow(long houseID, String chargeItemIDs) {
        APICode = "5124";
        HashMap reqData = super.getReqData();
        reqData.put("HouseID", "" + houseID);
        reqData.put("ChargeIDs", chargeItemIDs);

        return reqData;
    }

    /**
     * 提交订单信息进行整单支付，后台返回订单号
     */
    public HashMap<String, Object> submitOrderAndGetOrderNo(ChargePayOrderSubmitE entity) {
        APICode = "5101";
        // Unlike most methods here, this one starts from an empty map and adds UUID and PrecinctID
        // itself; values are mixed types (strings, Integers, lists), hence HashMap<String,
        // Object>.
        HashMap<String, Object> reqData = new HashMap<String, Object>();
        reqData.put("UUID", LocalStoreSingleton.getInstance().getUUID());
        reqData.put("PrecinctID", Integer.toString(LocalStoreSingleton.getInstance().getPrecinctID()));
        reqData.put("PrecinctShortName", entity.PrecinctShortName);
        reqData.put("ContractNos", entity.ContractNo);
        reqData.put("dContractNos", entity.dContractNos);
        reqData.put("SubjectName", entity.Subject);
        reqData.put("OrderAddress", entity.OrderAddress);
        reqData.put("OrderAmount", Utils.getRound(entity.PayAmount, 2));
        reqData.put("PayType", "" + entity.PayType);
        reqData.put("DepositDetail", entity.DepositDetail);
        reqData.put("PreDetail", entity.PreDetail);
        reqData.put("DiscountMode", entity.DiscountMode);

        // The SaaS server gets the discountListV10 list while other servers get DiscountList,
        // under the same key.
        if (HttpTask.getIsSaasServer()) {
            reqData.put("DiscountList", entity.discountListV10);
        } else {
            reqData.put("DiscountList", entity.DiscountList);
        }
        reqData.put("CustomerID", entity.CustomerID);
        reqData.put("BillID", entity.BillID);
        reqData.put("PushType", entity.PushType);
        reqData.put("SplitAccInfoItems", entity.SplitAccInfoItems);
        reqData.put("SourceIncome", 3);

        reqData.put("PayBankID", entity.PayBankID);

        // When late-fee payment is disabled the key is still present with a null value, which
        // HashMap allows, rather than being omitted.
        if (LocalManager.getInstance().getChargeEasyIsPayLateFee()) {
            reqData.put("isPayLateFee", entity.isPayLateFee);
        } else {
            reqData.put("isPayLateFee", null);
        }
        reqData.put("PayChannel", 100);
        // lateFeeNos carries the same dContractNos value already sent as "dContractNos".
        reqData.put("lateFeeNos", entity.dContractNos);
        reqData.put("TempDetail", entity.tempDetail);
        reqData.put("preDiscountDetail", entity.preDiscountDetail);
        reqData.put("chargeDiscountDetail", entity.chargeDiscountDetail);
        // 按配置将折扣信息转为优惠明细提交
        if (GlobalApplication.getInstance().isHengDa()) {
            // When this flag is set, all discounts are rebuilt as ProfitsDiscountDetail entries;
            // otherwise an empty profitsDiscountDetail list is sent and the original discount
            // lists stay untouched.
            if (LocalStoreSingleton.getInstance().getHDYCFT()) {
                // 优惠明细
                List<ProfitsDiscountDetail> profitsDiscountDetail = new ArrayList<>();
                // 账单折扣
                if (null != entity.discountListV10 && entity.discountListV10.size() > 0) {
                    for (ChargeDiscountDTO item : entity.discountListV10
                            ) {
                        ProfitsDiscountDetail item0 = new ProfitsDiscountDetail();
                        // Each bill discount becomes a negative arrears amount rounded half-up to
                        // two places, e.g. 12.5 becomes -12.50; going through String.valueOf gives
                        // BigDecimal the printed decimal instead of the double's binary expansion.
                        item0.arrears = ((new BigDecimal(String.valueOf(item.discountAmount))).multiply(new BigDecimal(-1))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        item0.refChargeDetailId = item.chargeDetailId;
                        item0.discountMethod = 2;
                        item0.autoDiscountRuleId = item.autoDiscountRuleId;
                        profitsDiscountDetail.add(item0);
                    }
                }

                // 优惠月结：折扣列表不为空时，按参与数均摊折扣金额
                if (null != entity.preDiscountDetail && entity.preDiscountDetail.size() > 0) {
                    // This block and the one below are mutually exclusive: this runs only when
                    // discountListV10 is non-empty, the next only when it is null or empty.
                    if (null != entity.discountListV10 && entity.discountListV10.size() > 0) {
                        for (PreRuleResponse item : entity.preDiscountDetail) {
                            int itemCnt = item.participateCount;
                            BigDecimal avgDiscount = new BigDecimal(0);
                            BigDecimal arrearsSum = new BigDecimal(0);
                            // 计算每份摊薄金额
                            arrearsSum = new BigDecimal(String.valueOf(item.discountAmount)).divide(new BigDecimal(itemCnt), 2, BigDecimal.ROUND_HALF_UP);
                            for (int i = 0; i < itemCnt; i++) {
                                ProfitsDiscountDetail item0 = new ProfitsDiscountDetail();
                                item0.chargeItemId = item.chargeItemId;
                                item0.discountMethod = 2;
                                item0.autoDiscountRuleId = item.discountRuleId;

                                // All shares but the last take -arrearsSum, and the last takes the
                                // remainder so the shares add up exactly, e.g. 10.00 over 3 gives
                                // -3.33, -3.33 and -(10.00 - 6.66) = -3.34.
                                if (i == (itemCnt - 1)) {
                                    // 处理余量
                                    item0.arrears = ((new BigDecimal(String.valueOf(item.discountAmount))).subtract(avgDiscount)).multiply(new BigDecimal(-1)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                } else {
                                    // avgDiscount is the running total of the shares already
                                    // emitted, not an average; the last share subtracts it from
                                    // the full amount.
                                    avgDiscount = avgDiscount.add(arrearsSum);
                                    item0.arrears = ((arrearsSum).multiply(new BigDecimal(-1))).doubleValue();
                                }
                                profitsDiscountDetail.add(item0);
                            }
                        }
                    }
                }

                // 优惠月结：折扣列表为空时，按参与次数和折扣月数均摊折扣金额
                if (null != entity.preDiscountDetail && entity.preDiscountDetail.size() > 0) {
                    if (null == entity.discountListV10 || entity.discountListV10.isEmpty()) {
                        for (PreRuleResponse item : entity.preDiscountDetail) {
                            // 参与次数，未设置时为 1
                            int cnt = 1;
                            if (null != item.participateTimes) {
                                cnt = item.participateTimes;
                            }
                            // 参与总月数
                            int monthCnt = cnt * item.discountMonth;

                            BigDecimal avgDiscount = new BigDecimal(0);
                            BigDecimal arrearsSum = new BigDecimal(0);
                            // 计算每月摊薄金额
                            arrearsSum = new BigDecimal(String.valueOf(item.discountAmount)).divide(new BigDecimal(monthCnt), 2, BigDecimal.ROUND_HALF_UP);
                            for (int i = 0; i < monthCnt; i++) {
                                ProfitsDiscountDetail item0 = new ProfitsDiscountDetail();
                                item0.chargeItemId = item.chargeItemId;
                                item0.discountMethod = 2;
                                item0.autoDiscountRuleId = item.discountRuleId;

                                if (i == (monthCnt - 1)) {
                                    // 处理余量
                                    item0.arrears = ((new BigDecimal(String.valueOf(item.discountAmount))).subtract(avgDiscount)).multiply(new BigDecimal(-1)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                } else {
                                    avgDiscount = avgDiscount.add(arrearsSum);
                                    item0.arrears = ((arrearsSum).multiply(new BigDecimal(-1))).doubleValue();
                                }
                                profitsDiscountDetail.add(item0);
                            }
                        }
                    }
                }

                // These overwrite the DiscountList and preDiscountDetail values put earlier, so
                // the request carries those discounts only as profitsDiscountDetail.
                reqData.put("profitsDiscountDetail", profitsDiscountDetail);
                reqData.put("DiscountList", new ArrayList<>());
                reqData.put("preDiscountDetail", new ArrayList<>());
            } else {
                reqData.put("profitsDiscountDetail", new ArrayList<>());
            }
        }

        // 备注字段：pos机-房号
        if (GlobalApplication.getInstance().isCompanyBaoLiWuYe()) {
            reqData.put("remark", "pos机-" + entity.houseNo);
        }

        if (!TextUtils.isEmpty(entity.chargeBundleId)) {
            reqData.put("chargeBundleId", entity.chargeBundleId);
        }

        if (GlobalApplication.getInstance().isCompanyXinNanBei()) {
            String carNos = "";
            for (ChargeQueryUnpayE item : LocalStoreSingleton.getInstance().getParkingPayInfo()) {
                // Parking records match when their ContractNo occurs as a substring of
                // entity.ContractNo; each match appends ",carNo".
                if (entity.ContractNo.contains(item.ContractNo)) {
                    carNos += "," + item.carNo;
                }
            }
            // replaceFirst strips only the leading comma, e.g. ",A1,B2" becomes "A1,B2"; no match
            // leaves an empty string.
            reqData.put("contractNoWithCarNo", carNos.replaceFirst(",", ""));
        }
        if (GlobalApplication.getInstance().isCompanyHZM()) {
            String carNos = "";
            for (ChargeQueryUnpayE item : LocalStoreSingleton.getInstance().getParkingPayInfo()) {
                if (entity.ContractNo.contains(item.ContractNo)) {
                    carNos += "," + item.carNo;
                }
            }
            // Same car-number join as above, sent under "carNo" for this company.
            reqData.put("carNo", carNos.replaceFirst(",", ""));
        }
        return reqData;
    }

    /**
     * 缴费单据支付成功同步
     */
    public HashMap<String, Object> syncPaySuccess(
            int payType
            , int payBank
            , String tradeNo
            , String orderNo
            , double orderAmount
            , String billNo
            , String payDate
            , String precinctShortName
            , String squareTypeID
            , String payRemark
            , String thirdTransData
            , int isPayLateFee
            , String PayChannelNo
            , ChargePayOrderSyncE entity
            ) {

        HashMap<String, Object> reqData = new HashMap<String, Object>();
        //易简欠费缴费单独处理
        if (payType == 1) {
            APICode = "500203";
            reqData.put("IDs", entity.payIds);
            reqData.put("PreIDs", entity.preIds);
            reqData.put("DepositIDs", entity.depositIds);

            reqData.put("OrderNo", orderNo);
            reqData.put("BillNo", billNo);
            reqData.put("PayAmount", Utils.getRound(orderAmount, 2));
            reqData.put("PayDate", payDate);
            reqData.put("SquareTypeID", squareTypeID);
            reqData.put("UserID", "" + LocalStoreSingleton.getInstance().getUserId());
            reqData.put("ThirdTransData", thirdTransData);
        } else {
            APICode = "5002";
            reqData.put("OutTradeNo", orderNo);
            reqData.put("PayAmount", Utils.getRound(orderAmount, 2));
            reqData.put("BillNo", billNo);
            reqData.put("PayDate", payDate);
            reqData.put("PrecinctShortName", precinctShortName);
            reqData.put("SquareTypeID", squareTypeID);
            reqData.put("Remark", "TRADE_SUCCESS");
            reqData.put("PayRemark", payRemark);
            reqData.put("ThirdTransData", thirdTransData);
            reqData.put("DBID", "" + LocalStoreSingleton.getInstance().getSubDBConfigID());
            reqData.put("Type", "AgileCcb");
            reqData.put("DeviceID", LocalStoreSingleton.getInstance().getChargeDeviceID());
            // DeviceID and CustomId both carry the charge device ID.
            reqData.put("CustomId", LocalStoreSingleton.getInstance().getChargeDeviceID());

            // As in submitOrderAndGetOrderNo, a disabled late-fee setting sends the key with a
            // null value.
            if (LocalManager.getInstance().getChargeEasyIsPayLateFee()) {
                reqData.put("isPayLateFee", isPayLateFee);
            } else {
                reqData.put("isPayLateFee", null);
            }
            if (GlobalApplication.getInstance().isHengDa()) {
                // For this company the entity's cardNo is sent as "openid".
                reqData.put("openid", entity.cardNo);
            }

            reqData.put("PayChannelNo", PayChannelNo);

            reqData.put("payMerchantNo", entity.payMerchantNo);
        }


        return reqData;
    }

    /**
     * 获取开票小票
     */
    public HashMap<String, String> getDzBill(String ids) {

        APICode = "5113";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("DzIDs", ids);
        return reqData;
    }

    /**
     * 根据项目id 和 支付方式 获取支付配置信息
     */
    public HashMap<String, String> getPayConfig(long precinctId, int payType) {

        APICode = "5114";
        HashMap reqData = super.getReqData();
        reqData.put("PrecinctID", precinctId + "");
        reqData.put("PayType", payType + "");
        return reqData;
    }

    /**
     * 建行主扫
     */
    public HashMap<String, String> beScanQrCodePay(String MerchantID, String PosID, String BranchID, String Pub, String OrderID, String QrCode, String Amount, String ProInfo, String Remark1, String Remark2) {

        APICode = "5102CCB";
        // This request starts from getReqData(), while the other CCB calls below start from an
        // empty map and carry only their own keys.
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("MerchantID", MerchantID);
        reqData.put("PosID", PosID);
        reqData.put("BranchID", BranchID);
        reqData.put("Pub", Pub);
        reqData.put("OrderID", OrderID);
        reqData.put("QrCode", QrCode);
        reqData.put("Amount", Amount);
        reqData.put("ProInfo", ProInfo);
        reqData.put("Remark1", Remark1);
        reqData.put("Remark2", Remark2);
        return reqData;
    }

    /**
     * 建行被扫
     */
    public HashMap<String, String> scanQrCodePay(String MerchantID, String PosID, String BranchID, String Pub, String OrderID, String Payment, String Remark1, String Remark2) {
        APICode = "5103CCB";
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("MerchantID", MerchantID);
        reqData.put("PosID", PosID);
        reqData.put("BranchID", BranchID);
        reqData.put("Pub", Pub);
        reqData.put("OrderID", OrderID);
        reqData.put("Payment", Payment);
        reqData.put("Remark1", Remark1);
        reqData.put("Remark2", Remark2);
        return reqData;
    }

    /**
     * 查询建行订单状态
     */
    public HashMap<String, String> queryOrderStatus(String OrderID) {
        APICode = "5104CCB";
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("OrderID", OrderID);
        return reqData;
    }

    /**
     * 建行退款
     */
    public HashMap<String, String> doOrderRefundsJianHang(String MerchantID, String UserID, String Password, String OrderID, String Money) {
        APICode = "5105CCB";
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("MerchantID", MerchantID);
        reqData.put("UserID", UserID);
        reqData.put("Password", Password);
        reqData.put("OrderID", OrderID);
        reqData.put("Money", Money);
        return reqData;
    }

    /**
     * 通联：收员APP主扫
     */
    public HashMap<String, Object> scanQrCodePayWygl(ChargePayConfigE configE, String serverIp, double amount, String orderNo) {
        APICode = "5106PAY";
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Copies four config fields into a new object under different names: MallId to Orgid,
        // MerchantId to MerchantID, AppID to MerchantAppId and KEY to Key.
        ChargePayConfigE merchantData = new ChargePayConfigE();
        merchantData.Orgid = configE.MallId;
        merchantData.MerchantID = configE.MerchantId;
        merchantData.MerchantAppId = configE.AppID;
        merchantData.Key = configE.KEY;
        map.put("MerchantData", merchantData);
        // The serverIp argument is sent under the key "Type".
        map.put("Type", serverIp);
        //*100 转换为分
        map.put("OrderAmount", "" + (int) Math.round(Double.parseDouble(Utils.getRound(amount, 2)) * 100.0));
        map.put("OrderNo", orderNo);
        //使用通联支付
        map.put("ChannelType", "Allinpay");
        return map;
    }

    /**
     * 农行业金管理规则 获取
     */
    public HashMap<String, String> getNongHangYJLRule() {

        APICode = "GetRuleByHouse";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("DataType", "0");

        return reqData;

    }

    /**
     * 农行退款
     */
    public HashMap<String, String> doOrderRefundsNongHang(String orderno, double orderamount, String precinctShortName, int paytype, String orderPayTime) {
        APICode = "5109ABC";
        // OperId is added from the logged-in user ID, unlike the other refund requests here.
        HashMap reqData = super.getReqData();
        reqData.put("OrderNo", orderno);
        reqData.put("OrderAmount", Utils.getRound(orderamount, 2));
        reqData.put("PrecinctShortName", precinctShortName);
        reqData.put("PayType", paytype + "");
        reqData.put("OrderPayTime", orderPayTime);
        reqData.put("OperId", LocalStoreSingleton.getInstance().getUserId() + "");

        return reqData;

    }

    /**
     * 查询农行订单状态
     */
    public HashMap<String, String> queryNongHangYJLOrderStatus(String OrderID) {
        APICode = "5104ABC";
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("OrderNo", OrderID);
        return reqData;

    }

    public HashMap<String, String> getPayBank() {
        APICode = "5175";
        HashMap<String, String> reqData = new HashMap<String, String>();
        // Uses the stored precinct ID rather than a parameter, in a map that does not start from
        // getReqData().
        reqData.put("PrecinctID", LocalStoreSingleton.getInstance().getPrecinctID() + "");
        return reqData;

    }

    /*
     * 易简收退款
     */
    public HashMap<String, String> doOrderRefundsJianHangYJL(String OrderNo, String OrderAmount, String PrecinctShortName, int PayType) {
        APICode = "5105AGILECCB";
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("OrderNo", OrderNo);
        reqData.put("OrderAmount", OrderAmount);
        reqData.put("PrecinctShortName", PrecinctShortName);
        reqData.put("PayType", PayType + "");
        return reqData;

    }

    public HashMap<String, String> submitOrderAndGetOrderNoZJ(String orderNo, String Trxamt) {
        APICode = "6003ALLINPAY";
        HashMap<String, String> reqData = new HashMap<String, String>();
        reqData.put("OrderNo", orderNo);
        reqData.put("Trxamt", Trxamt);
        // The payment channel code is fixed to "pos".
        reqData.put("PayChannelCode", "pos");
        return reqData;
    }

    /**
     * 根据订单号，获取支付配置信息
     *
     * @param precinctId
     * @param OrderNo
     * @return
     */
    public HashMap<String, String> getPayConfigV10(long precinctId, String OrderNo) {

        APICode = "5101TL";
        // Same PrecinctID key as getPayConfig, but paired with an order number instead of a pay
        // type.
        HashMap reqData = super.getReqData();
        reqData.put("PrecinctID", precinctId + "");
        reqData.put("OrderNo", OrderNo);
        return reqData;
    }
}
