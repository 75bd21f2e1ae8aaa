package com.belvevex.ega.childwatch.recorder;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放语音文件，播放结束(或无法播放)时通知监听器
 */
public class RecorderAndPlayUtil {

	private MediaPlayer player;

	private onPlayerCompletionListener listener = new onPlayerCompletionListener() {
		@Override
		public void onPlayerCompletion() {
		}
	};

	public interface onPlayerCompletionListener {
		void onPlayerCompletion();
	}

	public onPlayerCompletionListener getOnPlayerCompletionListener() {
		return listener;
	}

	public void setOnPlayerCompletionListener(onPlayerCompletionListener listener) {
		this.listener = listener;
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void startPlaying(String filePath) {
		stopPlaying();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
				listener.onPlayerCompletion();
			}
		});
		try {
			player.setDataSource(filePath);
			player.prepare();
			player.start();
		} catch (IOException | RuntimeException e) {
			stopPlaying();
			listener.onPlayerCompletion();
		}
	}

	public void stopPlaying() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void release() {
		stopPlaying();
	}
}
