/*
 * Gson parses a device-message reply into this type, with the messages listed under "bodys" and
 * then "result".
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public  class DevicePushBody extends Callback {
	public DevicePushResult bodys;

	public static Callback parse(String t) {
		return parseBody(t);
	}

	public static DevicePushBody parseBody(String t) {
		Gson gson = new Gson();
		return gson.fromJson(t, DevicePushBody.class);
	}
}
