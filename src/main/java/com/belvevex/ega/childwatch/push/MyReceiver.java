/*
 * Handles JPush broadcasts. For a received or opened notification it parses the "type" field of
 * the extras JSON and, when the screen for that type is alive (per each activity's static isAlive
 * flag), sends a plain app broadcast so the screen can refresh. An opened notification falls back
 * to bringing MainActivity forward when that screen is not alive. Registration ids, custom
 * messages, rich-push callbacks and connection changes are only logged.
 */
package com.belvevex.ega.childwatch.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.belvevex.ega.childwatch.activity.MainActivity;
import com.belvevex.ega.childwatch.activity.MsgNoticeActivity;
import com.belvevex.ega.childwatch.activity.VoiceRecordActivity2;
import com.belvevex.ega.childwatch.utils.GDebug;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	public static final String ACTION_UPDATE_FENCE = "action_update_fence";
	public static final String ACTION_UPDATE_SOS_MESSAGE = "action_update_SOS_MESSAGE";
	public static final String ACTION_UPDATE_STEP = "action_update_step";
	public static final String ACTION_UPDATE_VOICE = "action_update_voice";
	public static final String ACTION_UPDATE_DEVICE_INFO = "action_update_device_info";
	/**
	 * Values of the "type" field in the notification extras JSON.
	 */
	public static final int ELECTRIC_FENCE = 1;
	public static final int SOS_INFO = 2;
	public static final int VOICE_MSG = 3;
	public static final int DEVICE_PUSH = 4;
	public static final int STEP_COUNT = 5;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			// EXTRA_EXTRA holds the JSON string, and a parse failure is caught below and only
			// printed.
			String mExtraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
			GDebug.e(TAG, mExtraJson);
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知: " + mExtraJson);
			JSONObject mExtras = null;
			try {
				mExtras = new JSONObject(mExtraJson);
				// isNull is true for a missing key and for a JSON null, so notifications without a
				// type are ignored; getInt also accepts numeric strings such as "3".
				if(!mExtras.isNull("type")){
					int type = mExtras.getInt("type");
					if(type==ELECTRIC_FENCE){
						OnMessageNotice(context, ACTION_UPDATE_FENCE);
					}else if(type==SOS_INFO){
						OnMessageNotice(context, ACTION_UPDATE_SOS_MESSAGE);
					}else if(type==DEVICE_PUSH){
						OnMessageNotice(context, ACTION_UPDATE_DEVICE_INFO);
					}else if(type==STEP_COUNT){
						// Step updates go only to MainActivity, and nothing happens if it is not
						// alive.
						if(MainActivity.isAlive){
							// The broadcast carries no extras, so receivers just reload when they
							// see the action.
							Intent mIntent = new Intent(ACTION_UPDATE_STEP);
							context.sendBroadcast(mIntent);
						}
					}else if(type==VOICE_MSG){
						if(VoiceRecordActivity2.isAlive){
							Intent mIntent = new Intent(ACTION_UPDATE_VOICE);
							context.sendBroadcast(mIntent);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			String mExtraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知: " + mExtraJson);
			JSONObject mExtras = null;
			try {
				mExtras = new JSONObject(mExtraJson);
				if(!mExtras.isNull("type")){
					int type = mExtras.getInt("type");
					if(type==ELECTRIC_FENCE){
						OnMessageNoticeOrOpenMain(context, ACTION_UPDATE_FENCE);
					}else if(type==SOS_INFO){
						OnMessageNoticeOrOpenMain(context, ACTION_UPDATE_SOS_MESSAGE);
					}else if(type==DEVICE_PUSH){
						OnMessageNoticeOrOpenMain(context, ACTION_UPDATE_DEVICE_INFO);
					}else if(type==STEP_COUNT){
						// For step counts the refresh broadcast is conditional, but MainActivity
						// is opened in every case.
						if(MainActivity.isAlive){
							Intent mIntent = new Intent(ACTION_UPDATE_STEP);
							context.sendBroadcast(mIntent);
						}
						intentToMain(context);
					}
					else if(type==VOICE_MSG){
						 // For voice messages, a live record screen only gets the broadcast, and
						 // otherwise MainActivity is opened.
						 if(VoiceRecordActivity2.isAlive){
							Intent mIntent = new Intent(ACTION_UPDATE_VOICE);
							context.sendBroadcast(mIntent);
						}else{
							intentToMain(context);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}


	/**
	 * Fence, SOS and device-info updates all depend on MsgNoticeActivity being alive.
	 */
	private void OnMessageNotice(Context context,String action){
		if(MsgNoticeActivity.isAlive){
			Intent mIntent = new Intent(action);
			context.sendBroadcast(mIntent);
		}
	}

	/**
	 * Same as OnMessageNotice, but opens MainActivity instead of doing nothing when the notice
	 * screen is not alive.
	 */
	private void OnMessageNoticeOrOpenMain(Context context,String action){
		if(MsgNoticeActivity.isAlive){
			Intent mIntent = new Intent(action);
			context.sendBroadcast(mIntent);
		}else{
			intentToMain(context);
		}
	}
	private void intentToMain(Context context){
		Intent i = new Intent(context, MainActivity.class);
		// A receiver's context has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed to start
		// an activity from here.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		context.startActivity(i);
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id and the connection flag are stored as int and boolean, and
		// Bundle.getString would return null for them, so they are read with typed getters.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
