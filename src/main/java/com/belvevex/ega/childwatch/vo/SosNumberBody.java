/*
 * Gson parses an SOS-contact reply into this type; unlike most replies, the list sits under
 * "sosList" rather than "result".
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class SosNumberBody extends Callback{
    public SosNumberList bodys;

    public static Callback parse(String t) {
        return parseBody(t);
    }

    public static SosNumberBody parseBody(String t) {
        Gson gson = new Gson();
        return gson.fromJson(t, SosNumberBody.class);
    }
}
