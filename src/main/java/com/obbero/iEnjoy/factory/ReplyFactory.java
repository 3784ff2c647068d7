/*
 * Turns the response into a Bundle holding status and info when present, and data as a string.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyFactory {
    public static Bundle parseResult(String response) throws JSONException {
        JSONObject ReplyJson = new JSONObject(response);
        Bundle result = new Bundle();

        if(ReplyJson.has("status")) {
            result.putInt("status", ReplyJson.getInt("status"));
        }

        if(ReplyJson.has("info")) {
            result.putString("info", ReplyJson.getString("info"));
        }

        // A failure while reading data is printed and caught, so the status and info already set
        // are still returned.
        if(ReplyJson.has("data")) {
            try {
                String data = ReplyJson.getString("data");
                result.putString("data", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
