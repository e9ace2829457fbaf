/*
 * Audit record bean built on BaseTimestampEntity, so each entry also carries createdAt and
 * modifiedAt next to its own fields.
 */
package com.pelnenor.commonutils.bo;

/**
 * Who did what in the control panel, with the record before and after the action.
 */
public class AuditLog extends BaseTimestampEntity {

	/**
	 * The record's state after the action, held as text; beforeAction pairs with it so one entry
	 * shows both sides of a change.
	 */
	private String afterAction;

	private AuditAction auditAction;

	/**
	 * Boxed, so it stays null until the entry gets an id.
	 */
	private Long auditLogId;

	private String beforeAction;

	private String description;

	private String username;

	/**
	 * The actions an entry can record; auditAction holds one of these five or null.
	 */
	public enum AuditAction {
		ADD_EVENTLOG, ADD_PERSON, DELETE_EVENTLOG, LOGIN, LOGOUT
	}

	public String getAfterAction() {
		return afterAction;
	}

	public AuditAction getAuditAction() {
		return auditAction;
	}

	public Long getAuditLogId() {
		return auditLogId;
	}

	public String getBeforeAction() {
		return beforeAction;
	}

	public String getDescription() {
		return description;
	}

	public String getUsername() {
		return username;
	}

	public void setAfterAction(String afterAction) {
		this.afterAction = afterAction;
	}

	public void setAuditAction(AuditAction auditAction) {
		this.auditAction = auditAction;
	}

	public void setAuditLogId(Long auditLogId) {
		this.auditLogId = auditLogId;
	}

	public void setBeforeAction(String beforeAction) {
		this.beforeAction = beforeAction;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
