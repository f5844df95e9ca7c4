package com.solvoria.models;

/**
 * An account of the app; the username is the email address.
 */
public class User
{
    private String mIdentifier;
    private String mName;
    private String mUsername;
    private String mPassword;
    private String mAddress;
    private String mPhone;
    private String mCity;
    private Boolean mIsAuthenticated = false;

    public User(String identifier)
    {
        mIdentifier = identifier;
    }

    public User(String name, String email, String password)
    {
        mName = name;
        mUsername = email;
        mPassword = password;
    }

    public User(String identifier, String name, String username, String address, String phone, String city)
    {
        mIdentifier = identifier;
        mName = name;
        mUsername = username;
        mAddress = address;
        mPhone = phone;
        mCity = city;
    }

    public String getIdentifier()
    {
        return mIdentifier;
    }

    public String getName()
    {
        return mName;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public String getPassword()
    {
        return mPassword;
    }

    public String getAddress()
    {
        return mAddress;
    }

    public String getPhone()
    {
        return mPhone;
    }

    public String getCity()
    {
        return mCity;
    }

    public Boolean getIsAuthenticated()
    {
        return mIsAuthenticated;
    }

    public void setPassword(String password)
    {
        mPassword = password;
    }

    public void setIsAuthenticated(Boolean isAuthenticated)
    {
        mIsAuthenticated = isAuthenticated;
    }
}
