/*
 * The one operation every request type shares: cancelRequest.
 */
package com.seltanor.common.http.request;

public interface IBaseRequest {

    void cancelRequest();
}
