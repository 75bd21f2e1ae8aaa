/*
 * Gson parses a user reply into this type, mapping "bodys" onto the UserInfo fields by name.
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class UserInfoBody extends Callback {
	public UserInfo bodys;

	public static Callback parse(String t) {
		return parseBody(t);
	}

	public static UserInfoBody parseBody(String t) {
		Gson gson = new Gson();
		return gson.fromJson(t, UserInfoBody.class);
	}
}
