/*
 * Plays a movie trailer in a DMWebVideoView, using the address and name passed as intent extras.
 * onCreate records a screen view named after the movie, then sets the title and loads the video
 * only when the address is non-empty. Pause, resume and back are forwarded to the video view, and
 * any toolbar item closes the screen.
 */
package com.solvoria.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.solvoria.R;
import com.solvoria.Utils.DMWebVideoView;
import com.solvoria.app.ShowtimeApplication;

public class TrailerActivity extends AppCompatActivity {

	private DMWebVideoView mVideoView;
	public static final String MOVIE_NAME = "movieName";
	public static final String TRAILER_URL_STRING = "trailerurlstring";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailer);
        mVideoView = (DMWebVideoView) findViewById(R.id.trailer_videoview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_trailer);
        setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String stringUrl = getIntent().getStringExtra(TRAILER_URL_STRING);
		String name = getIntent().getStringExtra(MOVIE_NAME);

		ShowtimeApplication.getInstance().trackScreenView(String.format(getString(R.string.track_screen_trailer),
				name));

		// The title is set and the trailer played only when an address is present.
		if(!TextUtils.isEmpty(stringUrl)) {
			getSupportActionBar().setTitle(name);
			playTrailer(stringUrl);
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item finishes the activity; with no menu inflated, only the home arrow
        // can reach this method.
        finish();

        return true;
    }

	@Override
	public void onBackPressed() {
		// The superclass is not called, so closing the screen on back is left to the video view's
		// handleBackPress.
		mVideoView.handleBackPress(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mVideoView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mVideoView.onResume();
		}
	}

	private void playTrailer(String url) {
		if(!url.contains("http://") && !url.contains("https://")) {
			if(url.startsWith("//")) {
				url = "http:".concat(url);
			} else {
				url = "http://".concat(url);
			}
		}

		mVideoView.loadUrl(url);
	}
}
