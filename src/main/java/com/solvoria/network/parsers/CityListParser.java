/*
 * Turns a JSON array of city objects into a list of City models, one per element in array order.
 * Each element must carry city_id, city_name, message, lat and lng. Any failure is caught, logged
 * and turned into a null result, so one bad element discards the whole list.
 */
package com.solvoria.network.parsers;

import android.util.Log;

import com.solvoria.models.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
            // A body that is not a JSON array throws here and ends in the null return below, while
            // an empty array yields an empty list.
            JSONArray citiesJson = new JSONArray(jsonString);
            return parseCities(citiesJson);
        }
        catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        catch (Exception e){
            Log.e(TAG, e.toString());
        }

        return null;
    }

    private List<City> parseCities(JSONArray jsonCities) throws JSONException {
        List<City> cities = new ArrayList<City>();
        for (int i = 0; i < jsonCities.length(); ++i) {
            JSONObject cityJson = jsonCities.getJSONObject(i);
            cities.add(parseIntoCity(cityJson));
        }
        return cities;
    }

    private City parseIntoCity(JSONObject cityJson) throws JSONException {
        // getString and getDouble throw when the key is absent, and getDouble also throws when the
        // value cannot be read as a number, so all five fields are mandatory for every city.
        String cityId = cityJson.getString(IDENTIFIER_KEY);
        String name = cityJson.getString(NAME_KEY);
        String message = cityJson.getString(MESSAGE_KEY);
        Double latitude = cityJson.getDouble(LATITUDE_KEY);
        Double longitude = cityJson.getDouble(LONGITUDE_KEY);

        return new City(
                cityId,
                name,
                message,
                latitude,
                longitude
        );
    }
}
