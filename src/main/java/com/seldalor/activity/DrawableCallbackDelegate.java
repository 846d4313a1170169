/*
 * Forwards a drawable's redraw and frame-scheduling callbacks to its host. The drawable argument
 * is ignored, so every drawable using this callback redraws and schedules through the same
 * AnimatedDrawableHost.
 */
package com.seldalor.activity;

import android.graphics.drawable.Drawable;

public class DrawableCallbackDelegate implements Drawable.Callback {


    public final AnimatedDrawableHost host;

    public DrawableCallbackDelegate(AnimatedDrawableHost host) {
        this.host = host;
    }


    @Override
    public void invalidateDrawable(Drawable who) {
        host.invalidateSelf();
    }


    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        host.scheduleSelf(what, when);
    }


    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        host.unscheduleSelf(what);
    }
}
