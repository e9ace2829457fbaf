/*
 * Runs a Moquette broker as a Callable, keeping its Server in a companion field so the static
 * server property and stopServer reach one shared reference. call returns true once startServer
 * runs, rethrows BindException and returns false on other IOExceptions.
 */
package com.pelnenor.mqtt.broker

import io.moquette.broker.Server
import java.io.IOException
import java.net.BindException
import java.util.Properties
import java.util.concurrent.Callable

class MQTTBroker(private val config: Properties?) : Callable<Boolean> {
    private val TAG: String = MQTTBroker::class.java.name

    companion object {
        private var serverRef: Server? = null

        val server: Server?
            get() = serverRef
    }


    fun stopServer() {
        serverRef?.apply {
            stopServer()
        }
    }

    @Throws(BindException::class)
    override fun call(): Boolean {
        try {
            // A new ServerInstance is made on each call, so its stored Server is always empty and
            // serverRef gets a fresh Server every time.
            serverRef = ServerInstance().getServerInstance()
            serverRef?.startServer(config)
            return true
        } catch (bindException: BindException) {
            // The rethrown exception keeps only the localized message and not the original cause.
            throw BindException(bindException.localizedMessage)
        } catch (ioe: IOException) {
            // startup failure is reported through the false result
        }
        return false
    }
}
