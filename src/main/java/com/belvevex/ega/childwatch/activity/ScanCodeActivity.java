package com.belvevex.ega.childwatch.activity;

import android.os.Bundle;

import com.belvevex.ega.R;

/**
 * 二维码扫描
 */
public class ScanCodeActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTint(R.color.login_title_color);
	}
}
