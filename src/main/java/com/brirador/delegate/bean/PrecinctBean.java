/*
 * Holds one precinct record with checkpoint and tag fields; identity rests on precinctId alone.
 */
package com.brirador.delegate.bean;

import java.io.Serializable;

public class PrecinctBean implements Serializable {
    public long precinctId;
    public String precinctName;
    public String precinctNo;
    public long checkPointId;
    public String checkPointName;
    public long bindNfcFlag;
    public String nfcId;
    public boolean isSelected;

    /**
     * Two beans are equal when their precinctIds match, whatever their names or isSelected, so a
     * Set keeps one bean per id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PrecinctBean)) return false;

        PrecinctBean that = (PrecinctBean) o;

        return precinctId == that.precinctId;
    }

    /**
     * Folds the long id into an int by XORing its high and low halves, so id 0x100000002 gives 1 ^
     * 2 = 3, matching equals.
     */
    @Override
    public int hashCode() {
        return (int) (precinctId ^ (precinctId >>> 32));
    }

    @Override
    public String toString() {
        return "PrecinctBean{" +
                "precinctId=" + precinctId +
                ", precinctName='" + precinctName + '\'' +
                ", precinctNo='" + precinctNo + '\'' +
                ", checkPointId='" + checkPointId + '\'' +
                ", checkPointName='" + checkPointName + '\'' +
                ", bindNfcFlag='" + bindNfcFlag + '\'' +
                ", nfcId='" + nfcId + '\'' +
                '}';
    }
}
