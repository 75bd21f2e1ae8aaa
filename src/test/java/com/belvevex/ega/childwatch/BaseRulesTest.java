package com.belvevex.ega.childwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.CodeUtils;
import com.belvevex.ega.childwatch.utils.MD5Util;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.FenceInfo;
import com.belvevex.ega.childwatch.vo.FencesBody;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules every screen rests on: input checks, dates, the week string, MD5, vo parsing, QR codes, HTTP answers. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

	@Test
	public void phoneAndPasswordRules() {
		// Eleven digits starting with 1 pass; ten digits, or a leading 2, fail.
		assertTrue(Utils.isTelNum("13812345678"));
		assertFalse(Utils.isTelNum("1381234567"));
		assertFalse(Utils.isTelNum("23812345678"));
		// Six letters or digits pass; five or seventeen fail, as does any other sign such as the
		// underscore.
		assertTrue(Utils.matchsNumbersOrLetters("abc123"));
		assertFalse(Utils.matchsNumbersOrLetters("abc12"));
		assertFalse(Utils.matchsNumbersOrLetters("abcdefgh123456789"));
		assertFalse(Utils.matchsNumbersOrLetters("abc_123"));
	}

	@Test
	public void daysInMonthAndWeekdays() {
		assertEquals(29, Utils.getDaysWithMonthAndYear(2024, 2));
		// A century year is a leap year only when divisible by 400: 1900 is not, 2000 is.
		assertEquals(28, Utils.getDaysWithMonthAndYear(1900, 2));
		assertEquals(29, Utils.getDaysWithMonthAndYear(2000, 2));
		assertEquals(30, Utils.getDaysWithMonthAndYear(2023, 4));
		assertEquals(31, Utils.getDaysWithMonthAndYear(2023, 12));
		// 1 = Monday ... 7 = Sunday, the month 0-based
		assertEquals(1, Utils.getWeeakWithDate(2024, 0, 1, RuntimeEnvironment.getApplication()));
		// Month 5 is June, and 30 June 2024 was a Sunday.
		assertEquals(7, Utils.getWeeakWithDate(2024, 5, 30, RuntimeEnvironment.getApplication()));
	}

	@Test
	public void weekStringAndMd5() {
		// Days come as 1 to 7, comma separated, and map to the Chinese weekday characters, 7 being
		// Sunday.
		assertEquals("一三日", Utils.parseWeekStr("1,3,7"));
		assertEquals("五", Utils.parseWeekStr("5"));
		// The widely known MD5 of "123456", as 32 lowercase hex digits.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMD5String("123456"));
	}

	@Test
	public void fenceListParsedWithItsPoints() {
		FencesBody body = FencesBody.parseBody("{\"status\":1,\"errorCode\":0,\"bodys\":{\"result\":[{\"id\":7,\"name\":\"学校\","
				+ "\"leaveSwitch\":1,\"enterSwitch\":0,\"point1\":\"113.1,22.1\",\"point6\":\"113.6,22.6\"}]}}");
		assertEquals(1, body.status);
		FenceInfo fence = body.bodys.result.get(0);
		assertEquals("学校", fence.name);
		assertEquals(1, fence.leaveSwitch);
		assertEquals("113.1,22.1", fence.getPoint1());
		assertEquals("113.6,22.6", fence.getPoint6());
	}

	@Test
	public void qrCodeDecodesToItsText() throws Exception {
		Bitmap code = CodeUtils.createCodeBitmapWithText("860123456789012", 500, 500);
		// ZXing reads ARGB ints, so the bitmap's pixels are copied out row by row.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
		assertEquals("860123456789012", new QRCodeReader().decode(image).getText());
	}

	@Test
	public void httpAnswersPassedOnAndFailuresShown() {
		final String[] got = new String[1];
		HttpResponseHander handler = new HttpResponseHander(RuntimeEnvironment.getApplication()) {
			@Override
			public void onSuccess(String json) {
				got[0] = json;
			}
		};
		// A whitespace-only body never reaches onSuccess(String).
		handler.onSuccess(200, null, "  ".getBytes());
		assertNull(got[0]);
		handler.onSuccess(200, null, "{\"status\":1}".getBytes());
		assertEquals("{\"status\":1}", got[0]);
		// Any failure, whatever its code or exception, shows the same network toast.
		handler.onFailure(0, null, null, new Exception());
		assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
