/*
 * Turns a JSON order reply into a NonCODResponse. parse builds the root object, and
 * parseNonCODResponseJson reads every field up front through getString, then uses the status to
 * choose which constructor receives them. Malformed JSON or any other exception is logged and
 * returns null.
 */
package com.solvoria.network.parsers.Order;

import android.util.Log;

import com.solvoria.network.parsers.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class NonCODOrderParser implements IParser {
    private final String TAG = "NON COD Parser";

    private final String STATUS_KEY = "status";
    private final String MESSAGE_KEY = "msg";
    private final String TITLE_KEY = "title";
    private final String ORDER_ID_KEY = "order_id";
    private final String AMOUNT_KEY = "amount";
    private final String REDIRECT_URL_KEY = "redirect_url";

    @Override
    public Object parse(String object) {

        try {
            JSONObject jsonRootObject = new JSONObject(object);
            return parseNonCODResponseJson(jsonRootObject);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return null;
    }

    private NonCODResponse parseNonCODResponseJson(JSONObject responseJson) throws JSONException {
        NonCODResponse response;
        String status = getString(responseJson, STATUS_KEY);
        String title = getString(responseJson, TITLE_KEY);
        String message = getString(responseJson, MESSAGE_KEY);
        String amount = getString(responseJson, AMOUNT_KEY);
        String orderId = getString(responseJson, ORDER_ID_KEY);
        String redirectUrl = getString(responseJson, REDIRECT_URL_KEY);

        // On "failure" in any case, only title and message are kept, and order id, amount and
        // redirect URL stay null. Otherwise those three are kept and title and message become "",
        // so the reply's own title and msg are dropped.
        if (status.equalsIgnoreCase("failure")) {
            response = new NonCODResponse(false, title, message);
        } else {
            response = new NonCODResponse(true, orderId, amount, redirectUrl);
        }
        return response;
    }


    /**
     * Absent keys read as "" instead of throwing, so each field above is non-null.
     */
    private String getString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.has(key) ? jsonObject.getString(key) : "";
    }
}
