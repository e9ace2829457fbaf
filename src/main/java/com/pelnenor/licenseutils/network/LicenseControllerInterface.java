/*
 * Declares the Retrofit endpoints of the device license API, which share one license path plus a
 * status sub-path, and wraps every reply in NCheckResponse.
 */
package com.pelnenor.licenseutils.network;

import com.pelnenor.commonutils.bo.LicenseContent;
import com.pelnenor.commonutils.bo.LicenseRequest;
import com.pelnenor.commonutils.bo.LicenseStatus;
import com.pelnenor.commonutils.bo.LicenseView;
import com.pelnenor.commonutils.bo.NCheckResponse;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LicenseControllerInterface {

    @POST("api/device/v5/license")
    Call<NCheckResponse<LicenseContent>> updateLicense(LicenseRequest licenseRequest);

    /**
     * GET and DELETE take the raw token string as the Authorization header value;
     * LicenseDataService passes TokenStore.getToken() here.
     */
    @GET("api/device/v5/license")
    Call<NCheckResponse<LicenseView>> getServerLicenses(@Header("Authorization") String authorization);

    @POST("api/device/v5/license/status")
    Call<NCheckResponse<Void>> updateLicenseStatus(LicenseStatus licenseStatus);

    @DELETE("api/device/v5/license")
    Call<NCheckResponse<Void>> releaseLicense(@Header("Authorization") String authorization);

}
