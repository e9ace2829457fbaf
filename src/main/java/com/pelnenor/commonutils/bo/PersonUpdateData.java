/*
 * Groups the server-side changes for a person into four separate collections: authentication data,
 * roster items, restricted locations and leave and missions. Each collection is held and returned
 * by reference, and any that was never set stays null rather than empty.
 */
package com.pelnenor.commonutils.bo;

import java.util.Collection;

/**
 * The data of a person that changed on the server.
 */
public class PersonUpdateData {
	/**
	 * Null when not set; an empty collection is a different state from null.
	 */
	private Collection<AuthenticationData> authenticationData;
	private Collection<RosterItem> rosterItems;
	private Collection<RestrictedLocation> restrictedLocations;
	private Collection<LeaveAndMission> leaveAndMissions;

	public Collection<AuthenticationData> getAuthenticationData() {
		return authenticationData;
	}

	public void setAuthenticationData(Collection<AuthenticationData> authenticationData) {
		this.authenticationData = authenticationData;
	}

	public Collection<RosterItem> getRosterItems() {
		return rosterItems;
	}

	public void setRosterItems(Collection<RosterItem> rosterItems) {
		this.rosterItems = rosterItems;
	}

	public Collection<RestrictedLocation> getRestrictedLocations() {
		return restrictedLocations;
	}

	public void setRestrictedLocations(Collection<RestrictedLocation> restrictedLocations) {
		this.restrictedLocations = restrictedLocations;
	}

	public Collection<LeaveAndMission> getLeaveAndMissions() {
		return leaveAndMissions;
	}

	public void setLeaveAndMissions(Collection<LeaveAndMission> leaveAndMissions) {
		this.leaveAndMissions = leaveAndMissions;
	}
}
