package com.seltanor.common.http.request;

/**
 * ENCRYPT_NULL is the default; encryptContent returns empty content unchanged for every type.
 */
public enum EncryptType {
    /**
     * 无加密
     */
    ENCRYPT_NULL,
    /**
     * Base64 编码
     */
    ENCRYPT_BASE64,
    /**
     * MD5
     */
    ENCRYPT_MD5;
}
