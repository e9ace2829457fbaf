package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.view.CloseMatchView;

/**
 * A close match found while identifying, sent with the event.
 */
public class MatchingDetail {

	private CloseMatchView closeMatch;

	public MatchingDetail() {
	}

	public MatchingDetail(CloseMatchView closeMatch) {
		this.closeMatch = closeMatch;
	}

	public CloseMatchView getCloseMatch() {
		return closeMatch;
	}

	public void setCloseMatch(CloseMatchView closeMatch) {
		this.closeMatch = closeMatch;
	}
}
