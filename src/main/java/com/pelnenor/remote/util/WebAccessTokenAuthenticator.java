package com.pelnenor.remote.util;

import com.microsoft.clarity.ah.c;
import com.microsoft.clarity.yf.d;
import com.microsoft.clarity.yf.h0;
import com.microsoft.clarity.yf.j0;
import com.microsoft.clarity.yf.l0;
import com.pelnenor.remote.store.WebTokenStore;

/**
 * Retries rejected requests with a refreshed bearer token, but only requests that already carried
 * one.
 */
public class WebAccessTokenAuthenticator implements d {

    private boolean isRequestWithAccessToken(j0 response) {

        String header = response.t0().c("Authorization");
        return header != null && header.startsWith("Bearer");
    }

    private h0 newRequestWithAccessToken(h0 request, String accessToken) {
        return request.g()
                .c("Authorization", "Bearer " + accessToken)
                .b();
    }

    private void notifyReauthenticationRequired(){
        c.c().k(true);
    }
    /**
     * Counts this response plus the earlier responses chained behind it. The first failure counts
     * 1, so at most two retries are sent before giving up at 3.
     */
    private int responseCount(j0 response) {
        int result = 1;
        while ((response = response.r0()) != null) {
            result++;
        }
        return result;
    }


    @Override
    public h0 authenticate(l0 route, j0 response) {

          try {
              if (isRequestWithAccessToken(response)) {
                  // If we already failed 3 times, we're probably in an infinite loop.
                  if (responseCount(response) >= 3) {
                      return null;
                  }
                  // Serializes refreshes so concurrent rejected calls do not refresh at the same
                  // time.
                  synchronized (WebAccessTokenAuthenticator.this)  {
                      try{
                      String newAccessToken = WebTokenStore.getNewAccessToken();  // Synchronously
                          if (newAccessToken==null){
                              notifyReauthenticationRequired();
                              return null;
                          }
                          // Add new header to rejected request and retry it
                          return newRequestWithAccessToken(response.t0(), newAccessToken);
                      }catch (TokenRefreshException e){
                          if (e.isRefreshTokenExpired()){
                              notifyReauthenticationRequired();
                          }else if(e.isNetworkError()){
                              return null;
                          }

                      }
                      return null;
                  }


              } else {
                  return null;
              }
          }catch (Exception e){
              throw new RuntimeException(e);
          }
    }
}
