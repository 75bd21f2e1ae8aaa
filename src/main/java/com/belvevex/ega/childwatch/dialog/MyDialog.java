package com.belvevex.ega.childwatch.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.belvevex.ega.childwatch.utils.Utils;

/**
 * 设置对话框的宽高比例和位置
 */
public class MyDialog {

	public void setDialogAttribute(Activity activity, Dialog dialog, float widthRatio, float heightRatio,
			int gravity) {
		Utils.setDialogAttributes(activity, dialog, widthRatio, heightRatio, gravity);
	}
}
