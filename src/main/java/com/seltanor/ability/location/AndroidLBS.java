/*
 * Keeps one shared best-known device location and broadcasts location updates to Observable
 * observers. startLocation registers a single lazily built listener for both network and GPS
 * updates. Each fix is compared with mCurrentLocation by isBetterLocation and stored if better,
 * and it is passed to observers whether or not it was kept. Provider enable and disable events
 * push the stored best fix after refreshing it from that provider's last known location.
 * stopLocation unregisters the listener and drops all observers, so observers must be added again
 * after a restart.
 */
package com.seltanor.ability.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.seltanor.common.log.DebugLog;

import java.util.Observable;

public class AndroidLBS extends Observable//被观察者
{
  public static final int TWO_MINUTES = 120000;
  /**
   * volatile lets the double-checked locking in getInstance publish a fully built instance. Only
   * the Context from the first call is used.
   */
  public static volatile AndroidLBS mInstance = null;

  /**
   * Minimum interval in milliseconds and distance in meters passed to requestLocationUpdates. The
   * setters only affect requests made by a later startLocation.
   */
  public int mGpsMinTime = 180000;
  public int mNetworkMinTime = 300000;
  public int mGpsMinDistance = 50;
  public int mNetworkMinDistance = 50;

  public LocationManager mLocationManager = null;
  public LocationListener mLocationListener = null;
  public Location mCurrentLocation = null;
  public boolean mIsLocating = false;

  public static final String TAG = "AndroidLBS";

  public AndroidLBS(Context context)
  {
    this.mLocationManager = ((LocationManager)context.getSystemService("location"));
  }

  public static AndroidLBS getInstance(Context context) {
    if (mInstance == null) {
      synchronized (AndroidLBS.class) {
        if (mInstance == null) {
          mInstance = new AndroidLBS(context);
        }
      }
    }
    return mInstance;
  }

  /**
   * Built once and reused, so the same object registered for both providers can be removed in
   * stopLocation.
   */
  private LocationListener getLocationListener() {
    if (this.mLocationListener == null) {
      this.mLocationListener = new LocationListener()
      {
        public void onLocationChanged(Location location)
        {
          if (location == null) {
            return;
          }
          DebugLog.i(AndroidLBS.TAG, "onLocationChanged provider is " + location.toString());
          // Observers are notified below with every non-null fix, even one that did not replace
          // the stored best.
          if (AndroidLBS.this.isBetterLocation(location, AndroidLBS.this.mCurrentLocation)) {
            AndroidLBS.this.mCurrentLocation = location;
          }
          AndroidLBS.this.update(location);
        }

        public void onProviderDisabled(String provider)
        {
          DebugLog.i(AndroidLBS.TAG, "onProviderDisabled provider is " + provider);
          // Reports the stored best location, not necessarily a fix from this provider, after
          // getLastknowLocation has compared the two.
          AndroidLBS.this.update(AndroidLBS.this.getLastknowLocation(provider));
        }

        public void onProviderEnabled(String provider)
        {
          DebugLog.i(AndroidLBS.TAG, "onProviderEnabled provider is " + provider);
          AndroidLBS.this.update(AndroidLBS.this.getLastknowLocation(provider));
        }

        public void onStatusChanged(String provider, int status, Bundle extras)
        {
          DebugLog.i(AndroidLBS.TAG, "onStatusChanged provider is " + provider + ", status is " + status);
        }
      };
    }
    return this.mLocationListener;
  }

  private boolean isSameProvider(String provider1, String provider2) {
    if (provider1 == null) {
      return provider2 == null;
    }
    return provider1.equals(provider2);
  }

  private void startGpsLocation() {
    DebugLog.i(TAG, "startGpsLocation");
    this.mLocationManager.requestLocationUpdates("gps", this.mGpsMinTime, this.mGpsMinDistance, 

      getLocationListener());
  }

