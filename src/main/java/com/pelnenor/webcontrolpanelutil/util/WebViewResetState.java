package com.pelnenor.webcontrolpanelutil.util;

/** What a web view forgets when it is reset: only the page, or also its cookies and storage. */
public enum WebViewResetState {
    PAGE,
    ALL
}
