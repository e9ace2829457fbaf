package com.pelnenor.commonutils.bo;

/**
 * The job of a visit.
 */
public class VisitJob {

}
