/*
 * Holds helpers for the MQTT broker. One group picks a non-loopback address of this device and
 * builds a tcp URL from it and the port in AppSettings. Another starts or stops a service, but
 * only after looking for MqttService among the ActivityManager's running services. networkRequest
 * describes a request limited to Wi-Fi transport.
 */
package com.pelnenor.mqtt.broker.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.pelnenor.commonutils.util.AppSettings
import com.pelnenor.commonutils.util.LoggerUtil
import com.pelnenor.mqtt.broker.MqttService
import java.net.NetworkInterface
import java.util.Collections

object MQTTUtils {
    val networkRequest: NetworkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()

    const val TAG = "MQTTUtils"
    const val NETWORK_BROADCAST_ACTION = "network_change"
    const val MQTT_STATUS_ON_OR_OFF = "mqtt_updates"

    fun getDefaultMQTTServer(context: Context): String {
        val iPAddress = getIPAddress(true)
        if (iPAddress.isNotEmpty()) {
            return "tcp://$iPAddress:${AppSettings.getMQQTPort(context)}"
        }
        return ""
    }

    /**
     * Walks every interface and then its addresses in enumeration order and returns the first
     * match. The returns inside the inline forEach lambdas leave getIPAddress itself, not just the
     * lambda.
     */
    fun getIPAddress(useIPv4: Boolean): String {
        try {
            Collections.list(NetworkInterface.getNetworkInterfaces())
                .forEach { networkInterface ->
                    Collections.list(networkInterface.inetAddresses).forEach { networkAddress ->
                    if (!networkAddress.isLoopbackAddress) {
                        val sAddr = networkAddress.hostAddress

                        if (sAddr != null) {
                            // Textual IPv6 addresses contain colons, so an address without ':'
                            // counts as IPv4.
                            val isIPv4 = sAddr.indexOf(':') < 0
                            if (useIPv4) {
                                if (isIPv4) return sAddr
                            } else {
                                if (!isIPv4) {
                                    val delim = sAddr.indexOf('%') // drop ip6 zone suffix
                                    // For example, fe80::1%wlan0 becomes FE80::1. Locale.ROOT
                                    // keeps the uppercasing the same whatever the device locale
                                    // is.
                                    return if (delim < 0) sAddr.uppercase(java.util.Locale.ROOT) else sAddr.substring(
                                        0, delim
                                    ).uppercase(java.util.Locale.ROOT)
                                }
                            }
                        }
                    }

                }
            }
        } catch (ignored: Exception) {
        } // exceptions are ignored; an empty address is returned
        return ""
    }

    /*Check the mqtt broker is already running */
    fun isMyServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for the whole list, and a service matches only when its fully
        // qualified class name is the same.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) return true
        }
        return false
    }

    fun startService(context: Context, intent: Intent) {
        // The check always looks for MqttService, whatever component the intent names, and an
        // already running service gets no new start request.
        if (!isMyServiceRunning(context, MqttService::class.java)) {
            try {
                context.startService(intent)
                LoggerUtil.log(TAG, "MQTT broker started")
            } catch (e: Exception) {
                LoggerUtil.log(TAG, "Exception on MQTT broker start: " , e)
            }
        }
    }


    fun stopService(context: Context, intent: Intent) {
        // stopService is called only while MqttService is listed as running, and any exception is
        // logged, not thrown.
        if (isMyServiceRunning(context, MqttService::class.java)) {
            try {
                context.stopService(intent)
                LoggerUtil.log(TAG, "MQTT broker stoped")
            } catch (e: Exception) {
                LoggerUtil.log(TAG, "Exception on MQTT broker stop: ", e)
            }
        }
    }

}
