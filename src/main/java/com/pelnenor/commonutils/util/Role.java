package com.pelnenor.commonutils.util;

/** Roles an OAuth token is issued for. */
public enum Role {
    CLIENT
}
