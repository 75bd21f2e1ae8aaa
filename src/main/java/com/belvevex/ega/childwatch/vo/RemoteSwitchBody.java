/*
 * Gson parses a remote power-switch reply into this type, with one RemoteSwitchInfo under "bodys"
 * and the status fields from Callback.
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class RemoteSwitchBody extends Callback {
    public  RemoteSwitchInfo bodys;


    public static Callback parse(String t) {
        return parseBody(t);
    }

    public static RemoteSwitchBody parseBody(String t) {
        Gson gson = new Gson();
        return gson.fromJson(t, RemoteSwitchBody.class);
    }

}
