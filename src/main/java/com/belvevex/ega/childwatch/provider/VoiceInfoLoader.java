/*
 * Loads the cached voice rows for one device id through a support CursorLoader and turns the
 * resulting cursor into VoiceInfo objects. The loader supplies the cursor, and readCursor maps its
 * columns onto fields.
 */
package com.belvevex.ega.childwatch.provider;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.belvevex.ega.childwatch.vo.VoiceInfo;

import java.util.ArrayList;

public class VoiceInfoLoader extends CursorLoader {
	public VoiceInfoLoader(Context context,int dId) {
		super(context);
	    setUri(ChildWatchProvider.VOICE_CACHE_URI);
	    setSelection("dId = ?");
	    // Selection arguments are strings, so the int id is converted; for example, dId 7 becomes
	    // "7".
	    setSelectionArgs(new String[]{dId+""});
	}
	public static VoiceInfoLoader createLoader(Context context,int dId) {
		return new VoiceInfoLoader(context,dId);
	}

	/**
	 * Returns an empty list for a null cursor, and never closes or rewinds the cursor, so the
	 * caller keeps ownership of it.
	 */
	public static ArrayList<VoiceInfo> readCursor(Cursor mCursor,String headUrl) {
		ArrayList<VoiceInfo> mVoiceInfos = new ArrayList<VoiceInfo>();
		if (mCursor != null) {
			// Reads from the current position forward, so a cursor already at its end yields no
			// items.
			while (mCursor.moveToNext()) {
				VoiceInfo mVoiceInfo = new VoiceInfo();
				mVoiceInfo._id = mCursor.getInt(mCursor.getColumnIndex("_id"));
				mVoiceInfo.createTime = mCursor.getString(mCursor.getColumnIndex("date"));
				mVoiceInfo.duration = mCursor.getInt(mCursor.getColumnIndex("duration"));
				mVoiceInfo.dId = mCursor.getInt(mCursor.getColumnIndex("dId"));
				mVoiceInfo.uploadState = mCursor.getInt(mCursor.getColumnIndex("upload_state"));
				mVoiceInfo.url = mCursor.getString(mCursor.getColumnIndex("voice_path"));
				mVoiceInfo.type = mCursor.getInt(mCursor.getColumnIndex("voice_type"));
				// Every item gets the same headUrl, which is not a stored column.
				mVoiceInfo.headUrl = headUrl;
				mVoiceInfos.add(mVoiceInfo);
			}

		}
		return mVoiceInfos;
	}
}
