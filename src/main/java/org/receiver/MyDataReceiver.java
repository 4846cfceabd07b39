package org.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.calrafen.MySSRApi;

/**
 * Receives the VPN service's "bai.DataReceiver" broadcast and hands its connection result on.
 */
public class MyDataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MySSRApi.setRealConnected(intent.getBooleanExtra("connected", false));
    }
}
