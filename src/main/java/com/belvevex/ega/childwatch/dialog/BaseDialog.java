package com.belvevex.ega.childwatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * 无标题的对话框，子类在onCreate中设置布局
 */
public class BaseDialog extends Dialog {

	protected Context context;

	public BaseDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
