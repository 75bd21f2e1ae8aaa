/*
 * Hosts four fragment pages (device info, SOS, system push, balance) in a ViewPager, with a row of
 * tab labels driven by BarController. Tapping a label, swiping to a page, and the start index from
 * the launch intent all go through BarController.selectedItem, which keeps the labels and the
 * pager in step. While the screen exists, a receiver listens for three MyReceiver actions and
 * refreshes the matching fragment. The static isAlive flag is set in onCreate and cleared in
 * onDestroy, so other code can tell whether this screen is open.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.ViewPagerAdapter;
import com.belvevex.ega.childwatch.fragment.BalanceFragment;
import com.belvevex.ega.childwatch.fragment.DeviceInfoFragment;
import com.belvevex.ega.childwatch.fragment.SosPushFragment;
import com.belvevex.ega.childwatch.fragment.SysPushFragment;
import com.belvevex.ega.childwatch.push.MyReceiver;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.widget.BarController;

import java.util.ArrayList;
import java.util.List;

public class MsgNoticeActivity extends RootActivity implements View.OnClickListener {
	/**
	 * Intent extra key for the device id. It defaults to -1 when missing and is passed only to the
	 * balance fragment.
	 */
	public static final String DID = "did";
	private TextView device;
	private TextView sos, huafei;
	private TextView push;
	private ViewPager mViewPager;
	private View backBtn;
	private ViewPagerAdapter mAdapter;
	private List<Fragment> fragments;
	private DeviceInfoFragment deviceInfoFragment;
	private SysPushFragment pushFragment;
	private SosPushFragment sosFragment;
	private BalanceFragment balanceFragment;
	private BarController mBarController;
	private UpdateReceiver mReceiver;
	public static final String TAG = "MsgNoticeActivity";
	/**
	 * Intent extra key for the page to show first, 0 to 3 in the order of the fragments list; for
	 * example, 1 opens the SOS page. It defaults to 0.
	 */
	public static final String EXTRA_INDEX = "extra_index";
	public static boolean isAlive = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTint(R.color.login_title_color);
		setContentView(R.layout.activity_msg_notice);
		int dId = getIntent().getIntExtra(DID, -1);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		device = (TextView) findViewById(R.id.device);
		sos = (TextView) findViewById(R.id.sos);
		push = (TextView) findViewById(R.id.push);
		huafei = (TextView) findViewById(R.id.huafei);
		backBtn = findViewById(R.id.back_btn);
		
		device.setOnClickListener(this);
		sos.setOnClickListener(this);
		push.setOnClickListener(this);
		huafei.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		deviceInfoFragment = new DeviceInfoFragment();
		sosFragment = new SosPushFragment();
		pushFragment = new SysPushFragment();
		balanceFragment = new BalanceFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(deviceInfoFragment);
		fragments.add(sosFragment);
		fragments.add(pushFragment);
		fragments.add(balanceFragment);
		
		balanceFragment.setdId(dId);
		// The labels must be added in the same order as the fragments, because BarController pairs
		// label i with page i; reordering one list without the other would highlight the wrong
		// tab.
		List<TextView> items = new ArrayList<TextView>();
		items.add(device);
		items.add(sos);
		items.add(push);
		items.add(huafei);
		mBarController = new BarController(this, items, mViewPager);
		mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapter);
		// The limit equals the page count (4), so every page stays loaded while it is off screen
		// instead of being destroyed and rebuilt.
		mViewPager.setOffscreenPageLimit(fragments.size());
		mViewPager.setOnPageChangeListener(pageChangeListener);
		int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
		// The initial page is chosen through BarController, the same way as a tap, so the label
		// highlight matches from the start.
		mBarController.selectedItem(index);
		
		isAlive  = true;
		
		//注册广播接收器
		mReceiver = new UpdateReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(MyReceiver.ACTION_UPDATE_FENCE);
		mFilter.addAction(MyReceiver.ACTION_UPDATE_DEVICE_INFO);
		mFilter.addAction(MyReceiver.ACTION_UPDATE_SOS_MESSAGE);
		// The receiver is registered here and unregistered in onDestroy; the two calls must stay
		// paired, because Android reports a receiver left registered after its activity is
		// destroyed as leaked.
		registerReceiver(mReceiver, mFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isAlive = false;
		unregisterReceiver(mReceiver);
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the label highlight in sync when the user swipes instead of tapping.
			mBarController.selectedItem(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.device:
			// These indices follow the order of the fragments list: 0 device, 1 SOS, 2 push, 3
			// balance.
			mBarController.selectedItem(0);
			break;

		case R.id.sos:
			mBarController.selectedItem(1);
			break;

		case R.id.push:
			mBarController.selectedItem(2);
			break;
		case R.id.huafei:
			mBarController.selectedItem(3);
			break;
		}
	}
	
	private class UpdateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			//更新设备消息
			if(MyReceiver.ACTION_UPDATE_DEVICE_INFO.equals(intent.getAction())){
				// update() is run through runOnUiThread, so the fragment's views are only touched
				// on the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						deviceInfoFragment.update();
					}
				});
			}
			//更新sos消息
			else if(MyReceiver.ACTION_UPDATE_SOS_MESSAGE.equals(intent.getAction())){
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						sosFragment.update();
					}
				});
			}
			//更新围栏消息
			else if(MyReceiver.ACTION_UPDATE_FENCE.equals(intent.getAction())){
				// Fence updates have no page of their own; they refresh the device info fragment,
				// the same as a device info update.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						deviceInfoFragment.update();
					}
				});
			}
			// Every received action is logged, whether or not it matched a branch above.
			GDebug.e(TAG, intent.getAction());
		}
	}
}
