/*
 * Takes a new password typed twice, checks both fields and sends the change to the server on a
 * background task. The confirm field's editor action and the button both run
 * attemptChangePassword. It stops at the first failed check and focuses that field. Otherwise it
 * builds a User from the stored user identifier and the new password and passes it to
 * UserChangePasswordTask. That task shows a spinner, calls changePassword off the main thread,
 * hides the spinner and gives the response to update. A true status is reported to the host
 * listener, and any other status shows the server message in an alert.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvoria.R;
import com.solvoria.Utils.AlertUtil;
import com.solvoria.Utils.AppPreferences;
import com.solvoria.Utils.SpinnerDialog;
import com.solvoria.app.ShowtimeApplication;
import com.solvoria.base.ProfileEventListener;
import com.solvoria.models.User;
import com.solvoria.network.IShowtimesRestClient;
import com.solvoria.network.ShowtimesRestClientImpl;
import com.solvoria.network.parsers.Profile.ProfileApiResponse;

public class ChangePasswordFragment extends Fragment {
    private EditText mPasswordView;
    private EditText mConfirmPasswordView;
    private SpinnerDialog mSpinner;
    private IShowtimesRestClient mRestClient;
    private ProfileEventListener mListener;

    public ChangePasswordFragment() {
        mRestClient  = ShowtimesRestClientImpl.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        initializeUIComponents(view);
        return  view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves mListener null, and a successful
        // change would then throw in update.
        if(context instanceof ProfileEventListener) {
            mListener = (ProfileEventListener)context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ShowtimeApplication.getInstance().trackScreenView(getString(R.string.track_screen_change_password));
    }

    private void initializeUIComponents(View contentView) {
        mConfirmPasswordView = (EditText)contentView.findViewById(R.id.changepassword_confirmpassword_editText);
        mPasswordView = (EditText)contentView.findViewById(R.id.changepassword_newpassword_editText);
        mConfirmPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Handles the custom signup action id or IME_NULL, which is sent for a hardware
                // Enter key. Other actions return false, so the keyboard's default handling still
                // runs.
                if (id == R.id.signup || id == EditorInfo.IME_NULL) {
                    attemptChangePassword();
                    return true;
                }
                return false;
            }
        });

        Button changePasswordButton = (Button)contentView.findViewById(R.id.changepassword_button);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptChangePassword();
            }
        });
    }

    private void attemptChangePassword() {
        // Reset errors.
        mPasswordView.setError(null);
        mConfirmPasswordView.setError(null);

        // Store values at the time of the change attempt.
        String confirmPassword = mConfirmPasswordView.getText().toString();
        String password = mPasswordView.getText().toString();
        View focusView = null;
        boolean cancel = false;

        // Checks run in order and only the first failure is reported. With both fields empty, only
        // the new-password field gets an error and focus.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if(TextUtils.isEmpty(confirmPassword)) {
            mConfirmPasswordView.setError(getString(R.string.error_field_required));
            focusView = mConfirmPasswordView;
            cancel = true;
        }
        else if(!isPasswordValid(password, confirmPassword)) {
            // A mismatch is always flagged on the new-password field, whichever of the two fields
            // holds the typo.
            mPasswordView.setError(getString(R.string.error_mismatch_password));
            focusView = mPasswordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt the change and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Kick off a background task to perform the password change.
            User user = new User(AppPreferences.getUserIdentifier(getActivity()));
            user.setPassword(password);
            new UserChangePasswordTask().execute(user);
        }
    }

    private boolean isPasswordValid(String password, String confirmPassword) {
        // Plain case-sensitive equality, so "Secret1" and "secret1" fail. No length or strength
        // rule is applied.
        return  password.equals(confirmPassword);
    }

    private void update(ProfileApiResponse response) {
        // A null response is ignored, so the spinner goes away with no alert and no callback.
        if(response != null) {
            if(response.getStatus() == Boolean.TRUE) {
                // Sends the confirm field's text, which matched the new password when the change
                // was submitted.
                mListener.onChangePassword(mConfirmPasswordView.getText().toString());
            } else {
                AlertUtil.showAlert(getActivity(), R.string.default_eror_title, response.getMessage());
            }
        }
    }

    /**
     * Runs on the AsyncTask pre/post hooks on the main thread and does only the REST call in the
     * background. It reads the outer fragment's fields, so it needs the fragment still attached
     * when it finishes.
     */
    private class UserChangePasswordTask extends AsyncTask<User, Void, ProfileApiResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showSpinner();
        }

        @Override
        protected ProfileApiResponse doInBackground(User... params) {
            // Only the first User is used. Any extra arguments passed to execute are ignored.
            User user = params[0];
            return mRestClient.changePassword(user.getIdentifier(), user.getPassword());
        }

        @Override
        protected void onPostExecute(ProfileApiResponse response) {
            super.onPostExecute(response);
            // Dismisses the spinner before update, so it is gone on every branch, including a null
            // response.
            hideSpinner();
            update(response);
        }

        private void showSpinner() {
            // Created once with the current activity and reused for later attempts from this
            // fragment.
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
