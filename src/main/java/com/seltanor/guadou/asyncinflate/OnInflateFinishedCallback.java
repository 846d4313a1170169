/*
 * Callback type whose single method receives the AsyncInflateItem of a finished inflation.
 */
package com.seltanor.guadou.asyncinflate;

public abstract class OnInflateFinishedCallback {
    public abstract void onInflateFinished(AsyncInflateItem asyncInflateView);
}
