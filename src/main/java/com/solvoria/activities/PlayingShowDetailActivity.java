/*
 * Hosts the detail fragment for one playing movie and answers its callbacks. onCreate reads the
 * movie position from the intent and builds a PlayingShow from the repository's movie, show dates
 * and cinema at that position. It hands the PlayingShow to the fragment and records a screen view
 * named after the cinema. The trailer, ticket and share actions look data up again by the stored
 * position, and the map action uses the built PlayingShow. All four check the network first and
 * show a snackbar message when offline; the more-detail action opens without that check. Up
 * returns to MainActivity with the navigationfromdetail extra set to true.
 */
package com.solvoria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.solvoria.R;
import com.solvoria.Utils.AppRepository;
import com.solvoria.Utils.GenericConstants;
import com.solvoria.Utils.Reachability.NetworkManager;
import com.solvoria.app.ShowtimeApplication;
import com.solvoria.fragments.PlayingShowDetailActivityFragment;
import com.solvoria.models.Cinema;
import com.solvoria.models.Movie;
import com.solvoria.models.PlayingShow;
import com.solvoria.models.ShowDate;

import java.util.List;

public class PlayingShowDetailActivity extends AppCompatActivity implements PlayingShowDetailActivityFragment.PlayingShowDetailInteractionListener {
    public static final String PLAYING_SHOW_POSITION = "showobject";
    private CoordinatorLayout mCoordinatorLayout;
    /**
     * Intent position, -1 when absent; the callbacks use it to query AppRepository again.
     */
    private int mMovieItemPosition;
    private PlayingShow mShowData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_show_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.playingshow_detail_toolbar);
        setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Movies");
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.playingshow_coordinateview);
        PlayingShowDetailActivityFragment detailFragment = (PlayingShowDetailActivityFragment) getSupportFragmentManager().findFragmentById(R.id.playingshow_detail_fragment);

        mMovieItemPosition = getIntent().getIntExtra(PLAYING_SHOW_POSITION, -1);

        // The check only rules out the default -1; position 0 is a valid first item.
        if(mMovieItemPosition > -1) {
            Movie movie = AppRepository.getInstance().getMovie(mMovieItemPosition);
            if(movie != null) {
                List<ShowDate> showDates = AppRepository.getInstance().getShowDatesAtIndex(mMovieItemPosition);
                Cinema cinema = AppRepository.getInstance().getCinemaForMovie(mMovieItemPosition);
                mShowData = new PlayingShow(cinema, movie, showDates);
                detailFragment.updateField(mShowData);
                // The screen name is the track_screen_movie_detail string formatted with the
                // cinema name.
                ShowtimeApplication.getInstance().trackScreenView(String.format(getString(R.string.track_screen_movie_detail),
                        cinema.getName()));
            }
        }
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_playing_show_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true, so the home and share branches report the item as handled without calling
        // the superclass.
        boolean isHandleEvent = true;
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = new Intent(PlayingShowDetailActivity.this, MainActivity.class);
            // MainActivity receives navigationfromdetail as true; CLEAR_TOP closes the screens
            // above an existing MainActivity instead of stacking a new one.
            upIntent.putExtra("navigationfromdetail", true);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavUtils.navigateUpTo(PlayingShowDetailActivity.this, upIntent);
        } else if(item.getItemId() == R.id.share_item) {
            shareMovieUrl();
        } else {
            isHandleEvent = super.onOptionsItemSelected(item);
        }

        return isHandleEvent;
    }

    /**
     * Needs both the movie and its cinema; if either is missing the method does nothing, and when
     * offline it only shows the network message.
     */
    private void shareMovieUrl() {
        Movie movie = AppRepository.getInstance().getMovie(mMovieItemPosition);

        if (movie != null) {
            Cinema cinema = AppRepository.getInstance().getCinemaForMovie(mMovieItemPosition);

            if(cinema != null) {
                if (NetworkManager.getInstance().isConnected(this)) {
                    Intent localIntent = new Intent(Intent.ACTION_SEND);
                    try {
                        // Both texts come from GenericConstants templates: the subject takes the
                        // title, and the body takes the title, the cinema name and the share URL
                        // in that order.
                        String subject = String.format(GenericConstants.SHOWTIME_EMAIL_SUBJECT, movie.getTitle());
                        String emailBody = String.format(GenericConstants.SHOWTIME_EMAIL_SHARE_BODY,
                                movie.getTitle(), cinema.getName(), movie.getShareURL());
                        localIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        // The body is HTML, so Html.fromHtml turns it into styled text before it
                        // goes in as EXTRA_TEXT, while the type stays text/plain for the chooser.
                        localIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));
                        localIntent.setType("text/plain");
                        startActivity(Intent.createChooser(localIntent, "Choose an Email client :"));
                    } catch (Exception e) {
                        // Any failure while formatting or starting the chooser is only logged.
                        Log.d("Error Sharing", e.getMessage());
                    }
                } else {
                    promptForNetwork();
                }
            }
        }

    }

    @Override
    public void onTrailerViewSelected() {

        if (NetworkManager.getInstance().isConnected(this)) {
            Movie movie = AppRepository.getInstance().getMovie(mMovieItemPosition);
            if (movie != null) {
                Intent trailerIntent = new Intent(PlayingShowDetailActivity.this, TrailerActivity.class);
                // Passes the position, title and trailer address; TrailerActivity reads the last
                // two.
                trailerIntent.putExtra(PLAYING_SHOW_POSITION, mMovieItemPosition);
                trailerIntent.putExtra(TrailerActivity.MOVIE_NAME, movie.getTitle());
                trailerIntent.putExtra(TrailerActivity.TRAILER_URL_STRING, movie.getTrailerUrl());
                startActivity(trailerIntent);
            }
        } else {
            promptForNetwork();
        }
    }

    @Override
    public void onBuyTicketClicked(int selectedShowDate) {
        if(NetworkManager.getInstance().isConnected(PlayingShowDetailActivity.this)) {
            Intent orderDetailIntent = new Intent(PlayingShowDetailActivity.this, OrderActivity.class);
            // Sends the movie position and the chosen show date index to OrderActivity.
            orderDetailIntent.putExtra("movieindex", mMovieItemPosition);
            orderDetailIntent.putExtra("showdateindex", selectedShowDate);
            startActivity(orderDetailIntent);
        } else {
            promptForNetwork();
        }
    }

    @Override
    public void onMoreDetailSelected() {
        // Opens without a network check; PlayingMoreDetail reads the movie from AppRepository by
        // the same position.
        Intent moreDetailIntent = new Intent(PlayingShowDetailActivity.this, PlayingMoreDetail.class);
        moreDetailIntent.putExtra(PLAYING_SHOW_POSITION, mMovieItemPosition);
        startActivity(moreDetailIntent);
    }

    @Override
    public void onCinemaViewSelected() {
        if(mShowData == null) {
            return;
        }
        if(NetworkManager.getInstance().isConnected(PlayingShowDetailActivity.this)) {
            Intent mapIntent = new Intent(PlayingShowDetailActivity.this, MapActivity.class);
            // mShowData is set only when onCreate found the movie; without it nothing opens.
            mapIntent.putExtra("description", mShowData.getCinema().getAddress());
            mapIntent.putExtra("phone", mShowData.getCinema().getPhone());
            mapIntent.putExtra("cinema", mShowData.getCinema().getName());
            mapIntent.putExtra("latitude", mShowData.getCinema().getLatitude());
            mapIntent.putExtra("longitude", mShowData.getCinema().getLongitude());
            startActivity(mapIntent);
        } else {
            promptForNetwork();
        }
    }

    private void promptForNetwork() {
        displayMessage(getString(R.string.snacnkbar_network_unreachable));
    }

    private void displayMessage(String message) {
        // The layout view is looked up again if the field is still null; without it, no message is
        // shown.
        if(mCoordinatorLayout == null) {
            mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.playingshow_coordinateview);
        }

        if(mCoordinatorLayout != null) {
            Snackbar snackbar = Snackbar
                    .make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }
}
