package com.brirador.wygljava.agent.data.entity.charge;

/*
 * 缴费单提交 开发票 参数
 */
public class ChargePayBillE {

    /**
     * BillTitle starts empty. Every other field, numeric codes included, is a string and stays
     * null unless set.
     */
    public String BillTitle = "";// 1个人,2单位,
    public String taxtotal;// 不含税销售额,
    public String differenceTaxtotal;// 不征税的不含税销售额,
    public String diffTaxationFlag;// 是否使用差额征税
    public String Email;//收票邮箱
    public String mobile;//手机号
    public String buyTypeName;//购方商品类型
    public String carNum;//车牌号
    public String openingBank;//开户行
    public String IsCheck;// 1复核,0不复核,Y 发票是否复核
    public String FHRUserName;// 复核人,
    public String BillType;// 1增值税电子发票,3普通发票,2增值税电子专用发票
    public String voucherType;//开票时：新增凭证类别，1 个人，2单位，，
    public String BillRemark;// 发票备注,
    public String BillRise;// 发票抬头,
    public String Tdys;//维修基金 1否，2是
    public long CustomerID;//
    public String KPRUserName;// 开票人
    public String ListStandard;//普通发票清单规则 Y 按明细开具，N按大类开具'
    public String CustomerTaxCode;// 纳税人识别号,
    public String CustomerAddressPhone;// 注册地址、电话,
    public String CustomerBankAccount;// 开户行及账号,
    public String ghdwqylx;//固定0;（原先取值：1否，2是）
    public String GmfLxfs;
    /**
     * sslkjly is the only int field, so it defaults to 0, mobile charging.
     */
    public int sslkjly;//收费来源，0手机移动收费，1电脑端PC收费
}
