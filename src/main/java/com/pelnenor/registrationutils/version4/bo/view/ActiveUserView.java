package com.pelnenor.registrationutils.version4.bo.view;

/**
 * The user a device is registered by, as the V4 server shows it.
 */
public class ActiveUserView {
}
