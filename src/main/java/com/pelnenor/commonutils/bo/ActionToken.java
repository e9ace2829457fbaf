package com.pelnenor.commonutils.bo;

/**
 * A token the server issues for an action, such as registering a device.
 */
public class ActionToken {

}
