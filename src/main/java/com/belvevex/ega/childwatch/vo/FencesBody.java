/*
 * Gson parses a fence-list reply into this type; FencesResult.parse gives the same result through
 * a second entry point.
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class FencesBody extends Callback{
    public FencesResult bodys;

    public static Callback parse(String t) {
        return parseBody(t);
    }

    public static FencesBody parseBody(String t) {
        Gson gson = new Gson();
        return gson.fromJson(t, FencesBody.class);
    }
}
