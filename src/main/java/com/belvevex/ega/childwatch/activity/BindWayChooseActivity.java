/*
 * Lets the user choose how to add a device: the scan row opens ScanCodeActivity, the manual row
 * opens AddBabyDeviceActivity, and back finishes.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvevex.ega.R;

public class BindWayChooseActivity extends RootActivity implements View.OnClickListener {
	public static final String TAG = "BindWayChooseActivity";
	private View scanCode;
	private View addByHand;
	private View back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStatusBarTint(R.color.login_title_color);
		
		setContentView(R.layout.activity_bind_way_choose);
		
		scanCode = findViewById(R.id.scan_code);
		addByHand = findViewById(R.id.add_by_hand);
		back = findViewById(R.id.back_btn);
		
		addByHand.setOnClickListener(this);
		scanCode.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
			
		case R.id.scan_code:
			// Both add paths use plain startActivity, so this activity stays on the back stack
			// beneath them.
			startActivity(new Intent(this, ScanCodeActivity.class));
			break;
			
		case R.id.add_by_hand:
			startActivity(new Intent(this, AddBabyDeviceActivity.class));
			break;

		default:
			break;
		}
	}

}
