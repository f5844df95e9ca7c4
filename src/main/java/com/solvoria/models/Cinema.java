/*
 * Holds a cinema as a list item whose fields are all final. The no-argument constructor sets them
 * to fixed defaults; the other constructor copies them from a Builder, whose chained setters
 * collect values and whose build passes the builder in. As an IItem, a cinema reports itself as a
 * section and returns a fixed title string. clone gives a shallow copy, so the movie, payment
 * method and seat preference lists are shared with the original.
 */
package com.solvoria.models;

import com.solvoria.base.IItem;

import java.util.List;

public class Cinema implements IItem
{
    private final String mIdentifier;
    private final String mName;
    private final String mAddress;
    private final String mPhone;
    private final Double mLatitude;
    private final Double mLongitude;
    private final Double mSource;
    private final List<Movie> mMovies;
    private final List<String> mSeatPreferences;
    private final List<PaymentMethod> mPaymentMethods;
    private final Boolean mBookingAllowed;

    /**
     * Defaults are empty strings, zero coordinates, a source of -1.0, null lists and booking
     * allowed, so code reading the lists must handle null.
     */
    public Cinema()
    {
        mIdentifier = "";
        mName = "";
        mAddress = "";
        mPhone = "";
        mLatitude = 0.0d;
        mLongitude = 0.0d;
        mSource = -1.0d;
        mMovies = null;
        mSeatPreferences = null;
        mPaymentMethods = null;
        mBookingAllowed = true;
    }

    /**
     * Every builder field is copied by reference. Fields never set on the builder stay null, so a
     * built Cinema has a null mBookingAllowed unless setBookingAllowed was called, whereas the
     * no-argument constructor uses true.
     */
    public Cinema(Cinema.Builder builder)
    {
        mIdentifier = builder.mIdentifier;
        mName = builder.mName;
        mAddress = builder.mAddress;
        mPhone = builder.mPhone;
        mLatitude = builder.mLatitude;
        mLongitude = builder.mLongitude;
        mMovies = builder.mMovies;
        mSource = builder.mSource;
        mPaymentMethods = builder.mPaymentMethods;
        mSeatPreferences = builder.mSeatPreferences;
        mBookingAllowed = builder.mBookingAllowed;
    }

    public String getIdentifier()
    {
        return mIdentifier;
    }

    public String getName()
    {
        return mName;
    }

    public String getAddress()
    {
        return mAddress;
    }

    public String getPhone()
    {
        return mPhone;
    }

    public Double getLatitude()
    {
        return mLatitude;
    }

    public Double getLongitude()
    {
        return mLongitude;
    }

    /**
     * May be null for builder-made instances, so unboxing the result to boolean can throw
     * NullPointerException.
     */
    public Boolean getBookingAllowed() { return mBookingAllowed;}

    public Double getSource()
    {
        return mSource;
    }
    public List<Movie> getMovies()
    {
        return mMovies;
    }

    /**
     * Returns true for every cinema, while Movie returns false, so a mixed IItem list can tell the
     * two apart.
     */
    @Override
    public Boolean isSection()
    {
        return true;
    }

    @Override
    public String getTitle()
    {
        return "a";
    }

    public List<PaymentMethod> getPaymentMethods()
    {
        return mPaymentMethods;
    }

    public List<String> getSeatPreferences()
    {
        return mSeatPreferences;
    }

    @Override
    public Cinema clone()
    {
        try
        {
            // Object.clone copies field values, so the copy and the original hold the same list
            // and Double references.
            return (Cinema)super.clone();
        }catch (CloneNotSupportedException e)
        {
            // Not thrown: IItem extends Cloneable.
            throw new RuntimeException(e);
        }
    }

    /**
     * Cinema builder
     */
    public static class Builder
    {
        private String mIdentifier;
        private String mName;
        private String mAddress;
        private String mPhone;
        private Double mLatitude;
        private Double mLongitude;
        private Double mSource;
        /**
         * Declared as a raw List, but setMovies accepts only List<Movie>, so the constructor
         * receives a list of movies.
         */
        private List mMovies;
        private List<String> mSeatPreferences;
        private List<PaymentMethod> mPaymentMethods;
        private Boolean mBookingAllowed;

        public Cinema.Builder setIdentifier(String identifier)
        {
            this.mIdentifier = identifier;
            return this;
        }

        public Cinema.Builder setName(String name)
        {
            this.mName= name;
            return this;
        }

        public Cinema.Builder setAddress(String address)
        {
            this.mAddress= address;
            return this;
        }

        public Cinema.Builder setPhone(String phone)
        {
            this.mPhone= phone;
            return this;
        }

        public Cinema.Builder setLatitude(Double latitude)
        {
            this.mLatitude = latitude;
            return this;
        }

        public Cinema.Builder setLongitude(Double longitude)
        {
            this.mLongitude = longitude;
            return this;
        }

        public Cinema.Builder setBookingAllowed(Boolean bookingAllowed)
        {
            this.mBookingAllowed = bookingAllowed;
            return this;
        }

        /**
         * Takes a primitive double and autoboxes it on storage, so mSource is non-null once this
         * is called; if it is never called, the field stays null.
         */
        public Cinema.Builder setSource(double source)
        {
            this.mSource = source;
            return this;
        }

        public Cinema.Builder setMovies(List<Movie> movies)
        {
            this.mMovies = movies;
            return this;
        }

        public Cinema.Builder setPaymentMethods(List<PaymentMethod> paymentMethods)
        {
            this.mPaymentMethods = paymentMethods;
            return this;
        }

        public Cinema.Builder setSeatPreferences(List<String> values)
        {
            this.mSeatPreferences = values;
            return this;
        }

        /**
         * Each call creates a new Cinema from the builder's current values, so one builder can
         * produce several instances that share the same list references.
         */
        public Cinema build()
        {
            return new Cinema(this);
        }
    }
}
