/*
 * Gson parses a balance reply into this type, with the list of Balance records under "bodys".
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class BalanceBody extends Callback {
	public BalanceResult bodys;

	public static Callback parse(String t) {
		return parseBody(t);
	}

	public static BalanceBody parseBody(String t) {
		Gson gson = new Gson();
		return gson.fromJson(t, BalanceBody.class);
	}
}
