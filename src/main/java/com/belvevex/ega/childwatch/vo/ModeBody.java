/*
 * Gson parses a motion-mode reply into this type, with a single ModeInfo object under "bodys".
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class ModeBody extends Callback{
   public  ModeInfo bodys;


    public static Callback parse(String t) {
        return parseBody(t);
    }

    public static ModeBody parseBody(String t) {
        Gson gson = new Gson();
        return gson.fromJson(t, ModeBody.class);
    }

}
