/*
 * Turns a Task and a day into absolute dates for one shift instance. The constructor cuts the day
 * to local midnight and adds each second-of-day value to it through at(). The roster fields (ids,
 * creator, assigned group or user, and location) are filled only by setters.
 * TaskInstanceViewComparator sorts the candidate instances for one event, first by which of
 * location, group and person match, then by how near each shift start lies to the event time.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * One day's instance of a task from a roster: the shift and its check-in and check-out windows
 * as dates. The windows of a task that does not restrict them reach halfway to the next
 * shift on either side, as in RosterItemDao's instance query.
 */
public class TaskInstanceView {

	private Long assignedGroupId;

	private Long assignedUserId;

	private Date checkinEnd;

	private Date checkinStart;

	private Date checkoutEnd;

	private Date checkoutStart;

	private Long jobLocationId;

	private String rosterCreator;

	private Long rosterId;

	private Long rosterItemId;

	private Date shiftEnd;

	private Date shiftStart;

	private Date taskDay;

	private Long taskId;

	/**
	 * Seconds in a day. It is used to move an end past midnight and to size the default windows.
	 */
	private static final long DAY_SECONDS = 86400L;

	/**
	 * Orders instances for an event at refDate: those at the device's location first, then those
	 * of the device's user group, then those of the person, then by how close their shift starts.
	 */
	public static class TaskInstanceViewComparator implements Comparator<TaskInstanceView> {
		private final Date refDate;
		private final UserGroup userGroup;
		private final Person person;
		private final PhysicalLocation physicalLocation;

		public TaskInstanceViewComparator(Date refDate, UserGroup userGroup, Person person, PhysicalLocation physicalLocation) {
			this.refDate = refDate;
			this.userGroup = userGroup;
			this.person = person;
			this.physicalLocation = physicalLocation;
		}

		/**
		 * The weights 4, 2 and 1 give ranks from -7 to 0, where lower sorts first. A location
		 * match alone (-4) beats a group and a person match together (-3).
		 */
		private int rank(TaskInstanceView view) {
			int rank = 0;
			if (physicalLocation != null && physicalLocation.getId() != null && physicalLocation.getId().equals(view.getJobLocationId())) {
				rank -= 4;
			}
			if (userGroup != null && userGroup.getGroupId() != null && userGroup.getGroupId().equals(view.getAssignedGroupId())) {
				rank -= 2;
			}
			if (person != null && person.getPersonId() != null && person.getPersonId().equals(view.getAssignedUserId())) {
				rank -= 1;
			}
			return rank;
		}

		@Override
		public int compare(TaskInstanceView a, TaskInstanceView b) {
			// The comparison is ascending, so the most negative rank, meaning the most matches,
			// comes first.
			int byRank = Integer.compare(rank(a), rank(b));
			if (byRank != 0) {
				return byRank;
			}
			// On equal ranks, the nearer shift start wins. For an event at 08:10, a shift at 08:00
			// (600000 ms away) sorts before one at 09:00 (3000000 ms away). Both views need a
			// shiftStart and refDate must be set, or this throws NullPointerException.
			return Long.compare(Math.abs(a.getShiftStart().getTime() - refDate.getTime()), Math.abs(b.getShiftStart().getTime() - refDate.getTime()));
		}
	}

	/**
	 * Leaves every field null, for the setters to fill.
	 */
	public TaskInstanceView() {
	}

