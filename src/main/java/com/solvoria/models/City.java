/*
 * Stores the values passed to its constructor, without checks, and exposes them through getters.
 * With no setters, a City does not change after construction.
 */
package com.solvoria.models;

public class City
{
    private static final String IDENTIFIER_KEY = "city_id";
    private static final String NAME_KEY = "city_name";
    private static final String MESSAGE_KEY = "message";
    private static final String LATITUDE_KEY = "lat";
    private static final String LONGITUDE_KEY = "lng";

    private String mIdentifier;
    private String mName;
    private String mMessage;
    /**
     * Boxed Double, so a coordinate can be null if the caller passes null.
     */
    private Double mLatitude;
    private Double mLongitude;

    public String getIdentifier()
    {
        return mIdentifier;
    }

    public String getName()
    {
        return mName;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public Double getLatitude()
    {
        return mLatitude;
    }

    public Double getLongitude()
    {
        return mLongitude;
    }

    public City(String identifier, String name, String message, Double lat, Double lng)
    {
        mIdentifier = identifier;
        mName = name;
        mMessage = message;
        mLatitude = lat;
        mLongitude = lng;
    }
}
