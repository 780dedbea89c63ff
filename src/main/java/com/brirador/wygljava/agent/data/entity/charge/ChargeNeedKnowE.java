/*
 * Describes one charge item's metering and pricing for display. Its identity rests only on
 * ChargeID and ChargeItemID.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.util.Objects;

public class ChargeNeedKnowE {
    public String CurrentReadDegree;//本次抄表度数
    public String Area;//计费面积
    public String ChargeName;// 收费科目,
    public String vacantStage;// 空置阶段"
    public String LastReadDegree;// 上次抄表度数",
    public String PriceAndUnit;// 单价",
    public String UseDegrees;// 本次使用度数",
    public long ChargeItemID;// 4,
    public long ChargeID;// 2
    public String ChargeItemName;// null

    /**
     * Two entries with ChargeID 2 and ChargeItemID 4 are equal even if their readings differ, so a
     * HashSet keeps only one of them. The getClass check keeps subclasses unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ChargeNeedKnowE user = (ChargeNeedKnowE) o;
        return ChargeID == user.ChargeID &&
                ChargeItemID == user.ChargeItemID;
    }

    @Override
    public int hashCode() {
        return Objects.hash(ChargeID, ChargeItemID);
    }
}
