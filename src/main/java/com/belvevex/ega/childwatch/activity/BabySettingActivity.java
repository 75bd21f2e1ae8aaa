/*
 * Settings hub for one device, whose DeviceListItemInfo arrives as an intent extra and is written
 * to the saved state so it survives recreation. Most rows open another screen and pass a device
 * identifier: id for EditDeviceActivity, dId for ring settings and call records. One row queries
 * the balance on the server. The code row builds a dialog through createBarCode2 from the imei,
 * overlaying the avatar image when ImageLoader's caches hold it. The built dialog is kept in
 * codeDialog and shown again on later taps, and codeBitmap is recycled in onDestroy.
 */
package com.belvevex.ega.childwatch.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.dialog.BabyCodeDialog;
import com.belvevex.ega.childwatch.dialog.ConfirmDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.CodeUtils;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.Callback;
import com.belvevex.ega.childwatch.vo.DeviceListItemInfo;

import java.io.File;

import org.apache.http.Header;

public class BabySettingActivity extends RootActivity implements View.OnClickListener {
	public static final String TAG = "BabySettingActivity";
	
	/**
	 * One key serves both the incoming intent extra and the saved-state bundle.
	 */
	public static final String DEVICE_INFO = "device_info";
	private DeviceListItemInfo info;
	private View backBtn;
	private View babyScanCode;
	private View babyInfo;
	private View ringSetting;
	private View callRecord;
	private View balanceQuery;
	
	/**
	 * Holds the most recently built code image so that onDestroy can recycle it.
	 */
	private Bitmap codeBitmap;
	private ConfirmDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStatusBarTint(R.color.login_title_color);
		
		setContentView(R.layout.activity_baby_setting);
		// A saved state takes precedence, so a recreated activity restores the device it had, even
		// if the intent differs.
		if (savedInstanceState != null) {
			info = (DeviceListItemInfo) savedInstanceState.getSerializable(DEVICE_INFO);
		} else {
			info = (DeviceListItemInfo) getIntent().getSerializableExtra(DEVICE_INFO);
		}
		
		babyScanCode = findViewById(R.id.baby_bar_code);
		babyInfo = findViewById(R.id.baby_info);
		ringSetting = findViewById(R.id.baby_ring_setting);
		callRecord = findViewById(R.id.babye_call_record);
		backBtn = findViewById(R.id.back_btn);
		balanceQuery = findViewById(R.id.query_balance);
		
		backBtn.setOnClickListener(this);
		babyScanCode.setOnClickListener(this);
		babyInfo.setOnClickListener(this);
		ringSetting.setOnClickListener(this);
		callRecord.setOnClickListener(this);
		balanceQuery.setOnClickListener(this);
		
