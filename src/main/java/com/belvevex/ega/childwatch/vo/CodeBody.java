/*
 * Gson parses a reply whose "bodys" object holds one code string; parse hands the result back
 * typed as Callback.
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class CodeBody extends Callback {
	public Code bodys;

	public static Callback parse(String t) {
		return parseBody(t);
	}

	public static CodeBody parseBody(String t) {
		Gson gson = new Gson();
		return gson.fromJson(t, CodeBody.class);
	}

}
