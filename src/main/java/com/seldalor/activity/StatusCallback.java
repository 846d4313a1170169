/*
 * Delivers either an error code with a message, or an ApiResponse result.
 */
package com.seldalor.activity;

public interface StatusCallback {
     public void onError(int errCode,String errMsg);
     public void onResult(ApiResponse response);
}
