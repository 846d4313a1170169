// Stand-in for the Geetest OneLogin SDK: look of the auth page, unused since the page never shows.
package com.geetest.onelogin.config;

/**
 * Every setter of this stub's Builder ignores its arguments and build() returns an empty config,
 * whereas the real builder keeps them to style the auth page.
 */
public class OneLoginThemeConfig {

    public static class Builder {
        public Builder setStatusBar(int color, int navColor, boolean lightColor) {
            return this;
        }

        public Builder setAuthNavReturnImgView(String img, int width, int height, boolean hidden, int x) {
            return this;
        }

        public Builder setLogoImgView(String img, int width, int height, boolean hidden, int y, int bottom, int x) {
            return this;
        }

        public Builder setNumberView(int color, int size, int y, int bottom, int x) {
            return this;
        }

        public Builder setLogBtnLayout(String img, int width, int height, int y, int bottom, int x) {
            return this;
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            return this;
        }

        public Builder setSloganView(int color, int size, int y, int bottom, int x) {
            return this;
        }

        public Builder setSwitchView(String text, int color, int size, boolean hidden, int y, int bottom, int x) {
            return this;
        }

        public Builder setSwitchViewLayout(String img, int width, int height) {
            return this;
        }

        public Builder setPrivacyLayout(int width, int y, int bottom, int x, boolean center) {
            return this;
        }

        public Builder setPrivacyCheckBox(String unchecked, String checked, boolean isChecked, int width, int height) {
            return this;
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return this;
        }

        public Builder setPrivacyTextView(String launch, String and1, String and2, String end) {
            return this;
        }

        public Builder setPrivacyClauseText(String name1, String url1, String name2, String url2, String name3, String url3) {
            return this;
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig();
        }
    }
}
