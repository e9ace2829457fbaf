package com.pelnenor.remote.util;

/**
 * A failed refresh of the control panel's access token: the cause, whether the refresh token
 * itself was refused (the user must log in again) and whether the server could not be reached.
 */
public class TokenRefreshException extends Exception {

    private final Exception exception;

    private final boolean refreshTokenExpired;

    private final boolean networkError;

    public TokenRefreshException(Exception exception, boolean refreshTokenExpired, boolean networkError) {
        super(exception);
        this.exception = exception;
        this.refreshTokenExpired = refreshTokenExpired;
        this.networkError = networkError;
    }

    public Exception getException() {
        return exception;
    }

    public boolean isRefreshTokenExpired() {
        return refreshTokenExpired;
    }

    public boolean isNetworkError() {
        return networkError;
    }
}
