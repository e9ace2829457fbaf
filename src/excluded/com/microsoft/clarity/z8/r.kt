/*
 * Handles messages arriving on a WebView message port: unless a.p is set, each message's data
 * becomes a SerializedWebViewEvent with b.b, b.c and the WebView's hashCode, and that event goes
 * to the j method of every entry in a.c. Both paths run through d.a, and its second lambda reports
 * any error to each entry's d.
 */
package com.microsoft.clarity.z8

import android.webkit.WebMessage
import android.webkit.WebMessagePort
import android.webkit.WebView
import com.microsoft.clarity.g9.d
import com.microsoft.clarity.models.observers.SerializedWebViewEvent
import com.microsoft.clarity.models.telemetry.ErrorType

internal class r(
    @JvmField val a: o,
    @JvmField val b: o.a,
    @JvmField val c: WebView
) : WebMessagePort.WebMessageCallback() {
    override fun onMessage(port: WebMessagePort?, message: WebMessage?) {
        d.a(
            {
                if (a.p) {
                    return@a
                }
                // A null message or null data produces no event and no observer call.
                message?.data?.also { data ->
                    val event =
                        SerializedWebViewEvent.create(data, b.b, b.c, c.hashCode())
                    a.c.forEach { observer ->
                        observer.j(event)
                    }

                }
            },
            { e ->
                a.c.forEach { observer ->
                    observer.d(e, ErrorType.WebViewChannelMessageProcessing)
                }
            })
    }
}
