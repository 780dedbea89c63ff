/*
 * Customer and invoicing-unit details chosen for a charge, Serializable so it can go through Java
 * serialization.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;

public class ChargeSelectCustomerE implements Serializable{

	public long CustomerID;
	public String CustomerName;
	public String CustomerAddress;
	public String CustomerTaxCode;
	public String CustomerAddressPhone;
	public String CustomerBankAccount;
	public String CustomerKind;
	public String IDNumber;
	public String DepartmentName;

	/**
	 * 开票单位
	 */
	public String kpCode = "";
	/**
	 * The invoicing-unit fields from kpCode down to systype start as empty strings, while the
	 * customer fields above start null.
	 */
	public String kpName = "";
	public String accountBlank = "";
	public String bankAccount = "";

	public String kpAddr = "";
	public String kpTel = "";
	public String taxFlag = "";
	public String code = "";

	public String systype = "";
}
