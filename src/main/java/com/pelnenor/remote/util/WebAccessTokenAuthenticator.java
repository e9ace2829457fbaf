/*
 * OkHttp Authenticator that OkHttp calls when a server rejects a request for lack of
 * authentication. It retries only requests that carried a Bearer header. Under a lock on the
 * instance, it asks WebTokenStore for a refreshed token and resends the request with the new
 * header. It gives up by returning null, and it posts Boolean true on the default EventBus when
 * the user must log in again.
 */
package com.pelnenor.remote.util;

import org.greenrobot.eventbus.EventBus;
import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import com.pelnenor.remote.store.WebTokenStore;

public class WebAccessTokenAuthenticator implements Authenticator {

    /**
     * Inspects the request that was rejected, so a request with no Bearer header, or with Basic
     * auth, is never retried.
     */
    private boolean isRequestWithAccessToken(Response response) {

        String header = response.request().header("Authorization");
        return header != null && header.startsWith("Bearer");
    }

    private Request newRequestWithAccessToken(Request request, String accessToken) {
        // header() replaces the existing Authorization value instead of adding a second one.
        return request.newBuilder()
                .header("Authorization", "Bearer " + accessToken)
                .build();
    }

    private void notifyReauthenticationRequired(){
        // Subscribers to Boolean events on the default bus receive this signal to log in again.
        EventBus.getDefault().post(true);
    }
    /**
     * Counts this response plus every earlier one in the chain: the first 401 gives 1, and a 401
     * on the first retry gives 2.
     */
    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }


    @Override
    public Request authenticate(Route route, Response response) {

          try {
              if (isRequestWithAccessToken(response)) {
                  // If we already failed 3 times, we're probably in an infinite loop.
                  if (responseCount(response) >= 3) {
                      return null;
                  }
                  // Serializes refreshes across threads sharing this authenticator, so concurrent
                  // 401s run getNewAccessToken one at a time.
                  synchronized (WebAccessTokenAuthenticator.this)  {
                      try{
                      String newAccessToken = WebTokenStore.getNewAccessToken();  // Synchronously
                          // Null also comes back when the stored token still had 10 or more
                          // seconds left, so a server rejection of an unexpired token leads
                          // straight to the login signal.
                          if (newAccessToken==null){
                              notifyReauthenticationRequired();
                              return null;
                          }
                          // Add new header to rejected request and retry it
                          return newRequestWithAccessToken(response.request(), newAccessToken);
                      }catch (TokenRefreshException e){
                          // An expired refresh token triggers the login signal, a network error
                          // gives up quietly, and any other refresh failure gives up without a
                          // signal.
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
              // Anything unexpected is rethrown unchecked and fails the call on the thread running
              // it.
              throw new RuntimeException(e);
          }
    }
}
