/*
 * Gson parses an SOS-alert reply into this type; the alerts arrive as SosPushInfo entries under
 * "bodys" and then "result".
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class SosMsgBody extends Callback{
   public SosMsgResult bodys;

    public static Callback parse(String t) {
        return parseBody(t);
    }

    public static SosMsgBody parseBody(String t) {
        Gson gson = new Gson();
        return gson.fromJson(t, SosMsgBody.class);
    }

}
