package com.pelnenor.commonutils.bo;

/**
 * Where an event log was recorded: by an administrator, a guard, this device offline or online.
 */
public enum EventOrigin {
	ADMIN, GUARD, OFFLINE, ONLINE

}
