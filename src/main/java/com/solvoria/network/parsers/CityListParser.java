package com.solvoria.network.parsers;

import android.util.Log;

import com.solvoria.models.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON array of city objects into a List of City; returns null when the text is not a
 * JSON array or any city lacks a required key.
 */
public class CityListParser implements IParser {
    private final String TAG = "CityListParser";
    private static final String MESSAGE_KEY = "message";
    private static final String IDENTIFIER_KEY = "city_id";
    private static final String NAME_KEY = "city_name";
    private static final String LATITUDE_KEY = "lat";
    private static final String LONGITUDE_KEY = "lng";

    @Override
    public Object parse(String jsonString) {
        try {
            JSONArray jsonObject = new JSONArray(jsonString);
            return parserCities(jsonObject);
        }
        catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        catch (Exception e){
            Log.e(TAG, e.toString());
        }

        return null;
    }

    /**
     * A single malformed element throws, so the whole list is discarded rather than returning a
     * partial list.
     */
    private List<City> parserCities(JSONArray jsonCities) throws JSONException {
        List<City> cities = new ArrayList<City>();
        for (int i = 0; i < jsonCities.length(); ++i) {
            JSONObject cityJason = jsonCities.getJSONObject(i);
            cities.add(parserIntoCity(cityJason));
        }
        return cities;
    }

    /**
     * Every key, including message, is required here; getString and getDouble throw JSONException
     * if one is absent.
     */
    private City parserIntoCity(JSONObject cityJason) throws JSONException {
        String cityId = cityJason.getString(IDENTIFIER_KEY);
        String name = cityJason.getString(NAME_KEY);
        String message = cityJason.getString(MESSAGE_KEY);
        Double latitude = cityJason.getDouble(LATITUDE_KEY);
        Double longitude = cityJason.getDouble(LONGITUDE_KEY);

        return new City(
                cityId,
                name,
                message,
                latitude,
                longitude
        );
    }
}
