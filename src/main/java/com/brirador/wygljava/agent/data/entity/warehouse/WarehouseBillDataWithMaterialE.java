/*
 * Carries one material line of a warehouse bill: the ids linking it to its source details,
 * quantities and prices, and stock figures. It also carries two editing fields, GetAmount and
 * temporaryAmount, that screens can use while a user types a requested amount. The getters give
 * display values: stock falls back between two sources, and missing text becomes empty or "/".
 */
package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

public class WarehouseBillDataWithMaterialE implements Serializable{

    /**
     * ID : 0
     * CostCheckItemID: 0,                     调拨明细id
     * CostCheckItemName: “”,                调拨明细名称
     * Unit: ”张”,                   计量单位
     * MaterialID: 5203424266001,               材料id
     * Amount: 92,                                      领料数量
     * Price: 0,                                                  单价,保留2位小数
     * CodeNumber: “100024”,        材料编码
     * MaterialName: “2.8mm 踢脚板”,        材料名称
     * MaterialSpec: “”,                     	规格/型号
     * MaterialClass: “”, 	               物品分类id
     * MaterialClassName: “板材”,    物品分类名称
     * Brand: “”,                                      品牌
     * FromDetialIhD：3713（表c_warehousebilldata_detial主键） //领料单id
     * FromDetialID  ：45913（表c_warehousebilldata_detialofnotin主键）
     * BatchNo： ”W02190424037”,            批号
     * ApplyNum: 106,                             申请数量
     * ApplyOutNum: 101,                       已领数量
     * Balance: 0,                                            小计， Amount × Price, 保留2位小数
     * AvailableAmount: 91,                           可领数量
     * AvailableBalance: 0,                             可领小计， Balance-AvailableBalance
     * YAmount 仓库存量
     */
    public int FromDetialIhD;
    public int ApplyBillDetailID;
    public int CostCheckItemID;
    public String CostCheckItemName;
    public String Unit;
    public boolean isChange;//是否改变数据  用来判断标题栏显示  true不显示
    public int ID;
    public int MaterialID;
    public int YAmount;
    /**
     * Amount, Price and Balance are floats, so fractional quantities and two-decimal prices fit,
     * unlike the int fields of the return-goods bean.
     */
    public float Amount;
    public float Price;
    public float Balance;
    public String MaterialName;
    public String MaterialSpec;
    public String MaterialCode;
    public float GetAmount;//领料数量默认为空 ，必填
    public float temporaryAmount;//用来临时保存GetAmount修改之前的值，然后对比判断库存是否足够，更新GetAmount即可
    public String MaterialClass;
    public String MaterialClassName;
    public String Brand;
    /**
     * FromDetialID is a long while FromDetialIhD is an int, so the two source-detail keys cannot
     * be mixed without a cast.
     */
    public long FromDetialID;
    public float ApplyNum;
    public float ApplyOutNum;
    public float AvailableAmount;
    public float AvailableBalance;
    public String BatchNo;
    /**
     * StockLeftAmount is a second stock source that getStockAmount consults only when YAmount is
     * zero.
     */
    public int StockLeftAmount;

    //仓库存量
    public int getStockAmount() {
        // YAmount wins whenever it is non-zero. For example, YAmount 5 with StockLeftAmount 15
        // gives 5, and YAmount 0 with StockLeftAmount 15 gives 15.
        if (YAmount != 0) {
            return YAmount;
        } else if (StockLeftAmount != 0) {
            return StockLeftAmount;
        }
        // When both sources are zero the result is 0, so a real zero stock and an unset value look
        // the same.
        return 0;
    }

    public String getMaterialClass() {
        // Reads MaterialClassName, not the MaterialClass field, and returns empty when that name
        // is null.
        return MaterialClassName != null ? MaterialClassName : "";
    }

    public String getBrand() {
        // Null and empty brands both display as "/".
        return (Brand == null || Brand.isEmpty()) ? "/" : Brand;
    }

    public String getUnit() {
        return Unit != null ? Unit : "";
    }

    public String getMaterialSpec() {
        return MaterialSpec != null ? MaterialSpec : "";
    }

    @Override
    public String toString() {
        // YAmount and StockLeftAmount are not printed, so the value getStockAmount would return
        // cannot be seen in this output.
        return "WarehouseBillDataWithMaterialE{" +
                "FromDetialIhD=" + FromDetialIhD +
                ", ApplyBillDetailID=" + ApplyBillDetailID +
                ", CostCheckItemID=" + CostCheckItemID +
                ", CostCheckItemName='" + CostCheckItemName + '\'' +
                ", Unit='" + Unit + '\'' +
                ", isChange=" + isChange +
                ", ID=" + ID +
                ", MaterialID=" + MaterialID +
                ", Amount=" + Amount +
                ", Price=" + Price +
                ", Balance=" + Balance +
                ", MaterialName='" + MaterialName + '\'' +
                ", MaterialSpec='" + MaterialSpec + '\'' +
                ", MaterialCode='" + MaterialCode + '\'' +
                ", GetAmount=" + GetAmount +
                ", temporaryAmount=" + temporaryAmount +
                ", MaterialClass='" + MaterialClass + '\'' +
                ", MaterialClassName='" + MaterialClassName + '\'' +
                ", Brand='" + Brand + '\'' +
                ", FromDetialID=" + FromDetialID +
                ", AvailableAmount=" + AvailableAmount +
                ", AvailableBalance=" + AvailableBalance +
                ", BatchNo='" + BatchNo + '\'' +
                ", ApplyNum=" + ApplyNum +
                ", ApplyOutNum=" + ApplyOutNum +
                '}';
    }
}
