package com.solvoria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.solvoria.R;
import com.solvoria.Utils.AppPreferences;
import com.solvoria.base.ProfileEventListener;
import com.solvoria.fragments.ChangePasswordFragment;
import com.solvoria.fragments.ForgotPasswordFragment;
import com.solvoria.fragments.SignUpFragment;
import com.solvoria.models.User;

/**
 * Hosts the account screens: sign up, change password and forgot password.
 */
public class ProfileActivity extends AppCompatActivity implements ProfileEventListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.action_profile);

        if (savedInstanceState == null) {
            if (AppPreferences.getUserAuthStatus(this)) {
                onChangePasswordButtonClicked();
            } else {
                onSignupButtonClicked();
            }
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.profile_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = new Intent(this, MainActivity.class);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
                return true;
            case R.id.signup_item:
                onSignupButtonClicked();
                return true;
            case R.id.change_password_item:
                onChangePasswordButtonClicked();
                return true;
            case R.id.forgot_password_item:
                onForgotPasswordButtonClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onLogin(User user) {
        AppPreferences.saveUser(this, user);
        finish();
    }

    @Override
    public void onSignup(User user) {
        AppPreferences.saveUser(this, user);
        finish();
    }

    @Override
    public void onProfileUpdate(User user) {
        AppPreferences.saveUser(this, user);
        finish();
    }

    @Override
    public void onChangePassword(String newPassword) {
        AppPreferences.setPassword(this, newPassword);
        finish();
    }

    @Override
    public void onResetPassword() {
        onSignupButtonClicked();
    }

    @Override
    public void onSignupButtonClicked() {
        showFragment(new SignUpFragment());
    }

    @Override
    public void onChangePasswordButtonClicked() {
        showFragment(new ChangePasswordFragment());
    }

    @Override
    public void onForgotPasswordButtonClicked() {
        showFragment(new ForgotPasswordFragment());
    }
}
