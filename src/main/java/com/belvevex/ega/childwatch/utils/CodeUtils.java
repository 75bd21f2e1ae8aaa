package com.belvevex.ega.childwatch.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片：上面是二维码，下面是二维码的文字
 */
public final class CodeUtils {

	private static final String TAG = "CodeUtils";

	private CodeUtils() {
	}

	/** 生成单独的二维码(带文字)，失败时返回null */
	public static Bitmap createCodeBitmapWithText(String content, int width, int height) {
		try {
			return createCode(content, width, height, null, ErrorCorrectionLevel.M);
		} catch (WriterException e) {
			GDebug.e(TAG, "createCodeBitmapWithText: " + e);
			return null;
		}
	}

	/** 生成中间带图片(如圆形头像)的二维码(带文字) */
	public static Bitmap cretateCodeImageWithTextAndBitmap(String content, int width, int height, Bitmap logo)
			throws WriterException {
		return createCode(content, width, height, logo, ErrorCorrectionLevel.H);
	}

	private static Bitmap createCode(String content, int width, int height, Bitmap logo,
			ErrorCorrectionLevel level) throws WriterException {
		float textSize = Math.max(12f, width / 14f);
		int textArea = (int) (textSize * 2);
		int qrSize = Math.min(width, height - textArea);

		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, level);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, qrSize, qrSize, hints);

		// 按像素画二维码
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = Color.WHITE;
		}
		int codeLeft = (width - matrix.getWidth()) / 2;
		for (int y = 0; y < matrix.getHeight() && y < height; y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				int px = codeLeft + x;
				if (px >= 0 && px < width && matrix.get(x, y)) {
					pixels[y * width + px] = Color.BLACK;
				}
			}
		}

		// 中间的图片，最大为二维码的1/5，透明部分保留二维码
		int max = matrix.getWidth() / 5;
		if (logo != null && max > 0) {
			if (logo.getWidth() > max || logo.getHeight() > max) {
				logo = Bitmap.createScaledBitmap(logo, max, max, true);
			}
			int lw = logo.getWidth();
			int lh = logo.getHeight();
			int[] logoPixels = new int[lw * lh];
			logo.getPixels(logoPixels, 0, lw, 0, 0, lw, lh);
			int left = codeLeft + (matrix.getWidth() - lw) / 2;
			int top = (matrix.getHeight() - lh) / 2;
			for (int y = 0; y < lh; y++) {
				for (int x = 0; x < lw; x++) {
					int color = logoPixels[y * lw + x];
					int px = left + x;
					int py = top + y;
					if (Color.alpha(color) != 0 && px >= 0 && px < width && py >= 0 && py < height) {
						pixels[py * width + px] = color;
					}
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		// 二维码下面的文字
		if (height - matrix.getHeight() >= textSize) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			float baseline = matrix.getHeight() + (height - matrix.getHeight() + textSize) / 2f - paint.descent() / 2f;
			new Canvas(bitmap).drawText(content, width / 2f, baseline, paint);
		}
		return bitmap;
	}
}
