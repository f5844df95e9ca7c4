/*
 * Turns a JSON sign-in reply into a ProfileApiResponse. parse builds the root object, and
 * parseSignInResponse decides failure from status and error; on success it builds a User from six
 * string fields. Malformed JSON or any other exception is logged and returns null, so callers must
 * check for null.
 */
package com.solvoria.network.parsers.Profile;

import android.util.Log;

import com.solvoria.models.User;
import com.solvoria.network.parsers.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInParser implements IParser {
    private final String TAG = "SignInParser";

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
            return parseSignInResponse(jsonRootObject);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return null;
    }

    private ProfileApiResponse parseSignInResponse(JSONObject signInJson) throws JSONException {
        ProfileApiResponse response;
        String status = getString(signInJson, STATUS_KEY);
        // Error is read before the branch because the failure test below needs it alongside
        // status.
        String error = getString(signInJson, ERROR_KEY);
        // A "failure" status fails, with or without an error text, and so does any non-empty
        // status with a non-empty error.
        if (status.equalsIgnoreCase("failure") || (status.length() > 0 && error.length() > 0)) {
            response = new ProfileApiResponse(false, error, null);
        } else {
            // Missing user fields become "", so a success reply without user_id still yields a
            // User with an empty id.
            String id = getString(signInJson, IDENTIFIER_KEY);
            String name = getString(signInJson, NAME_KEY);
            String username = getString(signInJson, USERNAME_KEY);
            String address = getString(signInJson, ADDRESS_KEY);
            String city = getString(signInJson, CITY_KEY);
            String phoneNumber = getString(signInJson, PHONE_KEY);
            User user = new User(id, name, username, address, phoneNumber, city);
            response = new ProfileApiResponse(true, null, user);
        }
        return response;
    }


    private String getString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getString(key) : "";
    }
}
