package com.belvevex.ega.childwatch.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像选择：裁剪、删除临时文件、按大小加载图片
 */
public final class PhotoPickerUtils {

	/** 裁剪结果的requestCode，PhotoPickerActivity.onActivityResult 中的 112 */
	private static final int PHOTO_CROP = 112;

	private PhotoPickerUtils() {
	}

	/** 启动系统裁剪(1:1)，返回裁剪结果要保存的文件路径 */
	public static String startPhotoCrop(Activity activity, Uri source, int outputX, int outputY) {
		File output = new File(activity.getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		activity.startActivityForResult(intent, PHOTO_CROP);
		return output.getAbsolutePath();
	}

	/** 删除文件，path为null时不做任何事 */
	public static void deleteFile(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	/** 按不小于width×height的尺寸缩小采样加载图片 */
	public static Bitmap loadImageWithSize(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sampleSize * 2) >= width
					&& options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
