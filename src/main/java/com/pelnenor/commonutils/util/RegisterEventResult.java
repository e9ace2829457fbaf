/*
 * Bundles the server's response to a registered event with what was captured for it: the sensor
 * reading, location, biometric type, image, template and compliance values. Every field is final
 * and is set once through a constructor. The getters return the stored references as they are,
 * including the byte arrays and the set.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.util.location.NCheckLocation;

import java.util.Set;

/** The answer to a registered event together with what was captured for it. */
public class RegisterEventResult {

    private final NCheckResponse<EventReport> result;
    private final SensorData sensorData;
    private final NCheckLocation location;
    private final IdDataSubType biometricType;
    private final byte[] image;
    private final byte[] template;
    private final Set<Eventlog.ComplianceValue> mComplianceValueSet;

    /**
     * Stores each argument as given, with no null checks and no copies, so null is accepted for
     * any of them.
     */
    public RegisterEventResult(NCheckResponse<EventReport> result, SensorData sensorData, NCheckLocation location,
                               IdDataSubType biometricType, byte[] image, byte[] template,
                               Set<Eventlog.ComplianceValue> complianceValues) {
        this.result = result;
        this.sensorData = sensorData;
        this.location = location;
        this.biometricType = biometricType;
        this.image = image;
        this.template = template;
        this.mComplianceValueSet = complianceValues;
    }

    /**
     * Shorter form for events that have no sensor reading, template or compliance values, so
     * getSensorData, getTemplate and getmComplianceValueSet then return null.
     */
    public RegisterEventResult(NCheckResponse<EventReport> result, NCheckLocation location, IdDataSubType biometricType, byte[] image) {
        this(result, null, location, biometricType, image, null, null);
    }

    public NCheckResponse<EventReport> getResult() {
        return result;
    }

    public SensorData getSensorData() {
        return sensorData;
    }

    public NCheckLocation getLocation() {
        return location;
    }

    public IdDataSubType getBiometricType() {
        return biometricType;
    }

    public byte[] getImage() {
        return image;
    }

    public byte[] getTemplate() {
        return template;
    }

    public Set<Eventlog.ComplianceValue> getmComplianceValueSet() {
        return mComplianceValueSet;
    }
}
