package com.pelnenor.commonutils.bo;

/**
 * The size the event log pictures are stored at.
 */
public enum EventlogThumbnailSize {
	MEDIUM

}
