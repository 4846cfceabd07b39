// Stand-in for the ShadowsocksR library's VPN service. No VPN device is built: use(id) only checks,
// with a plain TCP connect, whether the profile's server answers, and reports that.
package com.proxy.shadowsocksr

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.proxy.shadowsocksr.aidl.IShadowsocksService
import com.proxy.shadowsocksr.aidl.IShadowsocksServiceCallback
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.atomic.AtomicInteger

/**
 * Every report reaches the registered callback on the main thread. States: 1 connecting,
 * 2 connected, 3 stopping, 4 stopped.
 */
class ShadowsocksService(private val context: Context) : IShadowsocksService {

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var callback: IShadowsocksServiceCallback? = null

    /**
     * Bumped by every use() call. A connect result is delivered only if no later use() call came
     * in meanwhile, so use(-1) cancels an attempt still in flight.
     */
    private val generation = AtomicInteger()

    override fun registerCallback(callback: IShadowsocksServiceCallback?) {
        this.callback = callback
    }

    override fun unregisterCallback(callback: IShadowsocksServiceCallback?) {
        if (this.callback === callback) {
            this.callback = null
        }
    }

    override fun use(profileId: Int) {
        val attempt = generation.incrementAndGet()
        if (profileId < 0) {
            report(STOPPING, null)
            report(STOPPED, null)
            return
        }

        val profile = ShadowsocksApplication.app.profileManager.getProfile(profileId)
        val host = profile?.host ?: ""
        val port = profile?.remotePort ?: 0
        report(CONNECTING, host)

        Thread {
            val reachable = host.isNotEmpty() && canConnect(host, port)
            mainHandler.post {
                if (attempt == generation.get()) {
                    if (reachable) {
                        deliver(CONNECTED, host)
                    } else {
                        deliver(STOPPED, host)
                        context.sendBroadcast(Intent("bai.DataReceiver").putExtra("connected", false))
                    }
                }
            }
        }.start()
    }

    private fun canConnect(host: String, port: Int): Boolean {
        return try {
            Socket().use { it.connect(InetSocketAddress(host, port), CONNECT_TIMEOUT_MS) }
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun report(state: Int, profileName: String?) {
        mainHandler.post { deliver(state, profileName) }
    }

    /**
     * Must run on the main thread.
     */
    private fun deliver(state: Int, profileName: String?) {
        callback?.stateChanged(state, profileName, null)
    }

    companion object {
        const val CONNECTING = 1
        const val CONNECTED = 2
        const val STOPPING = 3
        const val STOPPED = 4

        private const val CONNECT_TIMEOUT_MS = 1500
    }
}
