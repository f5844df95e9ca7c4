/*
 * Turns a JSON order reply into a CODResponse. parse builds the root object, and
 * parseCODResponseJson reads status, title and msg through getString. Any exception along the way
 * is logged and yields null, so callers must check for null before casting the result.
 */
package com.solvoria.network.parsers.Order;

import android.util.Log;

import com.solvoria.network.parsers.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CODOrderParser implements IParser {
    private final String TAG = "COD Parser";

    private final String STATUS_KEY = "status";
    private final String TITLE_KEY = "title";
    private final String MESSAGE_KEY = "msg";

    @Override
    public Object parse(String object) {

        try {
            JSONObject jsonRootObject = new JSONObject(object);
            return parseCODResponseJson(jsonRootObject);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return null;
    }

    /**
     * Only a case-insensitive "failure" status marks the result unsuccessful. A missing status
     * reads as "" and counts as success: {"title":"Done"} gives success true, title "Done" and
     * message "".
     */
    private CODResponse parseCODResponseJson(JSONObject responseJson) throws JSONException {
        CODResponse response;
        String status = getString(responseJson, STATUS_KEY);
        String title = getString(responseJson, TITLE_KEY);
        String message = getString(responseJson, MESSAGE_KEY);

        if (status.equalsIgnoreCase("failure")) {
            response = new CODResponse(false, title, message);
        } else {
            response = new CODResponse(true, title, message);
        }
        return response;
    }


    private String getString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getString(key) : "";
    }
}
