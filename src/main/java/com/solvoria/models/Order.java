/*
 * Mutable holder for one order: the movie and cinema names, a show date, the show times, payment
 * methods, seat preferences and a source number. Each setter stores its argument as given and each
 * getter returns it, so lists are shared with the caller rather than copied.
 */
package com.solvoria.models;

import java.util.List;

/**
 * Class represent order item
 */
public class Order
{
    private String mMovieName;
    private String mCinema;
    private String mShowDate;
    private List<ShowTime> mShowtimes;
    private List<PaymentMethod> mMethods;
    private List<String> mSeatPreferences;
    /**
     * A primitive double, so it reads 0.0 until setSource is called, unlike the boxed source
     * fields of Cinema and Movie.
     */
    private double mSource;

    public String getMovieName()
    {
        return mMovieName;
    }

    public void setMovieName(String mMovieName)
    {
        this.mMovieName = mMovieName;
    }

    public String getCinema()
    {
        return mCinema;
    }

    public void setCinema(String mCinema)
    {
        this.mCinema = mCinema;
    }

    public String getShowDate()
    {
        return mShowDate;
    }

    public void setShowDate(String mShowDate)
    {
        this.mShowDate = mShowDate;
    }

    public List<ShowTime> getShowtimes()
    {
        return mShowtimes;
    }

    public void setShowtimes(List<ShowTime> mShowtimes)
    {
        this.mShowtimes = mShowtimes;
    }

    public List<PaymentMethod> getMethods()
    {
        return mMethods;
    }

    public List<String> getSeatPreferences()
    {
        return mSeatPreferences;
    }


    public void setMethods(List<PaymentMethod> mMethods)
    {
        this.mMethods = mMethods;
    }

    public void setSeatPreferences(List<String> seatPreferences)
    {
        this.mSeatPreferences = seatPreferences;
    }

    public double getSource()
    {
        return mSource;
    }

    public void setSource(double mSource) {
        this.mSource = mSource;
    }
}
