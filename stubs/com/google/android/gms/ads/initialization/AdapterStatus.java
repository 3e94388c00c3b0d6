/*
 * A constructible final class here, whereas the library declares AdapterStatus an interface.
 */
package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' status of an adapter (see MobileAds). */
public final class AdapterStatus {
    public enum State { NOT_READY, READY }

    private final State initializationState;
    private final String description;
    private final int latency;

    public AdapterStatus(State _initializationState, String _description, int _latency) {
        initializationState = _initializationState;
        description = _description;
        latency = _latency;
    }

    public State getInitializationState() {
        return initializationState;
    }

    public String getDescription() {
        return description;
    }

    public int getLatency() {
        return latency;
    }
}
