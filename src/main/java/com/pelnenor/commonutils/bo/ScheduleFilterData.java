package com.pelnenor.commonutils.bo;

/**
 * The period and schedule a schedule list is filtered by, as text.
 */
public class ScheduleFilterData {

	public String from;

	public String to;

	public String scheduleId;
}