	/**
	 * The instance of task on the day of taskDay (a task without an id keeps a null taskId).
	 */
	public TaskInstanceView(Task task, Date taskDay) {
		// Calendar.getInstance uses the default time zone, so taskDay becomes local midnight of
		// that day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(taskDay);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		this.taskDay = calendar.getTime();
		// The task's id as it is; null for a task built by getDefaultTask.
		this.taskId = task.getTaskId();
		// The task must have both start and end set; a null throws NullPointerException when it is
		// unboxed.
		long start = task.getStartTimeSeconds();
		// An end before the start moves to the next day: start 79200 with end 21600 makes end
		// 108000.
		long end = task.getEndTimeSeconds() < start ? task.getEndTimeSeconds() + DAY_SECONDS : task.getEndTimeSeconds();
		// The shift length rounded up to whole days. For 08:00 to 17:00, (32400 + 86399) / 86400 =
		// 1.
		long shiftDays = (end - start + DAY_SECONDS - 1) / DAY_SECONDS;
		this.shiftStart = at(start);
		this.shiftEnd = at(end);
		// Without a restriction, check-in opens halfway between the previous day's shift end and
		// this shift's start. For 08:00 to 17:00 that gives (28800 + 61200 - 86400) / 2 = 1800,
		// which is 00:30. A negative result falls on the previous day. With the restriction on, a
		// null checkinStart throws NullPointerException on unboxing.
		this.checkinStart = at(task.isRestrictCheckin() ? task.getCheckinStart() : (start + end - shiftDays * DAY_SECONDS) / 2);
		// Without a restriction, check-in closes halfway between this shift's end and the next
		// day's start. For 08:00 to 17:00 that gives (90000 + 86400) / 2 = 88200, which is 00:30
		// the next day.
		this.checkinEnd = at(task.isRestrictCheckin() ? task.getCheckinEnd() : (start + end + shiftDays * DAY_SECONDS) / 2);
		// Without a restriction, the check-out window uses the same two midpoints as the check-in
		// window.
		this.checkoutStart = at(task.isRestrictCheckout() ? task.getCheckoutStart() : (start + end - shiftDays * DAY_SECONDS) / 2);
		this.checkoutEnd = at(task.isRestrictCheckout() ? task.getCheckoutEnd() : (start + end + shiftDays * DAY_SECONDS) / 2);
	}

	/**
	 * Counts milliseconds from taskDay, so values of 86400 or more land on the next day and
	 * negative values land on the previous day. taskDay must already be set, as the constructor
	 * does first.
	 */
	private Date at(long secondsOfDay) {
		return new Date(taskDay.getTime() + secondsOfDay * 1000L);
	}

	public Long getAssignedGroupId() {
		return assignedGroupId;
	}

	public Long getAssignedUserId() {
		return assignedUserId;
	}

	public Date getCheckinEnd() {
		return checkinEnd;
	}

	public Date getCheckinStart() {
		return checkinStart;
	}

	public Date getCheckoutEnd() {
		return checkoutEnd;
	}

	public Date getCheckoutStart() {
		return checkoutStart;
	}

	public Long getJobLocationId() {
		return jobLocationId;
	}

	public String getRosterCreator() {
		return rosterCreator;
	}

	public Long getRosterId() {
		return rosterId;
	}

	public Long getRosterItemId() {
		return rosterItemId;
	}

	public Date getShiftEnd() {
		return shiftEnd;
	}

	public Date getShiftStart() {
		return shiftStart;
	}

	public Date getTaskDay() {
		return taskDay;
	}

	public Long getTaskId() {
		return taskId;
	}

	public void setAssignedGroupId(Long assignedGroupId) {
		this.assignedGroupId = assignedGroupId;
	}

	public void setAssignedUserId(Long assignedUserId) {
		this.assignedUserId = assignedUserId;
	}

	public void setCheckinEnd(Date checkinEnd) {
		this.checkinEnd = checkinEnd;
	}

	public void setCheckinStart(Date checkinStart) {
		this.checkinStart = checkinStart;
	}

	public void setCheckoutEnd(Date checkoutEnd) {
		this.checkoutEnd = checkoutEnd;
	}

	public void setCheckoutStart(Date checkoutStart) {
		this.checkoutStart = checkoutStart;
	}

	public void setJobLocationId(Long jobLocationId) {
		this.jobLocationId = jobLocationId;
	}

	public void setRosterCreator(String rosterCreator) {
		this.rosterCreator = rosterCreator;
	}

	public void setRosterId(Long rosterId) {
		this.rosterId = rosterId;
	}

	public void setRosterItemId(Long rosterItemId) {
		this.rosterItemId = rosterItemId;
	}

	public void setShiftEnd(Date shiftEnd) {
		this.shiftEnd = shiftEnd;
	}

	public void setShiftStart(Date shiftStart) {
		this.shiftStart = shiftStart;
	}

	public void setTaskDay(Date taskDay) {
		this.taskDay = taskDay;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}
}
