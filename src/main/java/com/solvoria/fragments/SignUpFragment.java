/*
 * Collects a name, email, password and confirmation, checks them in order, and sends a new User to
 * the REST client from a background task. Tapping the sign-up button and the keyboard action on
 * the confirm field both call attemptSignup, which stops at the first failing check and marks that
 * field. The task shows a dialog and calls createUser. update() then either passes the created
 * user to the host's ProfileEventListener or shows the server message in an alert. Field errors
 * are cleared on resume and on stop.
 */
package com.solvoria.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvoria.R;
import com.solvoria.Utils.AlertUtil;
import com.solvoria.Utils.SpinnerDialog;
import com.solvoria.base.ProfileEventListener;
import com.solvoria.models.User;
import com.solvoria.network.IShowtimesRestClient;
import com.solvoria.network.ShowtimesRestClientImpl;
import com.solvoria.network.parsers.Profile.ProfileApiResponse;

/**
 * A sign-up screen that offers registration via name, email and password.
 */
public class SignUpFragment extends Fragment {

    // UI references.
    private AutoCompleteTextView mNameView;
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private EditText mConfirmPasswordView;
    private SpinnerDialog mSpinner;
    private IShowtimesRestClient mRestClient;
    private ProfileEventListener mListener;


    public SignUpFragment() {
        mRestClient = ShowtimesRestClientImpl.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        initializeUIComponents(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProfileEventListener){
            mListener = (ProfileEventListener) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover a resume before onCreateView; the confirm field is bound together
        // with the password field, so it is non-null whenever the password field is.
        if (mNameView != null) {
            mNameView.setError(null);
            mNameView.requestFocus();
        }
        if (mEmailView != null) {
            mEmailView.setError(null);
        }
        if (mPasswordView != null) {
            mPasswordView.setError(null);
            mConfirmPasswordView.setError(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mNameView != null) {
            mNameView.setError(null);
        }
        if (mEmailView != null) {
            mEmailView.setError(null);
        }
        if (mPasswordView != null) {
            mPasswordView.setError(null);
            mConfirmPasswordView.setError(null);
        }
    }

    private void initializeUIComponents(View contentView){
        mConfirmPasswordView = (EditText) contentView.findViewById(R.id.signup_confirm_password_editText);
        mPasswordView = (EditText) contentView.findViewById(R.id.signup_password_editText);
        mNameView = (AutoCompleteTextView) contentView.findViewById(R.id.signup_name_textview);
        mEmailView = (AutoCompleteTextView) contentView.findViewById(R.id.signup_email_textview);
        mConfirmPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The custom R.id.signup action or IME_NULL, which is sent for the Enter key,
                // submits the form from the confirm field.
                if (id == R.id.signup || id == EditorInfo.IME_NULL) {
                    attemptSignup();
                    return true;
                }
                return false;
            }
        });

        Button signUpButton = (Button) contentView.findViewById(R.id.signup_button);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignup();
            }
        });
    }

    /**
     * Returns false on every path, so the result of a sign-up is known only through update() once
     * the task finishes.
     */
    private Boolean attemptSignup() {
        // Reset errors.
        mNameView.setError(null);
        mEmailView.setError(null);
        mPasswordView.setError(null);
        mConfirmPasswordView.setError(null);

        // Store values at the time of the sign-up attempt.
        String name = mNameView.getText().toString().trim();
        String email = mEmailView.getText().toString().trim();
        String confirmPassword = mConfirmPasswordView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid name.

        if (TextUtils.isEmpty(name)) {
            mNameView.setError(getString(R.string.error_field_required));
            mNameView.requestFocus();
            return false;
        }
        //Check for email address
        else if (TextUtils.isEmpty(email)){
            mEmailView.setError(getString(R.string.error_field_required));
            mEmailView.requestFocus();
            return false;
        } else if (!isEmailValid(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            mEmailView.requestFocus();
            return false;
        }
        // Check for a password and match with confirmPassword
        else if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            mPasswordView.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(password) && !isPasswordValid(password, confirmPassword)) {
            mPasswordView.setError(getString(R.string.error_mismatch_password));
            mPasswordView.requestFocus();
            return false;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // Each attempt that passes the checks starts its own task with a new User built from
            // the trimmed name and email.
            new UserSignUpTask().execute(new User(name, email, password));
            return false;
        }

        return false;
    }

    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    /**
     * Case-sensitive exact comparison of the two entries.
     */
    private boolean isPasswordValid(String password, String confirmPassword) {
        return password.equals(confirmPassword);
    }

    private void update(ProfileApiResponse response){
        // A null response shows nothing; a response whose status is not TRUE shows its message
        // under the default error title.
        if (response != null){
            if (response.getStatus() == Boolean.TRUE){
                // The password is read again from the field and written into the returned user,
                // which is marked authenticated before it is handed to the listener.
                response.getUser().setPassword(mPasswordView.getText().toString());
                response.getUser().setIsAuthenticated(Boolean.TRUE);
                // mListener is assigned only if the host implements ProfileEventListener; otherwise
                // a successful sign-up throws NullPointerException here.
                mListener.onSignup(response.getUser());
            } else {
                AlertUtil.showAlert(getActivity(), R.string.default_eror_title, response.getMessage());
            }
        }
    }

    private class UserSignUpTask extends AsyncTask<User, Void, ProfileApiResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showSpinner();
        }

        @Override
        protected ProfileApiResponse doInBackground(User... params) {
            // Only the first User is used; attemptSignup passes exactly one.
            User user = params[0];
            return mRestClient.createUser(user);
        }

        @Override
        protected void onPostExecute(final ProfileApiResponse response) {
            super.onPostExecute(response);
            hideSpinner();
            update(response);
        }

        /**
         * Reuses the fragment's mSpinner across attempts and creates it from the activity only
         * once.
         */
        private void showSpinner() {
            if (mSpinner == null) {
                mSpinner = SpinnerDialog.getInstance(getActivity());
            }
            mSpinner.show();
        }

        /**
         * Dismisses the dialog but keeps the reference, so the next attempt shows the same
         * instance again.
         */
        private void hideSpinner() {
            if (mSpinner != null) {
                mSpinner.dismiss();
            }
        }
    }
}
