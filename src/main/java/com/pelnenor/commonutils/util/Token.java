package com.pelnenor.commonutils.util;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Set;
import java.util.TimeZone;

/**
 * An OAuth token answer of the server: access and refresh token, and how long the access token
 * stays valid from the moment it was received.
 */
public class Token {

    private final String accessToken;
    private final String refreshToken;
    private final long expiresIn;
    private final Set<Role> roles;
    private final long receivedAtMillis;

    public Token(JSONObject jsonObject, Set<Role> roles, long receivedAtMillis) {
        this.accessToken = jsonObject.optString("access_token", null);
        this.refreshToken = jsonObject.optString("refresh_token", null);
        this.expiresIn = jsonObject.optLong("expires_in", 0);
        this.roles = roles;
        this.receivedAtMillis = receivedAtMillis;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Set<Role> getRoles() {
        return roles;
    }

    /** Seconds left until the access token expires (negative once it has). */
    public long getExpireInSeconds() {
        long now = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
        return expiresIn - (now - receivedAtMillis) / 1000;
    }
}
