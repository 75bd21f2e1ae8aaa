/*
 * Gson parses an app-version reply into this type, with the download link, version number and apk
 * name under "bodys".
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class ServerVersionBodys extends Callback {
	public ServerVersionInfo bodys;

	public static Callback parse(String t) {
		return parseBody(t);
	}

	public static ServerVersionBodys parseBody(String t) {
		Gson gson = new Gson();
		return gson.fromJson(t, ServerVersionBodys.class);
	}
}
