/*
 * Tracks the last known connectivity state in one shared instance and tells registered listeners
 * only when that state changes. A caller such as a broadcast receiver invokes notifyAllObservers
 * with a Context. That call reads the current Wi‑Fi or mobile state and compares it with the
 * stored NetworkInformation. Listeners are stored under string keys and can be added or removed at
 * any time.
 */
package com.solvoria.Utils.Reachability;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton class Observer for network connectivity, any UI interested in knowing the state of network
 * can register with this class. Calling getInstance() again and again is okay as it is a singleton.
 */
public class NetworkManager {

    private static NetworkManager sInstance;

    /**
     * Listeners are keyed by a caller-chosen string, so registering again under an existing key
     * replaces the earlier listener. HashMap iteration gives no defined notification order.
     */
    private Map<String, NetworkStateListener> mObservers = new HashMap<String, NetworkStateListener>();
    private NetworkInformation mNetworkInfo;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkManager();
        }
        return sInstance;
    }

    public void registerNetworkStateListener(final String key, final NetworkStateListener observer) {
        mObservers.put(key, observer);
    }

    public void unRegisterNetworkStateListener(final String key) {
        mObservers.remove(key);
    }

    /**
     * The first call always notifies, because there is no prior state yet. After that, listeners
     * hear only about flips. For example, a stored false and a current true notify, while true
     * followed by true does nothing.
     */
    public void notifyAllObservers(final Context context) {
        final boolean currentNetworkState = isConnected(context);
        if (mNetworkInfo == null) {
            mNetworkInfo = new NetworkInformation();
            mNetworkInfo.setIsConnected(currentNetworkState);
            notifyForNetworkChange(mNetworkInfo);
        }
        else if (mNetworkInfo.isConnected() != currentNetworkState) {
            mNetworkInfo.setIsConnected(currentNetworkState);
            notifyForNetworkChange(mNetworkInfo);
        }
    }

    /**
     * Every listener gets the same NetworkInformation object, and later state changes overwrite
     * it.
     */
    private void notifyForNetworkChange(final NetworkInformation networkInfo) {
        for(Map.Entry<String, NetworkStateListener> entry : mObservers.entrySet()) {
            final NetworkStateListener observer = entry.getValue();
            observer.onNetworkStateChange(networkInfo);
        }
    }

    /**
     * Only an active Wi‑Fi or mobile network counts as connected. A null active network, or any
     * other network type, returns false.
     */
    public boolean isConnected(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
    }
}
