/*
 * Holds a movie as a list item, built either with empty defaults or from a Builder whose chained
 * setters collect values for the constructor. setImage is the only method that changes a Movie
 * after construction; the builder carries no bitmap, so the image starts null. The builder's
 * setDescription turns HTML into plain text before storing it. clone makes a shallow copy that
 * shares the show date list and the bitmap.
 */
package com.solvoria.models;

import android.graphics.Bitmap;
import android.text.Html;

import com.solvoria.base.IItem;

import java.util.List;

public class Movie implements IItem
{
    private static final String IDENTIFIER_KEY = "movie_id";
    private static final String TITLE_KEY = "title";
    private static final String DESCRIPTION_KEY = "description";
    private static final String CAST_KEY = "cast";
    private static final String RUNTIME_KEY = "runtime";
    private static final String GENRES_KEY = "genres";
    private static final String IMAGE_KEY = "image";
    private static final String TRAILER_KEY = "trailer";
    private static final String DIRECTOR_KEY = "director";
    private static final String SHARE_URL_KEY = "shareURL";
    private static final String IMDB_KEY = "imdb";
    private static final String METASCORE_KEY = "metascore";
    private static final String SOURCE_KEY = "source";
    private static final String DATES_KEY = "dates";
    private static final String IMDB_IDENTIFIER_KEY = "imdb_id";


    private String mCinemaIdentifier;
    private final String mIdentifier;
    private final String mImdbIdentifier;
    /**
     * Set to -1 by the no-argument constructor; a builder that never calls setCinemaIndex leaves
     * it at the int default of 0.
     */
    private final int mCinemaIndex;
    private final String mTitle;
    private final String mDescription;
    private final String mCast;
    private final String mRuntime;
    private final String mGenres;
    private final String mImageUrl;
    /**
     * Unlike most fields, this one is not final: it is null until setImage is called and is
     * replaced by each later call.
     */
    private Bitmap mImage;
    private final String mTrailerUrl;
    private final String mDirector;
    private final String mShareURL;
    private final String mReleaseDate;
    private final Double mImdb;
    private final Double mMetascore;
    private final Double mSource;
    private final List<ShowDate> mShowDates;

    /**
     * Uses empty strings, zero scores and null show dates. mCinemaIdentifier is not assigned here
     * or in the builder constructor, so it stays null.
     */
    public Movie()
    {
        mIdentifier = "";
        mCinemaIndex = -1;
        mImdbIdentifier = "";
        mTitle = "";
        mDescription = "";
        mCast = "";
        mRuntime = "";
        mGenres = "";
        mImageUrl = "";
        mImage = null;
        mTrailerUrl = "";
        mDirector = "";
        mShareURL = "";
        mReleaseDate = "";
        mImdb = 0.0d;
        mMetascore = 0.0d;
        mSource = 0.0d;
        mShowDates = null;
    }

    /**
     * Fields the builder never set arrive as null, except the int cinema index, which arrives as
     * 0.
     */
    public Movie(Movie.Builder builder)
    {
        mIdentifier = builder.mIdentifier;
        mCinemaIndex = builder.mCinemaIndex;
        mImdbIdentifier = builder.mImdbIdentifier;
        mTitle = builder.mTitle;
        mDescription = builder.mDescription;
        mCast = builder.mCast;
        mRuntime = builder.mRuntime;
        mGenres = builder.mGenres;
        mImageUrl = builder.mImageUrl;
        mTrailerUrl = builder.mTrailerUrl;
        mDirector = builder.mDirector;
        mShareURL = builder.mShareURL;
        mReleaseDate = builder.mReleaseDate;
        mImdb = builder.mImdb;
        mMetascore = builder.mMetascore;
        mSource = builder.mSource;
        mShowDates = builder.mShowDates;
    }


    public String getIdentifier()
    {
        return mIdentifier;
    }

    public String getImdbIdentifier()
    {
        return  mImdbIdentifier;
    }

    public int getCinemaIndex()
    {
        return mCinemaIndex;
    }

