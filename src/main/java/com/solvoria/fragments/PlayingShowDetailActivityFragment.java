/*
 * Shows one playing show: the movie's title, runtime and genres, poster, description, ratings,
 * cinema and a horizontal list of show dates. onCreateView inflates the layout and binds the
 * views, and the host then fills them through updateField. Taps on the cinema, description,
 * trailer and buy views are forwarded to the host's PlayingShowDetailInteractionListener. Date
 * taps come back from RecycleViewAdapter to onDateSelected, which records the position and lists
 * that date's show times. The buy tap sends the recorded position.
 */
package com.solvoria.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvoria.R;
import com.solvoria.Utils.AppRepository;
import com.solvoria.Utils.Poster;
import com.solvoria.adapters.RecycleViewAdapter;
import com.solvoria.models.Movie;
import com.solvoria.models.PlayingShow;
import com.solvoria.models.ShowDate;
import com.solvoria.models.ShowTime;

import java.util.List;

public class PlayingShowDetailActivityFragment extends Fragment implements RecycleViewAdapter.OnDateInteractionListener {
    private TextView mTitleTextView;
    private TextView mRuntimeTextView;
    private TextView mDescriptionTextView;
    private TextView mImdbTextView;
    private TextView mMetascoreTextView;
    private TextView mCinemaTextView;
    private TextView mCinemaAddressTextView;
    private TextView mShowsTextView;
    private Button mBuyButton;
    private ImageView mPosterImageView;
    private  View mCinemaView;
    private  View mTrailerView;
    private View mContentView;
    private Button mTrailerButton;
    private RecyclerView mRecyclerView;
    /**
     * Set only when the host context implements the interface. If it does not, every forwarded tap
     * below throws on a null listener.
     */
    private PlayingShowDetailInteractionListener mListener;
    /**
     * Holds the adapter position of the last tapped date. It stays 0 until a date is chosen.
     */
    private int mSelectedShowDate;

    public PlayingShowDetailActivityFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof PlayingShowDetailInteractionListener) {
            mListener = (PlayingShowDetailInteractionListener)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_playing_show_detail, container, false);
        initialiseFields();
        return mContentView;
    }

    private void initialiseFields() {
        // Runs only after inflation, so every view field below is null until onCreateView has run.
        if(mContentView != null) {
            mTitleTextView = (TextView)mContentView.findViewById(R.id.playingshow_title_textview);
            mRuntimeTextView = (TextView)mContentView.findViewById(R.id.playingshow_detail_runtime_textview);
            mDescriptionTextView = (TextView)mContentView.findViewById(R.id.playingshow_detail_description_textview);
            mImdbTextView = (TextView)mContentView.findViewById(R.id.playingshow_detail_imdbrating_textview);
            mMetascoreTextView = (TextView)mContentView.findViewById(R.id.playingshow_detail_metascore_textview);
            mCinemaTextView = (TextView)mContentView.findViewById(R.id.playingshow_detail_cinema_textview);
            mCinemaAddressTextView = (TextView)mContentView.findViewById(R.id.playingshow_detail_address_textview);
            mTrailerButton = (Button)mContentView.findViewById(R.id.playingshow_detail_trailer_button);
            mPosterImageView = (ImageView)mContentView.findViewById(R.id.playingshow_poster_imageview);

            mCinemaView = mContentView.findViewById(R.id.cinema_layout);
            mTrailerView =  mContentView.findViewById(R.id.trailer_layout);
            mCinemaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onCinemaViewSelected();
                }
            });
            mDescriptionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onMoreDetailSelected();
                }
            });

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


            mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.date_recycleview);
            mBuyButton = (Button)mContentView.findViewById(R.id.buy_button);
            mBuyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the adapter position of the chosen date, not a ShowDate, so the host
                    // must resolve it against the same list given to the adapter.
                    mListener.onBuyTicketClicked(mSelectedShowDate);
                }
            });
        }
    }

    /**
     * Must be called after onCreateView, because it writes straight into the bound views without
     * null checks.
     */
    public void updateField(PlayingShow playingShow) {
        final Movie movie = playingShow.getMovie();
        mTitleTextView.setText(movie.getTitle());
        String runtimeValue;
        // A runtime of "N/A" is left out, giving "Drama, Comedy". Otherwise the result looks like
        // "120 min | Drama, Comedy".
        if(movie.getRuntime().equals("N/A")) {
            runtimeValue = movie.getGenres();
        } else {
            runtimeValue = movie.getRuntime() + " | " + movie.getGenres();
        }
        mRuntimeTextView.setText(runtimeValue);
        // The poster comes from the repository by movie identifier and image URL, and null is
        // passed as the third argument.
        Poster poster = AppRepository.getInstance().getPoster(movie.getIdentifier(), movie.getImageUrl(), null);
        mPosterImageView.setImageBitmap(poster.getImage());

        mDescriptionTextView.setText(movie.getDescription());

        if(movie.getTrailerUrl().equals("N/A")) {
            // INVISIBLE keeps the trailer row's space in the layout rather than collapsing it.
            mTrailerView.setVisibility(View.INVISIBLE);
        }
        String imdbText;
        // A negative score means no rating. For example, -1 gives "IMDb Rating: N/A" and 7.8 gives
        // "IMDb Rating: 7.8". Metascore below follows the same rule.
        if(movie.getImdb() < 0) {
            imdbText = "IMDb Rating: N/A";
        } else {
            imdbText = "IMDb Rating: " + movie.getImdb().toString();
        }
        String metaScoreText;
        if(movie.getMetascore() < 0) {
            metaScoreText = "Metascore: N/A";
        }  else {
            metaScoreText = "Metascore: " + movie.getMetascore().toString();
        }
        mImdbTextView.setText(imdbText);
        mMetascoreTextView.setText(metaScoreText);
        mCinemaTextView.setText(playingShow.getCinema().getName());
        mCinemaAddressTextView.setText(playingShow.getCinema().getAddress());

        if(!playingShow.getCinema().getBookingAllowed()) {
            // Hidden only when the cinema does not allow booking.
            mBuyButton.setVisibility(View.INVISIBLE);
        }

        // The fragment is passed as the adapter's listener, so date taps return to onDateSelected.
        mRecyclerView.setAdapter(new RecycleViewAdapter(getActivity(),playingShow.getShowDates(), this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Looked up here rather than in initialiseFields. Until this runs, updateShowTextView does
        // nothing.
        mShowsTextView = (TextView)mContentView.findViewById(R.id.shows_textview);
    }

    @Override
    public void onDateSelected(ShowDate showdate, int position) {
        // Overwrites the position sent by the buy button. The show-times text is refreshed at the
        // same moment.
        mSelectedShowDate = position;
        updateShowTextView(showdate);
    }

    private void updateShowTextView(ShowDate showDate) {
        if(mShowsTextView != null) {
            mShowsTextView.setText(getStringValue(showDate.getShowTimes()));
        }
    }

    private String getStringValue(List<ShowTime> showtimes) {
        String resultedShowTime = "";
        // For show times "10:00" and "13:30" this builds "10:00, 13:30, ", which is then cut to
        // "10:00, 13:30".
        for(ShowTime obj : showtimes) {
            resultedShowTime += obj.getShowTime() + ", ";
        }

        // An empty list returns "" early, since cutting two characters from it would throw.
        if(resultedShowTime.isEmpty()) {
            return resultedShowTime;
        }
        // Drop the trailing separator.
        return  resultedShowTime.substring(0, resultedShowTime.length() - 2);
    }

    /**
     * The host implements this to handle taps the fragment does not handle itself.
     * onBuyTicketClicked receives the position of the last tapped date.
     */
    public interface PlayingShowDetailInteractionListener {
        void onCinemaViewSelected();
        void onMoreDetailSelected();
        void onTrailerViewSelected();
        void onBuyTicketClicked(int showDatePosition);
    }
}
