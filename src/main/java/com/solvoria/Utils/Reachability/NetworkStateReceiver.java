package com.solvoria.Utils.Reachability;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This is the triggering class for notifying UI about WiFi/cellular internet state. Any UI interested in knowing
 * about this state can implement NetworkStateListener and register with NetworkManager for connectivity state.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Each broadcast asks the shared NetworkManager to compare and notify; duplicate broadcasts
     * without a state change reach no listener.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkManager.getInstance().notifyAllObservers(context);
    }
}
