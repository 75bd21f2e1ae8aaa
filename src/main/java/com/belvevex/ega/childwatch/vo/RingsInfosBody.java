/*
 * Gson parses the available-ring reply into this type; "bodys" carries the JSON keys pringList and
 * eringList as two lists.
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class RingsInfosBody extends Callback {
    public  RingsInfos bodys;


    public static Callback parse(String t) {
        return parseBody(t);
    }

    public static RingsInfosBody parseBody(String t) {
        Gson gson = new Gson();
        return gson.fromJson(t, RingsInfosBody.class);
    }

}
