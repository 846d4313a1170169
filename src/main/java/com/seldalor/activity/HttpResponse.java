/*
 * Holds a response's name, header lists and status code; getHeader returns null when the map is
 * null or lacks the key.
 */
package com.seldalor.activity;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    public String name;
    public Map<String, List<String>> headers;
    /**
     * The constructor, the only one here, always overwrites this initial value.
     */
    public int code = -1010;

    public HttpResponse(String name, Map<String, List<String>> headers, int code) {
        this.name = name;
        this.headers = headers;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<String> getHeader(String key) {
        if (headers != null) {
            return headers.get(key);
        }
        return null;
    }
}
