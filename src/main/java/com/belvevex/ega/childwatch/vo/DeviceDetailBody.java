/*
 * Gson parses a device-detail reply into this type; the static parse hides Callback.parse, so the
 * class named at the call decides which one runs.
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class DeviceDetailBody extends Callback{
    public DeviceDetailInfo bodys;


    public static Callback parse(String t) {
        return parseBody(t);
    }

    public static DeviceDetailBody parseBody(String t) {
        Gson gson = new Gson();
        return gson.fromJson(t, DeviceDetailBody.class);
    }

}
