/*
 * Implements OkHttp's CookieJar on top of the process-wide web view cookie store. Responses write
 * their cookies into it, and requests read them back from its header string, so HTTP calls and web
 * views see the same cookies.
 */
package com.pelnenor.commonutils.util;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** Lets OkHttp share its cookies with the web views, through the web view's cookie store. */
public class WebkitCookieManagerProxy implements CookieJar {

    private final CookieManager cookieManager = CookieManager.getInstance();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            // Each cookie is stored under the full request URL in Set-Cookie form, attributes
            // included.
            cookieManager.setCookie(url.toString(), cookie.toString());
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        String header = cookieManager.getCookie(url.toString());
        if (header != null) {
            // getCookie returns only "name=value" pairs separated by semicolons. Each pair is
            // parsed against the request URL, and unparsable pairs are dropped.
            for (String part : header.split(";")) {
                Cookie cookie = Cookie.parse(url, part.trim());
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }
}
