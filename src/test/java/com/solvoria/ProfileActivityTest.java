/*
 * Runs the account flows of ProfileActivity (sign-up, change password, forgot password and form
 * checks) under Robolectric, against the server that ensureServer prepares before each test. The
 * helpers build the activity, pick a screen from its options menu, fill text fields by view id and
 * click the form's button. Each test then waits for the activity to finish, for a fragment to
 * replace the current one, or for an error dialog. The tests check AppPreferences afterwards to
 * see what was stored.
 */
package com.solvoria;

import static com.solvoria.AppTestSupport.ensureServer;
import static com.solvoria.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.solvoria.Utils.AppPreferences;
import com.solvoria.activities.ProfileActivity;
import com.solvoria.fragments.ChangePasswordFragment;
import com.solvoria.fragments.SignUpFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The account screens in ProfileActivity, with the listings API replacement answering. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private String mEmail;

    @Before
    public void setUp() throws Exception {
        ensureServer();
        // A fresh email per test keeps one test's sign-up from meeting an account that another
        // test already created on the same server.
        mEmail = "user" + System.nanoTime() + "@example.com";
    }

    private ProfileActivity open() {
        // setup() takes the activity through create, start and resume, so its views and first
        // fragment exist when this returns.
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /**
     * Returns whichever fragment currently fills the profile container, to tell which account
     * screen is showing.
     */
    private Fragment shown(ProfileActivity profile) {
        return profile.getSupportFragmentManager().findFragmentById(R.id.profile_container);
    }

    private void type(ProfileActivity profile, int viewId, String text) {
        ((TextView) profile.findViewById(viewId)).setText(text);
    }

    /**
     * Opens a new activity and switches screens through the options menu, as a user would.
     */
    private ProfileActivity showing(int menuItemId) {
        ProfileActivity profile = open();
        shadowOf(profile).clickMenuItem(menuItemId);
        waitFor(() -> true);
        return profile;
    }

    /**
     * Fills the form and clicks but does not wait, so the caller decides whether to expect the
     * activity to finish or an error dialog.
     */
    private ProfileActivity signUp(String email, String password, String confirmation) {
        ProfileActivity profile = showing(R.id.signup_item);
        type(profile, R.id.signup_name_textview, "Sara");
        type(profile, R.id.signup_email_textview, email);
        type(profile, R.id.signup_password_editText, password);
        type(profile, R.id.signup_confirm_password_editText, confirmation);
        profile.findViewById(R.id.signup_button).performClick();
        return profile;
    }

    private String alertMessage() {
        // Until a dialog appears, getLatestAlertDialog() gives null and the instanceof check keeps
        // the wait going, so the message is only read from a dialog titled "Error".
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("Error"));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void signUpStoresAuthenticatedUserWithServersIdButNotThePassword() {
        ProfileActivity profile = signUp(mEmail, "secret", "secret");
        waitFor(profile::isFinishing);
        assertTrue(AppPreferences.getUserAuthStatus(profile));
        // The stored identifier must be all digits, which shows it came from the server's reply
        // and not from the form.
        assertTrue(AppPreferences.getUserIdentifier(profile).matches("\\d+"));
        assertEquals(mEmail, AppPreferences.getUserName(profile));
        // Only the email is kept; the password is stored as an empty string.
        assertEquals("", AppPreferences.getPassword(profile));
    }

    @Test
    public void secondSignUpWithSameEmailShowsServersError() {
        // The first sign-up must finish before the second starts, or the server would not yet hold
        // the account to report as a duplicate.
        waitFor(signUp(mEmail, "secret", "secret")::isFinishing);
        // The second attempt stays open on its error, shown by isFinishing() being false.
        ProfileActivity again = signUp(mEmail, "other", "other");
        assertEquals("An account with " + mEmail + " already exists", alertMessage());
        assertFalse(again.isFinishing());
    }

    @Test
    public void signedUpUserOpensOnChangePasswordAndTheNewPasswordIsNotKept() {
        waitFor(signUp(mEmail, "secret", "secret")::isFinishing);
        // With the auth status stored by the sign-up, a new activity opens on
        // ChangePasswordFragment instead of the sign-up form.
        ProfileActivity profile = open();
        assertTrue(shown(profile) instanceof ChangePasswordFragment);
        type(profile, R.id.changepassword_newpassword_editText, "newer");
        type(profile, R.id.changepassword_confirmpassword_editText, "newer");
        profile.findViewById(R.id.changepassword_button).performClick();
        waitFor(profile::isFinishing);
        assertEquals("", AppPreferences.getPassword(profile));
    }

    @Test
    public void forgotPasswordReturnsToSignUpForStoredEmailAndShowsErrorForUnknown() {
        waitFor(signUp(mEmail, "secret", "secret")::isFinishing);
        ProfileActivity profile = showing(R.id.forgot_password_item);
        type(profile, R.id.forgot_password_email_textview, mEmail);
        profile.findViewById(R.id.forgot_password_send_button).performClick();
        // A known email returns the activity to the sign-up screen without finishing it.
        waitFor(() -> shown(profile) instanceof SignUpFragment);

        // The same activity is reused, so the menu must be clicked again and the field waited for
        // before typing.
        shadowOf(profile).clickMenuItem(R.id.forgot_password_item);
        waitFor(() -> profile.findViewById(R.id.forgot_password_email_textview) != null);
        type(profile, R.id.forgot_password_email_textview, "nobody@example.com");
        profile.findViewById(R.id.forgot_password_send_button).performClick();
        assertEquals("No account with nobody@example.com", alertMessage());
    }

    @Test
    public void formChecksStopTheRequest() {
        // Mismatched passwords put the error on the password field.
        ProfileActivity profile = signUp(mEmail, "secret", "different");
        assertEquals("Passwords do not match",
                ((TextView) profile.findViewById(R.id.signup_password_editText)).getError().toString());
        type(profile, R.id.signup_email_textview, "no-at-sign");
        profile.findViewById(R.id.signup_button).performClick();
        assertEquals("This email address is invalid",
                ((TextView) profile.findViewById(R.id.signup_email_textview)).getError().toString());
        type(profile, R.id.signup_name_textview, "");
        profile.findViewById(R.id.signup_button).performClick();
        assertEquals("This field is required",
                ((TextView) profile.findViewById(R.id.signup_name_textview)).getError().toString());
        // None of the three clicks reached the server, since no dialog of any kind was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
