// Stand-in for the China Mobile sign-in SDK: an extra view for the auth page, which never shows.
package com.cmic.sso.sdk;

import android.view.View;

public class AuthRegisterViewConfig {

    public static class Builder {
        public Builder setRootViewId(int id) {
            return this;
        }

        public Builder setView(View view) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig();
        }
    }
}
