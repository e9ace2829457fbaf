package com.pelnenor.registrationutils.network;

import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.NCheckResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The server's registration API: register this device, check that the server answers, and
 * unregister the device.
 */
public interface RegistrationControllerInterface {

    @POST("api/device/v5")
    Call<NCheckResponse<DeviceView>> updateDevice(@Header("Authorization") String token, @Body Device device);

    @GET("health")
    Call<Void> healthCheck();

    @DELETE("api/device/v5")
    Call<NCheckResponse<Device>> unRegisterUserDevice(@Header("Authorization") String token);
}
