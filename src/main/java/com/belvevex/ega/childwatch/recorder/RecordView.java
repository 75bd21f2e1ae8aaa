package com.belvevex.ega.childwatch.recorder;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevex.ega.R;

import java.io.File;

/**
 * 按住录音，松开结束：录成 amr 文件后回调 Oncomplete(秒数, 文件路径)，太短或出错回调 Onfailed
 */
public class RecordView extends TextView {

	private static final int FAILED_TOO_SHORT = 1;
	private static final int FAILED_RECORDER = 2;
	private static final int[] AMPS = { R.drawable.amp1, R.drawable.amp2, R.drawable.amp3, R.drawable.amp4,
			R.drawable.amp5, R.drawable.amp6, R.drawable.amp7 };

	private RecordCompleteListener listener;
	private MediaRecorder recorder;
	private String fileName;
	private long startTime;
	private Dialog hintDialog;
	private ImageView volume;

	private Runnable volumeTask = new Runnable() {
		@Override
		public void run() {
			if (recorder != null) {
				int level = recorder.getMaxAmplitude() * AMPS.length / 32768;
				volume.setImageResource(AMPS[Math.min(level, AMPS.length - 1)]);
				postDelayed(this, 200);
			}
		}
	};

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住说话");
	}

	public void setListener(RecordCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopRecord();
			break;
		default:
			break;
		}
		return true;
	}

	private void startRecord() {
		fileName = new File(getContext().getExternalCacheDir(), System.currentTimeMillis() + ".amr").getAbsolutePath();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(fileName);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			recorder.release();
			recorder = null;
			failed(FAILED_RECORDER, "录音失败，请检查录音权限");
			return;
		}
		startTime = System.currentTimeMillis();
		setText("松开结束");
		if (hintDialog == null) {
			hintDialog = new Dialog(getContext(), R.style.loading_dialog);
			hintDialog.setContentView(R.layout.voice_dialog_layout);
			volume = (ImageView) hintDialog.findViewById(R.id.volume);
		}
		hintDialog.show();
		post(volumeTask);
	}

	private void stopRecord() {
		if (recorder == null) {
			return;
		}
		removeCallbacks(volumeTask);
		hintDialog.dismiss();
		setText("按住说话");
		int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
		boolean ok = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			ok = false;
		}
		recorder.release();
		recorder = null;
		if (seconds < 1) {
			failed(FAILED_TOO_SHORT, "录音时间太短");
		} else if (!ok) {
			failed(FAILED_RECORDER, "录音失败");
		} else {
			listener.Oncomplete(seconds, fileName);
		}
	}

	private void failed(int result, String msg) {
		new File(fileName).delete();
		listener.Onfailed(result, msg);
	}

	public interface RecordCompleteListener {
		void Oncomplete(int recordTime, String fileName);

		void Onfailed(int retult, String msg);
	}
}
