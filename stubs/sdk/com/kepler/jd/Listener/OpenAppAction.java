// Stand-in for the JD Kepler SDK: status of opening a JD page.
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int code, String msg);
}