		// A single dialog instance is reused for every balance query result.
		mDialog = new ConfirmDialog(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The image is recycled only if it is not already recycled, and the field is nulled so a
		// later check skips it.
		if (codeBitmap != null && !codeBitmap.isRecycled()) {
			codeBitmap.recycle();
			codeBitmap = null;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(DEVICE_INFO, info);
	}
	
	/**
	 * Builds the code dialog synchronously from caches only: the memory cache first, then the disk
	 * cache, and no network load. Without an avatar it builds a plain 500 by 500 code with the
	 * imei text. With one it composes a 200dp square code with a rounded avatar in the middle.
	 */
	private void createBarCode2() {
		// After the first successful build the dialog is reused, so later taps neither rebuild nor
		// reload the avatar.
		if (codeDialog != null) {
			codeDialog.show();
			return;
		}
		
		// Both caches are keyed by the avatar url.
		codeBitmap = ImageLoader.getInstance().getMemoryCache().get(info.url);
		if (codeBitmap == null) {
			// 如果没有缓存的bitmap去磁盘缓存中查找
			File bitmapFile = ImageLoader.getInstance().getDiscCache().get(info.url);
			if (bitmapFile != null) {
				// Decoding can still yield null, in which case the plain-code branch below runs.
				codeBitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
			}
		}
		if (codeBitmap == null) {
			// 生成单独的条形码
			codeBitmap = CodeUtils.createCodeBitmapWithText(info.imei, 500, 500);
			codeDialog = new BabyCodeDialog(BabySettingActivity.this, codeBitmap);
			codeDialog.show();
			GDebug.e(TAG, "onLoadingFailed");
		} else {
			this.getWindowManager().getDefaultDisplay();
			// The same pixel value is used for width and height, giving a square code image.
			int realWidth = Utils.dip2px(this, 200);
			try {
				int realHeight = realWidth;
				int bitmapWidth = Utils.dip2px(this, 25);
				// Forces an even avatar size, so an odd converted value such as 37 becomes 38.
				if (bitmapWidth % 2 != 0) {
					bitmapWidth++;
				}
				// The avatar is resized to bitmapWidth square first, then cropped round before
				// composition.
				Bitmap ivBitmap = Utils.getRoundBitmap(Utils.resizeImage(codeBitmap, bitmapWidth, bitmapWidth));
				// The composed image replaces the avatar in codeBitmap, so onDestroy recycles the
				// composed image.
				codeBitmap = CodeUtils.cretateCodeImageWithTextAndBitmap(info.imei, realWidth, realHeight, ivBitmap);
				codeDialog = new BabyCodeDialog(BabySettingActivity.this, codeBitmap);
				codeDialog.show();
				GDebug.e(TAG, "onLoadingComplete");
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Set only by createBarCode2; it caches the dialog across taps.
	 */
	BabyCodeDialog codeDialog;
	/**
	 * Asynchronous variant that lets ImageLoader load the avatar, from the network if needed, and
	 * builds the dialog in the callback. Its dialogs are locals, not stored in codeDialog, so each
	 * call builds a new one.
	 */
	private void createBarCode() {
		// 先用ImageLoader加载头像bitmap
		ImageLoader.getInstance().loadImage(info.url, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Dialog creation is posted to the UI thread, since dialogs must be shown from it.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						codeBitmap = CodeUtils.createCodeBitmapWithText(info.imei, 500, 500);
						BabyCodeDialog codeDialog = new BabyCodeDialog(BabySettingActivity.this, codeBitmap);
						codeDialog.show();
						GDebug.e(TAG, "onLoadingFailed");
					}
				});
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A null image is handled the same as a load failure, falling back to the plain
				// code.
				if (loadedImage != null) {
					BabySettingActivity.this.getWindowManager().getDefaultDisplay();
					int realWidth = Utils.dip2px(BabySettingActivity.this, 200);
					try {
						int realHeight = realWidth;
						int bitmapWidth = Utils.dip2px(BabySettingActivity.this, 25);
						if (bitmapWidth % 2 != 0) {
							bitmapWidth++;
						}
						Bitmap ivBitmap = Utils.getRoundBitmap(Utils.resizeImage(loadedImage, bitmapWidth, bitmapWidth));
						codeBitmap = CodeUtils.cretateCodeImageWithTextAndBitmap(info.imei, realWidth, realHeight, ivBitmap);
						// The composition runs on the callback's thread; only creating and showing
						// the dialog is posted.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								BabyCodeDialog codeDialog = new BabyCodeDialog(BabySettingActivity.this, codeBitmap);
								codeDialog.show();
								GDebug.e(TAG, "onLoadingComplete");
							}
						});
					} catch (WriterException e) {
						e.printStackTrace();
					}
				} else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							codeBitmap = CodeUtils.createCodeBitmapWithText(info.imei, 500, 500);
							BabyCodeDialog codeDialog = new BabyCodeDialog(BabySettingActivity.this, codeBitmap);
							codeDialog.show();
							GDebug.e(TAG, "onLoadingFailed");
						}
					});
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	private void queryBalance() {
		// The progress dialog is dismissed in both onFailure and onSuccess, so it never stays up
		// after a response.
		final ProgressDialog bar = new ProgressDialog(this);
		bar.setMessage("正在查询话费余额...");
		bar.show();
		
		ServerApi.queryBalance(info.dId, new HttpResponseHander(this) {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				bar.dismiss();
			}
			
			@Override
			public void onSuccess(String response) {
				bar.dismiss();
				Callback callback = Callback.parse(response);
				// Success only means the query was accepted. The message tells the user the
				// balance will arrive later in message reminders.
				if (callback.status == Callback.SUCCESS) {
					mDialog.show();
					mDialog.setContent("查询成功, 稍后请在消息提醒中查看设备余额");
					// Both callbacks are empty, so pressing either button does nothing beyond what
					// ConfirmDialog does itself.
					mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
						@Override
						public void confirm() {
						}

						@Override
						public void cancel() {
						}
					});
				} else {
					Utils.noticeErrorCode(BabySettingActivity.this, callback.errorCode);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
			
		case R.id.baby_bar_code:
			createBarCode2();
			break;
			
		case R.id.baby_info:
			Intent intent = new Intent(this, EditDeviceActivity.class);
			// This screen receives info.id under the key device_id, while the ring and call-record
			// screens receive dId.
			intent.putExtra("device_id", info.id);
			startActivity(intent);
			break;
			
		case R.id.baby_ring_setting:
			Intent ringSettig = new Intent(this, RingSettingActivity.class);
			ringSettig.putExtra("did", info.dId);
			startActivity(ringSettig);
			break;
			
		case R.id.query_balance:
			queryBalance();
			break;
			
		case R.id.babye_call_record:
			Intent callRecord = new Intent(this, CallRecordActivity.class);
			callRecord.putExtra(CallRecordActivity.DID, info.dId);
			startActivity(callRecord);
			break;

		default:
			break;
		}
	}
}
