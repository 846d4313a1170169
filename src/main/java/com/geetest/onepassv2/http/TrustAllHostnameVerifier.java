/*
 * Returns whatever HttpsURLConnection's default hostname verifier decides; that verifier is read
 * once when the class loads and is reused for each call, unaffected by later changes to the
 * default.
 */
package com.geetest.onepassv2.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/** Verifies SSL hostnames with the platform's default verifier. */
public final class TrustAllHostnameVerifier implements HostnameVerifier {
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override public boolean verify(String hostname, SSLSession session) {
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
