/*
 * Links one roster item, by rosterItemId, to a person or to a user group, each held both as an id
 * and as an object. Setting an id does not update the matching object, nor the reverse, so the two
 * values for a person or a group can disagree.
 */
package com.pelnenor.commonutils.bo;

/**
 * Assigns a roster item to a person or to a user group.
 */
public class RosterItemPersonGroup {

	private UserGroup assignedGroup;

	/**
	 * The group and user ids are both boxed, so the side of the assignment that is not used can be
	 * null.
	 */
	private Long assignedGroupId;

	private Person assignedUser;

	private Long assignedUserId;

	private Long rosterItemId;

	private Long rosterItemPersonGroupId;

	public UserGroup getAssignedGroup() {
		return assignedGroup;
	}

	public Long getAssignedGroupId() {
		return assignedGroupId;
	}

	public Person getAssignedUser() {
		return assignedUser;
	}

	public Long getAssignedUserId() {
		return assignedUserId;
	}

	public Long getRosterItemId() {
		return rosterItemId;
	}

	public Long getRosterItemPersonGroupId() {
		return rosterItemPersonGroupId;
	}

	public void setAssignedGroup(UserGroup assignedGroup) {
		this.assignedGroup = assignedGroup;
	}

	public void setAssignedGroupId(Long assignedGroupId) {
		this.assignedGroupId = assignedGroupId;
	}

	public void setAssignedUser(Person assignedUser) {
		this.assignedUser = assignedUser;
	}

	public void setAssignedUserId(Long assignedUserId) {
		this.assignedUserId = assignedUserId;
	}

	public void setRosterItemId(Long rosterItemId) {
		this.rosterItemId = rosterItemId;
	}

	public void setRosterItemPersonGroupId(Long rosterItemPersonGroupId) {
		this.rosterItemPersonGroupId = rosterItemPersonGroupId;
	}
}
