/*
 * Describes one charge standard that can be picked for a temporary payment, covering its item,
 * rounding settings, pricing and discount programs. PaymentSubjectBean.mapToChargeTempPayCharge
 * builds one from a payment subject.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.util.List;

public class ChargeTempPayChargeIDE
{
	public long ChargeItemID;

	public String ChargeItemName;

	/**
	 * mapToChargeTempPayCharge fills this from the subject's chargeItemId and leaves ChargeItemID
	 * at 0.
	 */
	public long ChargeID;

	public String ChargeName;

	/**
	 * 0,物料 1,电费 2,服务费
	 */
	public int ChargeItemClass = -1;

	/**
	 * 是否要上传数据中心
	 */
	public int IsDataSyncToCW;

	/**
	 * 取整标识 0 精确到每分钱 1 取整(进一法) 2 取整(舍去法) 3 精确到角(保留一位小数) 4 精确到角(进一法，尾数是1到9返回1角，是0不变) 5精确到分(保留2位小数)6 精确到分(进一法，保留2位) 10 精确到分(进一法，尾数是1到5改成5，是6到9改成10)
	 */
	public int RoundType;

	public double ChargeSum;

	/**
	 * 是否父标准  0:否 1：是
	 */
	public String isParent;

	/**
	 * 表类型
	 */
	public String MeterType;

	/**
	 * 1.是自然月，0 不是自然月
	 */
	public int IsNaturalMonth;

	/**
	 * Null until assigned; check before iterating.
	 */
	public List<ChargeDiscountBean> ChargeDiscountProgram;

	public int Quota;

	public long standardId;

	public String standardName;

	public double price;
	/**
	 * 取整位数
	 */
	public int mantissa;
	/**
	 * 取整方式
	 */
	public int chargeRoundType;

	/**
	 * 单项数量
	 */
	public double unitPrice;
	/**
	 * 计费公式
	 */
	public String expressions;
	public double realPrice;
	public String isLimitChageDetailAdd;
	public String ChargeItemCode;
	/**
	 * 自然月计费标识
	 */
	public int isTemMonthEnd;
	/**
	 * Both pre-store values are strings defaulting to "0" rather than null.
	 */
	public String ownerPreStoreForm="0";//预存计缴
	public String preStoreMonth="0";//预存月份
	//配置费用类型
	public int isMeterPrepayment;
	//出票单位下拉框显示
	public String posShow;

	@Override
	public String toString() {
		// Prints fields only up to price; ChargeItemClass, mantissa, the rounding type, the
		// formula and later fields are left out.
		return "ChargeTempPayChargeIDE{" +
				"ChargeItemID=" + ChargeItemID +
				", ChargeItemName='" + ChargeItemName + '\'' +
				", ChargeID=" + ChargeID +
				", ChargeName='" + ChargeName + '\'' +
				", IsDataSyncToCW=" + IsDataSyncToCW +
				", RoundType=" + RoundType +
				", ChargeSum=" + ChargeSum +
				", isParent='" + isParent + '\'' +
				", MeterType='" + MeterType + '\'' +
				", IsNaturalMonth=" + IsNaturalMonth +
				", ChargeDiscountProgram=" + ChargeDiscountProgram +
				", Quota=" + Quota +
				", standardId=" + standardId +
				", standardName='" + standardName + '\'' +
				", price=" + price +
				'}';
	}

	/**
	 * A non-static inner class, so creating one in code needs an enclosing ChargeTempPayChargeIDE
	 * instance.
	 */
	public class ChargeDiscountBean {
		public String ActivityRemark;

		public String ActivityType;

		public String Name;
	}
}
