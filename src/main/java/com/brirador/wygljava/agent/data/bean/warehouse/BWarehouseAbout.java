/*
 * Builds warehouse requests for applications, stock-out bills and return bills. Every public
 * method calls data, which sets the shared APICode field and starts a map holding the signed-in
 * user's ID. The method then adds its own parameters and returns the map. APICode belongs to the
 * instance, not the map, so it reflects whichever method ran last. On one object, each map must
 * therefore be sent before the next one is built.
 */
package com.brirador.wygljava.agent.data.bean.warehouse;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.warehouse.ReturnGoodsDetailsBean;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;
import java.util.List;

/**
 * 仓库 (申领单, 出库单, 退货单) 的请求; 各方法设好接口号并返回请求数据.
 */
public class BWarehouseAbout extends BBase {

    /**
     * Starts a fresh map instead of calling getReqData, so it holds only UserID until the caller
     * adds more. Values keep their Java types, numbers and lists included, rather than being
     * turned into strings.
     */
    private HashMap<String, Object> data(String code) {
        APICode = code;
        HashMap<String, Object> data = new HashMap<String, Object>();
        // The user ID is read at call time, so a map built before a user switch carries the old
        // ID.
        data.put("UserID", LocalStoreSingleton.getInstance().getUserId());
        return data;
    }

    // 仓库列表 (6000101)
    public HashMap<String, Object> getWareList(long storeHouseID) {
        HashMap<String, Object> data = data("6000101");
        data.put("StoreHouseID", storeHouseID);
        return data;
    }

    // 仓库中的物料, 按物料编码 (扫码) 或类别查 (6000107)
    public HashMap<String, Object> getGoodsListPickData(long storeHouseID, long materialClassID, String materialCode, int pageIndex, int pageSize) {
        HashMap<String, Object> data = data("6000107");
        data.put("StoreHouseID", storeHouseID);
        data.put("MaterialClassID", materialClassID);
        data.put("MaterialCode", materialCode);
        data.put("PageIndex", pageIndex);
        data.put("PageSize", pageSize);
        return data;
    }

    // 业务 (如保养计划) 的出库单 (6000325); isCheck -1 与 businessFlag -1 为不限
    public HashMap<String, Object> getOutStoreList(String billNo, int pageIndex, long serviceID, long serviceType,
                                                   String beginDate, String endDate, int isCheck, String userName, int businessFlag) {
        // Sends PageIndex but no PageSize, unlike the other list requests here. ServiceID and
        // ServiceType are always sent, even when zero.
        HashMap<String, Object> data = data("6000325");
        data.put("BillNo", billNo);
        data.put("PageIndex", pageIndex);
        data.put("ServiceID", serviceID);
        data.put("ServiceType", serviceType);
        data.put("BeginDate", beginDate);
        data.put("EndDate", endDate);
        data.put("IsCheck", isCheck);
        data.put("UserName", userName);
        data.put("BusinessFlag", businessFlag);
        return data;
    }

    // 申领单列表 (6000330); 0 或空的条件为不限, isCheck 为逗号分隔的审核状态
    public HashMap<String, Object> getOutStoreBillList(long storeHouseID, String billNo, long billID, long serviceID, long serviceType,
                                                       String isCheck, String beginDate, String endDate, String drawUserName,
                                                       long materialApplyClassify, long inOutFlag, int pageIndex, int pageSize, long checkUserID) {
        HashMap<String, Object> data = data("6000330");
        data.put("StoreHouseID", storeHouseID);
        data.put("BillNo", billNo);
        // billID goes out under the key ID.
        data.put("ID", billID);
        data.put("ServiceID", serviceID);
        data.put("ServiceType", serviceType);
        // isCheck is a string here, so a value such as "1,2" asks for two states at once.
        // getOutStoreList takes a single int instead.
        data.put("IsCheck", isCheck);
        data.put("BeginDate", beginDate);
        data.put("EndDate", endDate);
        data.put("DrawUserName", drawUserName);
        // materialApplyClassify is a long here but a String in saveGoodsApplyData. Callers must
        // convert between the two forms.
        data.put("MaterialApplyClassify", materialApplyClassify);
        data.put("InOutFlag", inOutFlag);
        data.put("PageIndex", pageIndex);
        data.put("PageSize", pageSize);
        data.put("CheckUserID", checkUserID);
        return data;
    }

