package com.pelnenor.devices.fscanners.ralsano;

public class RalsanoException extends Exception {

	private static final long serialVersionUID = 1L;
	private int mErrorCode;
	private String mMessage;

	public RalsanoException(int errCode) {
		mErrorCode = errCode;
	}

	public RalsanoException(String message) {

		mMessage = message;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	@Override
	public String getMessage() {
		// A non-empty message takes precedence; otherwise the code is shown, e.g. code 3 gives
		// "Unknown Ralsano error occured 3".
		return (mMessage == null || mMessage.isEmpty()) ? String.format("Unknown Ralsano error occured %d", mErrorCode) : String	.format("Ralsano error occured : %s", mMessage);
	}

}
