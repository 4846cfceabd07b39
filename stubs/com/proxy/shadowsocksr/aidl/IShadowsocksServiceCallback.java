// Stand-in for the ShadowsocksR library's AIDL callback interface: the service reports state and
// traffic through it. No binder here; the stand-in service calls it directly.
package com.proxy.shadowsocksr.aidl;

public interface IShadowsocksServiceCallback {

    void stateChanged(int state, String profileName, String msg);

    void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal);

    /**
     * Base class the app extends for its callback.
     */
    abstract class Stub implements IShadowsocksServiceCallback {
        public Stub() {
        }
    }
}
