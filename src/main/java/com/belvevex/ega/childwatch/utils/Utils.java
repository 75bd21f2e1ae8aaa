package com.belvevex.ega.childwatch.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * 公用工具方法
 */
public final class Utils {

	/** HttpResponseHander.onFailure 传入的错误码：网络或服务器连接失败 */
	private static final int ERROR_NETWORK = 500;

	private static final String[] WEEK_NAMES = { "一", "二", "三", "四", "五", "六", "日" };

	/** AMR(窄带) 每种帧类型的语音数据字节数(不含帧头字节)，15 为无数据帧 */
	private static final int[] AMR_FRAME_BYTES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0 };

	private Utils() {
	}

	/** 根据服务器返回的错误码提示用户 */
	public static void noticeErrorCode(Context context, int errorCode) {
		String msg;
		if (errorCode == ERROR_NETWORK) {
			msg = "网络异常，请检查网络";
		} else {
			msg = "操作失败(错误码:" + errorCode + ")";
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scaledDensity + 0.5f);
	}

	/** 用ImageLoader显示网络图片，地址为空或不是URL时显示默认图片 */
	public static void displayImage(ImageView view, int defaultResId, String url) {
		ImageLoader loader = ImageLoader.getInstance();
		if (url == null || !url.contains("://")) {
			loader.cancelDisplayTask(view);
			view.setImageResource(defaultResId);
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		loader.displayImage(url, view, options);
	}

	/** 按屏幕宽高的比例设置对话框大小(比例为0时不改)和位置 */
	public static void setDialogAttributes(Activity activity, Dialog dialog, float widthRatio,
			float heightRatio, int gravity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		if (widthRatio != 0) {
			p.width = (int) (dm.widthPixels * widthRatio);
		}
		if (heightRatio != 0) {
			p.height = (int) (dm.heightPixels * heightRatio);
		}
		window.setAttributes(p);
		window.setGravity(gravity);
	}

	/** 某年某月(1~12)的天数 */
	public static int getDaysWithMonthAndYear(int year, int month) {
		switch (month) {
		case 2:
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			return leap ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/** 某天是星期几：1=星期一 … 7=星期日，month从0开始 */
	public static int getWeeakWithDate(int year, int month, int day, Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		return week == Calendar.SUNDAY ? 7 : week - 1;
	}

	/** 隐藏软键盘 */
	public static void collapseSoftInputMethod(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/** 是否合法的手机号码 */
	public static boolean isTelNum(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/** 密码必须由6~16个数字和字母组成 */
	public static boolean matchsNumbersOrLetters(String pwd) {
		return pwd != null && pwd.matches("^[A-Za-z0-9]{6,16}$");
	}

	public static String makeYearMonthsAndDaysStr(int year, String month, String day) {
		return year + "年" + month + "月" + day + "日";
	}

	/** "1,3,7" → "一三日"，与AlarmWeekSelectDialog.exeWeek()的显示相同 */
	public static String parseWeekStr(String repeated) {
		if (repeated == null) {
			return "";
		}
		boolean[] selected = new boolean[7];
		String[] weeks = repeated.split(",");
		for (int i = 0; i < weeks.length; i++) {
			try {
				int week = Integer.parseInt(weeks[i].trim());
				if (week >= 1 && week <= 7) {
					selected[week - 1] = true;
				}
			} catch (NumberFormatException e) {
				// 忽略无法识别的值
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			if (selected[i]) {
				sb.append(WEEK_NAMES[i]);
			}
		}
		return sb.toString();
	}

	/** 裁剪成圆形 */
	public static Bitmap getRoundBitmap(Bitmap src) {
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, paint);
		return output;
	}

	public static Bitmap resizeImage(Bitmap src, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
	}

	public static PackageInfo getAppInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return new PackageInfo();
		}
	}

	/** AMR文件的时长，单位秒(每帧20毫秒) */
	public static int getAmrDuration(String filePath) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(filePath));
		try {
			byte[] header = new byte[6];
			if (readFully(in, header) != 6 || !"#!AMR\n".equals(new String(header, "ISO-8859-1"))) {
				throw new IOException("not an AMR file: " + filePath);
			}
			long frames = 0;
			int b;
			while ((b = in.read()) != -1) {
				int frameType = (b >> 3) & 0x0F;
				int size = AMR_FRAME_BYTES[frameType];
				if (skipFully(in, size) != size) {
					break; // 最后一帧不完整
				}
				frames++;
			}
			long millis = frames * 20;
			return (int) ((millis + 500) / 1000);
		} finally {
			in.close();
		}
	}

	private static int readFully(InputStream in, byte[] buf) throws IOException {
		int n = 0;
		while (n < buf.length) {
			int r = in.read(buf, n, buf.length - n);
			if (r == -1) {
				break;
			}
			n += r;
		}
		return n;
	}

	private static int skipFully(InputStream in, int count) throws IOException {
		int n = 0;
		while (n < count && in.read() != -1) {
			n++;
		}
		return n;
	}
}
