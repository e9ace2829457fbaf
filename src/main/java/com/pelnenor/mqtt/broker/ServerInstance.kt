/*
 * Lazily creates a Moquette Server, checking for null twice around a lock on this. The stored
 * Server belongs to one ServerInstance object and is not shared between objects.
 */
package com.pelnenor.mqtt.broker

import io.moquette.broker.Server

open class ServerInstance {
    private var instance: Server? = null
    private val TAG = ServerInstance::class.java.name

    fun getServerInstance(): Server?  {
        try {
            if (instance == null) {
                synchronized(this){
                    if(instance==null){
                        instance=Server()
                        return instance as Server
                    }
                }
            }
        } catch (e: Exception) {
            // creation failed; the stored instance (possibly null) is returned
        }
        return instance
    }

}
