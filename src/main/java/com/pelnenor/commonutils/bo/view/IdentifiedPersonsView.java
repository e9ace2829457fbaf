package com.pelnenor.commonutils.bo.view;

/**
 * The persons identified by a capture.
 */
public class IdentifiedPersonsView {

}
