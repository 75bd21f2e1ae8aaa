package com.belvevex.ega.childwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Parcel;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.activity.VoiceRecordActivity2;
import com.belvevex.ega.childwatch.provider.ChildWatchIntentService;
import com.belvevex.ega.childwatch.provider.ChildWatchProvider;
import com.belvevex.ega.childwatch.provider.VoiceInfoLoader;
import com.belvevex.ega.childwatch.vo.VoiceInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Voice chat with the watch: its voices fetched, stored and downloaded; clips recorded, stored and uploaded; played; deleted. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {
	private String imei;
	private int dId;
	private ChildWatchIntentService service;
	private int startId;
	private VoiceRecordActivity2 a;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.startServer();
		imei = TestSupport.userWithWatch();
		dId = TestSupport.dId(imei);
		// The storage service is set up once per test; await hands it the intents the app starts.
		service = Robolectric.setupService(ChildWatchIntentService.class);
	}

	@Test
	public void watchVoicesListedDownloadedAndPlayed() {
		watchVoice(2);
		watchVoice(3);
		open();
		awaitAllDownloaded(2);
		List<VoiceInfo> voices = stored();
		// Voices from the watch are type 0.
		assertEquals(0, voices.get(0).type);
		assertEquals(Arrays.asList(2, 3), Arrays.asList(voices.get(0).duration, voices.get(1).duration));
		assertTrue(new File(voices.get(1).url).exists());
		View row = TestSupport.row(list, 1);
		// The duration is shown in seconds followed by the “ mark.
		await(() -> "3“".equals(((TextView) row.findViewById(R.id.time_left)).getText().toString()));

		// ShadowMediaPlayer plays only registered sources; this gives the file 3000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voices.get(1).url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		AnimationDrawable playing = (AnimationDrawable) row.findViewById(R.id.animate_view_left).getBackground();
		row.findViewById(R.id.voice_layout_left).performClick();
		assertTrue(playing.isRunning());
		row.findViewById(R.id.voice_layout_left).performClick();
		assertFalse(playing.isRunning());
	}

	@Test
	public void recordedClipStoredUploadedAndShownSent() throws Exception {
		open();
		File clip = clip();
		// Oncomplete takes the seconds and the path; the clip is stored as type 1 and reaches
		// uploadState 3 once sent.
		a.Oncomplete(2, clip.getPath());
		await(() -> list.getCount() == 1 && state(0) == 3);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		VoiceInfo sent = stored().get(0);
		assertEquals(Arrays.asList(1, 3, 2, clip.getPath()), Arrays.asList(sent.type, sent.uploadState, sent.duration, sent.url));
		// The upload leaves a "voice" command for the watch.
		assertTrue(TestSupport.watch("commands", "imei", imei).contains("\"name\":\"voice\""));

		// A path with no file is refused with a toast.
		a.Oncomplete(1, new File(clip.getParent(), "none.amr").getPath());
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
		a.Onfailed(1, "录音时间太短");
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newVoicesFetchedOnPullDownAndOnThePush() {
		watchVoice(1);
		open();
		await(() -> list.getCount() == 1);
		watchVoice(1);
		TestSupport.pull(list, 1);
		await(() -> list.getCount() == 2);
		watchVoice(1);
		a.sendBroadcast(new Intent("action_update_voice"));
		awaitAllDownloaded(3);
	}

	@Test
	public void voiceDeletedOnLongPressWithItsFile() {
		watchVoice(1);
		watchVoice(1);
		open();
		awaitAllDownloaded(2);
		File file = new File(stored().get(0).url);
		TestSupport.row(list, 0).findViewById(R.id.voice_layout_left).performLongClick();
		TestSupport.confirm("确定删除？");
		// The row goes at once; the stored row and its file go later through the service.
		assertEquals(1, list.getCount());
		await(() -> stored().size() == 1 && list.getCount() == 1 && !file.exists());
		a.findViewById(R.id.back_btn).performClick();
		assertTrue(a.isFinishing());
	}

	private void open() {
		a = Robolectric.buildActivity(VoiceRecordActivity2.class, new Intent().putExtra(VoiceRecordActivity2.DID, dId)
				.putExtra(VoiceRecordActivity2.URL, "")).setup().get();
		list = ((PullToRefreshListView) a.findViewById(R.id.voice_info_list)).getRefreshableView();
	}

	/**
	 * Waits, running the main looper one task at a time and, after each, the storage service on a copy of each intent
	 * the task started: Android copies an intent when it is started, before a later task changes what it holds.
	 */
	private void await(BooleanSupplier condition) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Intent i;
			// Intents started by the last task are handed to the service before anything else
			// runs.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				Parcel p = Parcel.obtain();
				i.writeToParcel(p, 0);
				p.setDataPosition(0);
				service.onStartCommand(Intent.CREATOR.createFromParcel(p), 0, ++startId);
				p.recycle();
			}
			// Checked before running tasks too, so a looper that never goes idle still fails.
			assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
			// The condition is read only when the looper is idle, never between two tasks of one
			// reload.
			if (!main.isIdle()) {
				main.runOneTask();
				continue;
			}
			if (condition.getAsBoolean()) {
				return;
			}
			// 20 ms for server answers and downloads on other threads to arrive.
			LockSupport.parkNanos(20000000);
		}
	}

	/**
	 * Waits until the list holds the given number of voices, all downloaded, and the reloads the downloads cause have
	 * settled, as while a user looks at the list; a download still under way would otherwise end in the next test.
	 */
	private void awaitAllDownloaded(int count) {
		await(() -> list.getCount() == count && allDownloaded());
		// At least 500 ms more of running, after which all must still be downloaded.
		long looked = System.currentTimeMillis() + 500;
		await(() -> System.currentTimeMillis() > looked && allDownloaded());
	}

	private boolean allDownloaded() {
		for (int i = 0; i < list.getCount(); i++) {
			// uploadState 4 counts as downloaded.
			if (state(i) != 4) {
				return false;
			}
		}
		return true;
	}

	/** The upload state the list holds for its item i. */
	private int state(int i) {
		return ((VoiceInfo) list.getItemAtPosition(i)).uploadState;
	}

	private List<VoiceInfo> stored() {
		Cursor c = a.getContentResolver().query(ChildWatchProvider.VOICE_CACHE_URI, null, "dId = ?", new String[] {dId + ""}, null);
		ArrayList<VoiceInfo> voices = VoiceInfoLoader.readCursor(c, "");
		c.close();
		return voices;
	}

	/** An AMR-NB clip of the given seconds (50 frames of 12.2 kbit/s a second). */
	private static byte[] amr(int seconds) {
		// A 6-byte header and 32 bytes per frame: 2 s give 6 + 2 × 50 × 32 = 3206 bytes.
		byte[] b = new byte[6 + seconds * 50 * 32];
		System.arraycopy("#!AMR\n".getBytes(), 0, b, 0, 6);
		for (int i = 6; i < b.length; i += 32) {
			// 0x3C is the header byte of a good 12.2 kbit/s frame; its other 31 bytes stay zero.
			b[i] = 0x3C;
		}
		return b;
	}

	private void watchVoice(int seconds) {
		TestSupport.watch("voice", "imei", imei, "data", Base64.getEncoder().encodeToString(amr(seconds)));
	}

	private File clip() throws Exception {
		File f = new File(a.getCacheDir(), System.nanoTime() + ".amr");
		FileOutputStream out = new FileOutputStream(f);
		out.write(amr(2));
		out.close();
		return f;
	}
}
