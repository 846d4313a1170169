/*
 * Holds one layout inflation request: the key and layout resource that identify it, an optional
 * parent and completion callback, and the inflated view once it is ready. The cancelled and
 * inflating flags are read and written under the item's own lock, so they can be checked safely
 * from different threads.
 */
package com.seltanor.guadou.asyncinflate;

import android.view.View;
import android.view.ViewGroup;

public class AsyncInflateItem {

    public int layoutResId;
    public ViewGroup parent;
    public View inflatedView;
    public OnInflateFinishedCallback callback;
    public String inflateKey;
    public boolean cancelled;
    public boolean inflating;

    /**
     * Short form with no parent and no callback.
     */
    public AsyncInflateItem(String inflateKey,int layoutResId) {
        this(inflateKey,layoutResId, null, null);
    }

    public AsyncInflateItem(String inflateKey, int layoutResId, ViewGroup parent, OnInflateFinishedCallback callback) {
        this.layoutResId = layoutResId;
        this.parent = parent;
        this.callback = callback;
        this.inflateKey = inflateKey;
    }

    public boolean isCancelled() {
        synchronized (this) {
            return cancelled;
        }
    }

    public boolean isInflating() {
        synchronized (this) {
            return inflating;
        }
    }

    public void setCancelled(boolean cancelled) {
        synchronized (this) {
            this.cancelled = cancelled;
        }
    }

    public void setInflating(boolean inflating) {
        synchronized (this) {
            this.inflating = inflating;
        }
    }
}
