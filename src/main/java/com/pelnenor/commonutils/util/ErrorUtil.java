package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;

/** Messages for the answers that every server or database call can give. */
public class ErrorUtil {

    public static int handleCommonError(NCheckResponseStatus status) {
        if (status == null) {
            return R.string.unknown_error_occured;
        }
        switch (status) {
            case DEVICE_NOT_REGISTERED:
                return R.string.device_not_registered;
            case TIMEOUT:
            case SOCKET_TIMEOUT:
            case CONNECTION_FAILED:
                return R.string.server_not_reachable;
            case AUTHENTICATION_FAILED:
            case INVALID_TOKEN:
                return R.string.authentication_failed;
            default:
                return R.string.unknown_error_occured;
        }
    }
}
