package com.belvevex.ega.childwatch.dialog;

import android.app.Dialog;
import android.content.Context;

import com.belvevex.ega.R;

/**
 * 网络请求时显示的等待框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.dialog_loading);
	}
}
