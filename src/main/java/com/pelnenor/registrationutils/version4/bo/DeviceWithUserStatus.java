package com.pelnenor.registrationutils.version4.bo;

import com.pelnenor.registrationutils.version4.bo.util.TaskEnrollmentStatusCode;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The server's answer to a device registration: how the task ended for the user, and the code
 * the server gave the device.
 */
@Root(strict = false)
public class DeviceWithUserStatus {

    @Element(required = false)
    private TaskEnrollmentStatusCode taskState;
    @Element(required = false)
    private String deviceCode;

    public TaskEnrollmentStatusCode getTaskState() {
        return taskState;
    }

    public String getDeviceCode() {
        return deviceCode;
    }
}
