/*
 * Request priority levels in ascending order, LOW through IMMEDIATE.
 */
package com.seltanor.common.http.request;

// 优先级
public enum SeltaNorPriority {
    // 请求优先级：LOW<NORMAL<HIGH<IMMEDIATE
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE;
}
