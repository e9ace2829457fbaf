package com.pelnenor.commonutils.util;

import com.microsoft.clarity.yf.d;
import com.microsoft.clarity.yf.h0;
import com.microsoft.clarity.yf.j0;
import com.microsoft.clarity.yf.l0;
import com.pelnenor.commonutils.store.TokenStore;

/**
 * This class implements the behavior when authentication fails.
 */
public class AccessTokenAuthenticator implements d {

    /**
     * Checks whether the request with failed authentication contains access token
     */
    private boolean isRequestWithAccessToken(j0 response) {
        String header = response.t0().c("Authorization");
        return header != null && header.startsWith("Bearer");
    }

    /**
     * Creates new request with access token
     */
    private h0 newRequestWithAccessToken(h0 request, String accessToken) {
        // The token already carries the "Bearer " prefix
        return request.g()
                .c("Authorization", accessToken)
                .b();
    }

    /**
     * This method is called when request is rejected by server
     */
    @Override
    public h0 authenticate(l0 route, j0 response) {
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
                return newRequestWithAccessToken(response.t0(), newAccessToken);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
