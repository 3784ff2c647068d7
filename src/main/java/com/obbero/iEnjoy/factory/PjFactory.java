/*
 * Reads the response into a Bundle with status, info and data, adding each one only when its key
 * exists.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PjFactory {
    public static Bundle parseResult(String response) throws JSONException {
        JSONObject SetCommentJson = new JSONObject(response);
        Bundle result = new Bundle();

        if(SetCommentJson.has("status")) {
            result.putInt("status", SetCommentJson.getInt("status"));
        }

        if(SetCommentJson.has("info")) {
            result.putString("info", SetCommentJson.getString("info"));
        }

        // data is read as a string whatever its JSON type; any error is printed, and only the data
        // key is skipped.
        if(SetCommentJson.has("data")) {
            try {
                String data = SetCommentJson.getString("data");
                result.putString("data", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
