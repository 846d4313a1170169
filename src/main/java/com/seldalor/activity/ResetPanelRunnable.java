/*
 * Runs a deferred panel-menu refresh on an AppCompatDelegateImpl: it invalidates the options panel
 * and the support action bar menus, each only when its bit is set in the pending mask.
 */
package com.seldalor.activity;

import android.view.Window;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDelegateImpl;

public class ResetPanelRunnable implements Runnable {
    public final AppCompatDelegateImpl delegate;

    public ResetPanelRunnable(AppCompatDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        if ((delegate.mInvalidatePanelMenuFeatures & (1 << Window.FEATURE_OPTIONS_PANEL)) != 0) {
            delegate.doInvalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        }
        if ((delegate.mInvalidatePanelMenuFeatures & (1 << AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR)) != 0) {
            delegate.doInvalidatePanelMenu(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
        }
        // Clearing both fields afterwards lets the next invalidation request post a fresh run.
        delegate.mInvalidatePanelMenuPosted = false;
        delegate.mInvalidatePanelMenuFeatures = 0;
    }
}
