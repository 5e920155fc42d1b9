// Stand-in for the carrier one-tap login SDK (sign-in): 4G auth only on an active mobile network.
package com.mobile.auth.gatewayauth;

/** Look of the auth page; this stand-in shows none, so it only keeps the values. */
public class AuthUIConfig {
    private int mProtocolGravity;
    private boolean mPrivacyState;
    private boolean mCheckboxHidden;
    private boolean mSwitchAccHidden;

    public static class Builder {
        private final AuthUIConfig mConfig = new AuthUIConfig();

        public Builder setProtocolGravity(int gravity) {
            mConfig.mProtocolGravity = gravity;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            mConfig.mPrivacyState = checked;
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            mConfig.mCheckboxHidden = hidden;
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            mConfig.mSwitchAccHidden = hidden;
            return this;
        }

        public AuthUIConfig create() {
            return mConfig;
        }
    }
}
