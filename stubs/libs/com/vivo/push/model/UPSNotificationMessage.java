/*
 * Part of the vivo push stand-in (com.vivo.push, not served here): a notification the user tapped; skip
 * type 3 carries the app's own data in its params.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {

    private int mSkipType;
    private Map<String, String> mParams = new HashMap<>();

    public int getSkipType() {
        return mSkipType;
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
