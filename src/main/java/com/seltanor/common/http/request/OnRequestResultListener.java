/*
 * Callbacks for a request: a pre-handling call with the request, the answer parsed as a
 * JSONObject, or an error code with a message.
 */
package com.seltanor.common.http.request;

import org.json.JSONObject;

public interface OnRequestResultListener {

    void onPreHandle(IBusinessRequest request);

    void onResult(JSONObject result);

    void onError(int errorCode, String message);
}
