package com.pelnenor.commonutils.bo.view.report;

import com.pelnenor.commonutils.bo.Task;

/**
 * The task of an event as the event views show it.
 */
public class TaskView {

	private String name;

	private String systemId;

	private Long taskId;

	public TaskView() {
	}

	public TaskView(Task task) {
		this.taskId = task.getTaskId();
		this.name = task.getName();
		this.systemId = task.getSystemId();
	}

	public String getName() {
		return name;
	}

	public String getSystemId() {
		return systemId;
	}

	public Long getTaskId() {
		return taskId;
	}
}
