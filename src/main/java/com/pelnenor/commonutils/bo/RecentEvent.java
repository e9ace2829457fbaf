package com.pelnenor.commonutils.bo;

/**
 * A recent event as the recent events list shows it.
 */
public class RecentEvent {

}
