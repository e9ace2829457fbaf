package com.pelnenor.commonutils.util;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import com.pelnenor.commonutils.store.TokenStore;

/**
 * This class implements the behavior when authentication fails.
 */
public class AccessTokenAuthenticator implements Authenticator {

    /**
     * Checks whether the request with failed authentication contains access token
     */
    private boolean isRequestWithAccessToken(Response response) {
        String header = response.request().header("Authorization");
        return header != null && header.startsWith("Bearer");
    }

    /**
     * Creates new request with access token
     */
    private Request newRequestWithAccessToken(Request request, String accessToken) {
        // The token already carries the "Bearer " prefix
        return request.newBuilder()
                .header("Authorization", accessToken)
                .build();
    }

    /**
     * This method is called when request is rejected by server
     */
    @Override
    public Request authenticate(Route route, Response response) {
        try {
            if (!isRequestWithAccessToken(response)) {
                return null;
            }
            synchronized (this) {
                // Get new access token
                String newAccessToken = TokenStore.getNewAccessToken();
                if (newAccessToken == null) {
                    return null;
                }
                return newRequestWithAccessToken(response.request(), newAccessToken);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
