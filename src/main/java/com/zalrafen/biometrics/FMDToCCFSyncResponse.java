/*
 * Carries the result code and CCF bytes of an FMD-to-CCF conversion; when built from a code alone,
 * CCF is an empty array rather than null.
 */
package com.zalrafen.biometrics;

public class FMDToCCFSyncResponse {

    public Biometrics.ResultCode resultCode;
    public byte[] CCF;

    public FMDToCCFSyncResponse(Biometrics.ResultCode resultCode){

        this.CCF = new byte[0];
        this.resultCode = resultCode;
    }
    public FMDToCCFSyncResponse(Biometrics.ResultCode resultCode, byte[] ccf){

        this.resultCode = resultCode;
        this.CCF = ccf;
    }
}
