/*
 * Carries one receivable bill row for the cashier screens, with public fields that other code
 * reads and writes directly, plus helpers that derive facts from those fields. getIsEnable and
 * getLockReason both read ChargeStatus, so any row whose status picks a non-empty lock reason is
 * also rejected by getIsEnable. Kind checks come in two families: the *Response methods test the
 * ContractNo prefix, while isTemp, isPre and isDeposit compare ChargeItemTypeID with the constants
 * below. clone returns a shallow copy.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import android.text.TextUtils;

import com.brirador.wygljava.agent.util.DataUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChargeQueryUnpayE implements Serializable, Cloneable {

    /**
     * isTemp, isPre and isDeposit compare these codes against ChargeItemTypeID, not against
     * ChargeType.
     */
    public static final int COLLECTION_CHARGE_TYPE = 2;//代收费务ChargeType
    public static final int TEMP_CHARGE_TYPE = 3;//临时收费ChargeType
    public static final int TEMP_CHARGE_TYPE_HD_PARK = -100;
    public static final int PRE_CHARGE_TYPE = -99;//预收费ChargeType
    public static final int DEPOSIT_CHARGE_TYPE = -98;//保证金ChargeType

    public int isLinkChargeItem = 0;
    public String meterNo = "";
    public String meterId ;
    public int detailAttribute;// 抄表期

    public double BillAmount;// 账单金额
    public String BillDate;// 账单日期，年月日
    public long PrecinctID;// 小区ID
    public String PrecinctName;// 小区名称
    public long CompanyID;// 公司ID
    public double Amount;// 账单原金额
    public double BillFines;// 滞纳金
    public String ContractNo;// 合约编号
    public long CustomerID;// 客户ID
    public String CustomerName;// 客户名称
    public String Price;// 单价
    public String UserAddress;// 地址
    public String RefChargeDetailID;//预收退款可见
    public long HouseID;// 房号ID
    public String HouseName;// 房号
    public String BillKey;
    public String ChargeDetailIDList;
    public String ChargeItemName;// 收费项目名称
    public long ChargeItemID;// 收费项目ID
    public int ChargeItemInTypeID;// 收费类型
    public int ChargeType;// 收费大类别 2 物业费 3普通费用（含停车系统）
    public int OrderStatus;// 生成工单状态
    public int ChargeStatus;//收费状态
    public String MobilePhone;// 电话号码
    public String PrecinctShortName;//小区缩写名称
    public int PaidCustomerType;
    public int IsAlipayCharge;
    public int ChargeItemTypeID;
    /**
     * Starts as an empty string, unlike most String fields here, which stay null until assigned.
     */
    public String ShouldChargeDate = ""; //应收款原始单据日期
    public String CreateBatch;
    public long PreShouldPaymentID;//预收款ID,用来区分预收款
    public String IsProcess;//是否调整流程中

    public double DisCount;//减免金额
    public String DiscountTypeName;//减免原因
    public int Flag;
    public double LateFee; //账单滞纳金查询区分某条滞纳金账单详情
    public String isShare;  //账单滞纳金查询标识，  1 为分摊滞纳金
    public String CW_Code;
    public String CustomerCode;
    public String CW_CompanyCode;
    public String PreSaleNo;//房源编号 - 房屋预收款账单

    public long ChargeID;
    public int Mantissa;//尾数处理 1四舍五入 2 只舍不入  0不处理
    public int ChargeRoundType;//金额处理方式  0 保留两位小数 1取整 2 向上取整 3 取1位小数 4 向上取1位小数 5 取2位小数 6向上取2位小数10取2位小数后进两位舍三位,11取2位小数后进一位舍三位
    public ChargeDiscountSettingE DiscountSetting;
    //物业第三方使用
    public long BillID;
    public int PushType;
    public long standardId;
    public double price;//表单价
    public String amount;
    public String standardName;//标准名称
    public String bankCollectionLock;//当前标识为“1”时，当前账不允许进行相应操作（当前值为水费单），字段为DeductionTag（ 代扣标识: 0为普通账 1为代扣账 ）
    public int isPayLateFee;

    public String isFreezed;//冻结  1 冻结；
    public boolean IsNew;
    //费用明细是否代表滞纳金  true则表示滞纳金  false则表示普通抄表账
    public boolean IsFines;
    //是否已经线上调火迅通道推送失败,有可能账单是在调推送接口之前生成的,做标识细分发票接口取关联款总的值为应收金额还是应收减免金额
    public int IsSyncPay;
    //是否缴纳滞纳金 0：否
    public int isPayPenalty;
    public String houseNo;
    public String carNo;// 车牌号
    //1,欠费坏账 2,欠费呆账
    public Integer chargeBadStatus;//坏账标识,为null表示前端老版本没有返回该字段
    public Integer chargeDullStatus;//呆账标识,为null表示前端老版本没有返回该字段

    public double paidChargeSum;//已缴总费用
    // 暂时只用在中心补打功能中,保存应收明细ID集合
    public String preIds;
    public String depositIds;
    public String payIds;
    public int payStatusCode;

    public String previousReading;//上一次读数
    public String currentReading;//本次读数
    public String currentUsed;//本期用量
    public String isShareMeterRead;//是否分摊总表
    public String chargeItemInType;//费用类型

    @Override
    public ChargeQueryUnpayE clone() throws CloneNotSupportedException {
        return (ChargeQueryUnpayE) super.clone();
    }
    /**
     * 操作码,10-收银员抄表缴费操作付款,20-中心填写缴费账单,原先的水费抄表缴费操作码为空故设为默认-1,-1代表此账单未同步成功
     */
    public int operationalSystem = -1;
    /**
     * 是否是中心(填写账单缴费时)已经付款的账单
     */
    public String contractCode = "";
    /**
     * 临时变量用于描述abs的原因
     */
    public String codeDesc  = "";

    /**
     * True only if OrderStatus is positive, ChargeStatus is 0, payStatusCode is not 4, and none of
     * bankCollectionLock, isFreezed and IsProcess equals "1". Calling equals on the literal makes
     * a null flag count as not set instead of throwing. Example: OrderStatus 1, ChargeStatus 0,
     * payStatusCode 0 and isFreezed null give true; the same row with isFreezed "1" gives false.
     */
    public boolean getIsEnable() {
        if(OrderStatus > 0 &&
                ChargeStatus == 0 &&
                payStatusCode != 4 &&
                !"1".equals(bankCollectionLock) &&
                !"1".equals(isFreezed) &&
                !"1".equals(IsProcess)) {
            return true;
        }
        return false;
    }

    public String getLockReason(){
        // Entry i is the text for ChargeStatus i; entry 0 is empty, so an unlocked row gets an
        // empty reason.
        String[] statusNames = new String[]{"","应收款调整流程未完成","应收款减免流程未完成","应收款违约金减免流程未完成","银行托收未回盘","应收款已冻结","减免复核中"};
        // Negative or too-large statuses fall through to an empty string instead of indexing out
        // of range; for example 5 returns the sixth entry and 7 returns "".
        if (ChargeStatus >= 0 && ChargeStatus < statusNames.length) {
            return statusNames[ChargeStatus];
        }
        return "";
    }

    // 收费类型1与5视为同类
    public boolean getIsSameChargeItemInTypeID(ChargeQueryUnpayE thatAmount){
        // Compatible when the two IDs are equal, when they are 1 and 5 in either order, or when
        // the argument's ID is 0. The 0 rule is one-sided: a row with ID 2 called with a row of ID
        // 0 returns true, but the ID 0 row called with the ID 2 row returns false. The argument
        // must be non-null.
        return ((this.ChargeItemInTypeID == 1
                    && thatAmount.ChargeItemInTypeID == 5)
                ||(this.ChargeItemInTypeID == 5
                    && thatAmount.ChargeItemInTypeID == 1)
                || this.ChargeItemInTypeID == thatAmount.ChargeItemInTypeID
                || thatAmount.ChargeItemInTypeID == 0);
    }

    /**
     * 预收预存应收的ContractNo不为空，
     * 但是普通的应收款是空的，用这个方法判断不会报错
     * @return
     */
    public boolean isPrepaymentResponse() {
        // TextUtils.isEmpty covers both null and "", so rows without a ContractNo return false
        // here and in the two checks below; the prefix test is case-sensitive.
        return TextUtils.isEmpty(ContractNo) ? false : ContractNo.startsWith("pre-");
    }

    public boolean isDepositResponse() {
        return TextUtils.isEmpty(ContractNo) ? false : ContractNo.startsWith("deposit-");
    }

    public boolean isTempResponse(){
        return TextUtils.isEmpty(ContractNo) ? false : ContractNo.startsWith("temp-");
    }

    public boolean isTemp(){
        return ChargeItemTypeID == TEMP_CHARGE_TYPE;
    }

    public boolean isPre(){
        return ChargeItemTypeID == PRE_CHARGE_TYPE;
    }

    public boolean isDeposit(){
        return ChargeItemTypeID == DEPOSIT_CHARGE_TYPE;
    }

    /**
     * Map{"calcStartDate":"2018-01-01", "calcEndDate":"2018-02-01"}
     * @return
     */
    public Map<String, String> getCalcDate() {
        // Returns a new map on each call, empty unless BillDate splits on hyphens into exactly two
        // parts. A value shaped yyyyMMdd-yyyyMMdd splits into two parts, and DataUtils reformats
        // each to yyyy-MM-dd under calcStartDate and calcEndDate. A single yyyy-MM-dd date splits
        // into three parts and yields an empty map.
        Map<String, String> calcDate = new HashMap<String, String>();
        if(!TextUtils.isEmpty(BillDate)) {
            String[] arr = BillDate.split("-");
            if(arr.length == 2) {
                String calcStartDate = DataUtils.getDateStrFormat(arr[0], "yyyyMMdd", "yyyy-MM-dd");
                String calcEndDate = DataUtils.getDateStrFormat(arr[1], "yyyyMMdd", "yyyy-MM-dd");
                calcDate.put("calcStartDate", calcStartDate);
                calcDate.put("calcEndDate", calcEndDate);
            }
        }
        return calcDate;
    }

    /**
     * @return 缩写名称,如果小区名称格式为xxx-yyy,取yyy为缩写名称
     */
    public String getPrecinctShortName() {
        // Returns "" for null or empty; a hyphenated value yields only its second segment, so
        // "A-B" gives "B" and "A-B-C" also gives "B". Code reading the public field directly gets
        // the unshortened value.
        if(TextUtils.isEmpty(PrecinctShortName)) {
            return "";
        }
        if(PrecinctShortName.contains("-")) {
            return PrecinctShortName.split("-")[1];
        }
        return PrecinctShortName;
    }

    /**
     *
     * @return 是否呆坏账
     */
    public boolean isBadDebt() {
        // Both boxed flags must be non-null before either is compared; if one is null the result
        // is false even when the other is positive, e.g. dull 1 with bad null gives false, while
        // dull 0 with bad 2 gives true.
        return !(chargeDullStatus == null || chargeBadStatus == null) && (chargeDullStatus > 0 || chargeBadStatus > 0);
    }


    public boolean isDebt() {
        // Looks only at chargeDullStatus, so a row flagged by chargeBadStatus alone is not
        // reported here.
        return !(chargeDullStatus == null) && (chargeDullStatus > 0);
    }

    @Override
    public String toString() {
        // Prints a chosen subset of fields; meter, reading, lock and ID-list fields such as
        // meterNo, isFreezed or preIds are not included.
        return "ChargeQueryUnpayE{" +
                "CompanyID=" + CompanyID +
                ", PrecinctID=" + PrecinctID +
                ", PrecinctName='" + PrecinctName + '\'' +
                ", ContractNo='" + ContractNo + '\'' +
                ", CustomerID=" + CustomerID +
                ", CustomerName='" + CustomerName + '\'' +
                ", Price='" + Price + '\'' +
                ", Amount=" + Amount +
                ", BillAmount=" + BillAmount +
                ", UserAddress='" + UserAddress + '\'' +
                ", BillFines=" + BillFines +
                ", BillDate='" + BillDate + '\'' +
                ", ChargeItemID=" + ChargeItemID +
                ", ChargeItemName='" + ChargeItemName + '\'' +
                ", BillKey='" + BillKey + '\'' +
                ", ShouldChargeDate='" + ShouldChargeDate + '\'' +
                ", ChargeType=" + ChargeType +
                ", HouseID=" + HouseID +
                ", HouseName='" + HouseName + '\'' +
                ", ChargeItemTypeID=" + ChargeItemTypeID +
                ", ChargeItemInTypeID=" + ChargeItemInTypeID +
                ", PrecinctShortName='" + PrecinctShortName + '\'' +
                ", OrderStatus=" + OrderStatus +
                ", ChargeStatus=" + ChargeStatus +
                ", MobilePhone='" + MobilePhone + '\'' +
                ", PaidCustomerType=" + PaidCustomerType +
                ", ChargeDetailIDList='" + ChargeDetailIDList + '\'' +
                ", RefChargeDetailID='" + RefChargeDetailID + '\'' +
                ", PreSaleNo='" + PreSaleNo + '\'' +
                ", IsWholeOrder=" + IsWholeOrder +
                ", CW_Code='" + CW_Code + '\'' +
                ", CustomerCode='" + CustomerCode + '\'' +
                ", CW_CompanyCode='" + CW_CompanyCode + '\'' +
                ", IsAlipayCharge=" + IsAlipayCharge +
                ", PreShouldPaymentID=" + PreShouldPaymentID +
                ", CreateBatch='" + CreateBatch + '\'' +
                ", DisCount=" + DisCount +
                ", DiscountTypeName='" + DiscountTypeName + '\'' +
                ", Flag=" + Flag +
                ", LateFee=" + LateFee +
                ", isShare='" + isShare + '\'' +
                ", OrderNo='" + OrderNo + '\'' +
                ", OrderAmount=" + OrderAmount +
                ", Remark='" + Remark + '\'' +
                ", ChargeID=" + ChargeID +
                ", Mantissa=" + Mantissa +
                ", ChargeRoundType=" + ChargeRoundType +
                ", DiscountSetting=" + DiscountSetting +
                ", BillID=" + BillID +
                ", PushType=" + PushType +
                ", standardId=" + standardId +
                ", price=" + price +
                ", amount='" + amount + '\'' +
                ", standardName='" + standardName + '\'' +
                ", isPayLateFee=" + isPayLateFee +
                ", IsNew=" + IsNew +
                ", IsFines=" + IsFines +
                ", IsSyncPay=" + IsSyncPay +
                ", isPayPenalty=" + isPayPenalty +
                '}';
    }

    //账单编号/应收款编号
    public String OrderNo;
    //应收金额
    public double OrderAmount;

    //订单备注
    public String Remark;

    //是否反整月  0: 否    1:是
    public int IsWholeOrder;
}