    // 申领单的物料明细 (6000331)
    public HashMap<String, Object> getOutStoreBillDetail(int billID) {
        HashMap<String, Object> data = data("6000331");
        // The ID is an int here, while the list methods take long IDs. A larger value must be
        // narrowed by the caller.
        data.put("ID", billID);
        return data;
    }

    // 保存申领单 (6000332); billID 为 0 时新增
    public HashMap<String, Object> saveGoodsApplyData(int billID, long storeHouseID, String usage, long serviceID, int serviceType,
                                                      long checkUserID, String inOutOpdate, String drawDepartmentID,
                                                      String materialApplyClassify, List<WarehouseBillDataWithMaterialE> materials) {
        HashMap<String, Object> data = data("6000332");
        data.put("ID", billID);
        data.put("StoreHouseID", storeHouseID);
        data.put("Usage", usage);
        data.put("ServiceID", serviceID);
        // serviceType is an int here but a long in saveOutStoreData and the list methods.
        data.put("ServiceType", serviceType);
        data.put("CheckUserID", checkUserID);
        data.put("InOutOpdate", inOutOpdate);
        data.put("DrawDepartmentID", drawDepartmentID);
        data.put("MaterialApplyClassify", materialApplyClassify);
        // The list itself is stored, not copied. Changes made to it before the map is sent go out
        // with the request.
        data.put("MaterialList", materials);
        return data;
    }

    // 保存业务 (如保养计划) 的出库单 (6000326), 物料从仓库的库存出
    public HashMap<String, Object> saveOutStoreData(long storeHouseID, long serviceID, long serviceType,
                                                    List<WarehouseBillDataWithMaterialE> materials) {
        HashMap<String, Object> data = data("6000326");
        data.put("StoreHouseID", storeHouseID);
        data.put("ServiceID", serviceID);
        data.put("ServiceType", serviceType);
        data.put("MaterialList", materials);
        return data;
    }

    // 退货单列表 (6000450); 0 或空的条件为不限, checkStatus 1 未审核, 2 已审核
    public HashMap<String, Object> getReturnGoodsListData(int billID, String billNo, int checkStatus, int billType, String beginDate,
                                                          String endDate, String userName, String inOutBillNo, int pageIndex, int pageSize) {
        HashMap<String, Object> data = data("6000450");
        data.put("ID", billID);
        data.put("BillNo", billNo);
        data.put("CheckStatus", checkStatus);
        data.put("BillType", billType);
        data.put("BeginDate", beginDate);
        data.put("EndDate", endDate);
        data.put("UserName", userName);
        data.put("InOutBillNo", inOutBillNo);
        data.put("PageIndex", pageIndex);
        data.put("PageSize", pageSize);
        return data;
    }

    // 退货单 (id 为 0 时为出入库单 storeHouseBillID) 的可退物料 (6000451)
    public HashMap<String, Object> getReturnGoodsDetailsData(long id, long storeHouseBillID) {
        HashMap<String, Object> data = data("6000451");
        // Both IDs are always sent. The server tells the two cases apart by whether id is 0.
        data.put("ID", id);
        data.put("StoreHouseBillID", storeHouseBillID);
        return data;
    }

    // 保存退货单 (6000453); id 为 0 时按出入库单 billNo 新增
    public HashMap<String, Object> saveReturnGoodsData(long id, String billNo, String returnDate, String remark, List<ReturnGoodsDetailsBean> materials) {
        HashMap<String, Object> data = data("6000453");
        data.put("ID", id);
        data.put("BillNo", billNo);
        data.put("ReturnDate", returnDate);
        data.put("Remark", remark);
        // The return-goods list is stored as an object in the same way, so it is serialized by
        // whatever sends the map.
        data.put("MaterialList", materials);
        return data;
    }
}
