package com.solvoria.Utils.Reachability;

/**
 * Simple wrapper class to hold network connectivity information
 */
public class NetworkInformation {

    private Boolean mIsConnected;

    public boolean isConnected() {
        // Unboxes the stored Boolean, so setIsConnected must be called first; a null here throws
        // NullPointerException.
        return mIsConnected;
    }

    public void setIsConnected(final Boolean isConnected) {
        this.mIsConnected = isConnected;
    }
}
