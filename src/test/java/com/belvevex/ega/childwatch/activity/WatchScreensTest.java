package com.belvevex.ega.childwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.TestSupport;
import com.belvevex.ega.childwatch.adapter.RingAdapter;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.vo.CodeBody;
import com.belvevex.ega.childwatch.vo.DeviceListBody;
import com.belvevex.ega.childwatch.vo.DeviceListItemInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The children's watches: list, bind (by hand and by scanning), settings, profile, rings, call records. */
@RunWith(RobolectricTestRunner.class)
public class WatchScreensTest {
	/**
	 * nanoTime modulo 10^8 is zero-padded to eight digits. For example, 42 gives "00000042", so
	 * the IMEI has 15 digits ("860000000000042") and the phone 11 ("13900000042").
	 */
	private final String id = String.format("%08d", System.nanoTime() % 100000000);
	private final String imei = "8600000" + id;
	private final String phone = "139" + id;
	private int uId;

	@Before
	public void setUp() {
		TestSupport.startServer();
		uId = TestSupport.user("w" + id);
	}

	@Test
	public void watchesListedOpenedAndUnboundBySliding() {
		DeviceListItemInfo first = bind(imei, "小明");
		// A second watch with a different IMEI prefix, so the list has two rows.
		bind("8611111" + id, "小红");
		BabyManagerActivity a = Robolectric.buildActivity(BabyManagerActivity.class).setup().get();
		ListView list = a.findViewById(R.id.baby_list);
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		assertEquals("小明", ((TextView) list.getChildAt(0).findViewById(R.id.baby_name)).getText().toString());

		// A row tap opens settings with the whole device row as a Serializable extra.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(BabySettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(first.id, ((DeviceListItemInfo) settings.getSerializableExtra(BabySettingActivity.DEVICE_INFO)).id);
		a.findViewById(R.id.add_baby).performClick();
		assertEquals(BindWayChooseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		View row = list.getChildAt(1);
		// Sliding the row left uncovers its delete holder; the scroll offset shows it moved.
		slideLeft(row);
		assertTrue(row.getScrollX() > 0);
		row.findViewById(R.id.holder).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, devices().size());
	}

