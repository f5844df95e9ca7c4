/*
 * Callbacks a host implements so profile fragments can report login, signup, password change or
 * reset, profile updates and button taps back to it.
 */
package com.solvoria.base;

import com.solvoria.models.User;

public interface ProfileEventListener {
    void onLogin(User user);
    void onSignup(User user);
    void onForgotPasswordButtonClicked();
    void onChangePassword(String newPassword);
    void onChangePasswordButtonClicked();
    void onProfileUpdate(User user);
    void onSignupButtonClicked();
    void onResetPassword();
}
