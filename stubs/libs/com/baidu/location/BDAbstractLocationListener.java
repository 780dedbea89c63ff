/*
 * Part of the Baidu location stand-in (com.baidu.lbsyun:BaiduMapSDK_Location, not served here): receives
 * the fixes of a LocationClient.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    /** diagnostics come from Baidu's service, which isn't here: never called */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