	@Test
	public void bindByHandWithEachCheck() throws Exception {
		BindWayChooseActivity w = Robolectric.buildActivity(BindWayChooseActivity.class).setup().get();
		w.findViewById(R.id.add_by_hand).performClick();
		AddBabyDeviceActivity a = Robolectric.buildActivity(AddBabyDeviceActivity.class,
				shadowOf(w).getNextStartedActivity()).setup().get();
		TestSupport.type(a, R.id.childwatch_num, "13700000000");
		TestSupport.type(a, R.id.imei_editor, imei);
		a.findViewById(R.id.get_code).performClick();
		TestSupport.waitFor(() -> "验证码已发送到手表上".equals(ShadowToast.getTextOfLatestToast()));
		// The code is read from the watch side of the server, where the bind request sent it.
		String code = new Gson().fromJson(TestSupport.watch("code", "imei", imei), CodeBody.class).bodys.code;

		// Each save stops at the first broken rule, in this order: own number, valid number,
		// guardian avatar, guardian name, code. So each step fixes exactly one field before the
		// next save.
		save(a, "请输入本机号码");
		TestSupport.type(a, R.id.local_number, "12345");
		save(a, "请入合法本机手机号码");
		TestSupport.type(a, R.id.local_number, phone);
		save(a, "请选择监护人头像");
		a.findViewById(R.id.parent_head).performClick();
		Dialog guardians = ShadowDialog.getLatestDialog();
		((AdapterView<?>) guardians.findViewById(R.id.guardian_list)).performItemClick(null, 1, 1);
		guardians.findViewById(R.id.set).performClick();
		assertEquals("妈妈", TestSupport.text(a, R.id.parent_name));
		// Clearing the name tests that rule on its own, with the avatar already chosen.
		TestSupport.type(a, R.id.parent_name, "");
		save(a, "请输入监护人名称");
		TestSupport.type(a, R.id.parent_name, "妈妈");
		save(a, "请填写验证码");

		TestSupport.type(a, R.id.nickname, "小明");
		a.findViewById(R.id.gender).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.female).performClick();
		a.findViewById(R.id.birthday).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		String birthday = TestSupport.text(a, R.id.birthday);
		assertTrue(birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
		a.findViewById(R.id.head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
		// Choosing a photo returns a content Uri, and that starts a crop writing to the
		// EXTRA_OUTPUT file.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 40x40 JPEG is written there, as a crop app would, before returning RESULT_OK; the
		// upload follows.
		FileOutputStream f = new FileOutputStream(out);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		f.close();
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

		TestSupport.type(a, R.id.code_eidotr, code);
		a.findViewById(R.id.save).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("宝贝添加成功", ShadowToast.getTextOfLatestToast());
		JsonObject d = TestSupport.device(imei);
		assertEquals("小明", d.get("nickName").getAsString());
		// Choosing female stores sex 2.
		assertEquals(2, d.get("sex").getAsInt());
		assertEquals(birthday, d.get("birthday").getAsString());
		// A positive file id shows the avatar upload reached the server.
		assertTrue(d.get("pictureFileId").getAsInt() > 0);
	}

	@Test
	public void bindWithoutImeiShowsItsMessageAndSendsNothing() {
		AddBabyDeviceActivity a = Robolectric.buildActivity(AddBabyDeviceActivity.class).setup().get();
		TestSupport.type(a, R.id.local_number, phone);
		TestSupport.type(a, R.id.parent_name, "妈妈");
		TestSupport.type(a, R.id.code_eidotr, "1234");
		a.findViewById(R.id.save).performClick();
		assertEquals("IMEI号必须填写", ShadowToast.getTextOfLatestToast());
		// No dialog and no finish: the missing IMEI stops the save at once.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(a.isFinishing());
	}

	@Test
	public void bindByScanningFillsTheImei() throws Exception {
		BindWayChooseActivity w = Robolectric.buildActivity(BindWayChooseActivity.class).setup().get();
		w.findViewById(R.id.scan_code).performClick();
		ScanCodeActivity s = Robolectric.buildActivity(ScanCodeActivity.class, shadowOf(w).getNextStartedActivity())
				.setup().get();
		SurfaceView preview = s.findViewById(R.id.preview_view);
		// Robolectric's fake holder does not call surfaceCreated by itself. Calling it here makes
		// the scanner open the camera and start the preview.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		Camera camera = s.camera;
		assertTrue(shadowOf(camera).isPreviewing());
		// A frame without a code decodes to nothing, so no screen opens.
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertNull(shadowOf(s).getNextStartedActivity());
		// a code ZXing's plain reader reads on a still frame (a few texts need another frame on a real camera)
		shadowOf(camera).invokePreviewCallback(frame("860123456789012"));
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(AddBabyDeviceActivity.class.getName(), next.getComponent().getClassName());
		// After a successful read, the scanner finishes and releases the camera.
		assertTrue(s.isFinishing());
		assertTrue(shadowOf(camera).isReleased());

		AddBabyDeviceActivity a = Robolectric.buildActivity(AddBabyDeviceActivity.class, next).setup().get();
		assertEquals("860123456789012", ((TextView) a.findViewById(R.id.imei_editor)).getText().toString());
	}

	@Test
	public void settingsShowCodeQueryBalanceAndOpenScreens() throws Exception {
		DeviceListItemInfo info = bind(imei, "小明");
		BabySettingActivity a = Robolectric.buildActivity(BabySettingActivity.class,
				new Intent().putExtra(BabySettingActivity.DEVICE_INFO, info)).setup().get();
		a.findViewById(R.id.baby_bar_code).performClick();
		ImageView code = ShadowDialog.getLatestDialog().findViewById(R.id.baby_code);
		// The dialog's QR bitmap must decode back to the IMEI.
		assertEquals(imei, read(((BitmapDrawable) code.getDrawable()).getBitmap()));
		ShadowDialog.getLatestDialog().findViewById(R.id.close_dialog).performClick();

		a.findViewById(R.id.query_balance).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
		assertEquals("查询成功, 稍后请在消息提醒中查看设备余额",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
		// The server counts exactly one pending balance query.
		assertEquals(1, TestSupport.device(imei).get("pendingBalanceQueries").getAsInt());

		a.findViewById(R.id.baby_info).performClick();
		assertEquals(info.id, shadowOf(a).getNextStartedActivity().getIntExtra(EditDeviceActivity.DEVICE_ID, -1));
		a.findViewById(R.id.baby_ring_setting).performClick();
		assertEquals(info.dId, shadowOf(a).getNextStartedActivity().getIntExtra(RingSettingActivity.DID, -1));
		a.findViewById(R.id.babye_call_record).performClick();
		assertEquals(info.dId, shadowOf(a).getNextStartedActivity().getIntExtra(CallRecordActivity.DID, -1));
	}

	@Test
	public void profileShownChangedAndSaved() throws Exception {
		DeviceListItemInfo info = bind(imei, "小明");
		EditDeviceActivity a = Robolectric.buildActivity(EditDeviceActivity.class,
				new Intent().putExtra(EditDeviceActivity.DEVICE_ID, info.id)).setup().get();
		TextView nick = a.findViewById(R.id.nickname);
		TestSupport.waitFor(() -> nick.length() > 0);
		assertEquals("小明", nick.getText().toString());
		assertEquals(imei, TestSupport.text(a, R.id.imei_editor));
		assertEquals(phone, TestSupport.text(a, R.id.local_number));
		assertEquals("妈妈", TestSupport.text(a, R.id.parent_name));

		TestSupport.type(a, R.id.nickname, "小刚");
		TestSupport.type(a, R.id.childwatch_num, "13600000000");
		a.findViewById(R.id.save).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("保存提交成功", ShadowToast.getTextOfLatestToast());
		JsonObject d = TestSupport.device(imei);
		assertEquals("小刚", d.get("nickName").getAsString());
		assertEquals("13600000000", d.get("phone").getAsString());

		ActivityController<EditDeviceActivity> c = Robolectric.buildActivity(EditDeviceActivity.class,
				new Intent().putExtra(EditDeviceActivity.DEVICE_ID, info.id)).setup();
		// A result for 111 starts the crop, whose output Uri is then written to.
		c.get().onActivityResult(111, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Uri crop = shadowOf(c.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		new FileOutputStream(crop.getPath()).write(new byte[] { 1 });
		// Recreating between starting the crop and getting its result checks that the crop output
		// survives recreation: the 112 result must still upload.
		c.recreate();
		c.get().onActivityResult(112, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

		a = Robolectric.buildActivity(EditDeviceActivity.class,
				new Intent().putExtra(EditDeviceActivity.DEVICE_ID, info.id + 1000)).setup().get();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("操作失败"));
		TestSupport.type(a, R.id.local_number, phone);
		a.findViewById(R.id.parent_head).performClick();
		Dialog guardians = ShadowDialog.getLatestDialog();
		((AdapterView<?>) guardians.findViewById(R.id.guardian_list)).performItemClick(null, 1, 1);
		guardians.findViewById(R.id.set).performClick();
		save(a, "设备信息未加载，请稍后重试");
	}

	@Test
	public void ringsMarkedAndChanged() {
		DeviceListItemInfo info = bind(imei, "小明");
		RingSettingActivity a = Robolectric.buildActivity(RingSettingActivity.class,
				new Intent().putExtra(RingSettingActivity.DID, info.dId)).setup().get();
		ListView list = a.findViewById(R.id.ring_list);
		RingAdapter rings = (RingAdapter) list.getAdapter();
		TestSupport.waitFor(() -> rings.getCount() > 0);
		int phoneRings = 0;
		// Call-in rings come first; phoneRings stops at the first ring of the next type.
		while (phoneRings < rings.getCount() && rings.getItem(phoneRings).type == RingAdapter.RING_CALL_IN) {
			phoneRings++;
		}
		// In each type exactly one ring has status 1; the others have 2.
		assertEquals(1, rings.getItem(0).status);
		assertEquals(2, rings.getItem(1).status);
		assertEquals(1, rings.getItem(phoneRings).status);

		RingAdapter.Item chosen = rings.getItem(2);
		rings.getView(2, null, list).findViewById(R.id.switcher).performClick();
		assertEquals(View.VISIBLE, rings.getView(0, null, list).findViewById(R.id.type_layout).getVisibility());
		// Choosing ring 2 moves status 1 to it and sets ring 0 to 2. The server then keeps the
		// chosen ring's type.
		TestSupport.waitFor(() -> rings.getItem(2).status == 1 && rings.getItem(0).status == 2);
		assertEquals(chosen.ringInfo.type, TestSupport.device(imei).get("phoneRing").getAsInt());
	}

	@Test
	public void callRecordsListedAndOneDeleted() {
		DeviceListItemInfo info = bind(imei, "小明");
		TestSupport.watch("call", "imei", imei, "phone", "13800000001", "type", "1");
		TestSupport.watch("call", "imei", imei, "phone", "13800000002", "type", "3");
		CallRecordActivity a = Robolectric.buildActivity(CallRecordActivity.class,
				new Intent().putExtra(CallRecordActivity.DID, info.dId)).setup().get();
		ListView list = a.findViewById(R.id.cal_list);
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		assertEquals("13800000001", ((TextView) list.getChildAt(0).findViewById(R.id.phone_number)).getText().toString());

		View row = list.getChildAt(0);
		slideLeft(row);
		row.findViewById(R.id.holder).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		String left = TestSupport.answer(h -> ServerApi.queryCallRecord(info.dId, h));
		// Only the deleted call is gone from the server.
		assertFalse(left.contains("13800000001"));
		assertTrue(left.contains("13800000002"));
	}

	/** Binds a watch to the logged-in user through the app's ServerApi; answers its row of the device list. */
	private DeviceListItemInfo bind(String imei, String nick) {
		// Binding needs a fresh code sent to the watch and read back from there.
		TestSupport.answer(h -> ServerApi.getAddBabyDevcieCode(imei, "13700000000", h));
		String code = new Gson().fromJson(TestSupport.watch("code", "imei", imei), CodeBody.class).bodys.code;
		TestSupport.answer(h -> ServerApi.addBabyDevice(String.valueOf(uId), imei, 2, nick, "2015-01-01", 1, 0, "20", "110",
				"13700000000", "妈妈", phone, code, h));
		for (DeviceListItemInfo d : devices()) {
			if (imei.equals(d.imei)) {
				return d;
			}
		}
		// Fails the test when the new IMEI is missing from the user's list.
		throw new AssertionError("not bound: " + imei);
	}

	private List<DeviceListItemInfo> devices() {
		return DeviceListBody.parseBody(TestSupport.answer(h -> ServerApi.getBabyList(uId, h))).bodys.result;
	}

	/**
	 * Compares the latest toast, so a save that shows no toast is judged against an older one.
	 */
	private static void save(Activity a, String message) {
		a.findViewById(R.id.save).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Drags 300 px to the left along y 20 in two moves, then lifts.
	 */
	private static void slideLeft(View row) {
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 20, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 20, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 20, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 20, 0));
	}

	/** A camera preview frame (NV21, 640x480) holding a QR code of the text in its middle, or no code. */
	private static byte[] frame(String text) throws Exception {
		// NV21 at 640x480 is a 307200-byte Y plane plus half as many chroma bytes, 460800 in all.
		// 255 makes the frame white.
		byte[] yuv = new byte[640 * 480 * 3 / 2];
		Arrays.fill(yuv, (byte) 255);
		if (text != null) {
			// The 300x300 code sits at x 170, y 90, which centres it: (640-300)/2 and (480-300)/2.
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (m.get(x, y)) {
						// Only Y bytes are written; dark modules become 0.
						yuv[(y + 90) * 640 + x + 170] = 0;
					}
				}
			}
		}
		return yuv;
	}

	private static String read(Bitmap b) throws Exception {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// ZXing throws NotFoundException when the bitmap holds no code.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}
}
