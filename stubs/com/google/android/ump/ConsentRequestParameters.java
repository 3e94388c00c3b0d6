package com.google.android.ump;

/** Stand-in for the consent SDK's request parameters (see UserMessagingPlatform). */
public final class ConsentRequestParameters {
    public static final class Builder {
        /**
         * The settings are dropped here, unlike the library.
         */
        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
