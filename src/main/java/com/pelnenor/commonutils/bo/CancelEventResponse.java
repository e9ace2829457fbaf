package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.view.EventlogView;

/**
 * The answer to cancelling the last event: the cancelled id and the event that is now last.
 */
public class CancelEventResponse {

	private Long canceledEventlogId;

	private EventlogView lastEventlog;

	public Long getCanceledEventlogId() {
		return canceledEventlogId;
	}

	public EventlogView getLastEventlog() {
		return lastEventlog;
	}

	public void setCanceledEventlogId(Long canceledEventlogId) {
		this.canceledEventlogId = canceledEventlogId;
	}

	public void setLastEventlog(EventlogView lastEventlog) {
		this.lastEventlog = lastEventlog;
	}
}
