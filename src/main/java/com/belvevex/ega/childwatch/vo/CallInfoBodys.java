/*
 * Gson parses a call-record reply into this type; parse returns it typed as a plain Callback, and
 * parseBody returns the concrete type.
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class CallInfoBodys extends Callback {
	public CallInfoResult bodys;

	public static Callback parse(String t) {
		return parseBody(t);
	}

	public static CallInfoBodys parseBody(String t) {
		Gson gson = new Gson();
		return gson.fromJson(t, CallInfoBodys.class);
	}
}
