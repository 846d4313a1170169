/*
 * Exposes the app's custom permission name as a constant for code that checks or requests it.
 */
package com.seltanor.fentu;

public final class Manifest {
    public static final class permission {
        public static final String fentu = "getui.permission.GetuiService.com.seltanor.fentu";
    }
}
