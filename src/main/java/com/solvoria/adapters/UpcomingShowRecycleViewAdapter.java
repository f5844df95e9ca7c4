/*
 * Shows upcoming movies as rows of one type with poster, title, genres and release date, taking
 * each Movie directly from the IItem list. Each row asks AppRepository for the movie's Poster and
 * passes the adapter as the download callback; until the image exists the row shows a progress
 * spinner, and when a download completes onImageDownload rebinds the whole list. Clicks report the
 * row's position to the fragment's listener, and updateData swaps both the list and the listener
 * before a full refresh.
 */
package com.solvoria.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvoria.R;
import com.solvoria.Utils.AppRepository;
import com.solvoria.Utils.Poster;
import com.solvoria.base.IItem;
import com.solvoria.fragments.UpcomingShowFragment.OnUpcomingShowListFragmentInteractionListener;
import com.solvoria.models.Movie;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Movie} and makes a call to the
 * specified {@link OnUpcomingShowListFragmentInteractionListener}.
 */
public class UpcomingShowRecycleViewAdapter extends RecyclerView.Adapter<UpcomingShowRecycleViewAdapter.ViewHolder>
        implements AppRepository.OnListImageDownload {

    /**
     * Held by reference; every element must be a Movie, because onBindViewHolder casts without
     * checking.
     */
    private List<IItem> mValues;
    private OnUpcomingShowListFragmentInteractionListener mListener;

    public UpcomingShowRecycleViewAdapter(List<IItem> items, OnUpcomingShowListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_upcomingshow_list_item, parent, false);
        // The adapter is passed as the download callback, so its onImageDownload runs when this
        // row's poster arrives.
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.setRowItem((Movie) mValues.get(position));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Reports the position captured when this row was bound, which is the index
                    // into mValues used to fill it.
                    mListener.onUpcomingShowListFragmentInteraction(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one constant type is returned for all positions.
        return 1;
    }

    /**
     * Replaces the list and listener together, then a full refresh rebinds every visible row;
     * unlike the playing-show adapter, the previous list is not emptied.
     */
    public void updateData(List<IItem> items, OnUpcomingShowListFragmentInteractionListener listener){
        this.mValues = items;
        this.mListener = listener;
        this.notifyDataSetChanged();
    }

    @Override
    public void onImageDownload() {
        // A full refresh rebinds every visible row, so a row whose Poster now has an image swaps
        // its spinner for the bitmap.
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, found once in the constructor, and the Movie and Poster from its last
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Movie mMovie;
        public Poster mPoster;
        public AppRepository.OnListImageDownload mListener;
        public final View mView;
        public ImageView mPosterImageView;
        public TextView mTitleTextView;
        public TextView mGenresTextView;
        public ProgressBar mImageProgressBar;
        public TextView mReleaseDateTextView;

        public ViewHolder(View view, AppRepository.OnListImageDownload listener) {
            super(view);
            mListener = listener;
            mView = view;
            mPosterImageView = (ImageView) view.findViewById(R.id.us_poster_imageview);
            mTitleTextView = (TextView) view.findViewById(R.id.us_title_textview);
            mGenresTextView = (TextView) view.findViewById(R.id.us_genres_textview);
            mReleaseDateTextView = (TextView) view.findViewById(R.id.us_releasedate_textview);
            mImageProgressBar = (ProgressBar) view.findViewById(R.id.us_image_progress_view);
        }

        public void setRowItem(Movie movie) {
            mMovie = movie;
            // getPoster receives the adapter as callback; the returned Poster's image is read
            // below to choose between bitmap and spinner.
            mPoster = AppRepository.getInstance().getPoster(movie.getIdentifier(), movie.getImageUrl(), mListener);

            mTitleTextView.setText(movie.getTitle());
            mGenresTextView.setText(movie.getGenres());
            mReleaseDateTextView.setText(movie.getReleaseDate());

            // On the null path the previous bitmap is cleared, so a recycled row shows no old
            // poster beside the spinner.
            if (mPoster.getImage() != null) {
                mPosterImageView.setImageBitmap(mPoster.getImage());
                mImageProgressBar.setVisibility(View.GONE);
            } else {
                mPosterImageView.setImageDrawable(null);
                mImageProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleTextView.getText() + "'";
        }
    }
}
