/*
 * Runs voice-record storage work on a background thread: callers build an intent with one of the
 * static factories and start the service, and onHandleIntent dispatches on the action to a handler
 * that inserts, updates or deletes rows at ChildWatchProvider.VOICE_CACHE_URI. Inserts write the
 * provider-assigned row id back into the VoiceInfo. Only the single-voice save reports back, by
 * posting its intent to the main looper and handing it to the one static listener, which must be
 * an activity. Pending intents are redelivered if the process dies before onHandleIntent returns.
 */
package com.belvevex.ega.childwatch.provider;

import android.app.Activity;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.vo.VoiceInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 该服务主要用来做存储功能，需要对外提供回调接口
 */
public class ChildWatchIntentService extends IntentService {
	public static final String TAG = "ChildWatchIntentService";

	/**
	 * Callback for a finished single-voice save; it is called on the main thread with the intent
	 * that requested the save.
	 */
	public static interface Listener {
		void onServiceCompleted(Intent intent);
	}

	public static interface Action {
		String SAVE_VOICE = "save_voice";
		String SAVE_VOICES = "save_voices";
		String DELETE_VOICE = "delete_voice";
		String UPDATE_VOICE = "update_voice";
		String REMOVE_VOICE = "remove_voice";
	}

	/**
	 * VOCIE_STATE is read as an int, and -1 (also the default when absent) means each item keeps
	 * its own upload state.
	 */
	public static interface Extra {
		String VOCIE_INFO = "voice_info";
		String VOCIE_INFOS = "voice_infos";
		String VOCIE_STATE = "voice_state";
	}

	/**
	 * Static so that registration outlives any single service instance and is shared between the
	 * static register methods and instance-side delivery.
	 */
	private static Listener mListener;

