/*
 * Turns a JSON reset-password reply into a ProfileApiResponse without a user. parse builds the
 * root object, and parseResetPasswordResponse picks the error or message text by status. Any
 * exception is logged and returns null.
 */
package com.solvoria.network.parsers.Profile;

import android.util.Log;

import com.solvoria.network.parsers.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordParser implements IParser {
    private final String TAG = "Reset Password";

    private final String STATUS_KEY = "status";
    private final String ERROR_KEY = "error";
    private final String MESSAGE_KEY = "message";

    @Override
    public Object parse(String object) {

        try {
            JSONObject jsonRootObject = new JSONObject(object);
            return parseResetPasswordResponse(jsonRootObject);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return null;
    }

    private ProfileApiResponse parseResetPasswordResponse(JSONObject responseJson) throws JSONException {
        // Starts as null and stays null when status is neither "failure" nor "success" in any
        // case, including a missing status, so callers see the same null as for malformed JSON.
        ProfileApiResponse response = null;
        String status = getString(responseJson, STATUS_KEY);
        String error;
        String message;

        if (status.equalsIgnoreCase("failure")) {
            error = getString(responseJson, ERROR_KEY);
            response = new ProfileApiResponse(false, error, null);
        } else if (status.equalsIgnoreCase("success")) {
            message = getString(responseJson, MESSAGE_KEY);
            response = new ProfileApiResponse(true, message, null);
        }
        return response;
    }


    private String getString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getString(key) : "";
    }
}
