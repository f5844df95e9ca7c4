/*
 * Shows the plot, directors and cast of one movie, taken from AppRepository by the position passed
 * under PlayingShowDetailActivity.PLAYING_SHOW_POSITION. onCreate looks up the three text views
 * first. It fills them and the toolbar title only when the position is present and the repository
 * returns a movie; otherwise the layout's own text stays. Up goes to PlayingShowDetailActivity
 * through NavUtils.
 */
package com.solvoria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.solvoria.R;
import com.solvoria.Utils.AppRepository;
import com.solvoria.models.Movie;

public class PlayingMoreDetail extends AppCompatActivity {

    private TextView mPlot;
    private TextView mDirectors;
    private TextView mCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_more_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.psm_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initialiseFields();

        // -1 is the default when the extra is absent; 0 is a valid first position.
        int movieItemIndex = getIntent().getIntExtra(PlayingShowDetailActivity.PLAYING_SHOW_POSITION, -1);

        if (movieItemIndex > -1) {
            Movie movie = AppRepository.getInstance().getMovie(movieItemIndex);

            if (movie != null) {
                updateField(movie);
            }
        }
    }

    private void initialiseFields() {
        mPlot = (TextView) findViewById(R.id.psm_plot_textview);
        mDirectors = (TextView) findViewById(R.id.psm_director_textview);
        mCast = (TextView) findViewById(R.id.psm_cast_textview);
    }

    private void updateField(Movie movie) {
        getSupportActionBar().setTitle(movie.getTitle());
        // Each view is null-checked, so a layout missing one of these ids still shows the others.
        if (mPlot != null) {
            mPlot.setText(movie.getDescription());
        }

        if (mCast != null) {
            mCast.setText(movie.getCast());
        }

        if (mDirectors != null) {
            mDirectors.setText(movie.getDirector());
        }
    }

    private void popUpCurrentActivity() {
        Intent upIntent = new Intent(PlayingMoreDetail.this, PlayingShowDetailActivity.class);
        upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NavUtils.navigateUpTo(PlayingMoreDetail.this, upIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home triggers the up navigation, but every item, home included, is then also passed
            // to the superclass, and its result is returned.
            popUpCurrentActivity();
        }

        return super.onOptionsItemSelected(item);
    }
}
