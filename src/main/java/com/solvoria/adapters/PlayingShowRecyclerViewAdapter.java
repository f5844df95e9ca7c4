/*
 * Shows a mixed list of cinema section headers and movie rows, and picks the layout per position
 * from IItem.isSection(): view type 0 builds a SectionViewHolder and type 1 a RowViewHolder.
 * Section rows are filled from the Cinema held in the adapter's own list, while movie rows fetch
 * their Movie and Poster from the AppRepository singleton by adapter position. The adapter passes
 * itself to each movie row as the image-download callback, so a finished poster download triggers
 * a full rebind. The list can be swapped whole with updateData or changed in place with animateTo,
 * which runs removals, then additions, then moves, each firing the matching item notification.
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
import com.solvoria.fragments.PlayingShowFragment.OnPlayingShowListFragmentInteractionListener;
import com.solvoria.models.Cinema;
import com.solvoria.models.Movie;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that displays {@link Cinema} sections and {@link Movie} rows and makes a call to the
 * specified {@link OnPlayingShowListFragmentInteractionListener}.
 */
public class PlayingShowRecyclerViewAdapter extends RecyclerView.Adapter<PlayingShowRecyclerViewAdapter.ViewHolder>
        implements AppRepository.OnListImageDownload {

    /**
     * Backing list of sections and movies; its indexes are the adapter positions RecyclerView asks
     * about, and the animate and edit methods change it in place.
     */
    private List<IItem> mValues;
    private OnPlayingShowListFragmentInteractionListener mListener;

    /**
     * A null list becomes an empty ArrayList, so getItemCount and the diff methods have a list to
     * work on; a non-null list is kept by reference, so later edits here change the caller's list
     * too.
     */
    public PlayingShowRecyclerViewAdapter(List<IItem> items, OnPlayingShowListFragmentInteractionListener listener) {
        if(items == null){
            mValues = new ArrayList<IItem>();
        }
        else {
            mValues = items;
        }
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ViewHolder holder;

        // Type 0 matches what getItemViewType returns for section items; any other type is built
        // as a movie row.
        if(viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_playingshow_section_item, parent, false);
            holder = new SectionViewHolder(view);
        }
        else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_playingshow_movie_item, parent, false);
            // The adapter itself is handed in as the download callback, so onImageDownload runs
            // when this row's poster arrives.
            holder = new RowViewHolder(view, this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if(holder instanceof SectionViewHolder){
            SectionViewHolder viewHolder = (SectionViewHolder)holder;
            // A SectionViewHolder is only created for items whose isSection() is true, so the item
            // at this position must be a Cinema or the cast throws ClassCastException.
            viewHolder.setSectionItem((Cinema)mValues.get(position));
        }
        else if(holder instanceof RowViewHolder){
            RowViewHolder viewHolder = (RowViewHolder)holder;
            // Only the position is passed: the row reads its Movie from AppRepository rather than
            // from mValues, so both lists must agree position for position.
            viewHolder.setRowItem(position);
            // The click reports the holder's current adapter position, which stays right after
            // moves that do not rebind the row.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onListFragmentInteraction(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Sections get type 0 and every other item gets type 1; for example [cinema, movie, movie]
        // yields types 0, 1, 1.
        if(mValues.get(position).isSection()){
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * The previous list object is emptied in place before the new one is adopted by reference, so
     * anyone else holding the old list sees it empty afterwards; a full refresh then rebinds every
     * row.
     */
    public void updateData(List<IItem> items){
        this.mValues.removeAll(mValues);
        this.mValues = items;
        this.notifyDataSetChanged();
    }

    @Override
    public void onImageDownload() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the click listener; a null listener is ignored.
     */
    public void setListener(OnPlayingShowListFragmentInteractionListener listener){
        if(listener != null) {
            mListener = listener;
        }
    }

    /**
     * The order matters: removals first, so additions insert into the trimmed list, then moves put
     * each surviving item at its target index. Example: current [A,B,C], target [C,A,D]: removing
     * B gives [A,C]; D is added at 2 giving [A,C,D]; moves scan from the end, D is already at 2, A
     * moves from 0 to 1 giving [C,A,D], and C is already at 0.
     */
    public void animateTo(List<IItem> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<IItem> newModels) {
        // Walks backwards so that removing index i does not shift the indexes still to be checked.
        for (int i = this.mValues.size() - 1; i >= 0; i--) {
            final IItem model = this.mValues.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<IItem> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final IItem model = newModels.get(i);
            // Membership goes through IItem's equals via contains; a new item is inserted at its
            // index in the target list.
            if (!mValues.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<IItem> newModels) {
        // Scans target indexes from the last down and moves each item found at a different index;
        // an indexOf result of -1 means the item is absent and it is skipped.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final IItem model = newModels.get(toPosition);
            final int fromPosition = mValues.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public IItem removeItem(int position) {
        // The list is changed before the notification so that RecyclerView sees the new count when
        // it queries the adapter.
        final IItem model = this.mValues.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, IItem model) {
        this.mValues.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Remove-then-insert gives the same order as one move: moving 1 to 3 in [A,B,C,D] removes B to
     * get [A,C,D], then inserts it at 3 to get [A,C,D,B].
     */
    public void moveItem(int fromPosition, int toPosition) {
        final IItem model = this.mValues.remove(fromPosition);
        this.mValues.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Common base for both row kinds, so onBindViewHolder can take either and attach the click
     * listener to mView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;


        public ViewHolder(View view) {
            super(view);
            mView = view;
        }
    }

    private static class SectionViewHolder extends ViewHolder {
        public Cinema mCinema;
        /**
         * This field hides the base class's mView; both are set to the same view in the
         * constructor.
         */
        public final View mView;
        public TextView mNameTextView;

        public SectionViewHolder(View view) {
            super(view);
            mView = view;
            mNameTextView = (TextView) view.findViewById(R.id.section_name);
        }

        public void setSectionItem(Cinema cinema) {
            mCinema = cinema;
            mNameTextView.setText(cinema.getName());
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mNameTextView.getText() + "'";
        }
    }

    /**
     * Movie row showing poster, title, genres and the two score badges; each bind sets every
     * view's text and visibility, so a recycled holder does not keep values from its previous row.
     */
    private static class RowViewHolder extends ViewHolder {
        public Movie mMovie;
        public Poster mPoster;
        public AppRepository.OnListImageDownload mListener;
        public final View mView;
        public ImageView mPosterImageView;
        public TextView mImdbTextView;
        public TextView mTitleTextView;
        public TextView mGenresTextView;
        public TextView mMetascoreTextView;
        public ProgressBar mImageProgressBar;
        public ImageView mImdbImageView;
        public ImageView mMetascoreImageView;

        public RowViewHolder(View view, AppRepository.OnListImageDownload listener) {
            super(view);
            mListener = listener;
            mView = view;
            mPosterImageView = (ImageView) view.findViewById(R.id.poster_imageview);
            mTitleTextView = (TextView) view.findViewById(R.id.title_textview);
            mGenresTextView = (TextView) view.findViewById(R.id.genres_textview);
            mImdbTextView = (TextView) view.findViewById(R.id.imdb_textview);
            mMetascoreTextView = (TextView) view.findViewById(R.id.metascore_textview);
            mImdbImageView = (ImageView) view.findViewById(R.id.imdb_imageview);
            mMetascoreImageView = (ImageView) view.findViewById(R.id.metascore_imageview);
            mImageProgressBar = (ProgressBar) view.findViewById(R.id.image_progress_view);
        }

        public void setRowItem(int position) {
            // getPoster receives mListener, which is the adapter, so the adapter is told when this
            // poster's image arrives.
            mMovie = AppRepository.getInstance().getMovie(position);
            mPoster = AppRepository.getInstance().getPoster(mMovie.getIdentifier(), mMovie.getImageUrl(), mListener);

            mTitleTextView.setText(mMovie.getTitle());
            mGenresTextView.setText(mMovie.getGenres());

            mImdbTextView.setText(mMovie.getImdb().toString());
            mMetascoreTextView.setText(mMovie.getMetascore().toString());

            // A negative score marks it as missing and hides both icon and text; the else branch
            // shows them again so a recycled row does not stay hidden.
            if(mMovie.getMetascore() < 0) {
                mMetascoreTextView.setText("N/A");
                mMetascoreImageView.setVisibility(View.INVISIBLE);
                mMetascoreTextView.setVisibility(View.INVISIBLE);
            }else {
                mMetascoreImageView.setVisibility(View.VISIBLE);
                mMetascoreTextView.setVisibility(View.VISIBLE);
            }

            if(mMovie.getImdb() < 0) {
                mImdbTextView.setText("N/A");
                mImdbImageView.setVisibility(View.INVISIBLE);
                mImdbTextView.setVisibility(View.INVISIBLE);
            } else {
                mImdbImageView.setVisibility(View.VISIBLE);
                mImdbTextView.setVisibility(View.VISIBLE);
            }

            // Until the poster loads, the spinner shows and the old bitmap is cleared, so a
            // recycled row does not show the previous poster.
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
