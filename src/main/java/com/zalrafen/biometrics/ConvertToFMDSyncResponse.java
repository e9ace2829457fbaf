/*
 * Carries the result code and FMD bytes of a conversion to FMD; the code-only constructor sets FMD
 * to an empty array, not null.
 */
package com.zalrafen.biometrics;

public class ConvertToFMDSyncResponse {
    public Biometrics.ResultCode resultCode;
    public byte[] FMD;

    public ConvertToFMDSyncResponse(Biometrics.ResultCode resultCode){

        this.FMD = new byte[0];
        this.resultCode = resultCode;
    }
    public ConvertToFMDSyncResponse(Biometrics.ResultCode resultCode, byte[] fmds){

        this.resultCode = resultCode;
        this.FMD = fmds;
    }
}
