package com.pelnenor.remote.network;

import com.pelnenor.commonutils.bo.LicenseView;
import com.pelnenor.commonutils.bo.NCheckResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The server's licence API for this device: the licences it holds, their release, and the
 * device's licence status sent in exchange for its licence.
 */
public interface LicenseControllerInterface {

    @GET("api/device/v5/license")
    Call<NCheckResponse<LicenseView>> getServerLicenses(@Header("Authorization") String token);

    @DELETE("api/device/v5/license")
    Call<NCheckResponse<Void>> releaseLicense(@Header("Authorization") String token);

    @POST("api/device/v5/license")
    Call<NCheckResponse<LicenseView>> updateLicense(@Header("Authorization") String token, @Body LicenseView licenseView);
}
