package com.seldalor.activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * ByteArrayHttpEntity
 */
public class ByteArrayHttpEntity extends HttpBody {
    public final RequestSource source;
    public final Map headers;
    public final byte[] bodyBytes;

    /**
     * @param source   来源。
     * @param headers  headers。
     * @param bodyBytes 内容。
     */
    public ByteArrayHttpEntity(RequestSource source, Map headers, byte[] bodyBytes) {
        this.source = source;
        this.headers = headers;
        this.bodyBytes = bodyBytes;
    }

    /**
     * @return InputStream
     */
    @Override
    public InputStream getStream() {
        // Always null, so callers must read the body through getBytes.
        return null;
    }

    /**
     * @return long.
     * @throws IOException exception
     */
    @Override
    public long getContentLength() throws IOException {
        // A null body reports length 0, while getBytes still returns null.
        return this.bodyBytes != null ? this.bodyBytes.length : 0;
    }

    /**
     * @return byte[]
     * @throws IOException exception
     */
    @Override
    public byte[] getBytes() throws IOException {
        return bodyBytes;
    }
}
