/*
 * Holds process-wide feature flags, all true by default, in one lazily created shared instance.
 */
package com.seldalor.activity;

/**
 * 功能开关闭
 */
public class ConfigSwitches {
    public static volatile ConfigSwitches instance;
    public boolean allowSplash = true;
    public boolean allowUpdate = true;
    public boolean allowPush = true;
    @Deprecated
    public boolean allowLegacy = true;
    public boolean allowAnalytics = true;
    public boolean allowCrash = true;

    public static ConfigSwitches getInstance() {
        // Double-checked locking: the volatile field and the second null check inside the lock
        // make concurrent first callers create only one instance.
        if (instance == null) {
            synchronized (ConfigSwitches.class){
                if (instance == null) {
                    instance = new ConfigSwitches();
                }
            }
        }
        return instance;
    }
}
