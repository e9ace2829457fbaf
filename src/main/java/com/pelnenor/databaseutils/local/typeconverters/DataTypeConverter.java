/*
 * Converts a set of Eventlog compliance values to a JSON string and back, using one Jackson mapper
 * that is shared and configured statically. Both directions return null for null input, and also
 * return null after logging when Jackson raises a processing error.
 */
package com.pelnenor.databaseutils.local.typeconverters;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DataTypeConverter {

    private static final String LOG_TAG = DataTypeConverter.class.getSimpleName();

    /**
     * Shared by every instance and configured once in the static block below, so reading ignores
     * unknown properties, turns unknown enum names into null and accepts single-quoted JSON.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    static {
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        objectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    }

    public String ComplianceValuesToString(Set<Eventlog.ComplianceValue> complianceValues) {
        try {
            if (complianceValues != null) return objectMapper.writeValueAsString(complianceValues);
        } catch (JsonProcessingException e) {
            LoggerUtil.log(LOG_TAG, "Exception in ComplianceValuesToString: ", e);
        }
        return null;
    }

    public Set<Eventlog.ComplianceValue> stringToComplianceValues(String string) {
        try {
            if (string != null) {
                // The JSON is read as an array and copied into a HashSet, so repeated entries
                // collapse into one and the input order is not kept.
                return new HashSet<>(Arrays.asList(objectMapper.readValue(string, Eventlog.ComplianceValue[].class)));
            }
        } catch (JsonProcessingException e) {
            LoggerUtil.log(LOG_TAG, "Exception in stringToComplianceValues: ", e);
        }
        return null;
    }
}
