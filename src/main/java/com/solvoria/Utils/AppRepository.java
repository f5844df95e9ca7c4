/*
 * Keeps, in memory for the whole process, the parsed show response, the playing and upcoming item
 * lists and the posters downloaded for movies. One shared instance is filled by setResponse and
 * the list setters, then read by position: lookups turn a list position into a Movie item and from
 * there into the full Movie in the response's map or into its Cinema. getPoster caches one Poster
 * per movie identifier and starts a background download for new ones, which sets the image and
 * calls the poster's listener, or drops the entry on failure so a later call retries. getAllItems
 * and filterItems flatten the response into cinema rows, each followed by movie rows.
 */
package com.solvoria.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.solvoria.base.IItem;
import com.solvoria.models.Cinema;
import com.solvoria.models.Movie;
import com.solvoria.models.ShowDate;
import com.solvoria.network.parsers.PlayingShowResponse;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppRepository {

    /**
     * Poster cache keyed by movie identifier; getPoster adds entries and they are removed only
     * when their download fails.
     */
    private Map<String, Poster>             mImages;
    private List<IItem>                     mUpcomingshowItems;
    private List<IItem>                     mPlayingshowItems;
    /**
     * Starts as an empty response so lookups work before any data arrives; setResponse ignores
     * null, so this field stays non-null.
     */
    private PlayingShowResponse             mResponse;
    private OnListImageDownload             mListener;

    public interface OnListImageDownload {
        void onImageDownload();
    }

    /**
     * Holder-class singleton: the JVM creates INSTANCE once, when Holder is first used by
     * getInstance.
     */
    private static class Holder {
        static final AppRepository INSTANCE = new AppRepository();
    }

    public static AppRepository getInstance() {return AppRepository.Holder.INSTANCE;}

    private AppRepository() {
        mImages             = new HashMap<>();
        mUpcomingshowItems  = new ArrayList<>();
        mPlayingshowItems   = new ArrayList<>();
        mResponse           = new PlayingShowResponse(new ArrayList<>(), new HashMap<>(), new ArrayList<>());
    }

    public List<IItem> getUpcomingshowItems() {
        return mUpcomingshowItems;
    }

    /**
     * Linear search by identifier; returns null when no cinema matches, as before any response is
     * set.
     */
    public Cinema getCinema(String identifier) {
        for (Cinema cinema : mResponse.getCinemas()) {
            if (cinema.getIdentifier().equals(identifier)) {
                return cinema;
            }
        }
        return null;
    }

    /**
     * Indexes the response's cinema list with the movie's cinema index, so the playing list and
     * the response must come from the same data. Non-Movie items give null; an index out of range
     * throws from List.get.
     */
    public Cinema getCinemaForMovie(int movieIndex) {
        IItem item = mPlayingshowItems.get(movieIndex);
        Cinema cinema = null;
        if (item instanceof Movie) {
            Movie movie = (Movie) item;
            cinema = mResponse.getCinemas().get(movie.getCinemaIndex());
        }

        return cinema;
    }

    /**
     * Returns the full Movie from the response map, not the list item. A position at or past the
     * end, a non-Movie item or an identifier missing from the map gives null.
     */
    public Movie getMovie(int position) {
        if (mPlayingshowItems.size() <= position) {
            return null;
        }

        IItem item = mPlayingshowItems.get(position);
        if (item != null && item instanceof Movie) {
            return getFullMovie(((Movie)item).getIdentifier());
        }
        return null;
    }

    public List<ShowDate> getShowDatesAtIndex(int position) {
        IItem item = mPlayingshowItems.get(position);
        if (item != null && item instanceof Movie) {
            return ((Movie)item).getShowDates();
        }
        return null;
    }

    /**
     * Neither index is bounds-checked, so an out-of-range value throws from List.get.
     */
    public ShowDate getShowDateAtIndex(int moviePosition, int position) {
        IItem item = mPlayingshowItems.get(moviePosition);
        if (item != null && item instanceof Movie) {
            return ((Movie)item).getShowDates().get(position);
        }
        return null;
    }

    public Movie getFullMovie(String identifier) {
        if (mResponse != null) {
            return mResponse.getMoviesList().get(identifier);
        }

        return null;
    }

    public List<IItem> getPlayingshowItems() {
        return mPlayingshowItems;
    }

    public Movie getUpcomingMovie(int position) {
        IItem item = mUpcomingshowItems.get(position);
        if (item != null && item instanceof Movie) {
            return (Movie)item;
        }
        return null;
    }

    /**
     * Only the first call for an identifier creates the Poster and starts its download; later
     * calls return that same object, maybe still without an image, and their URL and callback are
     * not used. Callers read getImage and rely on the first callback to learn when it is filled.
     */
    public Poster getPoster(String movieIdentifier, String imageUrlString, OnListImageDownload callback) {
        Poster poster = mImages.get(movieIdentifier);
        if (poster == null) {
            poster = new Poster(movieIdentifier, imageUrlString, callback);
            mImages.put(movieIdentifier, poster);

            // start downloading
            new ImageDownloaderTask(poster).execute(poster);
        }
        return poster;
    }

    public void setResponse(PlayingShowResponse response) {
        if (response != null) {
            mResponse = response;
        }
    }

    public void setUpcomingshowItems(List<IItem> upcomingshowItems) {
        mUpcomingshowItems = upcomingshowItems;
    }

    public void setPlayingshowItems(List<IItem> playingshowItems) {
        mPlayingshowItems = playingshowItems;
    }

    public void setListener(OnListImageDownload listener) {
        mListener = listener;
    }

    /**
     * One task per Poster; the task holds it weakly, while mImages keeps it strongly until it is
     * removed.
     */
    private class ImageDownloaderTask extends AsyncTask<Poster, Void, Bitmap> {

        final String TAG = "ImageDownloader";

        private final WeakReference<Poster> mPoster;

        public ImageDownloaderTask(Poster poster) {
            mPoster = new WeakReference<>(poster);
        }

        @Override
        protected Bitmap doInBackground(Poster... params) {
            return downloadBitmap(params[0]);
        }

        /**
         * A cancelled task counts as a failed download. On failure the poster is dropped from the
         * cache so the next getPoster call for that movie starts a new download; on success the
         * bitmap is stored and the poster's own listener is notified, not mListener.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }

            if (bitmap == null) {
                Poster poster = mPoster.get();
                if (poster != null) {
                    removePoster(poster);
                }
            }

            if (mPoster != null) {
                Poster poster = mPoster.get();
                if (poster != null && bitmap != null) {
                    poster.setImage(bitmap);
                    if (poster.getListener() != null) {
                        poster.getListener().onImageDownload();
                    }
                }
            }
        }

        /**
         * Gives null for a non-200 status, a missing stream, an image that will not decode, or any
         * exception, which is logged as a warning; the connection is disconnected on every path.
         */
        private Bitmap downloadBitmap(Poster poster) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(poster.getUrlString());
                urlConnection = (HttpURLConnection) url.openConnection();
                int statusCode = urlConnection.getResponseCode();
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    return null;
                }

                InputStream inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    return BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception e) {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                Log.w(TAG, "Error downloading image from " + poster.getUrlString());
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }
    }

    private void removePoster(Poster poster) {
        mImages.remove(poster.getIdentifier());
    }

    /**
     * Flattens the response into one list of each cinema followed by all of its movies, in
     * response order, adding clone() results rather than the stored objects.
     */
    public List<IItem> getAllItems() {
        List<IItem> items = new ArrayList<>();

        for (Cinema cinema: mResponse.getCinemas()) {
            items.add(cinema.clone());
            List<Movie> movies = cinema.getMovies();
            for (Movie movie : movies) {
                items.add(movie.clone());
            }
        }

        return items;
    }

    /**
     * Matches the lowercased query against lowercased movie titles only. A cinema is listed only
     * if one of its titles matches, and only its matching movies follow it. Example: "Star"
     * becomes "star"; a cinema showing "Star Wars" and "Up" yields that cinema and "Star Wars". An
     * empty query matches every title, giving each cinema that has movies plus all of them; a null
     * query throws.
     */
    public List<IItem> filterItems(String query) {
        String s = query.toLowerCase();
        List<IItem> filteredModelList = new ArrayList<>();

        for (Cinema cinema : mResponse.getCinemas()) {
            if (isCinemaContainText(cinema, s)) {
                filteredModelList.add(cinema.clone());
                List<Movie> movies = cinema.getMovies();
                for (Movie movie : movies) {
                    if (movie.getTitle().toLowerCase().contains(s)) {
                        filteredModelList.add(movie.clone());
                    }
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Returns true on the first title that contains the query; filterItems uses it to decide
     * whether a cinema row is kept.
     */
    private Boolean isCinemaContainText(Cinema cinema, String query) {
        List<Movie> movies = cinema.getMovies();
        for (Movie movie : movies) {
            if (movie.getTitle().toLowerCase().contains(query)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
}
