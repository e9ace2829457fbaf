package com.norlezo;

/**
 * A fingerprint scanner as the scanner SDK hands it out (see BioMiniFactory).
 */
public interface IBioMiniDevice {

    DeviceInfo getDeviceInfo();

    /** Captures one finger; the result goes to the responder. */
    boolean captureSingle(CaptureOption option, CaptureResponder responder, boolean async);

    int abortCapturing();

    /** Whether dev (a UsbDevice) is this scanner. */
    boolean isEqual(Object dev);

    boolean setParameter(Parameter parameter);

    class CaptureOption {
        public int captureTimeout;
        public boolean captureImage;
        public boolean captureTemplate;
    }

    class DeviceInfo {
        public String deviceName;
        public String deviceSN;
        public String versionSDK;
    }

    class TemplateData {
        public int quality;
    }

    class Parameter {
        public ParameterType type;
        public long value;

        public Parameter(ParameterType type, long value) {
            this.type = type;
            this.value = value;
        }
    }

    enum ParameterType {
        TIMEOUT
    }

    enum ErrorCode {
        OK(0);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum TemplateType {
    }

    enum FingerState {
    }

    enum TransferMode {
        MODE2
    }
}
