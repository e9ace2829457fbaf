package com.pelnenor.commonutils.bo;

/**
 * A summary of a device's reports.
 */
public class DeviceReportSummary {

}
