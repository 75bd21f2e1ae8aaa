/*
 * Gson turns a JSON reply into an AlarmBody: status and error code come from Callback, and the
 * alarm list sits under the "bodys" key.
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class AlarmBody extends Callback {
	public AlarmResult bodys;

	public static Callback parse(String t) {
		return parseBody(t);
	}

	public static AlarmBody parseBody(String t) {
		Gson gson = new Gson();
		return gson.fromJson(t, AlarmBody.class);
	}
}
