/*
 * Stand-in for Baidu's face SDK manager (com.baidu.idl.face, not served here). The face engine and its
 * licence aren't rebuilt: initialize() checks no licence and enables nothing.
 */
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseID, String licenseFileName) {
    }
}
