package com.seldalor.activity;

/**
 * A basic interface for classes that want to listen to Lifecycle events.
 */

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
