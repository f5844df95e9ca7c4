/*
 * Turns a JSON sign-up reply into a ProfileApiResponse. parse builds the root object, and
 * parseSignUpResponse checks status; on success it builds a User from user_id, name, email,
 * address, city and phone. Malformed JSON or any other exception is logged and returns null.
 */
package com.solvoria.network.parsers.Profile;

import android.util.Log;

import com.solvoria.models.User;
import com.solvoria.network.parsers.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpParser implements IParser {
    private final String TAG = "SignUpParser";

    private final String IDENTIFIER_KEY = "user_id";
    private final String NAME_KEY = "name";
    private final String USERNAME_KEY = "email";
    private final String ADDRESS_KEY = "address";
    private final String CITY_KEY = "city";
    private final String PHONE_KEY = "phone";
    private final String STATUS_KEY = "status";
    private final String ERROR_KEY = "error";

    @Override
    public Object parse(String object) {

        try {
            JSONObject jsonRootObject = new JSONObject(object);
            return parseSignUpResponse(jsonRootObject);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return null;
    }

    private ProfileApiResponse parseSignUpResponse(JSONObject responseJson) throws JSONException {
        ProfileApiResponse response;
        String status = getString(responseJson, STATUS_KEY);
        String error = getString(responseJson, ERROR_KEY);

        // Only "failure" in any case fails, with the error text as message. Unlike sign-in, a
        // non-empty error beside another status still counts as success: status "ok" with error
        // "x" builds a User.
        if (status.equalsIgnoreCase("failure")) {
            response = new ProfileApiResponse(false, error, null);
        } else {
            String id = getString(responseJson, IDENTIFIER_KEY);
            String name = getString(responseJson, NAME_KEY);
            String username = getString(responseJson, USERNAME_KEY);
            String address = getString(responseJson, ADDRESS_KEY);
            String city = getString(responseJson, CITY_KEY);
            String phoneNumber = getString(responseJson, PHONE_KEY);
            // Arguments go to User as id, name, email, address, phone, city, so phone precedes
            // city here even though city is read first.
            User user = new User(id, name, username, address, phoneNumber, city);
            // Success carries a null message, not the error string.
            response = new ProfileApiResponse(true, null, user);
        }
        return response;
    }


    private String getString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getString(key) : "";
    }
}
