// Stand-in for the ShadowsocksR library's ServiceBoundContext, which binds to the VPN service.
// Here the "binding" is immediate: the service is a plain in-process ShadowsocksService.
package com.proxy.shadowsocksr

import android.content.Context
import android.content.ContextWrapper
import com.proxy.shadowsocksr.aidl.IShadowsocksService
import com.proxy.shadowsocksr.aidl.IShadowsocksServiceCallback

open class ServiceBoundContext(base: Context) : ContextWrapper(base) {

    var bgService: IShadowsocksService? = null

    private var callback: IShadowsocksServiceCallback.Stub? = null

    /**
     * Keeps the callback, makes bgService available at once and registers the callback.
     */
    fun attachService(callback: IShadowsocksServiceCallback.Stub? = null) {
        this.callback = callback
        if (bgService == null) {
            bgService = ShadowsocksService(this)
            onServiceConnected()
        }
        registerCallback()
    }

    fun detachService() {
        unregisterCallback()
        if (bgService != null) {
            bgService = null
            onServiceDisconnected()
        }
    }

    /**
     * The callback is told of state changes only while registered.
     */
    fun registerCallback() {
        val cb = callback
        if (cb != null) {
            bgService?.registerCallback(cb)
        }
    }

    fun unregisterCallback() {
        val cb = callback
        if (cb != null) {
            bgService?.unregisterCallback(cb)
        }
    }

    /**
     * Never called by the stand-in: there is no remote binder that could die.
     */
    open fun binderDied() {
    }

    open fun onServiceConnected() {
    }

    open fun onServiceDisconnected() {
    }
}
