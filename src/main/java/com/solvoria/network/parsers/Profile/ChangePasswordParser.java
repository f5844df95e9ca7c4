/*
 * Turns a JSON change-password reply into a ProfileApiResponse without a user. parse builds the
 * root object, and parseChangePasswordResponse reads status and error. Any exception is logged and
 * returns null.
 */
package com.solvoria.network.parsers.Profile;

import android.util.Log;

import com.solvoria.network.parsers.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordParser implements IParser {
    private final String TAG = "Change Password";

    private final String STATUS_KEY = "status";
    private final String ERROR_KEY = "error";

    @Override
    public Object parse(String object) {

        try {
            JSONObject jsonRootObject = new JSONObject(object);
            return parseChangePasswordResponse(jsonRootObject);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return null;
    }

    private ProfileApiResponse parseChangePasswordResponse(JSONObject responseJson) throws JSONException {
        ProfileApiResponse response;
        String status = getString(responseJson, STATUS_KEY);
        String error = getString(responseJson, ERROR_KEY);

        // Only "failure" in any case fails, carrying the error text, or "" if that key is absent.
        // Any other or missing status succeeds with a null message, so an error text is ignored
        // then.
        if (status.equalsIgnoreCase("failure")) {
            response = new ProfileApiResponse(false, error, null);
        } else {
            response = new ProfileApiResponse(true, null, null);
        }
        return response;
    }


    private String getString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getString(key) : "";
    }
}
