/*
 * Pairs a cinema and a movie with the show dates for that pairing, storing each reference as given
 * and exposing them through getters only.
 */
package com.solvoria.models;

import java.io.Serializable;
import java.util.List;

public class PlayingShow implements Serializable
{
    private Movie mMovie;
    private Cinema mCinema;
    private List<ShowDate> mShowDates;

    /**
     * No argument is checked, so any of them may be null.
     */
    public PlayingShow(Cinema cinema, Movie movie, List<ShowDate> showDates)
    {
        mCinema = cinema;
        mMovie = movie;
        mShowDates = showDates;
    }

    public Cinema getCinema()
    {
        return mCinema;
    }

    public Movie getMovie()
    {
        return mMovie;
    }

    public List<ShowDate> getShowDates()
    {
        return mShowDates;
    }
}
