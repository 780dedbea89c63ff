/*
 * Builds the request that syncs a payment order to the server, mostly copied from a
 * ChargePayOrderSubmitE. It also defines ChargePayResultE for the reply.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import android.text.TextUtils;

import com.brirador.wygljava.agent.util.DataUtils;

import java.util.List;

/*
 * 多个缴费单同步到服务器请求参数
 */
public class ChargePayOrderSyncE {

    public String OrderNo;//支付订单号，后台用于查询订单信息
    public double PayAmount;//付款金额、即金额
    public String PayDate;//付款时间、公元纪年
    public String PrecinctShortName;//缴费项目
    public int IsSyncPay;
    public String ContractNo;
    public int Flag;
    public int isPayLateFee;
    public String payIds;//代缴套餐缴费项IDS
    public String preIds;//代缴套餐缴费IDS
    public String depositIds;
	public String cardNo="";//会员卡号
	public String BillNo;
	public int OrderStatus;
	public String Remark;
	public String ThirdTransData;
	public String SquareTypeID;
	public String payChannelNo;		//渠道
	public String payMerchantNo;		//商户号

	public ChargePayOrderSyncE() {
	}

	/**
	 * PayDate comes from the clock when this object is built. cardNo stays "", and the bill,
	 * status, remark, trans data and channel fields stay unset. A null argument throws
	 * NullPointerException.
	 */
	public ChargePayOrderSyncE(ChargePayOrderSubmitE data)
	{
		this.OrderNo = data.OrderNo;
		this.PayAmount = data.PayAmount;
		this.PayDate = DataUtils.getNowToFormatLong();
		this.PrecinctShortName = data.PrecinctShortName;
		this.IsSyncPay = data.IsSyncPay;
		this.ContractNo = data.ContractNo;
		this.Flag = data.Flag;
		this.isPayLateFee = data.isPayLateFee;
		this.payIds = data.payIds;
		this.preIds = data.preIds;
		this.depositIds = data.depositIds;
	}

	public static class ChargePayResultE {
		public String ReturnCode;//返回码“0”：成功，-1：失败,1:部分失败
		public String orderNo;//订单id"
		public String Message;
		public List<String> OrderNo;

		/**
		 * Reads only the OrderNo list, not the lower-case orderNo field. For ["A","B"] it gives
		 * "A"; for a null or empty list, or an empty first entry, it gives "".
		 */
		public String getOrderNoValue() {
			return OrderNo != null && !OrderNo.isEmpty() && !TextUtils.isEmpty(OrderNo.get(0)) ? OrderNo.get(0) : "";
		}
	}
}
