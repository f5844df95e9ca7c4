/*
 * Describes one payment option: a booking type, a description, handling and discount amounts, and
 * optionally a request name and a redirect flag. The four-argument constructor leaves the last two
 * null, so getRequestName and getShouldRedirect return null for such instances.
 */
package com.solvoria.models;

public class PaymentMethod
{
    private String mBookingType;
    private String mDescription;
    private double mHandling;
    private double mDiscount;

    private String mRequestName;
    private Boolean mShouldRedirect;

    public PaymentMethod(String bookingType, String description, double handling, double discount)
    {
        mBookingType = bookingType;
        mDescription = description;
        mHandling = handling;
        mDiscount = discount;
    }

    public PaymentMethod(String bookingType, String description, double handling, double discount, String requestName, Boolean shouldRedirect)
    {
        mBookingType = bookingType;
        mDescription = description;
        mHandling = handling;
        mDiscount = discount;
        mRequestName = requestName;
        mShouldRedirect = shouldRedirect;
    }

    public String getBookingType()
    {
        return mBookingType;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public double getHandling()
    {
        return mHandling;
    }

    public double getDiscount()
    {
        return mDiscount;
    }
    public String getRequestName() {return mRequestName;}
    /**
     * Boxed Boolean: unboxing the null left by the four-argument constructor throws
     * NullPointerException.
     */
    public Boolean getShouldRedirect() {return mShouldRedirect;}
}
