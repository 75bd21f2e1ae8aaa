/*
 * Gson parses a ring-setting reply into this type; unlike the list replies, "bodys" holds one
 * object with two ring choices.
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public  class DeviceRingBody extends Callback {

    public DeviceRingInfo bodys;

    public static Callback parse(String t) {
        return parseBody(t);
    }

    public static DeviceRingBody parseBody(String t) {
        Gson gson = new Gson();
        return gson.fromJson(t, DeviceRingBody.class);
    }

}
