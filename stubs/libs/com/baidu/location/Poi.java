/*
 * Part of the Baidu location stand-in (com.baidu.lbsyun:BaiduMapSDK_Location, not served here): a point
 * of interest near a fix. The platform's location knows none, so BDLocation's list of them stays null.
 */
package com.baidu.location;

public class Poi {

    private String mId, mName;
    private double mRank;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public double getRank() {
        return mRank;
    }
}
