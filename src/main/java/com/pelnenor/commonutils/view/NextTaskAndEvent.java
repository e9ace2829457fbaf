/*
 * Holds the outcome of deciding how an attendance event is recorded: the task, the event type, the
 * earlier event it pairs with and the start of the task instance. The constructor fills every
 * field, and the setters allow any of them to be replaced afterwards.
 */
package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.Task;

import java.util.Date;

/**
 * The task and event type an attendance event is recorded as, the event it pairs with and the
 * start of the task's instance.
 */
public class NextTaskAndEvent {

	private EventType nextEvent;

	private Task nextTask;

	/**
	 * The earlier event this one pairs with, which may be null when none was passed.
	 */
	private Eventlog previousEventLog;

	private String rosterCreator;

	private Date taskInstanceStart;

	/**
	 * The parameter order differs from the field order, so callers must pass the creator first,
	 * then the task, the event type, the earlier event and the instance start.
	 */
	public NextTaskAndEvent(String rosterCreator, Task nextTask, EventType nextEvent, Eventlog previousEventLog, Date taskInstanceStart) {
		this.rosterCreator = rosterCreator;
		this.nextTask = nextTask;
		this.nextEvent = nextEvent;
		this.previousEventLog = previousEventLog;
		this.taskInstanceStart = taskInstanceStart;
	}

	public EventType getNextEvent() {
		return nextEvent;
	}

	public Task getNextTask() {
		return nextTask;
	}

	public Eventlog getPreviousEventLog() {
		return previousEventLog;
	}

	public String getRosterCreator() {
		return rosterCreator;
	}

	public Date getTaskInstanceStart() {
		return taskInstanceStart;
	}

	public void setNextEvent(EventType nextEvent) {
		this.nextEvent = nextEvent;
	}

	public void setNextTask(Task nextTask) {
		this.nextTask = nextTask;
	}

	public void setPreviousEventLog(Eventlog previousEventLog) {
		this.previousEventLog = previousEventLog;
	}

	public void setRosterCreator(String rosterCreator) {
		this.rosterCreator = rosterCreator;
	}

	public void setTaskInstanceStart(Date taskInstanceStart) {
		this.taskInstanceStart = taskInstanceStart;
	}
}
