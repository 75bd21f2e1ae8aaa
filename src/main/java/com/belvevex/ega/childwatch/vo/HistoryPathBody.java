/*
 * Gson parses a location-history reply into this type, giving the caller a list of PathInfo points
 * under "bodys" and then "result".
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class HistoryPathBody extends Callback{
    public HistoryPathResult bodys;

    public static Callback parse(String t) {
        return parseBody(t);
    }

    public static HistoryPathBody parseBody(String t) {
        Gson gson = new Gson();
        return gson.fromJson(t, HistoryPathBody.class);
    }
}
