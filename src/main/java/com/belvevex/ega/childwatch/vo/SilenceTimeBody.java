/*
 * Gson parses a quiet-period reply into this type, listing each period under "bodys" and then
 * "result", with Callback's status fields alongside.
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class SilenceTimeBody extends Callback{
    public SilenceTimeResult bodys;


    public static Callback parse(String t) {
        return parseBody(t);
    }

    public static SilenceTimeBody parseBody(String t) {
        Gson gson = new Gson();
        return gson.fromJson(t, SilenceTimeBody.class);
    }

}
