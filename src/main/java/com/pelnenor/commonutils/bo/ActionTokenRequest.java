package com.pelnenor.commonutils.bo;

/**
 * A request for an action token.
 */
public class ActionTokenRequest {

}
