/*
 * Stand-in for Baidu's location client (com.baidu.lbsyun:BaiduMapSDK_Location, not served here), handing
 * on to Android's LocationManager: while started it listens to the enabled GPS (if the option opens it)
 * and network providers, and every scan span (once, when the span is under a second) gives its listeners
 * the newest fix it has, with the Geocoder's address when the option asks for one. The fixes are the
 * platform's WGS-84 coordinates.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context mContext;
    private final LocationManager mManager;
    /** null when the platform has no geocoding */
    private final Geocoder mGeocoder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private final Runnable mDeliver = this::deliver;
    private LocationClientOption mOption = new LocationClientOption();
    private Location mLatest;
    private boolean mStarted;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLatest = newer(mLatest, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /** the platform asks for its location permission instead */
    public static void setAgreePrivacy(boolean agree) {
    }

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
        mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mGeocoder = Geocoder.isPresent() ? new Geocoder(mContext, Locale.getDefault()) : null;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        for (String provider : providers()) {
            try {
                mManager.requestLocationUpdates(provider, Math.max(mOption.scanSpan, 1000), 0, mUpdates, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider: the fix comes from the others or not at all
            }
        }
        mHandler.post(mDeliver);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mDeliver);
        mManager.removeUpdates(mUpdates);
    }

    public boolean isStarted() {
        return mStarted;
    }

    private void deliver() {
        if (!mStarted) {
            return;
        }
        BDLocation location = build(newestFix());
        for (BDAbstractLocationListener listener : mListeners) {
            listener.onReceiveLocation(location);
        }
        if (mStarted && mOption.scanSpan >= 1000) {
            mHandler.postDelayed(mDeliver, mOption.scanSpan);
        }
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (mOption.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        return providers;
    }

    private Location newestFix() {
        Location newest = mLatest;
        for (String provider : providers()) {
            try {
                newest = newer(newest, mManager.getLastKnownLocation(provider));
            } catch (SecurityException | IllegalArgumentException e) {
                // as in start()
            }
        }
        return newest;
    }

    private static Location newer(Location a, Location b) {
        return a == null || (b != null && b.getTime() > a.getTime()) ? b : a;
    }

    private BDLocation build(Location fix) {
        BDLocation location = new BDLocation();
        if (fix == null) {
            return location;
        }
        // The type comes only from the provider name: GPS gives 61 and any other provider gives
        // 161. No path here produces 63, 66, 67 or 167, unlike Baidu's client, which reports those
        // on network, offline or server failures.
        location.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        location.altitude = fix.getAltitude();
        location.radius = fix.getAccuracy();
        location.speed = fix.getSpeed() * 3.6f;
        location.direction = fix.getBearing();
        location.satelliteNumber = fix.getExtras() != null ? fix.getExtras().getInt("satellites") : 0;
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime()));
        if (mOption.needAddress && mGeocoder != null) {
            try {
                List<Address> found = mGeocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    setAddress(location, found.get(0));
                }
            } catch (IOException e) {
                // no geocoding service: the fix goes without its address
            }
        }
        return location;
    }

    private static void setAddress(BDLocation location, Address address) {
        location.province = address.getAdminArea();
        location.city = address.getLocality();
        location.district = address.getSubLocality();
        location.street = address.getThoroughfare();
        location.streetNumber = address.getSubThoroughfare();
        location.locationDescribe = address.getFeatureName();
        if (address.getMaxAddressLineIndex() >= 0) {
            location.addrStr = address.getAddressLine(0);
        } else {
            StringBuilder joined = new StringBuilder();
            for (String part : new String[]{location.province, location.city, location.district, location.street, location.streetNumber}) {
                if (!TextUtils.isEmpty(part)) {
                    joined.append(part);
                }
            }
            location.addrStr = joined.length() > 0 ? joined.toString() : null;
        }
    }
}
