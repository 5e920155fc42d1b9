package com.dorridex.zaiaaa.modules;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads iFlytek dictation results. */
public class JsonParser {
    /** Joins the words of one result part ({"ws":[{"cw":[{"w":...}]}]}, first candidate each); "" on bad input. */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            return "";
        }
        return text.toString();
    }
}
