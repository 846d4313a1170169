package com.seldalor.activity;

/**
 * When run, passes the stored millisecond timeout to the listener's onTimeout, so whoever
 * schedules it reports back that delay.
 */
public final class TimeoutRunnable implements Runnable {
    public final long timeoutMillis;
    public final TimeoutListener listener;

    public TimeoutRunnable(long timeoutMillis, TimeoutListener listener) {
        this.timeoutMillis = timeoutMillis;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onTimeout(timeoutMillis);
    }
}
