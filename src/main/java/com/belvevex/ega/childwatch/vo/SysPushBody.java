/*
 * Gson parses a system-notice reply into this type; the notices arrive as SysPushInfo entries
 * under "bodys" and then "result".
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class SysPushBody extends Callback {
   public   SysPushResult bodys;

    public static Callback parse(String t) {
        return parseBody(t);
    }

    public static SysPushBody parseBody(String t) {
        Gson gson = new Gson();
        return gson.fromJson(t, SysPushBody.class);
    }

}