  private void startNetworkLocation() {
    DebugLog.i(TAG, "startNetworkLocation");
    this.mLocationManager.requestLocationUpdates("network", this.mNetworkMinTime, this.mNetworkMinDistance, 

      getLocationListener());
  }

  /**
   * setChanged must come first, because Observable's notifyObservers does nothing unless the
   * changed flag is set. Null locations are dropped.
   */
  private void update(Location location) {
    if (location == null) {
      return;
    }
    setChanged();
    notifyObservers(location);
  }

  /**
   * Returns the stored best location after offering the provider's last known fix to it. Providers
   * other than gps and network yield null without touching state.
   */
  public Location getLastknowLocation(String provider) {
    if ("gps".equals(provider)) {
      Location gpsLocation = this.mLocationManager.getLastKnownLocation("gps");
      if (isBetterLocation(gpsLocation, this.mCurrentLocation)) {
        this.mCurrentLocation = gpsLocation;
      }
      return this.mCurrentLocation;
    }
    if ("network".equals(provider)) {
      Location networkLocation = this.mLocationManager.getLastKnownLocation("network");
      if (isBetterLocation(networkLocation, this.mCurrentLocation)) {
        this.mCurrentLocation = networkLocation;
      }
      return this.mCurrentLocation;
    }
    return null;
  }

  /**
   * Accepts any candidate, even null, when there is no current best, and rejects a null candidate
   * otherwise. Time is checked before accuracy.
   */
  public boolean isBetterLocation(Location location, Location currentBestLocation) {
    if (currentBestLocation == null)
    {
      return true;
    }

    if (location == null)
    {
      return false;
    }

    // Times are in milliseconds, so 120000 equals TWO_MINUTES. A fix 150000 ms newer wins
    // outright, and one 150000 ms older loses.
    boolean isSignificantlyNewer = location.getTime() - currentBestLocation.getTime() > 120000L;
    boolean isSignificantlyOlder = location.getTime() - currentBestLocation.getTime() < -120000L;
    boolean isNewer = location.getTime() - currentBestLocation.getTime() > 0L;

    if (isSignificantlyNewer)
    {
      return true;
    }
    if (isSignificantlyOlder)
    {
      return false;
    }

    // Accuracy difference in meters, truncated to int. For example, new 30 m against current 20 m
    // gives i = 10, which counts as less accurate. If the fix is newer, it is accepted only from
    // the same provider, and never when i exceeds 200.
    int i = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
    boolean isLessAccurate = i > 0;
    boolean isMoreAccurate = i < 0;
    boolean isSignificantlyLessAccurate = i > 200;

    boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

    if (isMoreAccurate)
    {
      return true;
    }

    if ((isNewer) && (!isLessAccurate))
    {
      return true;
    }

    return (isNewer) && (!isSignificantlyLessAccurate) && (isFromSameProvider);
  }

  public boolean isLocating() {
    return this.mIsLocating;
  }

  @Override
  public void notifyObservers() {
    super.notifyObservers();
  }

  public void setGpsLocationParams(int minTime, int minDistance) {
    this.mGpsMinTime = minTime;
    this.mGpsMinDistance = minDistance;
  }

  public void setNetworkLocationParams(int minTime, int minDistance) {
    this.mNetworkMinTime = minTime;
    this.mNetworkMinDistance = minDistance;
  }

  public void startLocation() {
    DebugLog.w(TAG, "startLocation");
    // The flag prevents registering the listener twice, and only stopLocation clears it.
    if (isLocating()) {
      DebugLog.w(TAG, "current is locating..");
      return;
    }
    startNetworkLocation();
    startGpsLocation();
    this.mIsLocating = true;
  }

  public void stopLocation() {
    if (this.mLocationListener != null) {
      this.mLocationManager.removeUpdates(this.mLocationListener);
      this.mLocationListener = null;
    }
    // Removes every registered observer as well as the listener.
    deleteObservers();
    this.mIsLocating = false;
  }
}
