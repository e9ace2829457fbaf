/*
 * Holds an authentication error and an error message, made of an Integer and a String array, both
 * set only in the constructor and exposed through getters; either one may be null if passed so.
 */
package com.pelnenor.databaseutils.local.util;

import android.util.Pair;

import com.pelnenor.commonutils.bo.AuthenticationError;

public class EnrollResult {

    private AuthenticationError authenticationError;
    private Pair<Integer, String[]> errorMessage;

    public EnrollResult(AuthenticationError authenticationError, Pair<Integer, String[]> errorMessage) {
        this.authenticationError = authenticationError;
        this.errorMessage = errorMessage;
    }

    public AuthenticationError getAuthenticationError() {
        return authenticationError;
    }

    public Pair<Integer, String[]> getErrorMessage() {
        return errorMessage;
    }
}
