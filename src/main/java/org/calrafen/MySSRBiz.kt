/*
 * Wraps a bound ShadowsocksR background service so that a host activity can configure the current
 * profile, ask for VPN permission, and start or stop the proxy. attachBaseContext must run first,
 * because it creates the ServiceBoundContext that every other method uses. The activity's
 * lifecycle methods then attach, register, unregister and detach that context. A start runs
 * through prepareStartService, onActivityResult and serviceLoad, and loadOnConnect delays it until
 * onServiceConnected if the binding is not ready yet. State changes from the service go to
 * MySSRApi.vpnState through the callback stub.
 */
package org.calrafen

import android.app.Activity
import android.app.backup.BackupManager
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Handler
import android.os.RemoteException
import android.util.Log
import com.proxy.shadowsocksr.ServiceBoundContext
import com.proxy.shadowsocksr.ShadowsocksApplication
import com.proxy.shadowsocksr.aidl.IShadowsocksServiceCallback
import com.proxy.shadowsocksr.utils.TrafficMonitor
import com.proxy.shadowsocksr.utils.Utils
import org.Constants

class MySSRBiz {


    /**
     * Created with no looper, so it posts to the thread that built this object; onDestroy drops
     * every pending post.
     */
    var handler = Handler()

    /**
     * Lazy, so the same stub instance is passed on the first attach and on the re-attach after
     * binderDied. Only state changes are forwarded; traffic totals are read from TrafficMonitor
     * instead.
     */
    private val callback by lazy {
        object : IShadowsocksServiceCallback.Stub() {
            override fun stateChanged(state: Int, profileName: String?, msg: String?) {
                MySSRApi.vpnState(state)
            }

            override fun trafficUpdated(txRate: Long, rxRate: Long, txTotal: Long, rxTotal: Long) {
            }

        }
    }

    private lateinit var mServiceBoundContext : ServiceBoundContext

    /**
     * Set when a start comes before the service is bound; onServiceConnected then runs it.
     */
    private var loadOnConnect = false

    private fun attachService() {
        mServiceBoundContext.attachService(callback = callback)
    }

    private fun updateCurrentProfile() {
        // switch to first profile if not exists
        if (ShadowsocksApplication.app.currentProfile() == null) {
            // Uses the first stored profile, or creates a default one when none exists, and
            // switches to its id.
            ShadowsocksApplication.app.switchProfile((ShadowsocksApplication.app.profileManager.getFirstProfile() ?: ShadowsocksApplication.app.profileManager.createDefault()).id)
        }
    }


    fun attachBaseContext(newBase:Context){
        Log.i("test","attachBaseContext")
        // On binder death it detaches, runs crash recovery and re-attaches with the same callback.
        // Any exception is printed and not rethrown.
        mServiceBoundContext = object : ServiceBoundContext(newBase) {
            override fun binderDied() {
                try {
                    Log.i("test","binderDied")
                    detachService()
                    ShadowsocksApplication.app.crashRecovery()
                    attachService()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onServiceConnected() {
                Log.i("test","onServiceConnected")
                if (loadOnConnect) {
                    loadOnConnect = false
                    serviceLoad()
                }
            }

            override fun onServiceDisconnected() {
                Log.i("test","onServiceDisconnected")
            }
        }
    }

    fun configService(activity: Activity,host: String, port: Int, password: String,method: String) {
        // If there is no current profile, every assignment below is skipped and nothing is saved.
        val profile = ShadowsocksApplication.app.currentProfile()
        profile?.host = host
        profile?.remotePort = port
        profile?.password = password
        profile?.method = method
        profile?.route = "all"
        profile?.udpdns = Constants.openUdp
        profile?.proxyApps = true
        profile?.bypass = true

        // These three package names, joined by newlines, become the profile's individual app list.
        val list = ArrayList<String>()
        list.add("com.android.vending")
        list.add("com.google.android.gms")
        list.add(activity.packageName)

        profile?.individual = Utils.makeString(
            list,
            "\n"
        )
        if (profile != null) {
            ShadowsocksApplication.app.profileManager.updateProfile(profile)
        }


    }

    fun prepareStartService(activity: Activity) {
        // A null intent means permission is already held. The granted path is then posted so that
        // it runs after this call returns.
        val intent = VpnService.prepare(mServiceBoundContext)
        if (intent != null)
            activity.startActivityForResult(intent, 1)
        else
            handler.post { onActivityResult(1, Activity.RESULT_OK, null) }
    }

    val txTotal : Long
        get() = TrafficMonitor.txTotal

    val rxTotal : Long
        get() = TrafficMonitor.rxTotal

    /**
     * The request code and data are ignored, and any result other than RESULT_OK is reported as
     * permission not granted.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            serviceLoad()
        } else {
            MySSRApi.vpnPermissionNotGranted()
        }
    }

    fun onCreate(){
        attachService()
    }

    fun onDestroy(activity: Activity){
        // Detaches before clearing the handler, so a start already posted can still run until the
        // clear.
        mServiceBoundContext.detachService()
        BackupManager(activity).dataChanged()
        handler.removeCallbacksAndMessages(null)
    }

    fun onResume(){
        ShadowsocksApplication.app.refreshContainerHolder()
        updateCurrentProfile()
    }

    fun onStart(){
        mServiceBoundContext.registerCallback()
    }

    fun onStop(){
        mServiceBoundContext.unregisterCallback()
    }

    fun serviceStop(){
        // When the service is not bound this does nothing; unlike serviceLoad, it does not defer
        // the call.
        if(mServiceBoundContext.bgService != null){
            try {
                mServiceBoundContext.bgService!!.use(-1)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

    }

    fun serviceLoad(){
        // A start before the service is bound waits for onServiceConnected.
        if (mServiceBoundContext.bgService == null) {
            loadOnConnect = true
            return
        }
        try {
            // Passes the application's current profile id, so configService should come before
            // this call.
            mServiceBoundContext.bgService!!.use(ShadowsocksApplication.app.profileId())
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

}
