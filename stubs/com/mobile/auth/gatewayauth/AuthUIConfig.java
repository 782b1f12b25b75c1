// Stand-in for the carrier one-tap sign-in SDK (com.mobile.auth.gatewayauth, not served by any registry).
// The look of the auth page: the parts that the stand-in's page shows.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    String logBtnText = "本机号码一键登录";
    String logBtnBackgroundPath;
    String logoImgPath;
    int numberColor = 0xFF333333;
    int logBtnTextColor = 0xFFFFFFFF;
    int navColor = 0xFFFFFFFF;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            config.logBtnBackgroundPath = path;
            return this;
        }

        public Builder setNumberColor(int color) {
            config.numberColor = color;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            config.logBtnTextColor = color;
            return this;
        }

        public Builder setLogoImgPath(String path) {
            config.logoImgPath = path;
            return this;
        }

        public Builder setNavColor(int color) {
            config.navColor = color;
            return this;
        }

        /**
         * These five setters ignore their argument in this stub, so nav text, account switching,
         * privacy state and the checkbox never change; the SDK applies each one to its auth page.
         */
        public Builder setNavText(String text) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }
    }
}
