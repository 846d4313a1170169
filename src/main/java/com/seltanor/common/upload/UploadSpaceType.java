/*
 * String constants passed as the space type, which choose the public or secret base URL.
 */
package com.seltanor.common.upload;

public class UploadSpaceType {
    public static final String PUBLIC = "public";
    
    public static final String SECRET = "secret";
}
