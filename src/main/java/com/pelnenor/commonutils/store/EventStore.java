package com.pelnenor.commonutils.store;

import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.util.SensorData;

/**
 * The last registered event and its sensor data, kept for the dialog that shows it.
 */
public class EventStore {

    public static EventReport eventReport;

    public static SensorData sensorData;
}
