/*
 * Builds the parameters for charge-related server calls: payable and paid bill queries, orders,
 * temporary and deposit payments, invoice titles, discounts and pre-payment checks. Each method
 * first sets the inherited APICode field to pick the endpoint. It then returns one of three
 * things: a map started from super.getReqData(), a fresh HashMap, or the shared requestBean with
 * its Data replaced. APICode and requestBean.Data belong to the instance, so a caller must use the
 * result of one call before making the next call on the same object. Many keys change with tenant
 * flags from GlobalApplication and with whether HttpTask reports a SaaS server.
 */
package com.brirador.wygljava.agent.data.bean.charge;

import android.text.TextUtils;

import com.brirador.wygljava.activity.charge.ChargeQueryDetailActivity;
import com.brirador.wygljava.activity.charge.ChargeQueryDetailFilterDialog;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.charge.ChargeBundleRequest;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.data.entity.charge.PrePaymentReq;
import com.brirador.wygljava.agent.data.entity.charge.TempPaymentReq;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class B_Charge extends BBase {
	public String Summary;
	/**
	 * One request bean is shared by every method that returns a BaseRequestBean, and each of those
	 * calls replaces its Data. A bean returned earlier therefore shows the Data of the latest such
	 * call on this instance.
	 */
	BaseRequestBean requestBean = new BaseRequestBean<>();

	/**
	 * Sets the bean's t to this builder once, so every returned bean refers back to the instance
	 * whose APICode the call just set.
	 */
	public B_Charge() {
		requestBean.t = this;
	}
	
	/**
	 * A null filter skips the whole filter block, and an empty idsStr leaves ChargeBundleID out.
	 * With isFreezed 0, not business, and an empty owner property, the request holds only the
	 * basic query keys.
	 */
	public HashMap<String, String> getChargeQueryUnpayList(long customerId, long houseId, String precinctShortName, Date beginChargeDate, Date endChargeDate,
			int pageSize, int curIndex, int typeID, int IsTemp) {
		return getChargeQueryUnpayList(customerId, houseId, precinctShortName, beginChargeDate, endChargeDate, pageSize, curIndex, typeID, IsTemp, null, 0, false, "", "");
	}

	/**
	 * Unpaid-bill query (5001). The later steps deliberately overwrite HouseID: a YaTai business
	 * case, a HengDa owner property of "3", and finally a house list in the filter. The last
	 * matching step decides the value sent, so the order of these blocks must be kept.
	 */
	public HashMap<String, String> getChargeQueryUnpayList(long customerId, long houseId, String precinctShortName, Date beginChargeDate, Date endChargeDate,
			int pageSize, int curIndex, int typeID, int IsTemp, ChargeQueryDetailFilterDialog.ChargeQueryDetailFilterE queryCondition, Integer isFreezed, boolean isBusinessStatus, String idsStr, String ownerProperty) {
		APICode = "5001";
		HashMap<String, String> data = super.getReqData();

		data.put("UUID", LocalStoreSingleton.getInstance().getUUID());
		// 物业公司ID
		data.put("CompanyID", "" + LocalStoreSingleton.getInstance().getPrecinctID());
		// 项目简称
		data.put("PrecinctShortName", precinctShortName);
		// 客户ID
		if(customerId > 0 && !GlobalApplication.getInstance().isCompanyChengXinHang() && !isBusinessStatus){
			data.put("CustomerID", "" + customerId);
		}else{
			data.put("HouseID", "" + houseId);
		}

		//亚太项目始终传客户ID，商业收费时再传房间ID
		if(GlobalApplication.getInstance().isCompanyYaTai()){
			data.put("CustomerID", "" + customerId);
			if(isBusinessStatus){
				data.put("HouseID", "" + houseId);
			}
		}
		
		// 开始收费日期
		if (beginChargeDate != null) {
			data.put("BeginChargeDate", DataUtils.getDateStrFormat(beginChargeDate, "yyyy-MM-dd"));
		}
		// 结束收费日期
		if (endChargeDate != null) {
			data.put("EndChargeDate", DataUtils.getDateStrFormat(endChargeDate, "yyyy-MM-dd"));
		}
		// TextUtils.isEmpty treats null and "" alike, so the short overload's "" never sends
		// ChargeBundleID.
		if (!TextUtils.isEmpty(idsStr)) {
			data.put("ChargeBundleID", idsStr);
		}
		data.put("PageSize", "" + pageSize);
		data.put("PageIndex", "" + curIndex);
		data.put("IsNew", "1");
		data.put("CollectType", "" + typeID);
		data.put("IsTemp", "" + IsTemp);
				

		// SelectHouseID is always sent with the raw houseId, whichever of CustomerID or HouseID
		// was chosen above.
		data.put("SelectHouseID", "" + houseId); //房间ID（房间筛选框）

		// 是否冻结
		data.put("isFreezed", "" + isFreezed);

		//恒大逻辑
		if(GlobalApplication.getInstance().isHengDa()) {
			data.put("bankCollectionLock", "1");      //全部默认1
			data.put("IsProcess", "1");

			data.put("ownerProperty", ownerProperty); //业主物业属性
			if("3".equals(ownerProperty)){		      	//业主物业属性为3时传房间ID
				data.put("HouseID", "" + houseId);
			}
		}
		
		//易捷行包收费只查询主费用
		if(GlobalApplication.getInstance().isPackageChargeEasyHD()){
			data.put("QueryType", "1");
		}
		//明东项目
		if(GlobalApplication.getInstance().isCompanyMD()){
			data.put("isResultPre", "1");
		}
		//恒大日常收费查询
		if (GlobalApplication.getInstance().isHengDa()) {
			// This reads a static field of the detail screen, so the value left there by that
			// screen is sent. It is added only for HengDa and only when non-empty.
			if (!TextUtils.isEmpty(ChargeQueryDetailActivity.contractCode)) {
				data.put("contractCode", "" + ChargeQueryDetailActivity.contractCode);
			}
		}

		// The filter is applied last, so its HouseID value replaces any HouseID set above.
		if (queryCondition != null) {
			
			if (queryCondition.MapChargeItem != null && !queryCondition.MapChargeItem.isEmpty()) {
				String chargeId = "";
				// Joins the ChargeItemID of every selected item with commas, in the map's
				// iteration order. The isEmpty check stops a leading comma. Example: items 3 and 7
				// give "3,7".
				for (Map.Entry<Long, ChargeTempPayChargeIDE> item : queryCondition.MapChargeItem.entrySet()) {
					ChargeTempPayChargeIDE chargeItem = item.getValue();
					chargeId = chargeId + (chargeId.isEmpty() ? "" : ",") + chargeItem.ChargeItemID;
				}
				// The same list goes under a different key depending on the server type.
				if (HttpTask.getIsSaasServer()) {
					data.put("chargeItemIDs", chargeId);
				}
				else {
					data.put("ChargeItemID", chargeId);
				}
				
			}

			
			// 开始计费日期
			if (!TextUtils.isEmpty(queryCondition.CalcStartDate)) {
				// The filter's calculation dates are passed through as text, without the
				// yyyy-MM-dd formatting used for Date arguments.
				data.put("StartDate", queryCondition.CalcStartDate);
			}
			
			// 结束计费日期
			if (!TextUtils.isEmpty(queryCondition.CalcEndDate)) {
				data.put("EndDate", queryCondition.CalcEndDate);			
			}			
			
			// 房间ID
			if (queryCondition.LstHouse != null && !queryCondition.LstHouse.isEmpty()) {
				String houseIds = "";
				// Example: houses 101 and 102 become "101,102".
				for (ChargeQueryE chargeQueryE : queryCondition.LstHouse) {
					houseIds = houseIds + (houseIds.isEmpty() ? "" : ",") + chargeQueryE.HouseID;
				}
				// On a SaaS server the list goes under houseIds, and the single HouseID is
				// removed, while CustomerID and SelectHouseID stay. On other servers the joined
				// list replaces HouseID.
				if (HttpTask.getIsSaasServer()) {
					data.put("houseIds", houseIds);
					data.remove("HouseID");
				} else {
					data.put("HouseID", houseIds);
				}
			}
		}
		
		return data;
	}
	
	/**
	 * Paid-bill query (5008). Charge dates go under StartDate and EndDate, and payment dates under
	 * StartPaid and EndPaid. These are different names from the unpaid query's BeginChargeDate and
	 * EndChargeDate.
	 */
	public HashMap<String, String> getChargeQueryPaidList(long customerId,
			long houseId, long precinctId, Date beginChargeDate,
			Date endChargeDate, Date beginCollectDate, Date endCollectDate,
			int pageSize, int curIndex, String SquareTypeID, int IsTemp, boolean isBusinessStatus) {
		APICode = "5008";
		HashMap<String, String> data = super.getReqData();

		// 物业公司ID
		data.put("PrecinctID", "" + precinctId);
		// 客户ID
		if (customerId > 0) {
			data.put("CustomerID", "" + customerId);
		} else {
			data.put("HouseID", "" + houseId);
		}
		//如果是商业收费，传单位id
		if (isBusinessStatus){
			data.put("HouseID", "" + LocalStoreSingleton.getInstance().getPrecinctID());
		}
		// 开始收费日期
		if (beginChargeDate != null) {
			data.put("StartDate", DataUtils.getDateStrFormat(beginChargeDate, "yyyy-MM-dd"));
		}
		// 结束收费日期
		if (endChargeDate != null) {
			data.put("EndDate", DataUtils.getDateStrFormat(endChargeDate, "yyyy-MM-dd"));
		}
		// 开始缴费日期
		if (beginCollectDate != null) {
			data.put("StartPaid", DataUtils.getDateStrFormat(beginCollectDate, "yyyy-MM-dd"));
		}
		// 结束缴费日期
		if (endCollectDate != null) {
			data.put("EndPaid", DataUtils.getDateStrFormat(endCollectDate, "yyyy-MM-dd"));
		}
		data.put("PageSize", "" + pageSize);
		data.put("PageIndex", "" + curIndex);
		// A null SquareTypeID is stored as a null map value, not as text.
		data.put("SquareTypeID", SquareTypeID);
		data.put("IsTemp", "" + IsTemp);

		return data;
	}
	
	/**
	 * Order list (5107). Status, paging and SearchKey are always sent, and the dates only when
	 * non-null.
	 */
	public HashMap<String, String> getOrderList(long houseId,
			String precinctShortName, int status, Date StartDate, Date EndDate,
			int pageSize, int pageIndex, long lCustomerID, String sourceIncome,
			String billKey , String lUserID ) {
		APICode = "5107";
		HashMap<String, String> data = super.getReqData();

		// On a SaaS server UserID is an empty string unless isHengDa() is true. Otherwise the
		// given lUserID is sent, even when it is null.
		if(HttpTask.getIsSaasServer() && !GlobalApplication.getInstance().isHengDa()){
			data.put("UserID", "");
		}else{
			data.put("UserID", lUserID);
		}
		data.put("HouseID", "" + houseId);
		data.put("PrecinctShortName", precinctShortName);
		data.put("OrderStatus", "" + status);
		// 开始日期
		if (StartDate != null) {
			data.put("StartDate", DataUtils.getDateStrFormat(StartDate, "yyyy-MM-dd"));
		}
		// 结束日期
		if (EndDate != null) {
			data.put("EndDate", DataUtils.getDateStrFormat(EndDate, "yyyy-MM-dd"));
		}
		data.put("PageSize", "" + pageSize);
		data.put("PageIndex", "" + pageIndex);
		// A value of -1 means no customer and drops the key. A value of 0 is still sent as "0".
		if (lCustomerID != -1) {
			data.put("CustomerID", "" + lCustomerID);
		}

		// 设备类型
		if (GlobalApplication.getInstance().isPackageChargeEasy(GlobalApplication.getInstance().getApplicationContext())) {
			data.put("DeviceType", "1");
		} else {
			data.put("DeviceType", "0");
		}
		data.put("SourceIncome", sourceIncome);
		
		data.put("SearchKey", billKey);		
		
		return data;
	}
	
	/**
	 * Only the given precinct is sent, under a named API code rather than a numeric one.
	 */
	public HashMap<String, String> getChargeOverview(long PrecinctID) {
		APICode = "Charge_getChargeOverview";
		HashMap<String, String> data = super.getReqData();

		data.put("PrecinctID", "" + PrecinctID);

		return data;
	}

	/**
	 * Charge item lookup (5010). House, customer and type are always sent.
	 */
	public HashMap<String, String> getChargeIDAndName(long houseId, long customerId,
			int TypeID) {
		APICode = "5010";
		HashMap<String, String> data = super.getReqData();

		data.put("HouseID", "" + houseId);
		data.put("CustomerID", "" + customerId);
		data.put("TypeID", "" + TypeID);

		// 商铺账单
		if (houseId == LocalStoreSingleton.getInstance().getPrecinctID()) {
			data.put("isBusinessCharge", "1");
		}

		return data;
	}
	//维修相关
	public HashMap<String, String> getYSIDAndName(long houseId, long customerId) {
		APICode = "5420";
		HashMap<String, String> data = new HashMap<>();

		data.put("houseId", "" + houseId);
		data.put("projectId", "" + LocalStoreSingleton.getInstance().getPrecinctID());
		data.put("customerId", "" + customerId);


		return data;
	}
	/**
	 * Builds a fresh map holding only houseId and the stored precinct ID.
	 */
	public HashMap<String, String> getV10YBBHForBaoLi(long houseId,long customerId) {
		APICode = "5163";
		HashMap<String, String> data = new HashMap<>();
		data.put("houseId", "" + houseId);
		data.put("precinctId", "" + LocalStoreSingleton.getInstance().getPrecinctID());
		return data;
	}

	/**
	 * Same endpoint as getChargeIDAndName, adding a parent charge and a keyword. Both are stored
	 * even when null.
	 */
	public HashMap<String, String> getChargeIDAndNameYS(long houseId, long customerId,
												  int TypeID,String parentChargeId,String KeyWord) {
		APICode = "5010";
		HashMap<String, String> data = super.getReqData();

		data.put("HouseID", "" + houseId);
		data.put("CustomerID", "" + customerId);
		data.put("TypeID", "" + TypeID);
		data.put("parentChargeId", parentChargeId);
		data.put("KeyWord", KeyWord);

		// 商铺账单
		if (houseId == LocalStoreSingleton.getInstance().getPrecinctID()) {
			data.put("isBusinessCharge", "1");
		}

		return data;
	}

	//停车费专用 生成 临时缴费
	public HashMap<String,String> AddParkTempPay(String houseId) {
		// Park-fee temporary payment (5417). It sends the house as given, as text, plus the stored
		// precinct.
		APICode = "5417";
		HashMap<String,String> data = super.getReqData();
		data.put("houseId",houseId);
		data.put("precinctId","" + LocalStoreSingleton.getInstance().getPrecinctID());
		return data;
	}
	//停车费专用 获取所有房屋费用
	public HashMap<String,String> getAllHouse(String customId) {
		APICode = "5416";
		// A fresh map, so only customerId and precinctId reach the server.
		HashMap<String,String> data = new HashMap<>();
		data.put("customerId",customId);
		data.put("precinctId","" + LocalStoreSingleton.getInstance().getPrecinctID());
		return data;
	}

    /**
     * Charge standard lookup (5311). newHopePOS is always "true".
     */
    public HashMap<String, String> getChargeStandard(String houseId, long chargeItemId, String square) {
        APICode = "5311";
        HashMap<String, String> data = super.getReqData();
        data.put("newHopePOS", "true");
        // 如果传过来的房屋ID为空，则使用项目ID
        if (TextUtils.isEmpty(houseId)) {
            data.put("houseId", "" + LocalStoreSingleton.getInstance().getPrecinctID());
        } else {
            data.put("houseId", houseId);
        }

        data.put("chargeItemId", "" + chargeItemId);
        data.put("selectMode", square);

        // 账单类别 商铺账单
        if (houseId != null && houseId.equals("" + LocalStoreSingleton.getInstance().getPrecinctID())) {
            data.put("isBusinessCharge", "1");
        }

        // 商铺账单费用是通过租赁类型查询， 其他费用是通过面积类型查询
        if (square != null) {
            data.put("typeID", "2");
        } else {
            data.put("typeID", "1");
        }

        return data;
    }

	/**
	 * Changes the passed entity in place before attaching it to the shared bean, so the caller's
	 * object shows the new date and balance.
	 */
	public BaseRequestBean AddTempPay(ChargeQueryTempPayAddE chargeQueryTempPay) {
		APICode = "5005";
		
		// 国茂深圳项目生成临时缴费数据的时候应收日期写当前日期
		if (GlobalApplication.getInstance().isCompanyGuoMaoSZ()) {
			// For the GuoMaoSZ tenant, the should-charge date is overwritten with today, formatted
			// yyyy-MM-dd.
			chargeQueryTempPay.ShouldChargeDate = DataUtils.getDateStrFormat(new Date(), "yyyy-MM-dd");
		}
		
		// 保留两位小数
		chargeQueryTempPay.Balance = Double.parseDouble(Utils.getRound(chargeQueryTempPay.Balance, 2));
		
		// The balance was just replaced by the two-decimal text from Utils.getRound, parsed back
		// to a double.
		requestBean.Data = chargeQueryTempPay;
		return requestBean;
	}

	/**
	 *  是否可生成临时缴费
	 */
	public BaseRequestBean isCanAddTemp(Long houseId,Long customerID,Long chargeItemId){
		// The values keep their object types: the precinct ID is cast to long so it is stored as a
		// Long, like the three arguments.
		APICode = "5421";
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("precinctID",((long)LocalStoreSingleton.getInstance().getPrecinctID()));
		data.put("houseId",houseId);
		data.put("customID",customerID);
		data.put("chargeItemID",chargeItemId);
		requestBean.Data = data;
		return requestBean;
	}

    /**
     * 增加临时缴费信息
     * @param chargeQueryTempPayList 临时缴费列表
     */
    public BaseRequestBean AddTempPay(List<ChargeQueryTempPayAddE> chargeQueryTempPayList) {
        // Same endpoint as the single-item AddTempPay, but the list is attached unchanged: no date
        // override and no rounding.
        APICode = "5005";

        requestBean.Data = chargeQueryTempPayList;
        return requestBean;
    }

	/**
	 * Delete a temporary payment (5112). It sends only the detail ID.
	 */
	public HashMap<String, String> deleteTempChargeUnpay(String chargeDetailID) {
		APICode = "5112";
		HashMap<String, String> data = super.getReqData();

		data.put("ChargeDetailID", chargeDetailID);

		return data;
	}

	/**
	 * Daily charge summary. IsAll and TypeID are sent as given, and DeviceType follows the same
	 * package check as getOrderList.
	 */
	public HashMap<String, String> getChargeToday(long id, int isAll, int typeId) {
		APICode = "5116";
		HashMap<String, String> data = super.getReqData();

		data.put("PrecinctID", id + "");
		data.put("IsAll", "" + isAll);
		data.put("TypeID", "" + typeId);
		// 设备类型
		if (GlobalApplication.getInstance().isPackageChargeEasy(GlobalApplication.getInstance().getApplicationContext())) {
			data.put("DeviceType", "1");
		} else {
			data.put("DeviceType", "0");
		}

		return data;
	}

	/**
	 * The calculation dates are optional, and null or empty leaves each key out.
	 */
	public HashMap<String, String> getChargeAmount(long precinctID, int TypeID,
			String CalcStartDate, String CalcEndDate) {
		APICode = "5115";
		HashMap<String, String> data = super.getReqData();

		data.put("PrecinctID", "" + precinctID);
		data.put("TypeID", "" + TypeID);
		if(!TextUtils.isEmpty(CalcStartDate)){
			data.put("CalcStartDate", CalcStartDate);
		}
		if(!TextUtils.isEmpty(CalcEndDate)){
			data.put("CalcEndDate", CalcEndDate);
		}
		return data;
	}

	/**
	 * Keyword is stored even when null, unlike searchCustomerAndHouse, which omits a null keyword.
	 */
	public HashMap<String, String> searchCustomer(int CurrentPage,
			int pagesize, String keyword) {

		APICode = "2014";
		HashMap<String, String> data = super.getReqData();

		data.put("CurrentPage", "" + CurrentPage);
		data.put("PageSize", "" + pagesize);
		data.put("Keyword", keyword);

		return data;
	}

	/**
	 * A null keyword and a houseId of 0 or below both leave their keys out, so the search can
	 * cover all customers.
	 */
	public HashMap<String, String> searchCustomerAndHouse(int CurrentPage,
			int pagesize, String keyword, long lHouseID) {
		APICode = "2016";
		HashMap<String, String> data = super.getReqData();

		data.put("CurrentPage", "" + CurrentPage);
		data.put("PageSize", "" + pagesize);
		if (keyword != null) {
			data.put("KeyWord", keyword);
		}
		if (lHouseID > 0) {
			data.put("HouseID", "" + lHouseID);
		}

		return data;
	}

	/**
	 * Shares code 2019 with searchContractCode but searches by carNumber. Paging is fixed to page
	 * 0 with 999 rows.
	 */
	public HashMap<String,String> searchCarID(String keyword) {
		APICode = "2019";
		HashMap<String,String> data = super.getReqData();

		data.put("CurrentPage","0");
		data.put("PageSize","999");
		data.put("precinctId","" + LocalStoreSingleton.getInstance().getPrecinctID());
		data.put("carNumber",keyword);
		return data;
	}

	public HashMap<String,String> searchContractCode(String keyword) {
		// Same endpoint as searchCarID. Here the keyword goes under KeyWord and the precinct under
		// PrecinctID.
		APICode = "2019";
		HashMap<String,String> data = super.getReqData();

		data.put("CurrentPage","0");
		data.put("PageSize","999");
		data.put("PrecinctID","" + LocalStoreSingleton.getInstance().getPrecinctID());
		data.put("KeyWord",keyword);
		return data;
	}

	/**
	 * Same as searchCustomerAndHouse, but always flagged as a shop-bill search.
	 */
	public HashMap<String, String> searchCustomerAndHouseJinYinLei(int CurrentPage,
															  int pagesize, String keyword, long lHouseID) {
		APICode = "2016";
		HashMap<String, String> data = super.getReqData();

		data.put("CurrentPage", "" + CurrentPage);
		data.put("PageSize", "" + pagesize);
		//商铺账单
		data.put("isBusinessCharge", "1");
		if (keyword != null) {
			data.put("KeyWord", keyword);
		}
		if (lHouseID > 0) {
			data.put("HouseID", "" + lHouseID);
		}

		return data;
	}    

	/**
	 * searchType is sent as PageIndex. The page size of 9999 asks for the whole tree in one
	 * response.
	 */
	public HashMap<String, String> getHouseTree(long houseID, int searchType) {
		APICode = "2050";
		HashMap<String, String> data = super.getReqData();
		data.put("UUID", LocalStoreSingleton.getInstance().getUUID());
		data.put("HouseID", "" + houseID);

		// 滨江项目楼栋树中显示欠费金额
		if (GlobalApplication.getInstance().isCompanyBinJiang()) {
			data.put("isShowArrearsStatus", "1");
		}

		data.put("PageIndex", "" + searchType);
		data.put("PageSize", "9999");
		return data;
	}

	public HashMap<String, String> getHouseByCustomer(long customerID) {
		APICode = "5154";
		HashMap<String, String> data = super.getReqData();
		data.put("CustomerID", "" + customerID);
		return data;
	}

	/**
	 * ticketUrl is added only when non-empty. OrderNo is always sent.
	 */
	public HashMap<String, String> getPrintCount(String OrderNo,String ticketUrl) {
		APICode = "5150";
		HashMap<String, String> data = super.getReqData();

		data.put("OrderNo", OrderNo);
		if(!TextUtils.isEmpty(ticketUrl)){
			data.put("ticketUrl", ticketUrl);
		}
		return data;
	}

	/**
	 * Split request (5152). The dates are optional and formatted yyyy-MM-dd.
	 */
	public HashMap<String, String> doSplit(long UserID, Date startDate,
			Date endDate, String ids,double chargeSum) {
		APICode = "5152";
		HashMap<String, String> data = super.getReqData();
		data.put("UserID", "" + UserID);

		// 开始日期
		if (startDate != null) {
			data.put("StartDate", DataUtils.getDateStrFormat(startDate, "yyyy-MM-dd"));
		}
		// 结束日期
		if (endDate != null) {
			data.put("EndDate", DataUtils.getDateStrFormat(endDate, "yyyy-MM-dd"));
		}
		data.put("IDs", ids);
		// 公司ID为2或Saas服务器时需传递金额
		if ("2".equals(LocalStoreSingleton.getInstance().getCompanyID()) || HttpTask.getIsSaasServer()) {
			data.put("ChargeSum1", "" + chargeSum);
		}
		return data;
	}

    /**
     * Like AddTempPay, it rounds the passed entity's balance to two decimals in place before
     * attaching it to the shared bean.
     */
    public BaseRequestBean AddDepositPay(ChargeQueryDepositPayAddE chargeQueryDepositPay) {
        APICode = "5118";

        // 保留两位小数
        chargeQueryDepositPay.Balance = Double.parseDouble(Utils.getRound(chargeQueryDepositPay.Balance, 2));

        requestBean.Data = chargeQueryDepositPay;
        return requestBean;
    }

	/**
	 * Deposit or pre-payment list (5117). CustomerID is always sent, even when 0.
	 */
	public HashMap<String, String> getDepositOrPreList(long customerId,
			long houseId, Date payBeginDate, Date payEndDate, int recordCount,
			int curIndex, int type, boolean isBusinessStatus) {
		APICode = "5117";
		HashMap<String, String> data = super.getReqData();

		data.put("CustomerID", "" + customerId);
		// With no customer and no house, the stored precinct ID is used as the house. Example: 0
		// and 0, not business, give HouseID equal to the precinct ID.
		if (customerId == 0 && houseId == 0) {
			houseId = LocalStoreSingleton.getInstance().getPrecinctID();
		}
		// Business mode always sends the precinct ID with the shop flag and ignores houseId.
		if (isBusinessStatus) {
			data.put("HouseID", "" + LocalStoreSingleton.getInstance().getPrecinctID());
			data.put("isBusinessCharge", "1");
		} else {
			data.put("HouseID", "" + houseId);
		}

		// 开始缴费日期
		if (payBeginDate != null) {
			data.put("PayBeginDate", DataUtils.getDateStrFormat(payBeginDate, "yyyy-MM-dd"));
		}
		// 结束缴费日期
		if (payEndDate != null) {
			data.put("PayEndDate", DataUtils.getDateStrFormat(payEndDate, "yyyy-MM-dd"));
		}

		data.put("RecordCount", "" + recordCount);
		data.put("CurIndex", "" + curIndex);
		data.put("TypeID", "" + type);
		// Sends the sub-database config ID held in local storage.
		data.put("DBID", "" + LocalStoreSingleton.getInstance().getSubDBConfigID());

		return data;
	}

	/**
	 * Change detail (5151). The date is formatted yyyy-MM-dd and IsCount is sent as given.
	 */
	public HashMap<String, String> getChangingDetail(long userID,
			Date changingDate, int isCount) {
		APICode = "5151";
		HashMap<String, String> data = super.getReqData();
		data.put("UserID", "" + userID);
		data.put("ChangingDate", DataUtils.getDateStrFormat(changingDate, "yyyy-MM-dd"));
		data.put("IsCount", "" + isCount);

		return data;
	}

	/**
	 * Pre-charge query (5004). It sends customer and house together.
	 */
	public HashMap<String, String> getPreCharge(long customerId, long houseId) {
		APICode = "5004";
		HashMap<String, String> data = super.getReqData();

		data.put("CustomerID", "" + customerId);
		data.put("HouseID", "" + houseId);

		return data;
	}

	public HashMap<String, String> getDiscountType(long userId) {
		// 根据服务器判断调用的接口名是否是“5119”，处理不同服务器传不同参数的问题
		APICode = HttpTask.getIsSaasServer() ? "5119" : "5125";
		HashMap<String, String> data = super.getReqData();
		if (APICode.equals("5125")) {
			data.put("UserID", "" + userId);
		}

		//Saas服务器接口不需要传UserId，但需要传项目Id
		if (APICode.equals("5119")) {
			data.put("precinctId", "" + LocalStoreSingleton.getInstance().getPrecinctID());
		}

		return data;
	}

	/**
	 * The current user's stored ID is sent with the URL.
	 */
	public HashMap<String, String> getShortUrl(String Url) {
		APICode = "5300";
		HashMap<String, String> data = super.getReqData();

		data.put("Url", Url);
		data.put("UserID", "" + LocalStoreSingleton.getInstance().getUserId());

		return data;
	}
	
	/**
	 * 新·合生活缴费：设置缴费信息是否需要签章
	 * @param orderNo 父交易号
	 * @param thirdTransData 交易信息
	 */
	public HashMap<String, String> setIsSign(String orderNo, String thirdTransData) {
		APICode = "5155";
		HashMap<String, String> data = super.getReqData();
		
		data.put("OrderNo", orderNo);
		data.put("ThirdTransData", thirdTransData);
		
		return data;
	}
	
	/**
	 * 新·合生活缴费：查询PDA与翼支付交易数据同步的交易信息
	 * @param customerId 客户id
	 * @param userId 用户id
	 * @param beginDate 开始日期
	 * @param endDate 结束日期
	 * @param billNum 交易流水号
	 */
	public HashMap<String, String> getSyncPayList(long customerId, long userId, String beginDate, String endDate, String billNum) {
		// Sync query (500202). Dates and BillNum are passed as text without null checks.
		APICode = "500202";
		HashMap<String, String> data = super.getReqData();
		
		data.put("CustomerID", "" + customerId);
		data.put("UserID", "" + userId);
        data.put("BeginDate", beginDate);
        data.put("EndDate", endDate);
        data.put("BillNum", billNum);
        // 传1获取交易数据的缴费信息
        data.put("ViewMode", "1");
		
		return data;
	}
	
	/**
     * 获取抬头信息
     */
    public HashMap<String, String> getBillInfoList(long customerID) {
        APICode = "5170";
        HashMap<String, String> data = super.getReqData();
        data.put("CustomerID", "" + customerID);
        return data;
    }

    /**
     * 新增or编辑抬头信息
     */
    public HashMap<String, String> addoreditBillInfo(long customerID, long BillID, String BillTitle, String CustomerTaxCode) {
        APICode = "5171";
        HashMap<String, String> data = super.getReqData();
        data.put("CustomerID", "" + customerID);
        data.put("BillID", "" + BillID);
        data.put("BillTitle", BillTitle);
        data.put("CustomerTaxCode", CustomerTaxCode);
        return data;
    }

    /**
     * 删除抬头信息
     */
    public HashMap<String, String> deleteBillInfo(long BillID) {
        APICode = "5172";
        HashMap<String, String> data = super.getReqData();
        data.put("BillID", "" + BillID);
        return data;
    }

    /**
     * 获取 or 修改推送方式
     */
    public HashMap<String, String> getOrModifyPushMode(long customerID, String phone, String email) {
        APICode = "5173";
        HashMap<String, String> data = super.getReqData();
        data.put("CustomerID", "" + customerID);
        data.put("MobilePhone", phone);
        data.put("Email", email);
        return data;
    }

    /**
     * 获取发票列表 and 重复推送
     */
    public HashMap<String, String> getRecentBillAndPush(long customerID) {
        APICode = "5174";
        HashMap<String, String> data = super.getReqData();
        data.put("CustomerID", "" + customerID);
        return data;
    }

	/**
	 * A fresh map, so no base fields are included. The shop flag is added only in business mode.
	 */
	public HashMap<String,String> searchCustomerAndMobile(String keyword,boolean isBusinessStatus){
		APICode = "5210";
		HashMap<String,String> data = new HashMap<>();
		data.put("PrecinctID","" + LocalStoreSingleton.getInstance().getPrecinctID());
		data.put("Keyword",keyword);
		if(isBusinessStatus){
			data.put("isBusinessCharge","1");
		}
		return data;
	}

	/**
	 * 查询开票客户名称
	 */
	public HashMap<String, String> searchBillCustomerName(String customerName) {
		APICode = "5121";
		HashMap<String, String> map = new HashMap<>();
		map.put("UserID", "" + LocalStoreSingleton.getInstance().getUserId());
		map.put("CustomerName", customerName);
		return map;
	}

	/**
	 * 查询开票单位名称
	 */
	public HashMap<String, String> searchBillEnterpriseName(String customerName) {
		APICode = "5135";
		HashMap<String, String> map = new HashMap<>();
		map.put("UserID", "" + LocalStoreSingleton.getInstance().getUserId());
		map.put("enterpriseName", customerName);
		return map;
	}

	/**
	 * 预收余额
	 */
	public HashMap<String, String> searchPreShouldPay(String customerId,String houseID) {
		APICode = "5176";
		HashMap<String, String> map = new HashMap<>();
		map.put("PrecinctID", "" + LocalStoreSingleton.getInstance().getPrecinctID());
		map.put("CustomerID", customerId);
		map.put("HouseID", houseID);
		return map;
	}

	/**
	 * 获取账单合并ID
	 */
	public HashMap<String, Object> getChargeBundleID(String chargeDetailIds,List<Long> chargeItemIds,String lateFeeNos,
													 ChargeBundleRequest requestBody){
		// The endpoint is 5601 on a SaaS server and 5304 otherwise. requestBody must be non-null
		// because its three detail fields are read. chargeItemIds stays a list in the Object map,
		// not joined text.
		APICode = HttpTask.getIsSaasServer() ? "5601" : "5304";
		HashMap<String, Object> map = new HashMap<>();
		map.put("ChargeDetailIDs", chargeDetailIds);
		map.put("chargeItemIds", chargeItemIds);
		map.put("PrecinctID", "" + LocalStoreSingleton.getInstance().getPrecinctID());
		map.put("LateFeeNos", lateFeeNos);
		map.put("UserID", "" + LocalStoreSingleton.getInstance().getUserId());
		map.put("CreateUserName",LocalStoreSingleton.getInstance().getUserName());
		map.put("depositDetail", requestBody.depositDetail);
		map.put("preDetail", requestBody.preDetail);
		map.put("tempDetail", requestBody.tempDetail);
		return map;
	}
	/**
	 *计费标准设置后计算金额
	 *
	 * @param chargeID  费项ID
	 * @param houseIDs  住户ID
	 * @param calcStartDate   计费开始日期
	 * @param calcEndDate    计费结束日期
	 */

	public HashMap<String, String> calcAmount(String chargeID, String houseIDs, String calcStartDate, String calcEndDate) {
		// A fresh map, so none of the base fields are sent. HouseID may hold several IDs as the
		// caller built them.
		APICode = "5012";
		HashMap<String, String> data = new HashMap<String, String>();

		data.put("ChargeID", chargeID);
		data.put("HouseID", houseIDs);
		data.put("CalcStartDate",calcStartDate);
		data.put("CalcEndDate", calcEndDate);
		return data;
	}


	/**
	 *获取账单编辑权限接口
	 */

	public HashMap<String, String> getBillInfoEditPermission(int UserID) {
		APICode = "65";
		HashMap<String, String> data = new HashMap<String, String>();

		data.put("UserID", UserID + "");
		return data;
	}

	/**
	 *生成临时缴费-获取关联的卡信息接口
	 */

	public HashMap<String, String> findCardInfo(String houseID, long chargeItemId) {
		APICode = "5901";
		HashMap<String, String> data = new HashMap<String, String>();

		data.put("HouseID", houseID);
		data.put("chargeItemId", chargeItemId + "");
		return data;
	}
	/**
	 *新接口生成临时缴费-获取关联的卡信息接口
	 */

	public HashMap<String, String> findCardInfoNew(String houseID, long chargeItemId,String customerId) {
		APICode = "5424";
		HashMap<String, String> data = new HashMap<String, String>();

		data.put("houseId", houseID);
		data.put("customerId", customerId);
		data.put("chargeItemId", chargeItemId + "");
		return data;
	}

	/**
	 *生成上传费用卡的时候调用，判断时间区域是否有交迭
	 */

	public BaseRequestBean isCanUploadChargeCardInfo(String houseID, long chargeItemId,String ownerId,String calcStartDate,String calcEndDate) {
		// The map goes into the shared requestBean. Appending "" turns a null date into the text
		// "null".
		APICode = "5425";
		HashMap<String, Object> data = new HashMap<>();
		data.put("houseId", houseID);
		data.put("ownerId", ownerId);
		data.put("chargeItemId", chargeItemId + "");
		data.put("calcStartDate", calcStartDate + "");
		data.put("calcEndDate", calcEndDate + "");
		requestBean.Data=data;
		return requestBean;
	}

	/**
	 *计费界面切换住户时，刷新费用卡明细金额，和计费标准
	 */

	public HashMap<String, String> getMonthCardAndChargeStandard(String houseID) {
		// Sends only houseId, in a fresh map.
		APICode = "53111";
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("houseId", houseID);
		return data;
	}

	/**
	 *获取折扣费用明细数据
	 * @param chargeDetailIds 日常账单主键集合
	 * @param tempPaymentVoList 临时缴费账单请求对象
	 */

	public HashMap<String, Object> getDiscountInfo(List<String> chargeDetailIds, List<TempPaymentReq> tempPaymentVoList) {
		// source is fixed to "3". The lists are stored as given for the server to serialize.
		APICode = "5330";
		HashMap<String, Object> requestBody = new HashMap<>();
		requestBody.put("chargeDetailIdList", chargeDetailIds);
		requestBody.put("tempPaymentVoList", tempPaymentVoList);
		requestBody.put("source","3");
		requestBody.put("precinctId","" + LocalStoreSingleton.getInstance().getPrecinctID());
		return requestBody;
	}

	/**
	 *获取业务参数
	 * @param businessNumber 业务编号
	 */

	public HashMap<String, Object> getBusinessParams(String businessNumber) {
		// Business parameters (8002). The number and the precinct go in an Object map.
		APICode = "8002";
		HashMap<String, Object> requestBody = new HashMap<>();
		requestBody.put("businessNumber", businessNumber);
		requestBody.put("precinctId","" + LocalStoreSingleton.getInstance().getPrecinctID());
		return requestBody;
	}

	/**
	 *公式法计费部分金额
	 * @param houseId 房屋id
	 * @param startData 开始时间
	 * @param stopData 结束时间
	 * @param priceID 计费标准
	 * @param square 计费系数
	 * @param chargeItemId 费项id
	 * @param monthNub 自然月
	 */

	public HashMap<String, Object> calculateAmountByFormula(long houseId, String startData, String stopData, Long priceID, String square, Long chargeItemId,Integer monthNub) {
		// houseId is boxed to a Long, and the other values are stored as given, so null ones stay
		// null.
		APICode = "5319";
		HashMap<String, Object> requestBody = new HashMap<>();
		requestBody.put("houseId", houseId);
		requestBody.put("calcStartDate", startData);
		requestBody.put("calcEndDate", stopData);
		requestBody.put("standardId", priceID);
		requestBody.put("quantity", square);
		requestBody.put("itemId", chargeItemId);
		requestBody.put("naturalMonth", monthNub);
		return requestBody;
	}

	/**
	 * 查询是否是免费商户
	 * @param chargeDetailIds 日常账单id，英文逗号隔开
	 */
	public HashMap<String, String> checkSkipChargePayment(String chargeDetailIds) {
		// Uses the same APICode, 5115, as getChargeAmount, but sends only chargeDetailIds.
		APICode = "5115";
		HashMap<String, String> data = super.getReqData();
		data.put("chargeDetailIds",chargeDetailIds);
		return data;
	}


	/**
	 * 获取预收余额
	 * @param houseId 楼栋or房屋id
	 * @param customerId 客户id
	 * @param chargeItemIds 费项id,英文逗号隔开
	 */
	public HashMap<String, String> getPreBalance(String houseId,String customerId,String chargeItemIds) {
		// Pre-balance (5312). The charge item IDs go under chargeItemId as comma-joined text.
		APICode = "5312";
		HashMap<String, String> data = super.getReqData();
		data.put("precintId","" + LocalStoreSingleton.getInstance().getPrecinctID());
		data.put("houseId",houseId);
		data.put("customerId",customerId);
		data.put("chargeItemId",chargeItemIds);
		return data;
	}

	/**
	 * 根据客户ID，获取房屋ID
	 * @param customerId 客户id
	 */
	public HashMap<String, String> getHouseInfo(String customerId) {
		// Looks up houses for a customer within the stored precinct.
		APICode = "5132";
		HashMap<String, String> data = super.getReqData();
		data.put("precinctId","" + LocalStoreSingleton.getInstance().getPrecinctID());
		data.put("customerId",customerId);
		return data;
	}

	/**
	 * 根据自定义订单号获取订单号和交易流水号
	 * @param merchantTransNo 自定义交易号
	 */
	public HashMap<String, String> getOrderInfo(String merchantTransNo) {
		// Sends only the merchant transaction number, under a text API code.
		APICode = "ZX00001";
		HashMap<String, String> data = super.getReqData();
		data.put("merchantTransNo",merchantTransNo);
		return data;
	}

	/**
	 * 预收规则校验
	 * @param prePaymentVoList 预收缴费账单请求对象
	 */
	public HashMap<String, Object> validatePreRule(List<PrePaymentReq> prePaymentVoList) {
		// Pre-payment rule check (5332). Like getDiscountInfo, it uses source "3" and the stored
		// precinct.
		APICode = "5332";
		HashMap<String, Object> requestBody = new HashMap<>();
		requestBody.put("precinctId","" + LocalStoreSingleton.getInstance().getPrecinctID());
		requestBody.put("source","3");
		requestBody.put("prePaymentVoList", prePaymentVoList);
		return requestBody;
	}

	/**
	 *获取折扣费用明细数据
	 * @param chargeDetailIds 日常账单主键集合
	 * @param tempPaymentVoList 临时缴费账单请求对象
	 * @param prePaymentVoList 预收缴费账单请求对象
	 */

	public HashMap<String, Object> getDiscountInfoForHengda(List<String> chargeDetailIds, List<TempPaymentReq> tempPaymentVoList, List<PrePaymentReq> prePaymentVoList) {
		// Same endpoint as getDiscountInfo, with prePaymentVoList added for the HengDa flow.
		APICode = "5330";
		HashMap<String, Object> requestBody = new HashMap<>();
		requestBody.put("chargeDetailIdList", chargeDetailIds);
		requestBody.put("tempPaymentVoList", tempPaymentVoList);
		requestBody.put("prePaymentVoList", prePaymentVoList);
		requestBody.put("source","3");
		requestBody.put("precinctId","" + LocalStoreSingleton.getInstance().getPrecinctID());

		return requestBody;
	}
}
