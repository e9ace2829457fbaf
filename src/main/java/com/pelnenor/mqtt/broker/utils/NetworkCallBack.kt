/*
 * Extends ConnectivityManager.NetworkCallback without overriding any of its methods.
 */
package com.pelnenor.mqtt.broker.utils

import android.net.ConnectivityManager

class NetworkCallBack : ConnectivityManager.NetworkCallback() {
    private val TAG="NetworkCallBack"
}
