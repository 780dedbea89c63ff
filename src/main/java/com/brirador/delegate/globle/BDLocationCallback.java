package com.brirador.delegate.globle;

import com.baidu.location.BDLocation;

/**
 * A location fix, with its latitude and longitude as text and, when the fix failed, a message.
 */
public interface BDLocationCallback {
    void onLocationCallback(BDLocation location, String latitude, String longitude, String message);
}
