/*
 * What ProxySettings may ask of the bound ProxyService: start or stop the hotspot proxy. The
 * service lives in the app's own process, so the binder hands this interface over directly
 * (Binder.queryLocalInterface with DESCRIPTOR); there is no cross-process proxy.
 */
package com.dorratix.hostpotproxy.ui

import android.os.IInterface
import android.os.RemoteException

interface IProxyControl : IInterface {
    /** Starts the proxy server; false when it couldn't listen. */
    @Throws(RemoteException::class)
    fun start(): Boolean

    /** Stops the proxy server and drops its connections. */
    @Throws(RemoteException::class)
    fun stop()

    companion object {
        const val DESCRIPTOR = "com.dorratix.hostpotproxy.ui.IProxyControl"
    }
}
