/*
 * Holds one outbound-bill line that is offered for return, as plain public fields that callers or
 * a JSON mapper fill directly. The getters turn missing text into strings ready for display, and
 * toString dumps every raw field.
 */
package com.brirador.wygljava.agent.data.entity.warehouse;

public class ReturnGoodsBean {
    /**
     *
     * "ID\": \"143609\",
     * "BatchNo\": \"W02190424002\",
     * "Amount\": \"20\",
     * "Price\": \"10\",
     * "Remark\": \"\",
     * "Balance\": \"200\",
     * "MaterialCode\": \"34534\",
     * "MaterialName\": \"板材\",
     * "Spec\": \"\",
     * "Brand\": \"\",
     * "UnitName\": \"张\",
     * "ReturnenfAmount\": \"20\",
     * "fAmount\": \"10\",
     * "MaterialClassName\": \"板材\"
     */
    public int ID;//	出库单id
    public String BatchNo;//	出库单号
    public int Amount;//	数量
    public int Price;//	单价
    public String Remark;//	备注
    /**
     * In the sample above, Balance 200 equals Amount 20 times Price 10. Nothing in this class
     * computes or checks that product.
     */
    public int Balance;//	总金额
    public String MaterialCode;//	材料编码
    public String MaterialName;//	材料名称
    public String Spec;//	规格
    public String Brand;//	品牌
    public String UnitName;//	单位
    public int ReturnenfAmount;//	未退数量
    public int fAmount;//	本次退货数量
    public String MaterialClassName;//	材料类别

    public String getMaterialClassName() {
        // A null class name becomes an empty string, so the result can be bound to text without a
        // null check.
        return MaterialClassName != null ? MaterialClassName : "";
    }

    public String getBrand() {
        // Brand is the only field here where both null and empty map to "/", so a blank brand
        // shows a placeholder. Spec and UnitName become empty instead.
        return (Brand == null || Brand.isEmpty()) ? "/" : Brand;
    }

    public String getUnitName() {
        return UnitName != null ? UnitName : "";
    }

    public String getSpec() {
        return Spec != null ? Spec : "";
    }

    @Override
    public String toString() {
        // Prints the raw fields, not the getter results, so a null Brand shows as null here rather
        // than "/".
        return "ReturnGoodsBean{" +
                "ID=" + ID +
                ", BatchNo='" + BatchNo + '\'' +
                ", Amount=" + Amount +
                ", Price=" + Price +
                ", Remark='" + Remark + '\'' +
                ", Balance=" + Balance +
                ", MaterialCode='" + MaterialCode + '\'' +
                ", MaterialName='" + MaterialName + '\'' +
                ", Spec='" + Spec + '\'' +
                ", Brand='" + Brand + '\'' +
                ", UnitName='" + UnitName + '\'' +
                ", ReturnenfAmount=" + ReturnenfAmount +
                ", fAmount=" + fAmount +
                ", MaterialClassName='" + MaterialClassName + '\'' +
                '}';
    }
}
