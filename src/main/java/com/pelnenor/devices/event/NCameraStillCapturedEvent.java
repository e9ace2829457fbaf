package com.pelnenor.devices.event;

import com.pelnenor.io.NStream;
import com.pelnenor.util.NPropertyBag;

import java.util.EventObject;

/**
 * A still picture that a camera took: its data, its format and the properties of the capture.
 * The stream is valid only during the listener's call.
 */
public class NCameraStillCapturedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final transient NStream stream;
	private final transient Object format;
	private final transient NPropertyBag properties;

	public NCameraStillCapturedEvent(Object source, NStream stream, Object format, NPropertyBag properties) {
		super(source);
		this.stream = stream;
		this.format = format;
		this.properties = properties;
	}

	public NStream getStream() {
		return stream;
	}

	public Object getFormat() {
		return format;
	}

	public NPropertyBag getProperties() {
		return properties;
	}

}