    /**
     * Overrides IItem's title, so list code working with IItem receives the movie title.
     */
    @Override
    public String getTitle()
    {
        return mTitle;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public String getCast()
    {
        return mCast;
    }

    public String getRuntime()
    {
        return mRuntime;
    }

    public String getGenres()
    {
        return mGenres;
    }

    public String getImageUrl()
    {
        return mImageUrl;
    }

    public Bitmap getImage()
    {
        return mImage;
    }

    public String getTrailerUrl()
    {
        return mTrailerUrl;
    }

    public String getDirector()
    {
        return mDirector;
    }

    public String getShareURL()
    {
        return mShareURL;
    }

    public Double getImdb()
    {
        return mImdb;
    }

    public Double getMetascore()
    {
        return mMetascore;
    }

    public Double getSource()
    {
        return mSource;
    }

    public List<ShowDate> getShowDates()
    {
        return mShowDates;
    }

    /**
     * Returns false for every movie, the opposite of Cinema's true.
     */
    @Override
    public Boolean isSection()
    {
        return false;
    }

    /**
     * Changes this instance only; a clone made earlier keeps its reference to the previous bitmap.
     */
    public void setImage(Bitmap image)
    {
        this.mImage = image;
    }

    public String getReleaseDate()
    {
        return mReleaseDate;
    }

    @Override
    public Movie clone()
    {
        try
        {
            // Shallow copy: the strings, Doubles, show date list and current bitmap are shared
            // with the original.
            return (Movie)super.clone();
        }catch (CloneNotSupportedException e)
        {
            // Not thrown: IItem extends Cloneable.
            throw new RuntimeException(e);
        }
    }

    /**
     * Movie builder
     */
    public static class Builder
    {
        private String mIdentifier;
        private String mImdbIdentifier;
        private int mCinemaIndex;
        private String mTitle;
        private String mDescription;
        private String mCast;
        private String mRuntime;
        private String mGenres;
        private String mImageUrl;
        private String mImage;
        private String mTrailerUrl;
        private String mDirector;
        private String mShareURL;
        private String mReleaseDate;
        private Double mImdb;
        private Double mMetascore;
        private Double mSource;
        private List<ShowDate> mShowDates;

        public Movie.Builder setIdentifier(String identifier)
        {
            this.mIdentifier = identifier;
            return this;
        }

        public Movie.Builder setCinemaIndex(int cinemaIndex)
        {
            this.mCinemaIndex = cinemaIndex;
            return this;
        }

        public Movie.Builder setImdbIdentifier(String identifier)
        {
            this.mImdbIdentifier = identifier;
            return this;
        }

        public Movie.Builder setTitle(String title)
        {
            this.mTitle = title;
            return this;
        }

        public Movie.Builder setDescription(String description)
        {
            try
            {
                // Html.fromHtml parses the markup and toString drops the styling, so "<b>Now</b>
                // &amp; then" is stored as "Now & then".
                this.mDescription = Html.fromHtml(description).toString();
            }catch (Exception ex)
            {
                // If the conversion throws any exception, the input is stored unchanged.
                this.mDescription = description;
            }
            return this;
        }

        public Movie.Builder setCast(String cast)
        {
            this.mCast = cast;
            return this;
        }

        public Movie.Builder setRuntime(String runtime)
        {
            this.mRuntime = runtime;
            return this;
        }

        public Movie.Builder setGenres(String genres)
        {
            this.mGenres = genres;
            return this;
        }

        public Movie.Builder setImageUrl(String imageUrl)
        {
            this.mImageUrl = imageUrl;
            return this;
        }

        public Movie.Builder setTrailerUrl(String trailerUrl)
        {
            this.mTrailerUrl = trailerUrl;
            return this;
        }

        public Movie.Builder setShareUrl(String shareUrl)
        {
            this.mShareURL = shareUrl;
            return this;
        }

        public Movie.Builder setDirector(String director)
        {
            this.mDirector = director;
            return this;
        }

        public Movie.Builder setReleaseDate(String date)
        {
            this.mReleaseDate = date;
            return this;
        }

        public Movie.Builder setImdb(Double imdb)
        {
            this.mImdb = imdb;
            return this;
        }

        public Movie.Builder setMetascore(Double metascore)
        {
            this.mMetascore = metascore;
            return this;
        }

        public Movie.Builder setSource(Double source)
        {
            this.mSource =source;
            return this;
        }

        /**
         * The list is stored by reference, so later changes to it show through in any Movie built
         * from this builder.
         */
        public Movie.Builder setShowDates(List<ShowDate> showDates)
        {
            this.mShowDates = showDates;
            return this;
        }

        /**
         * Each call constructs a new Movie from the builder's current values.
         */
        public Movie build()
        {
            return new Movie(this);
        }
    }
}
