package com.solvoria.Utils.Reachability;

/**
 * Any UI interested in notified for network connectivity changes should implement this interface.
 */
public interface NetworkStateListener {

    /**
     * Called on each connectivity transition, including the first one observed.
     */
    public void onNetworkStateChange(final NetworkInformation networkInfo);
}
