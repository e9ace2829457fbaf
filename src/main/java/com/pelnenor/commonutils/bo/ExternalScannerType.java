package com.pelnenor.commonutils.bo;

/**
 * The external scanners the app can be configured with. actionName is the fixed action shown for
 * the built-in ones; CUSTOM starts empty and takes the action the user types, NONE has none.
 */
public enum ExternalScannerType {
    HF("com.pelnenor.ncheck.sdk.samples.hfscanner.HF7000Service"),
    BIOMINI("com.pelnenor.ncheck.sdk.samples.biominilib.BioMiniScannerService"),
    SELTEVO("com.pelnenor.ncheck.sdk.samples.bitellib.SeltevoScannerService"),
    TELPO("com.pelnenor.ncheck.sdk.samples.telpotemperaturesensor.TelpoTemperatureSensorService"),
    ARATEC("com.pelnenor.ncheck.sdk.samples.aratektemperaturesensor.PelnofenTemperatureSensorService"),
    MQTT("com.pelnenor.mqtt.scanner.MQTTScannerService"),
    DUMMY("com.pelnenor.ncheck.sdk.samples.dummyscanner.DummyFingerprintService"),
    CUSTOM(""),
    NONE(null);

    public final String actionName;

    ExternalScannerType(String actionName) {
        this.actionName = actionName;
    }
}
