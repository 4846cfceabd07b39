package org.interfaces;

/**
 * What the VPN, ads and billing report back to the connect screen.
 */
public interface AdCallback {
    void vpnStartSucess();

    void vpnPermissionNotGranted();

    void connectSucess();

    void connectFail();

    void disconnect();

    void onPaySuccess();

    void onVideoSuccess();

    void onVideoSkip();

    void onClose();
}
