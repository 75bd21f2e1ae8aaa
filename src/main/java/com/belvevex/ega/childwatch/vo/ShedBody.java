/*
 * Gson parses a switch-state reply into this type, with one ShedInfo object under "bodys".
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public  class ShedBody extends Callback {
    public ShedInfo bodys;


    public static Callback parse(String t) {
        return parseBody(t);
    }

    public static ShedBody parseBody(String t) {
        Gson gson = new Gson();
        return gson.fromJson(t, ShedBody.class);
    }
}
