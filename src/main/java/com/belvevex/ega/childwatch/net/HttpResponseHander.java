/*
 * Base handler for async HTTP calls. A failure shows a generic error through Utils; a success body
 * is decoded to text, logged, and passed to the subclass's onSuccess(String) unless it is empty or
 * only spaces.
 */
package com.belvevex.ega.childwatch.net;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.Utils;

import org.apache.http.Header;

public abstract class HttpResponseHander extends AsyncHttpResponseHandler {
	public final static String TAG = "HttpResponseHander";

	private Context context;

	public HttpResponseHander(Context context) {
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] header, byte[] data, Throwable error) {
		// Reports code 500 whatever the real status was; a null context skips the notice.
		if (context != null) {
			Utils.noticeErrorCode(context, 500);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] header, byte[] data) {
		if (data != null) {
			// Decoded with the platform default charset.
			String response = new String(data);
			GDebug.e(TAG, response);
			if(!TextUtils.isEmpty(response)){
				// Only space characters are stripped, so a body of "   " is dropped, while one
				// made of tabs or newlines is still delivered.
				if(!response.replaceAll(" ", "").equals("")){
					onSuccess(response);
				}
			}
		}
	}

	/**
	 * Receives only a non-empty body with at least one non-space character.
	 */
	public abstract void onSuccess(String json);
}
