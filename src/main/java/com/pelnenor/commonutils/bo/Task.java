/*
 * Describes one shift whose times are seconds of the day, and carries the shift's check-in,
 * check-out, overtime and break settings. Task extends SyncEntity and maps the primary key onto
 * taskId. The private span helper turns a start and an end into a length in seconds, wrapping past
 * midnight. Both getSpanTime and getOTSpanTime go through span, and getDefaultTask also uses it to
 * fill work hours on a new task it builds.
 */
package com.pelnenor.commonutils.bo;

import java.util.List;

/**
 * A shift: start and end as seconds of the day, the check-in, check-out and overtime windows,
 * and the work hours. A task without a positive id is the default task built from the settings.
 */
public class Task extends SyncEntity {

	/**
	 * Null until set; the caller's list is kept as it is.
	 */
	private List<TimePeriod> breakTimeList;

	/**
	 * TaskInstanceView adds the check-in and check-out bounds to the start of the day as seconds,
	 * and reads them only when the matching restrict flag is true.
	 */
	private Long checkinEnd;

	private Long checkinStart;

	private Long checkoutEnd;

	private Long checkoutStart;

	private boolean deleted;

	private String description;

	/**
	 * When this is smaller than startTimeSeconds, span treats the shift as running past midnight.
	 */
	private Long endTimeSeconds;

	private boolean limitOT;

	private Long maxOT;

	private String name;

	private Long otEnd;

	private Long otStart;

	private Long redLine;

	private boolean redlineEnabled;

	private boolean restrictCheckin;

	private boolean restrictCheckout;

	private boolean restrictOT;

	private Long startTimeSeconds;

	private Long taskId;

	/**
	 * getDefaultTask stores the span in seconds here, for example 28800 for an eight-hour shift.
	 */
	private Long workHours;

	/**
	 * Seconds in a day, 24 * 60 * 60, added to an end that lies before its start.
	 */
	private static final long DAY_SECONDS = 86400L;

	/**
	 * A break within the shift, in seconds of the day.
	 */
	public static class TimePeriod {
		private Long start;
		private Long end;

		public Long getEnd() {
			return end;
		}

		public Long getStart() {
			return start;
		}

		public void setEnd(Long end) {
			this.end = end;
		}

		public void setStart(Long start) {
			this.start = start;
		}
	}

	/**
	 * Any id of zero or below counts as the default task: 0 and -1 give true, and 1 gives false.
	 */
	public static boolean isDefaultTask(long taskId) {
		return taskId <= 0;
	}

	/**
	 * Seconds from one second of the day to another, past midnight when the end is before the start.
	 */
	private static long span(Long start, Long end) {
		// A missing bound gives a length of 0 instead of an unboxing exception, so a task with no
		// overtime window has an OT span of 0.
		if (start == null || end == null) {
			return 0;
		}
		// From 22:00 (79200) to 06:00 (21600), end is before start, so 21600 + 86400 - 79200 =
		// 28800, which is eight hours. An equal start and end gives 0, not a full day.
		return end >= start ? end - start : end + DAY_SECONDS - start;
	}

	/**
	 * Reads none of this task's fields. The new task has a null taskId, no windows or
	 * restrictions, and the PENDING sync status it gets from SyncEntity.
	 */
	public Task getDefaultTask(long startTimeSeconds, long endTimeSeconds) {
		Task task = new Task();
		task.setName("default");
		task.setDescription("default task");
		task.setStartTimeSeconds(startTimeSeconds);
		task.setEndTimeSeconds(endTimeSeconds);
		task.setWorkHours(span(startTimeSeconds, endTimeSeconds));
		return task;
	}

	public long getSpanTime() {
		return span(startTimeSeconds, endTimeSeconds);
	}

	/**
	 * Gives 0 unless both otStart and otEnd are set.
	 */
	public long getOTSpanTime() {
		return span(otStart, otEnd);
	}

	/**
	 * The primary key is taskId itself, so setPrimaryKey and setTaskId write the same field.
	 */
	@Override
	public Long getPrimaryKey() {
		return taskId;
	}

	@Override
	public void setPrimaryKey(Long primaryKey) {
		taskId = primaryKey;
	}

	public List<TimePeriod> getBreakTimeList() {
		return breakTimeList;
	}

	public Long getCheckinEnd() {
		return checkinEnd;
	}

	public Long getCheckinStart() {
		return checkinStart;
	}

	public Long getCheckoutEnd() {
		return checkoutEnd;
	}

	public Long getCheckoutStart() {
		return checkoutStart;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public String getDescription() {
		return description;
	}

	public Long getEndTimeSeconds() {
		return endTimeSeconds;
	}

	public boolean isLimitOT() {
		return limitOT;
	}

	public Long getMaxOT() {
		return maxOT;
	}

	public String getName() {
		return name;
	}

	public Long getOtEnd() {
		return otEnd;
	}

	public Long getOtStart() {
		return otStart;
	}

	public Long getRedLine() {
		return redLine;
	}

	public boolean isRedlineEnabled() {
		return redlineEnabled;
	}

	public boolean isRestrictCheckin() {
		return restrictCheckin;
	}

	public boolean isRestrictCheckout() {
		return restrictCheckout;
	}

	public boolean isRestrictOT() {
		return restrictOT;
	}

	public Long getStartTimeSeconds() {
		return startTimeSeconds;
	}

	public Long getTaskId() {
		return taskId;
	}

	public Long getWorkHours() {
		return workHours;
	}

	public void setBreakTimeList(List<TimePeriod> breakTimeList) {
		this.breakTimeList = breakTimeList;
	}

	public void setCheckinEnd(Long checkinEnd) {
		this.checkinEnd = checkinEnd;
	}

	public void setCheckinStart(Long checkinStart) {
		this.checkinStart = checkinStart;
	}

	public void setCheckoutEnd(Long checkoutEnd) {
		this.checkoutEnd = checkoutEnd;
	}

	public void setCheckoutStart(Long checkoutStart) {
		this.checkoutStart = checkoutStart;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEndTimeSeconds(Long endTimeSeconds) {
		this.endTimeSeconds = endTimeSeconds;
	}

	public void setLimitOT(boolean limitOT) {
		this.limitOT = limitOT;
	}

	public void setMaxOT(Long maxOT) {
		this.maxOT = maxOT;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOtEnd(Long otEnd) {
		this.otEnd = otEnd;
	}

	public void setOtStart(Long otStart) {
		this.otStart = otStart;
	}

	public void setRedLine(Long redLine) {
		this.redLine = redLine;
	}

	public void setRedlineEnabled(boolean redlineEnabled) {
		this.redlineEnabled = redlineEnabled;
	}

	public void setRestrictCheckin(boolean restrictCheckin) {
		this.restrictCheckin = restrictCheckin;
	}

	public void setRestrictCheckout(boolean restrictCheckout) {
		this.restrictCheckout = restrictCheckout;
	}

	public void setRestrictOT(boolean restrictOT) {
		this.restrictOT = restrictOT;
	}

	public void setStartTimeSeconds(Long startTimeSeconds) {
		this.startTimeSeconds = startTimeSeconds;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public void setWorkHours(Long workHours) {
		this.workHours = workHours;
	}
}
