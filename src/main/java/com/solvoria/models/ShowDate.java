/*
 * Groups a date string with the list of show times on that date; both are stored as passed and
 * returned by getters.
 */
package com.solvoria.models;

import java.util.List;

public class ShowDate
{
    private static final String SHOWDATE_KEY = "date";
    private static final String SHOWTIMES_KEY = "showtimes";

    private String mShowDate;
    private List<ShowTime> mShowTimes;

    public ShowDate(String showDate, List<ShowTime> showTimes)
    {
        mShowDate = showDate;
        // The list is kept by reference, not copied.
        mShowTimes = showTimes;
    }

    public String getShowDate()
    {
        return mShowDate;
    }

    public List<ShowTime> getShowTimes()
    {
        return mShowTimes;
    }
}
