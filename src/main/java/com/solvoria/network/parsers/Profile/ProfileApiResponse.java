/*
 * Adds an optional User to ApiResponse. Parsers here pass one only on successful sign-in, sign-up
 * and profile update, and pass null otherwise.
 */
package com.solvoria.network.parsers.Profile;

import com.solvoria.models.User;

public class ProfileApiResponse extends ApiResponse {

    private User mUser = null;

    public ProfileApiResponse(Boolean status, String message, User user) {
        super(status, message);
        this.mUser = user;
    }

    public User getUser() {
        return mUser;
    }
}
