/*
 * Describes one payment order line: order, customer, billing, meter and tax fields. isDeposit and
 * getIsBillEnable derive decisions from OrderType, IsCanBill, BillNum and canBillType. The billing
 * rule switches on the stored company ID and on whether HttpTask reports a SaaS server.
 * getValueFromThirdTransData reads single keys out of the ThirdTransData JSON text, and
 * joinHouseNames merges the house names of many lines into one comma-separated string.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import android.text.TextUtils;

import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ChargePayOrderDetailE {

	public String PayOrderID;
	public long FileID;
	public long PrecinctID;
	public String PrecinctName;
	public String PrecinctShortName;
	public long UserID;
	public int PayType;// 1：现金，2：银行卡，3：支票
	public String PayTypeName;
	public String Remark;
	public String OrderTime;// 订单生成日期
	public String OrderPayTime;
	public String UserName;
	public long CustomerID;
	public String CustomerName;
	public String MobilePhone;
	public String CustomerCode;
	public String CompanyName;
	public String OrderNo;
	public String PreSaleNo;
	public String TransID;
	public String OrderAddress;
	public double OrderAmount;
	public double PaidChargeSum;
	public int OrderStatus;// 0：待付款，1：已付款，6 支付失败
	public String BillNum;
	public int IsCanBill;
	public String BillTitle;
	public String BillRise;
	public String BillRemark;
	public int OrderType;//(0:待收款订单,1:服务费预收订单,2,预收款订单,3,账面维修抵压款)
	public int IsHideLogo;
	public String KPRUserName;
	public String BillEnding1;
	public String BillEnding2;
	public String CW_Code;//成员企业编码
	public String CW_CompanyCode;
	public String Address;
	public String BillJPG;
	public long HouseID;
	public String HouseName;
	public int Mantissa;//1正常开票 2 给为小数点后0折扣 3为零开票
	public String CalcStartDate;
	public String ShouldChargeDate;
	public String chargepaymentId;
	public String amount;
	public int chyy;
	public long ChargeID;
	public long ChargeItemID;
	public String ChargeItemName;
	public String chargeItemInType;
	public String invoiceTitle;
	public String invoiceMobile;
	public String invoiceEmail;
	public String Email;
	public long organizationId;
	public long enterpriseId;
	public String currentReading;
	public String previousReading;
	public String currentUsed;
	public String billUrl;
	public String SubjectCode;
	public String isDayClosing;
	public String channel;
	public String isShareMeterRead;
	public long orderDetailId;
	public String ContractNo;//合同号
	public double price;
	public long billChargeItemId;
	public String billStatus;
	public String ChannelType;//渠道标记 S：表示手机充值(默认) F：表示费控表充值
	public String SourceIncome;//收入来源(默认值 2)
	public String TDYSName;//提单部门
	public String FHRUserName;// 复核人
	public String CustomerTaxCode;// 纳税人识别号,
	public String CustomerAddressPhone;// 注册地址、电话,
	public String CustomerBankAccount;// 开户行及账号,
	public int UseDegrees;
	public String CalcEndDate;
	public int ChargeRoundType;
	public String ThirdTransData;
	public BigDecimal TaxRate;
	public long PhotoFileID;
	public long DzID;
	public long refOrderID;
	public String BillJPGUrl;
	public String ChargeRemark;
	public String merchantName="";
	public String  TransSerial;
	public String canBillType="";
	public String ProvinceCode="";
	public String CityCode="";
	public String CountryCode="";

	/**
	 * True only for OrderType 2 or 3; every other type, including 0 and 1, counts as not a
	 * deposit.
	 */
	public boolean isDeposit() {
		return this.OrderType == 3 || this.OrderType == 2;
	}

	/**
	 * When the stored company ID is "2", billing is always allowed. Otherwise it needs IsCanBill 1
	 * and an empty or null BillNum, and on a SaaS server canBillType must also contain "电子发票".
	 * canBillType starts as "", so on that branch billing stays off until the field is filled.
	 */
	public boolean getIsBillEnable() {
		return "2".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? true
				: HttpTask.getIsSaasServer()
						? (IsCanBill == 1 && TextUtils.isEmpty(BillNum)&&canBillType.contains("电子发票")) : (IsCanBill == 1 && TextUtils.isEmpty(BillNum));
	}

	public String getHouseName() {
		return HouseName;
	}

	/**
	 * Parses ThirdTransData again on each call. Null or malformed text, or a missing key, raises
	 * an exception that is printed and turned into an empty string.
	 */
	public String getValueFromThirdTransData(String key){
		try {
			JSONObject thirdTransDataObj = new JSONObject(ThirdTransData);
			return thirdTransDataObj.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Skips null items and null or empty names. The LinkedHashSet drops repeats while keeping
	 * first-seen order, and the first flag keeps a comma off the front. For names A1, B2, A1 and
	 * an empty name, the result is "A1,B2"; a null or empty list gives "".
	 */
	public static String joinHouseNames(List<ChargePayOrderDetailE> items) {
		if (items == null || items.isEmpty()) {
			return "";
		}
		Set<String> houseNames = new LinkedHashSet<>();
		for (ChargePayOrderDetailE item : items) {
			if (item == null) {
				continue;
			}
			String name = item.getHouseName();
			if (name != null && !name.isEmpty()) {
				houseNames.add(name);
			}
		}
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		for (String name : houseNames) {
			if (!first) {
				builder.append(",");
			}
			builder.append(name);
			first = false;
		}
		return builder.toString();
	}
}
