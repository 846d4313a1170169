/*
 * A marker type, with no methods, for objects that hold a request's parsed result.
 */
package com.seltanor.common.http.request;

public interface IRequestResult {
}
