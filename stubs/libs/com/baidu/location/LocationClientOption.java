/*
 * Part of the Baidu location stand-in (com.baidu.lbsyun:BaiduMapSDK_Location, not served here): the
 * client's settings. The stand-in acts on the interval, the address and the use of GPS; the others tune
 * Baidu's own service and are accepted without effect.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;
    boolean needAddress, openGps;

    public void setLocationMode(LocationMode mode) {
    }

    /** the platform's coordinates are WGS-84 whatever is asked for */
    public void setCoorType(String coorType) {
    }

    /** milliseconds between fixes; below 1000, one fix only */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIsNeedAltitude(boolean need) {
    }

    public void disableCache(boolean disable) {
    }
}
