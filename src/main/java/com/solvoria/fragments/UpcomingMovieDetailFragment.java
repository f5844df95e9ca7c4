/*
 * Shows the details of one upcoming movie and forwards trailer taps to the host activity.
 * onCreateView inflates the layout and binds the views. After that the host pushes a Movie through
 * updateField to fill them. The trailer row and the trailer button both call the listener's
 * onTrailerViewSelected.
 */
package com.solvoria.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvoria.R;
import com.solvoria.Utils.AppRepository;
import com.solvoria.Utils.Poster;
import com.solvoria.models.Movie;

/**
 * A fragment representing a single Upcoming Movie detail screen.
 */
public class UpcomingMovieDetailFragment extends Fragment {

    private TextView mTitleTextView;
    private TextView mReleaseDate;
    private TextView mRuntimeTextView;
    private TextView mDescriptionTextView;
    private TextView mDirectorHeadingTextView;
    private TextView mDirectorTextView;
    private TextView mCastHeadingTextView;
    private TextView mCastTextView;
    private TextView mShowsTextView;
    private Button mTrailerButton;
    private ImageView mPosterImageView;
    /**
     * Set in onAttach only when the host implements UpcomingShowDetailInteractionListener;
     * otherwise it stays null.
     */
    private UpcomingShowDetailInteractionListener mListener;
    private View mCinemaView;
    private View mTrailerView;
    private View mContentView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public UpcomingMovieDetailFragment() {
    }

    /**
     * Notified when either the trailer row or the trailer button is tapped.
     */
    public interface UpcomingShowDetailInteractionListener {
        void onTrailerViewSelected();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof UpcomingShowDetailInteractionListener) {
            mListener = (UpcomingShowDetailInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContentView = inflater.inflate(R.layout.fragment_upcoming_movie_detail, container, false);
        initialiseFields();
        return mContentView;
    }

    /**
     * Called from onCreateView once mContentView is inflated; binds the views that updateField
     * writes and attaches the two trailer click handlers.
     */
    private void initialiseFields(){
        if (mContentView != null) {
            mTitleTextView = (TextView)mContentView.findViewById(R.id.ups_title_textview);
             mRuntimeTextView = (TextView)mContentView.findViewById(R.id.ups_runtime_textview);
             mDescriptionTextView = (TextView)mContentView.findViewById(R.id.ups_description_textview);
             mReleaseDate = (TextView)mContentView.findViewById(R.id.ups_releasedate_textview);
             mDirectorHeadingTextView = (TextView)mContentView.findViewById(R.id.ups_direactor_heading_textview);
             mDirectorTextView = (TextView)mContentView.findViewById(R.id.ups_director_textview);
             mCastHeadingTextView = (TextView)mContentView.findViewById(R.id.ups_cast_heading_textview);
             mCastTextView = (TextView)mContentView.findViewById(R.id.ups_cast_textview);
             mTrailerButton = (Button)mContentView.findViewById(R.id.ups_trailer_button);
             mPosterImageView = (ImageView)mContentView.findViewById(R.id.ups_poster_imageview);
             mTrailerView = mContentView.findViewById(R.id.ups_trailer_layout);
            mTrailerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onTrailerViewSelected();
                }
            });

            mTrailerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onTrailerViewSelected();
                }
            });
        }
    }

    /**
     * Must be called after onCreateView, since it writes to the views bound there; the runtime and
     * trailer URL are compared with "N/A" and so must be non-null.
     */
    public void updateField(Movie movie) {
        mTitleTextView.setText(movie.getTitle());
        // A runtime of "N/A" shows only the genres; otherwise, for example, runtime "120 min" with
        // genres "Drama" gives "120 min | Drama".
        String runtimeValue = movie.getRuntime().equals("N/A") ? movie.getGenres() : movie.getRuntime() + " | " + movie.getGenres();
        mRuntimeTextView.setText(runtimeValue);

        // The poster is looked up in the repository by the movie's identifier and image URL, with
        // null as the third argument, and its bitmap is shown as returned.
        Poster poster = AppRepository.getInstance().getPoster(movie.getIdentifier(), movie.getImageUrl(), null);
        mPosterImageView.setImageBitmap(poster.getImage());
        mDescriptionTextView.setText(movie.getDescription());

        // The trailer row is hidden for a movie without a trailer and shown again for one with it.
        if (movie.getTrailerUrl().equals("N/A")){
            // INVISIBLE keeps the row's space in the layout, so the views below it do not move
            // when a movie has no trailer.
            mTrailerView.setVisibility(View.INVISIBLE);
        } else {
            mTrailerView.setVisibility(View.VISIBLE);
        }

        mReleaseDate.setText("Release Date: " + movie.getReleaseDate());
        mDirectorTextView.setText(movie.getDirector());
        mCastTextView.setText(movie.getCast());
    }
}
