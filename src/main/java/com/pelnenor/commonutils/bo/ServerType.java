package com.pelnenor.commonutils.bo;

/**
 * The kind of server a device is connected to.
 */
public enum ServerType {
	StandardServer

}
