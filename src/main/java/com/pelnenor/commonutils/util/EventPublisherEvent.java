package com.pelnenor.commonutils.util;

/**
 * Event posted when a server certificate needs the user's trust; the screen that shows the trust
 * dialog answers through {@link #setSSLTrustDialogState(TrustDialogState)}.
 */
public class EventPublisherEvent {

    public enum TrustDialogState {
        NONE,
        POSITIVE,
        NEGATIVE
    }

    private volatile TrustDialogState sslTrustDialogState = TrustDialogState.NONE;

    public TrustDialogState getSSLTrustDialogState() {
        return sslTrustDialogState;
    }

    public void setSSLTrustDialogState(TrustDialogState state) {
        this.sslTrustDialogState = state;
    }
}
