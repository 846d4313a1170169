/*
 * Callbacks for a request whose answer is handed over as a raw string, or as a code and message on
 * error.
 */
package com.seltanor.common.http.request;

public interface OnRequestExternalListener {

    void onPreHandle(IBusinessRequest request);

    void onResult(String result);

    void onError(int errorCode, String message);
}
