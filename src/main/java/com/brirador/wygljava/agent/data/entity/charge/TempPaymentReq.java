/*
 * Builds a temporary payment request from an unpaid-charge record. It copies IDs and names, turns
 * the numeric standard ID and bill amount into strings, and rewrites the bill period as two
 * date-time strings.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TempPaymentReq {

   public long chargeItemId;
   public long customerId;
   public long houseId;
   public String chargePaid;
   public String customerName;
   public String chargeItemName;
   public String calcStartDate;
   public String calcEndDate;
   public String chargeStandardId;
   public String chargeStandardName;
   public String Remark;
   public boolean isHDPark=false;
   /**
    * Starts false; transient, so Java serialization and serializers that honor the modifier leave
    * it out.
    */
   public transient boolean merged = false;

   public TempPaymentReq(){
   }

   public TempPaymentReq(ChargeQueryUnpayE queryUnpayE) {
      // BillDate 形如 "yyyyMMdd-yyyyMMdd"
      String calcDate = queryUnpayE.BillDate;
      // Index 1 is the text after the hyphen and index 0 the text before it, so BillDate must
      // contain a hyphen.
      String endDate = calcDate.split("-")[1];
      calcEndDate = formatDate(endDate);
      String startDate = calcDate.split("-")[0];
      calcStartDate = formatDate(startDate);


      chargeItemId = queryUnpayE.ChargeItemID;
      chargeItemName = queryUnpayE.ChargeItemName;
      chargeStandardId = String.valueOf( queryUnpayE.standardId);
      chargeStandardName = queryUnpayE.standardName;
      chargePaid = String.valueOf(queryUnpayE.BillAmount);
      customerId = queryUnpayE.CustomerID;
      customerName = queryUnpayE.CustomerName;
      houseId = queryUnpayE.HouseID;
      Remark = queryUnpayE.Remark;
      // True only when ChargeItemTypeID equals TEMP_CHARGE_TYPE_HD_PARK.
      isHDPark = queryUnpayE.ChargeItemTypeID==ChargeQueryUnpayE.TEMP_CHARGE_TYPE_HD_PARK?true:false;
   }

   /**
    * Parses an eight-digit yyyyMMdd string and reformats it as yyyy-MM-dd 00:00:00, which is
    * midnight of that day. It serves both the start and the end date, whatever the parameter is
    * called, and a null or empty input gives an empty string.
    */
   private static String formatDate(String endDate) {
      if(!TextUtils.isEmpty(endDate)){
         Date dateMonth = null;
         try {
            dateMonth = new SimpleDateFormat("yyyyMMdd").parse(endDate);
         } catch (ParseException e) {
            e.printStackTrace();
         }
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         return formatter.format(dateMonth);
      }
      return "";
   }
}
