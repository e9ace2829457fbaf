package com.pelnenor.commonutils.bo;

/**
 * Error codes of the server API.
 */
public enum ErrorCode {
	AUTHORIZATION_FAILED, CONNECTION_FAILED, INVALID_DATA, PASSWORD_LOGIN_DISABLED, UNKNOWN, USER_BLOCKED, USER_NOT_FOUND

}
