/*
 * Hosts the detail fragment for one upcoming movie, taken from AppRepository's upcoming list by
 * the position in the UPCOMING_SHOW_POSITION extra. The fragment is filled only when the position
 * is present and a movie exists there. Its trailer callback opens TrailerActivity when the network
 * is reachable and otherwise shows a snackbar. Up returns to MainActivity through NavUtils.
 */
package com.solvoria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.solvoria.R;
import com.solvoria.Utils.AppRepository;
import com.solvoria.Utils.Reachability.NetworkManager;
import com.solvoria.fragments.UpcomingMovieDetailFragment;
import com.solvoria.models.Movie;
import com.solvoria.models.PlayingShow;

public class UpcomingMovieDetail extends AppCompatActivity implements UpcomingMovieDetailFragment.UpcomingShowDetailInteractionListener {

	public static final String UPCOMING_SHOW_POSITION = "upcomingshow";
	private int mMovieItemPosition;
	private PlayingShow mShowData;
	private CoordinatorLayout mCoordinatorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upcoming_movie_detail);
		Toolbar toolbar = (Toolbar) findViewById(R.id.ups_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Movies");

		UpcomingMovieDetailFragment detailFragment = (UpcomingMovieDetailFragment) getSupportFragmentManager().findFragmentById(R.id.ups_detail_fragment);

		// -1 means the extra was absent and 0 is a valid first position; the trailer callback
		// reuses the stored value.
		mMovieItemPosition = getIntent().getIntExtra(UPCOMING_SHOW_POSITION, -1);

		if (mMovieItemPosition > -1) {
			Movie movie = AppRepository.getInstance().getUpcomingMovie(mMovieItemPosition);
			if (movie != null) {
				detailFragment.updateField(movie);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;

		if (item.getItemId() == android.R.id.home) {
			// Unlike the playing-movie screen, no navigationfromdetail extra is added here;
			// CLEAR_TOP closes the screens above an existing MainActivity.
			Intent upIntent = new Intent(UpcomingMovieDetail.this, MainActivity.class);
			upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			NavUtils.navigateUpTo(UpcomingMovieDetail.this, upIntent);
			isHandled = true;
		} else {
			isHandled = super.onOptionsItemSelected(item);
		}

		return isHandled;
	}

	@Override
	public void onTrailerViewSelected() {
		if (NetworkManager.getInstance().isConnected(this)) {
			// The title and trailer address come from the upcoming list at the stored position,
			// not from the playing list.
			Movie movie = AppRepository.getInstance().getUpcomingMovie(mMovieItemPosition);

			Intent trailerIntent = new Intent(UpcomingMovieDetail.this, TrailerActivity.class);
			// The position goes under PlayingShowDetailActivity's key, the same key the
			// playing-movie screen uses when opening TrailerActivity.
			trailerIntent.putExtra(PlayingShowDetailActivity.PLAYING_SHOW_POSITION, mMovieItemPosition);
			trailerIntent.putExtra(TrailerActivity.MOVIE_NAME, movie.getTitle());
			trailerIntent.putExtra(TrailerActivity.TRAILER_URL_STRING, movie.getTrailerUrl());
			startActivity(trailerIntent);
		} else {
			promptForNetwork();
		}

	}

	private void promptForNetwork() {
		displayMessage(getString(R.string.snacnkbar_network_unreachable));
	}

	private void displayMessage(String message) {
		// The coordinator layout is looked up lazily with the playingshow_coordinateview id; if
		// this screen's layout lacks that view, no message appears.
		if (mCoordinatorLayout == null) {
			mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.playingshow_coordinateview);
		}

		if (mCoordinatorLayout != null) {
			Snackbar snackbar = Snackbar
					.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
			snackbar.show();
		}
	}
}
