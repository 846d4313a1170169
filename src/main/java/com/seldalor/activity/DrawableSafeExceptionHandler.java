/*
 * Wraps another uncaught-exception handler and forwards every exception to it. A
 * Resources.NotFoundException whose message mentions a drawable is swapped for a new one whose
 * message adds a vector-resource hint, keeping the original cause and stack trace.
 */
package com.seldalor.activity;

import android.content.res.Resources;

public final class DrawableSafeExceptionHandler implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler delegate;

    public DrawableSafeExceptionHandler(Thread.UncaughtExceptionHandler delegate) {
        this.delegate = delegate;
    }

    public final boolean isDrawableNotFound(Throwable ex) {
        // Matches only "drawable" or "Drawable", so "DRAWABLE" does not count; a null message
        // yields false.
        return ex instanceof Resources.NotFoundException &&
                ex.getMessage() != null &&
                (ex.getMessage().contains("drawable") || ex.getMessage().contains("Drawable"));
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (isDrawableNotFound(e)) {
            Resources.NotFoundException exception = new Resources.NotFoundException(
                    e.getMessage() + ". " +
                            "If the resource you are trying to use is a vector resource, you may be " +
                            "referencing it in an unsupported way. See AppCompatDelegate" +
                            ".setCompatVectorFromResourcesEnabled() for more info.");
            // Takes the original's cause rather than the original itself, and copies its frames so
            // the delegate reports the same failing location.
            exception.initCause(e.getCause());
            exception.setStackTrace(e.getStackTrace());
            delegate.uncaughtException(t, exception);
        } else {
            delegate.uncaughtException(t, e);
        }
    }
}
