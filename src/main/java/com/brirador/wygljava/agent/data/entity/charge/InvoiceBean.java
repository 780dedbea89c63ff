/*
 * Invoice title record for a customer, turned into ChargePayBillE entries by
 * mapInvoiceBeanToPayBill.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import com.brirador.wygljava.application.GlobalApplication;

import java.util.ArrayList;
import java.util.List;

public class InvoiceBean {

    public long id;
    public long enterpriseId;
    public long organizationId;
    public long customerId;
    public String customerBankAccount;
    public String address;
    public String mobile;
    public String email;

    /**
     * 抬头
     */
    public String billTitleName;
    /**
     * 纳税人识别号
     */
    public String taxNumber;
    /**
     * 开户行
     */
    private String openingBank;
    public String phoneNumber;




    /**
     * Builds a new list with one ChargePayBillE per bean, in the same order; the input list must
     * be non-null, and an empty input gives an empty list.
     */
    public static List<ChargePayBillE> mapInvoiceBeanToPayBill(List<InvoiceBean> list) {
        List<ChargePayBillE> billList = new ArrayList<>();
        for (InvoiceBean bean : list) {
            ChargePayBillE billE = new ChargePayBillE();
            billE.BillTitle = bean.billTitleName; //抬头
            billE.CustomerTaxCode = bean.taxNumber; //纳税人识别号
            // The bean's address is stored in CustomerAddressPhone.
            billE.CustomerAddressPhone = bean.address; //地址
            billE.CustomerBankAccount = bean.customerBankAccount; //账户
            // 特定项目手机号字段特殊处理
            billE.mobile = bean.mobile; //联系电话
            // When this global flag is set, phoneNumber replaces the mobile value assigned just
            // above, even if phoneNumber is null.
            if (GlobalApplication.getInstance().isLiShangGuoChao()){
                billE.mobile = bean.phoneNumber; //联系电话
            }

            billE.Email = bean.email; //邮箱
            // openingBank is private but readable here because this loop runs inside InvoiceBean
            // itself.
            billE.openingBank = bean.openingBank;
            billList.add(billE);
        }
        return billList;
    }
}
