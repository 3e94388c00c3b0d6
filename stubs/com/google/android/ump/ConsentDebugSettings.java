package com.google.android.ump;

import android.content.Context;

/** Stand-in for the consent SDK's debug settings (see UserMessagingPlatform). */
public final class ConsentDebugSettings {
    public static final class Builder {
        public Builder(Context context) {
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
