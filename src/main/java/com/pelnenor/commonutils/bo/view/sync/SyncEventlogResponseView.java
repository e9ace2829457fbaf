/*
 * Pairs the server's response status with the event log view it refers to. Both fields start null
 * and are set only through the setters.
 */
package com.pelnenor.commonutils.bo.view.sync;

import com.pelnenor.commonutils.bo.NCheckResponseStatus;

/**
 * The server's answer for one event log sent by updateEventlogs.
 */
public class SyncEventlogResponseView {

	private NCheckResponseStatus responseStatus;

	private SyncEventlogView syncEventlogView;

	public NCheckResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public SyncEventlogView getSyncEventlogView() {
		return syncEventlogView;
	}

	public void setResponseStatus(NCheckResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}

	public void setSyncEventlogView(SyncEventlogView syncEventlogView) {
		this.syncEventlogView = syncEventlogView;
	}
}
