/*
 * Holds one show time: an identifier, a price and the time string, set once by the constructor and
 * read through getters.
 */
package com.solvoria.models;

public class ShowTime
{
    private String mIdentifier;
    /**
     * Boxed, so the price may be null.
     */
    private Double mPrice;
    private String mShowTime;

    public ShowTime(String id, Double price, String time)
    {
        mIdentifier = id;
        mPrice = price;
        mShowTime = time;
    }

    public String getIdentifier()
    {
        return mIdentifier;
    }

    public Double getPrice()
    {
        return mPrice;
    }

    public String getShowTime()
    {
        return mShowTime;
    }
}
