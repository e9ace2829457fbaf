/*
 * Bundles a result code, a detail string, a file name and a byte array, each readable and
 * replaceable through its own getter and setter.
 */
package com.zalrafen.biometrics;

public class LicenseOperationResult {

    private Biometrics.ResultCode resultCode;
    private String detailedResult;
    private String fileName;
    private byte[] resultData;

    /**
     * Arguments are stored as given with no null checks; the byte array is kept by reference, so
     * later changes made through the caller's array show through getmResultData.
     */
    public LicenseOperationResult(
        Biometrics.ResultCode resultCode,
        String detailedResult, String fileName, byte[] resultData
    ) {
        this.resultCode = resultCode;
        this.detailedResult = detailedResult;
        this.fileName = fileName;
        this.resultData = resultData;
    }

    public String getmDetailedResult() {
        return detailedResult;
    }

    public String getmFileName() {
        return fileName;
    }

    public Biometrics.ResultCode getmResultCode() {
        return resultCode;
    }

    public byte[] getmResultData() {
        return resultData;
    }

    public void setmDetailedResult(String detailedResult) {
        this.detailedResult = detailedResult;
    }

    public void setmFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setmResultCode(Biometrics.ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public void setmResultData(byte[] resultData) {
        this.resultData = resultData;
    }
}
