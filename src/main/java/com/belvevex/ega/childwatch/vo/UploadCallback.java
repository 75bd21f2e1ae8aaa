/*
 * Gson parses a file-upload reply into this type; "bodys" carries the fileId the server gives the
 * uploaded file.
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class UploadCallback extends Callback {
	public UploadFile bodys;

	public static Callback parse(String t) {
		return parseBody(t);
	}

	public static UploadCallback parseBody(String t) {
		Gson gson = new Gson();
		return gson.fromJson(t, UploadCallback.class);
	}

}
