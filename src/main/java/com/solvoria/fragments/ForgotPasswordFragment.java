/*
 * Collects an email address and asks the server for a password reset on a background task. Tapping
 * the send button runs attemptResetPassword. That method rejects an empty address or one without
 * "@", puts the error on the field and focuses it. A valid address goes to UserResetPasswordTask,
 * which shows a spinner, calls resetPassword off the main thread, then hides the spinner and gives
 * the response to update. A true status notifies the host listener through onResetPassword, and
 * any other status shows the server message in an alert.
 */
package com.solvoria.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvoria.R;
import com.solvoria.Utils.AlertUtil;
import com.solvoria.Utils.SpinnerDialog;
import com.solvoria.app.ShowtimeApplication;
import com.solvoria.base.ProfileEventListener;
import com.solvoria.network.IShowtimesRestClient;
import com.solvoria.network.ShowtimesRestClientImpl;
import com.solvoria.network.parsers.Profile.ProfileApiResponse;

public class ForgotPasswordFragment extends Fragment {
    private TextView mEmailView;
    private SpinnerDialog mSpinner;
    private IShowtimesRestClient mRestClient;
    private ProfileEventListener mListener;

    public ForgotPasswordFragment() {
        mRestClient = ShowtimesRestClientImpl.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        initializeUIComponents(view);
        return  view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without a listener host, mListener stays null and a successful reset would throw in
        // update.
        if(context instanceof ProfileEventListener) {
            mListener = (ProfileEventListener)context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ShowtimeApplication.getInstance().trackScreenView(getString(R.string.track_screen_forgot_password));
    }

    private void initializeUIComponents(View contentView) {
        // The view is looked up as an EditText but kept as a TextView, which is enough for
        // setError and getText.
        mEmailView = (EditText)contentView.findViewById(R.id.forgot_password_email_textview);
        Button sendButton = (Button)contentView.findViewById(R.id.forgot_password_send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptResetPassword();
            }
        });
    }

    private void attemptResetPassword() {
        // Reset errors.
        mEmailView.setError(null);

        // Store values at the time of the reset attempt.
        String email = mEmailView.getText().toString();
        View focusView = null;
        boolean cancel = false;

        // An empty field is reported as required before the format check runs, so only one error
        // shows at a time.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if(!isEmailValid(email)){
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            new UserResetPasswordTask().execute(email);
        }
    }

    private boolean isEmailValid(String email) {
        // Only checks that "@" appears somewhere. "a@" passes and "user.example.org" fails.
        return email.contains("@");
    }

    private boolean isPasswordValid(String password, String confirmPassword) {
        return  password.equals(confirmPassword);
    }

    private void update(ProfileApiResponse response) {
        // A null response is dropped after the spinner closes, with no message to the user.
        if(response != null) {
            if(response.getStatus() == Boolean.TRUE) {
                // The host decides what follows a successful reset, and no address is passed back.
                mListener.onResetPassword();
            } else {
                AlertUtil.showAlert(getActivity(), R.string.default_eror_title, response.getMessage());
            }
        }
    }

    private class UserResetPasswordTask extends AsyncTask<String, Void, ProfileApiResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showSpinner();
        }

        @Override
        protected ProfileApiResponse doInBackground(String ... params) {
            // Sends the email text as typed, with no trimming, and only the first argument is
            // used.
            String email = params[0];
            return mRestClient.resetPassword(email);
        }

        @Override
        protected void onPostExecute(ProfileApiResponse response) {
            super.onPostExecute(response);
            hideSpinner();
            update(response);
        }

        private void showSpinner() {
            // Built lazily from the current activity and kept for any later reset attempt.
            if(mSpinner == null) {
                mSpinner = SpinnerDialog.getInstance(getActivity());
            }
            mSpinner.show();
        }

        private void hideSpinner() {
            if(mSpinner != null) {
                mSpinner.dismiss();
            }
        }
    }
}
