/*
 * Holds a Boolean status and a message for profile results. The status is a boxed Boolean, so it
 * is null if the constructor receives null.
 */
package com.solvoria.network.parsers.Profile;

public class ApiResponse {
    protected String mMessage;
    protected Boolean mStatus;

    public ApiResponse(Boolean status, String message) {
        this.mStatus = status;
        this.mMessage = message;
    }

    public Boolean getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }
}
