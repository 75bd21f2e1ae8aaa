/*
 * Gson parses a voice-message reply into this type, with the messages under "bodys" and then
 * "result".
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class VoiceBody extends Callback {
	public VoiceResult bodys;

	public static Callback parse(String t) {
		return parseBody(t);
	}

	public static VoiceBody parseBody(String t) {
		Gson gson = new Gson();
		return gson.fromJson(t, VoiceBody.class);
	}
}
