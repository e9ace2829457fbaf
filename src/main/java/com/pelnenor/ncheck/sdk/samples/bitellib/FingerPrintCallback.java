/*
 * Callback receiving a captured FingerPrint together with its FpRequest.
 */
package com.pelnenor.ncheck.sdk.samples.bitellib;

import com.microsoft.clarity.j5.FpRequest;

public interface FingerPrintCallback {

    public void onFingerPrintResponse(FingerPrint fp, FpRequest response);
}
