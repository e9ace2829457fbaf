package com.pelnenor.commonutils.bo;

/**
 * A licence request sent to the server.
 */
public class LicenseRequest {

}
