/*
 * Turns an event report and the device's configured external executables into parameter data and
 * MQTT settings. For each executable, the path string is parsed as a JSON array of config entries
 * with the shared, lenient ObjectMapper, and the first entry whose type is MQTT supplies the
 * broker URL, the localhost check and the credentials. Event parameters come in two kinds:
 * built-in values looked up by name from the event log in getConfigParameterFromEventReport, and
 * custom parameters decoded from Base64 JSON and resolved against the event report serialized to a
 * JSONObject. Caught failures are logged and become null, false, empty lists or ("", "").
 */
package com.pelnenor.commonutils.util;

import android.util.Base64;
import android.util.Pair;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.ExternalExecutableConfig;
import com.pelnenor.commonutils.bo.ExternalExecutableData;
import com.pelnenor.commonutils.bo.ExternalExecutableParameterData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalExecutableUtil {
    /**
     * Tag passed to LoggerUtil for every log line written by this class.
     */
    private static final String LOG_TAG = ExternalExecutableUtil.class.getSimpleName();

    /**
     * Shared mapper used only by getExternalExecutableConfigFromPath; the static block configures
     * it when the class loads, before any method can use it. The two methods that serialize event
     * reports create their own default mappers instead.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    static {
        // Unknown JSON fields are skipped instead of failing the whole array.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // An unrecognized enum string becomes null, so an entry with an unknown type still loads
        // and simply fails the MQTT type checks.
        objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        // Lets config text written with single quotes, such as {'a':'b'}, parse.
        objectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    }

    /**
     * Concatenates each item's toString in list order with no separator, so an empty list yields
     * "" and the list itself must be non-null.
     */
    public static String ExecutableDataListToString(List<ExternalExecutableParameterData> externalExecutableParameterData) {
        StringBuilder text = new StringBuilder();
        for (ExternalExecutableParameterData parameterData : externalExecutableParameterData) {
            text.append(parameterData.toString());
        }
        return text.toString();
    }

    /**
     * Returns one built-in parameter value, chosen by comparing parameter exactly (case-sensitive)
     * with Parameter enum names; any other name returns null. Event fields are gathered first with
     * "" defaults, so a null report or missing event log gives "" for the event-based parameters,
     * while USER_STATUS and PERIPHERAL_CODE do not use the report at all. parameter must be
     * non-null.
     */
    public static String getConfigParameterFromEventReport(EventReport eventReport, String parameter, IdDataSubType idDataSubType, NCheckResponseStatus nCheckResponseStatus) {
        Eventlog eventlog = null;
        String rollNo = "";
        String sequenceNo = "";
        String timeStamp = "";
        String shiftCode = "";
        String Latitude = "";
        String Longitude = "";
        String spot = "";
        String username = "";
        String address = "";
        String location = "";
        if (eventReport != null) {
            eventlog = eventReport.getEventLog();
        }

        if (eventlog != null) {
            sequenceNo = String.valueOf(eventlog.getEventId());

            SimpleDateFormat dateFormat = DateUtil.getYMDHMSSFormat();
            // A stored local time is formatted as is; otherwise the event time is shifted by the
            // default zone's offset at that instant before formatting. For example, an offset of
            // +5:30 adds 19,800,000 ms to the epoch value. In that branch getEventTime must be
            // non-null.
            if (eventlog.getEventTimeLocal() != null)
                timeStamp = dateFormat.format(eventlog.getEventTimeLocal());
            else
                timeStamp = dateFormat.format(
                        new Date(eventlog.getEventTime().getTime() +
                                TimeZone.getDefault().getOffset(eventlog.getEventTime().getTime())).getTime()
                );

            // The task id becomes SHIFT_CODE and, above, the event id becomes SEQUENCE_ID, both
            // via String.valueOf.
            shiftCode = String.valueOf(eventlog.getTaskId());

            // Kept as given, possibly null; LOCATION only joins them when both are non-null and
            // non-empty.
            Latitude = eventlog.getLatitude();
            Longitude = eventlog.getLongitude();

            // The event type's constant name becomes EVENT; without a type EVENT stays "".
            if (eventlog.getEventType() != null)
                spot = eventlog.getEventType().name();

            // USER_REF is the employee code and USER_NAME is first and last name joined by a
            // space; a null name part shows up as the text "null" through string concatenation.
            if (eventlog.getPerson() != null) {
                rollNo = eventlog.getPerson().getEmployeeCode();
                username = eventlog.getPerson().getFirstName() + " " + eventlog.getPerson().getLastName();
            }

            // Address1 and Address2 are joined with one space only when Address1 gave a non-empty
            // string and Address2 is present; otherwise Address2 is used alone.
            if (eventlog.getPerson() != null) {
                if (eventlog.getPerson().getAddress1() != null) {
                    address = eventlog.getPerson().getAddress1();
                }
                if (address.length() > 0) {
                    if (eventlog.getPerson().getAddress2() != null)
                        address += " " + eventlog.getPerson().getAddress2();
                } else {
                    // When Address1 is null or empty this takes Address2 as is, so address becomes
                    // null if Address2 is null too, and ADDRESS then returns null.
                    address = eventlog.getPerson().getAddress2();
                }
            }
        }
        if (parameter.equals(ExternalExecutable.Parameter.EVENT.name())) {
            return spot;
        } else if (parameter.equals(ExternalExecutable.Parameter.SEQUENCE_ID.name())) {
            return sequenceNo;
        } else if (parameter.equals(ExternalExecutable.Parameter.TIMESTAMP.name())) {
            return timeStamp;
        } else if (parameter.equals(ExternalExecutable.Parameter.USER_REF.name())) {
            return rollNo;
        } else if (parameter.equals(ExternalExecutable.Parameter.USER_NAME.name())) {
            return username;
        } else if (parameter.equals(ExternalExecutable.Parameter.SHIFT_CODE.name())) {
            return shiftCode;
        } else if (parameter.equals(ExternalExecutable.Parameter.LOCATION.name())) {
            // Example: latitude "12.97" and longitude "77.59" give "12.97,77.59"; if either is
            // missing or empty the result stays "".
            if (Latitude != null && Longitude != null && !Latitude.isEmpty() && !Longitude.isEmpty())
                location = Latitude + "," + Longitude;
            return location;
        } else if (parameter.equals(ExternalExecutable.Parameter.USER_STATUS.name())) {
            // Any status other than ATTENDANCE_NOT_ALLOWED, including null, yields flag 1; the
            // returned text already carries the key name and a trailing '&'.
            if (!(nCheckResponseStatus == NCheckResponseStatus.ATTENDANCE_NOT_ALLOWED))
                return "usrstatus=1&";
            else
                return "usrstatus=0&";
        } else if (parameter.equals(ExternalExecutable.Parameter.ADDRESS.name())) {
            return address;
        } else if (parameter.equals(ExternalExecutable.Parameter.PERIPHERAL_CODE.name())) {
            // Taken from device settings for the given subtype, not from the report; the lookup
            // result must be non-null.
            return DeviceSettings.getPeripheral(idDataSubType).getPeripheralCode();
        }
        // Null marks an unrecognized name; getSelectedPrmitiveParameters drops null values.
        return null;
    }

    /**
     * The argument is JSON text, not a file location: Jackson's readValue(String, ...) parses the
     * string itself as a JSON array of configs. Any failure is logged and returns null rather than
     * an empty list, so callers null-check the result.
     */
    public static List<ExternalExecutableConfig> getExternalExecutableConfigFromPath(String path) {
        List<ExternalExecutableConfig> externalExecutableConfigs = null;
        try {

            ExternalExecutableConfig[] configs = objectMapper.readValue(path, ExternalExecutableConfig[].class);
            // Copied into an ArrayList so the result is mutable, unlike the fixed-size
            // Arrays.asList view.
            externalExecutableConfigs = new ArrayList<>(Arrays.asList(configs));

        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getExternalExecutableConfigFromPath Can not deserialize path to List<ExternalExecutableConfig>.");
        }
        return externalExecutableConfigs;
    }

    // common method to get MQTT authentication
    private static Pair<String, String> getMQTTAuthentication(List<ExternalExecutableConfig> configs) {

        // Walks entries in order, wrapping each in ExternalExecutableData to read its type; the
        // first MQTT entry's username and password win, and ("", "") means null configs or no MQTT
        // entry.
        if (configs != null) {
            for (ExternalExecutableConfig config : configs) {
                ExternalExecutableData data = new ExternalExecutableData(config);

                if (data.getExternalExecutableType() == ExternalExecutableData.ExternalExecutableType.MQTT) {
                    return new Pair<>(data.getUsername(), data.getPassWord());
                }
            }
        }
        return new Pair<>("", "");
    }

    /**
     * Scans configured executables in order, skipping those whose path is not a JSON array, and
     * returns the broker URL of the first MQTT entry in the first executable that has one; null
     * when there is no configuration or no MQTT entry. An exception for one executable is logged
     * and the scan moves on to the next.
     */
    public static String getMQTTBrokerURLFromConfig() {
        PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();

        if (peripheralConfiguration != null && peripheralConfiguration.getExternalExecutables() != null && !peripheralConfiguration.getExternalExecutables().isEmpty()) {
            for (ExternalExecutable executable : peripheralConfiguration.getExternalExecutables()) {
                String path = executable.getPath();
                if (JSONUtil.isJSONArray(path)) {
                    try {
                        List<ExternalExecutableConfig> externalExecutableConfigs = getExternalExecutableConfigFromPath(path);
                        if (externalExecutableConfigs != null) {
                            // Checking isMQTTConfigured first means an executable without MQTT
                            // lets the loop continue instead of returning getMQTTHost's null.
                            if (isMQTTConfigured(externalExecutableConfigs)) {
                                return getMQTTHost(externalExecutableConfigs);
                            }
                        }
                    } catch (Exception e) {
                        LoggerUtil.log(LOG_TAG, "getMQTTBrokerURLFromConfig Exception. executable name: " + executable.getName(), e);
                    }

                }
            }
        }
        return null;
    }

    /**
     * Same first-MQTT-entry search as the credential lookup, returning that entry's broker URL, or
     * null when configs is null or holds no MQTT entry.
     */
    private static String getMQTTHost(List<ExternalExecutableConfig> configs) {
        if (configs != null) {
            for (ExternalExecutableConfig config : configs) {
                ExternalExecutableData data = new ExternalExecutableData(config);
                if (data.getExternalExecutableType() == ExternalExecutableData.ExternalExecutableType.MQTT) {
                    return data.getBrokerUrl();
                }
            }
        }
        return null;
    }

    /**
     * Serializes the whole report with a fresh default ObjectMapper, converts that JSON to an
     * org.json object and resolves the executable's custom parameters against it as OBJECT data. A
     * null report or a serialization or JSON error gives an empty list; externalExecutable must be
     * non-null.
     */
    public static List<ExternalExecutableParameterData> getSelectedObjectParameter(EventReport eventReport, ExternalExecutable externalExecutable) {

        List<ExternalExecutableParameterData> objectParameterList = new ArrayList<>();

        if(eventReport != null) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                String jsonString = objectMapper.writeValueAsString(eventReport);
                JSONObject jsonObject = new JSONObject(jsonString);
                objectParameterList = readExternalExecutableCustomObjectParameters(jsonObject, externalExecutable.getCustomParameters());
            } catch (JsonProcessingException e) {
                LoggerUtil.log(LOG_TAG, "JsonProcessingException exception ", e);
            } catch (JSONException e){
                LoggerUtil.log(LOG_TAG, "JSONException exception ", e);
            }
        }
        return objectParameterList;
    }

    /**
     * Builds PRIMITIVE parameters in two parts and returns the static ones before the dynamic
     * ones. Static names come from the comma-separated parameters string and are resolved by
     * getConfigParameterFromEventReport; names are not trimmed, so "EVENT, TIMESTAMP" yields "
     * TIMESTAMP", which matches no name and is dropped. Dynamic ones are the custom parameters
     * resolved as strings, only when the report has an event log.
     */
    public static List<ExternalExecutableParameterData> getSelectedPrmitiveParameters(EventReport eventReport, ExternalExecutable externalExecutable, IdDataSubType idDataSubType,
                                                                                     NCheckResponseStatus nCheckResponseStatus) {

        List<ExternalExecutableParameterData> primitiveParameterList = new ArrayList<>();

        String[] staticParameterList = null;
        if (externalExecutable.getParameters() != null && externalExecutable.getParameters().length() > 0) {
            staticParameterList = externalExecutable.getParameters().split(",");
        }

        if (staticParameterList != null) {
            for (String param : staticParameterList) {
                String values = getConfigParameterFromEventReport(eventReport, param, idDataSubType, nCheckResponseStatus);
                // Null values (unknown name, or an address with both parts null) and empty values
                // are dropped, so a parameter appears only when it has text.
                if (values != null && !values.isEmpty()) {
                    primitiveParameterList.add(new ExternalExecutableParameterData(ExternalExecutableParameterData.ParameterDataType.PRIMITIVE, param, values));

                }
            }
        }

        List<ExternalExecutableParameterData> dynamicParameterList = new ArrayList<>();
        Eventlog eventlog = null;

        if(eventReport != null) {
            eventlog = eventReport.getEventLog();
        }
        // Without an event log the custom parameters are skipped entirely, even though the report
        // could still be serialized.
        if (eventlog != null) {
            if(eventReport != null) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    String jsonString = objectMapper.writeValueAsString(eventReport);
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // On a caught error dynamicParameterList stays empty, so the static parameters
                    // are still returned.
                    dynamicParameterList = readExternalExecutableCustomStringParameters(jsonObject, externalExecutable.getCustomParameters());
                } catch (JsonProcessingException e) {
                    LoggerUtil.log(LOG_TAG, "getPrimitiveParameters exception on readExternalExecutableParameters of external exe: " + externalExecutable.getName(), e);
                } catch (JSONException e) {
                    LoggerUtil.log(LOG_TAG, "getPrimitiveParameters exception on readExternalExecutableParameters of external exe: " + externalExecutable.getName(), e);
                }
            }
        }

        if (dynamicParameterList != null && dynamicParameterList.size() > 0)
            primitiveParameterList.addAll(dynamicParameterList);

        return primitiveParameterList;
    }

    public static boolean isDefaultMQTTBrokerRequired(){
        PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();

        if (peripheralConfiguration != null && peripheralConfiguration.getExternalExecutables() != null && !peripheralConfiguration.getExternalExecutables().isEmpty()) {
            for (ExternalExecutable executable : peripheralConfiguration.getExternalExecutables()) {
                String path = executable.getPath();
                if (JSONUtil.isJSONArray(path)) {
                    try{
                        List<ExternalExecutableConfig> externalExecutableConfigs = getExternalExecutableConfigFromPath(path);
                        if (externalExecutableConfigs != null) {
                            if (isMQTTConfigured(externalExecutableConfigs)) {
                                String mqttUrl = getMQTTHost(externalExecutableConfigs);
                                if(mqttUrl != null && mqttUrl.toLowerCase().contains("localhost")){
                                    return true;
                                }
                            }
                        }

                    }catch(Exception e){
                        LoggerUtil.log(LOG_TAG, "isDefaultMQTTBrokerRequired Exception. executable name: " + executable.getName(), e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * True as soon as any executable whose path is a JSON array parses to configs with at least
     * one MQTT entry; a parse failure makes that executable count as having none.
     */
    public static boolean isMQQTConfigAvailable() {

        PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();

        if (peripheralConfiguration != null && peripheralConfiguration.getExternalExecutables() != null && !peripheralConfiguration.getExternalExecutables().isEmpty()) {
            for (ExternalExecutable executable : peripheralConfiguration.getExternalExecutables()) {
                String path = executable.getPath();
                if (JSONUtil.isJSONArray(path)) {
                    try{
                        List<ExternalExecutableConfig> externalExecutableConfigs = getExternalExecutableConfigFromPath(path);
                        if (externalExecutableConfigs != null) {
                            if (isMQTTConfigured(externalExecutableConfigs)) {
                                return true;

                            }
                        }

                    }catch(Exception e){
                        LoggerUtil.log(LOG_TAG, "isMQQTConfigAvailable Exception. : executable name: " + executable.getName(), e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each config is wrapped in ExternalExecutableData only to read its type; the first MQTT match
     * ends the loop.
     */
    private static boolean isMQTTConfigured(List<ExternalExecutableConfig> configs) {
        if (configs != null) {
            for (ExternalExecutableConfig config : configs) {
                ExternalExecutableData data = new ExternalExecutableData(config);
                if (data.getExternalExecutableType() == ExternalExecutableData.ExternalExecutableType.MQTT)
                    return true;
            }
        }
        return false;
    }

    /**
     * customParameters holds Base64 text of a UTF-8 JSON array whose entries carry "type",
     * "parameterName" and "path". Only VISITOR and COMMON entries are kept; each path is resolved
     * against jsonObject with JSONUtil.objectValueFromJsonPath and stored as OBJECT data in array
     * order. Null inputs give an empty list.
     */
    public static List<ExternalExecutableParameterData> readExternalExecutableCustomObjectParameters(JSONObject jsonObject, String customParameters) {
        List<ExternalExecutableParameterData> externalExecutableParameterDataList = new ArrayList<>();

        if (customParameters != null && jsonObject != null) {
            byte[] data = Base64.decode(customParameters, Base64.DEFAULT);
            try {
                // The charset-name constructor declares UnsupportedEncodingException, hence the
                // catch below; Java guarantees UTF-8 is available.
                String text = new String(data, "UTF-8");

                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // getString throws when "type" is missing; that reaches the outer catch and
                    // stops the loop, keeping the entries already added.
                    String type = obj.getString("type");
                    // Entries of any other type are skipped without logging.
                    if (!type.equals("VISITOR") && !type.equals("COMMON"))
                        continue;
                    // A JSONException for this one entry, such as a missing parameterName or path,
                    // only skips it; later entries are still read.
                    try {
                        String parameterName = obj.getString("parameterName");
                        String path = obj.getString("path");

                        String stringValue = JSONUtil.objectValueFromJsonPath(jsonObject, path);
                        externalExecutableParameterDataList.add(new ExternalExecutableParameterData(ExternalExecutableParameterData.ParameterDataType.OBJECT, parameterName, stringValue));
                    } catch (JSONException e) {
                        LoggerUtil.log(LOG_TAG, "Exception on customParameters base64 json convertion", e);
                    }

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LoggerUtil.log(LOG_TAG, "Exception on customParameters base64 decode", e);
            } catch (JSONException e) {
                LoggerUtil.log(LOG_TAG, "Exception on customParameters base64 json convertion", e);
            }
        }
        return externalExecutableParameterDataList;
    }

    /**
     * Same decoding and filtering as readExternalExecutableCustomObjectParameters, but each path
     * is resolved with JSONUtil.stringValueFromJsonPath and stored as PRIMITIVE data, which
     * getSelectedPrmitiveParameters appends after its static parameters.
     */
    public static List<ExternalExecutableParameterData> readExternalExecutableCustomStringParameters(JSONObject jsonObject, String customParameters) {
        List<ExternalExecutableParameterData> externalExecutableParameterDataList = new ArrayList<>();

        if (customParameters != null && jsonObject != null) {
            byte[] data = Base64.decode(customParameters, Base64.DEFAULT);
            try {
                String text = new String(data, "UTF-8");

                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String type = obj.getString("type");
                    if (!type.equals("VISITOR") && !type.equals("COMMON"))
                        continue;
                    try {
                        String parameterName = obj.getString("parameterName");
                        String path = obj.getString("path");

                        String stringValue = JSONUtil.stringValueFromJsonPath(jsonObject, path);
                        externalExecutableParameterDataList.add(new ExternalExecutableParameterData(ExternalExecutableParameterData.ParameterDataType.PRIMITIVE, parameterName, stringValue));
                    } catch (JSONException e) {
                        LoggerUtil.log(LOG_TAG, "Exception on customParameters base64 json convertion", e);
                    }

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LoggerUtil.log(LOG_TAG, "Exception on customParameters base64 decode", e);
            } catch (JSONException e) {
                LoggerUtil.log(LOG_TAG, "Exception on customParameters base64 json convertion", e);
            }
        }
        return externalExecutableParameterDataList;
    }

    /**
     * Returns the credentials of the first MQTT entry in the first executable that has one;
     * ("", "") if none do.
     */
    public static Pair<String, String> getMQTTAuthentication() {
        // Walks executables the same way as getMQTTBrokerURLFromConfig; an exception for one
        // executable is logged and the next one is tried.
        PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();

        if (peripheralConfiguration != null && peripheralConfiguration.getExternalExecutables() != null && !peripheralConfiguration.getExternalExecutables().isEmpty()) {
            for (ExternalExecutable executable : peripheralConfiguration.getExternalExecutables()) {
                String path = executable.getPath();
                if(JSONUtil.isJSONArray(path)){
                    try{
                        List<ExternalExecutableConfig> configs = getExternalExecutableConfigFromPath(path);
                        // isMQTTConfigured is checked first so an executable without MQTT does not
                        // end the scan with ("", "") from the private overload.
                        if(configs != null && isMQTTConfigured(configs)){
                            return getMQTTAuthentication(configs);
                        }
                    }catch(Exception e){
                        LoggerUtil.log(LOG_TAG,"getMQTTAuthentication Exception. executable name: " + executable.getName(), e);
                    }
                }
            }
        }
        return new Pair<>("","");

    }
}
