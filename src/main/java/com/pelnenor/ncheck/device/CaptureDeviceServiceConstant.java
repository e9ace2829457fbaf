/*
 * Shared vocabulary for the Messenger protocol between a client and the capture service: the int
 * codes go in Message.what and the strings name entries in the message's Bundle. Both sides must
 * use identical values, since ExternalCaptureDevice matches incoming messages only by these codes
 * and keys.
 */
package com.pelnenor.ncheck.device;

public class CaptureDeviceServiceConstant
{
	public static int CONFIGURATION_REQUEST_CODE = 1;

	public static final String SERVICE_PACKAGE_NAME = "com.pelnenor.ncheck.sdk.config.servicepackagename";
	public static final String SERVICE_CLASS_NAME = "com.pelnenor.ncheck.sdk.config.serviceclassname";

	/**
	 * The register and unregister codes carry the client's reply Messenger in replyTo, so the
	 * service knows where to send replies.
	 */
	public static final int MSG_REGISTER_CLIENT = 100;
	public static final int MSG_UNREGISTER_CLIENT = 101;
	/**
	 * MSG_INFO and MSG_STATUS are sent as requests and come back with the same code as replies;
	 * MSG_DATA and MSG_SENSORUPDATE are only received by ExternalCaptureDevice.
	 */
	public static final int MSG_INFO = 201;
	public static final int MSG_DATA = 202;
	public static final int MSG_STATUS = 203;
	public static final int MSG_SENSORUPDATE = 204;

	/**
	 * Commands sent to the service; capture results return as MSG_DATA and sensing results as
	 * MSG_SENSORUPDATE.
	 */
	public static final int MSG_CAPTURE = 300;
	public static final int MSG_CANCEL_CAPTURE = 301;
	public static final int MSG_DISPLAY_MESSAGE = 302;
	public static final int MSG_DISPLAY_RESULT = 303;
	public static final int MSG_SENSE = 304;
	public static final int MSG_CANCEL_SENSE = 305;

	/**
	 * ExternalCaptureDevice.showResult stores its name, success flag, summary and detail under
	 * these four keys, in that order.
	 */
	public static final String KEY_NAME = "NAME";
	public static final String KEY_INOUT = "INOUT";
	public static final String KEY_TIME1 = "TIME1";
	public static final String KEY_TIME2 = "TIME2";
	public static final String KEY_SENSOR_INDEX = "SENSOR_INDEX";
	public static final String KEY_SENSOR_VALUE = "SENSOR_VALUE";
	public static final String KEY_SENSOR_RANGE_UPPER = "SENSOR_RANGE_UPPER";
	public static final String KEY_SENSOR_RANGE_LOWER = "SENSOR_RANGE_LOWER";
	public static final String KEY_SENSOR_PRECISION = "SENSOR_PRECISION";
	public static final String KEY_SENSOR_THRESHOLD = "SENSOR_THRESHOLD";
	public static final String KEY_SENSOR_MESSAGE = "SENSOR_MESSAGE";

	public static final String KEY_MESSAGE = "MESSAGE";
	public static final String KEY_MESSAGE_TYPE = "MESSAGE_TYPE";
	
	public static final String KEY_STATUS = "STATUS";
	public static final String KEY_CAPTURE_TYPE = "CAPTURE_TYPE";
	public static final String KEY_CAPTURE_TYPES = "CAPTURE_TYPES";
	public static final String KEY_CAPTURE_XRESOLUTION = "XRESOLUTION";
	public static final String KEY_CAPTURE_YRESOLUTION = "YRESOLUTION";
	public static final String KEY_XRESOLUTIONS = "XRESOLUTIONS";
	public static final String KEY_YRESOLUTIONS = "YRESOLUTIONS";
	/**
	 * The string values, not the constant names, are what travel in the Bundle, so the service
	 * must use these exact strings.
	 */
	public static final String KEY_BITMAP_DATA = "CAPTURED_DATA";
	public static final String KEY_BINARY_DATA = "TEMPLATE_DATA";
	public static final String KEY_TEXT_DATA = "TEXT_DATA";
	public static final String KEY_DEVICE_NAME = "DEVICE_NAME";
}
