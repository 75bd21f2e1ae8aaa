/*
 * Gson parses a balance-history reply into this type; status fields come from Callback and the
 * records sit under "bodys".
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class BalanceRecordBody extends Callback {
	public BalanceRecordResult bodys;

	public static Callback parse(String t) {
		return parseBody(t);
	}

	public static BalanceRecordBody parseBody(String t) {
		Gson gson = new Gson();
		return gson.fromJson(t, BalanceRecordBody.class);
	}

}
