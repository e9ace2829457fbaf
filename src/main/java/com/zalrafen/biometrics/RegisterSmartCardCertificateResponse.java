/*
 * Pairs a result code with a hint string in two public fields that the constructor sets and
 * callers may overwrite.
 */
package com.zalrafen.biometrics;

public class RegisterSmartCardCertificateResponse {

    public Biometrics.ResultCode resultCode;
    public String hint;

    public RegisterSmartCardCertificateResponse (
        Biometrics.ResultCode resultCode,
        String hint
    ) {
        this.resultCode = resultCode;
        this.hint = hint;
    }
}
