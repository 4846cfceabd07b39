// Stand-in for the ShadowsocksR library's AIDL service interface, as seen by the app through
// ServiceBoundContext.bgService. Implemented by com.proxy.shadowsocksr.ShadowsocksService.
package com.proxy.shadowsocksr.aidl;

import android.os.RemoteException;

public interface IShadowsocksService {

    /**
     * Starts the profile with this id, or stops when the id is -1.
     */
    void use(int profileId) throws RemoteException;

    void registerCallback(IShadowsocksServiceCallback callback);

    void unregisterCallback(IShadowsocksServiceCallback callback);
}
