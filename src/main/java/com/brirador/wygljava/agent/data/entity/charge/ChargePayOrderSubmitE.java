/*
 * Collects every field for submitting a payment: payer and contract details, pay type and amount,
 * deposit and prepay lines, discount lists, bundle ID sets and split-account rules.
 * ChargePayOrderSyncE copies its order number, amount, contract, flag and bundle fields from this
 * object when building the sync request.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 缴费 预缴 押金 实缴 分开实现
 * 所有缴费提交 参数
 */
public class ChargePayOrderSubmitE implements Serializable {

	public String CustomerCode;// khbm,
	public int PayType;//1：现金，2：银行卡，3：支票
	public String PayRemark;
	public long CustomerID;
	public String ContractNo;
	public String CW_Code;
	public String CW_CompanyCode;
	public int Flag;
	public String PayBankID;
	public String CustomerName;
	public String PreSaleNo;
	public String OrderAddress;
	public String PrecinctShortName;
	public String OrderNo;//三方交易号
	public double PayAmount;
	public int IsSyncPay;
	public String Subject;
	public String houseNo;//三方交易房屋号
	public String dContractNos;//代扣需要
	public String expressNo;//代办业务线路id
	public int chyy;// 出货员id

	public long BillID;//开票ID
	public int IsNotRound;//是否零舍
	public int PushType;//推送方式
	public String Dynamic_id;//资金码唯一ID

	public List<ChargeQueryDepositPayAddE> DepositDetail = new ArrayList<>();//押金缴费
	public List<ChargeQueryPrePayAddE> PreDetail = new ArrayList<>();//预缴

	public long DiscountMode;//减免模式
	/**
	 * Unlike the detail lists, DiscountList and discountListV10 start null and must be assigned
	 * before anything is added.
	 */
	public List<ChargeDiscountSubmitE> DiscountList;//减免项

	//不同套餐
	public String payIds;//代缴套餐缴费项IDS
	public String preIds;//代缴套餐缴费IDS
	public String depositIds;
	public int isPayLateFee;//是否代缴套餐逾期费 1代缴 0不缴
	public List<TempDetailReq> tempDetail = new ArrayList<>();
	public List<PreRuleResponse> preDiscountDetail = new ArrayList<>();

	/**
	 * Defaults to an empty string, so it is never null unless reassigned.
	 */
	public String chargeBundleId = "";
	public List<ChargeDiscountDTO> discountListV10;// 减免详情
	public List<ChargeDiscountDetailDTO> chargeDiscountDetail = new ArrayList<>();// 减免详情

	public List<ChargeGetRuleE> SplitAccInfoItems = new ArrayList<>();//实缴分账信息
}
