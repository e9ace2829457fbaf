package com.pelnenor.commonutils.bo;

/**
 * A person identified by a capture.
 */
public class IdentifiedPersonView {

}