	public ChildWatchIntentService() {
		super("ChildWatchIntentService");
		// Redelivery means an intent whose processing was cut short by the process being killed is
		// handed to onHandleIntent again.
		setIntentRedelivery(true);
		// Bound to the main looper so that listener callbacks leave the worker thread that runs
		// onHandleIntent.
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	public static Intent createSaveVoiceIntent(Context mContext,
			VoiceInfo voiceInfo) {
		Intent mIntent = new Intent(mContext, ChildWatchIntentService.class);
		mIntent.setAction(Action.SAVE_VOICE);
		mIntent.putExtra(Extra.VOCIE_INFO, voiceInfo);
		return mIntent;
	}

	public static Intent createSaveVoicesIntent(Context mContext,
			ArrayList<VoiceInfo> voiceInfos) {
		Intent mIntent = new Intent(mContext, ChildWatchIntentService.class);
		mIntent.setAction(Action.SAVE_VOICES);
		mIntent.putExtra(Extra.VOCIE_INFOS, voiceInfos);
		return mIntent;
	}

	/**
	 * Shares the SAVE_VOICES action with createSaveVoicesIntent; the added state overrides every
	 * item's uploadState before it is inserted.
	 */
	public static Intent createSaveVoicesWithStateIntent(Context mContext,
			int uploadState, ArrayList<VoiceInfo> voiceInfos) {
		Intent mIntent = new Intent(mContext, ChildWatchIntentService.class);
		mIntent.setAction(Action.SAVE_VOICES);
		mIntent.putExtra(Extra.VOCIE_STATE, uploadState);
		mIntent.putExtra(Extra.VOCIE_INFOS, voiceInfos);
		return mIntent;
	}

	public static Intent createDeleteVoiceIntent(Context mContext,
			VoiceInfo info) {
		Intent mIntent = new Intent(mContext, ChildWatchIntentService.class);
		mIntent.setAction(Action.DELETE_VOICE);
		mIntent.putExtra(Extra.VOCIE_INFO, info);
		return mIntent;
	}

	public static Intent createUpdateVoiceIntent(Context mContext,VoiceInfo info){
		Intent mIntent = new Intent(mContext, ChildWatchIntentService.class);
		mIntent.setAction(Action.UPDATE_VOICE);
		mIntent.putExtra(Extra.VOCIE_INFO, info);
		return mIntent;
		
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		// Actions with no matching branch fall through and do nothing.
		final String action = intent.getAction();
		if(Action.SAVE_VOICE.equals(action)) {
			onSaveVoice(intent);
		} else if(Action.SAVE_VOICES.equals(action)) {
			onSaveVoices(intent);
		} else if(Action.DELETE_VOICE.equals(action)) {
			onDeleteVoice(intent);
		}else if(Action.UPDATE_VOICE.equals(action)){
			onUpdateVoice(intent);
		}
	}

	/**
	 * Matches the row by _id and rewrites only upload_state, duration and voice_path; date, dId
	 * and voice_type stay as stored.
	 */
	private void onUpdateVoice(Intent intent) {
		VoiceInfo info = (VoiceInfo) intent.getSerializableExtra(Extra.VOCIE_INFO);
		String selection = "_id = ?";
		String[] args = {info._id+""};
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("upload_state", info.uploadState);
		mContentValues.put("duration", info.duration);
		mContentValues.put("voice_path", info.url);
		getContentResolver().update(ChildWatchProvider.VOICE_CACHE_URI,
				mContentValues, selection, args);
		GDebug.e(TAG, "the number of rows updated ");
	}
	private void onDeleteVoice(Intent intent) {

		VoiceInfo info = (VoiceInfo) intent
				.getSerializableExtra(Extra.VOCIE_INFO);
		String selection = "_id = ?";
		String[] args = {info._id+""};
		GDebug.e(TAG, "onDeleteVoice _id:"+info._id);
		// The row is removed before the audio file at info.url is deleted.
		int count = getContentResolver().delete(ChildWatchProvider.VOICE_CACHE_URI,
				selection, args);
		if (count != -1) {
			File mFile = new File(info.url);
			// File.delete reports a missing file by returning false rather than throwing.
			mFile.delete();
		}

	}

	private void onSaveVoices(Intent intent) {
		ArrayList<VoiceInfo> infos = (ArrayList<VoiceInfo>) intent
				.getSerializableExtra(Extra.VOCIE_INFOS);
		// For example, state 2 gives every item uploadState 2, while an intent from
		// createSaveVoicesIntent carries no state, so -1 leaves each item unchanged.
		int state = intent.getIntExtra(Extra.VOCIE_STATE, -1);
		if (infos != null) {
			for (VoiceInfo info : infos) {
				if(state!=-1) info.uploadState = state;
				saveVoice(info);
			}
		}
		// Batch saves only log their count; no listener callback is made.
		GDebug.e(TAG, "onSaveVoices : " + (infos != null ? infos.size() : 0));
	}

	private void onSaveVoice(Intent intent) {
		VoiceInfo info = (VoiceInfo) intent
				.getSerializableExtra(Extra.VOCIE_INFO);
		saveVoice(info);
		deliverCallback(intent);
	}

	private void saveVoice(VoiceInfo info) {
		if (info != null) {
			final ContentValues values = new ContentValues();
			values.put("date", info.createTime);
			values.put("dId", info.dId);
			values.put("duration", info.duration);
			values.put("voice_type", info.type);
			values.put("voice_path", info.url);
			values.put("upload_state", info.uploadState);
			// The provider returns the URI of the new row, and path segment 1 is parsed as its id;
			// for example, a path of the form /table/42 yields 42.
			Uri mUri = getContentResolver().insert(ChildWatchProvider.VOICE_CACHE_URI,values);
			info._id = Integer.parseInt(mUri.getPathSegments().get(1));
			GDebug.e(TAG, "onSaveVoice _id" +info._id);
		}
	}

	/**
	 * The cast to Activity in deliverCallbackOnUiThread depends on this check, which rejects any
	 * other listener with ClassCastException.
	 */
	public static void registerListener(Listener listener) {
		if (!(listener instanceof Activity)) {
			throw new ClassCastException(
					"Only activities can be registered to receive callback from "
							+ ChildWatchIntentService.class.getName());
		}
		mListener = listener;
	}

	/**
	 * Clears whichever listener is registered, whatever argument is passed.
	 */
	public static void unregisterListener(Listener listener) {
		mListener = null;
	}

	private Handler mMainHandler;

	private void deliverCallback(final Intent callbackIntent) {
		// The runnable is queued, so the listener runs later on the main thread while the worker
		// thread moves on to the next intent.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				deliverCallbackOnUiThread(callbackIntent);
			}
		});
	}

	private void deliverCallbackOnUiThread(Intent callbackIntent) {
		// Checked when the runnable runs, so a listener cleared between posting and running is not
		// called.
		if (mListener != null) {
			GDebug.e(TAG, callbackIntent.getComponent().toString());
			GDebug.e(TAG, ((Activity) mListener).getIntent().getComponent()
					.toString());
			mListener.onServiceCompleted(callbackIntent);
		}
	}

}
