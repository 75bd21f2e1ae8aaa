/*
 * Shows the about screen. onCreate makes this activity the single click listener for seven rows
 * and fills the version label from the package info. onClick routes each tap by view id: it closes
 * the screen, starts an update check through Download, opens the feedback screen, or hands a web
 * link, mail address or phone number to other apps through intents. The phone call waits for a
 * confirm dialog first. The link, website and email cases catch ActivityNotFoundException, so a
 * device with no matching app only logs the error.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.Constant;
import com.belvevex.ega.childwatch.dialog.ConfirmDialog;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.update.Download;
import com.belvevex.ega.childwatch.utils.Utils;

public class AboutUsActivity extends RootActivity implements View.OnClickListener{

	private View  versionUpdate;
	private View  userFeedBack;
	private View  usageAgreement;
	private View  back;		
	private View  call;
	private View  email;
	private View  webSite;
	private LoadingDialog dialog;
	/**
	 * Package-private and filled once in onCreate; only its versionName is read.
	 */
	PackageInfo  mPackageInfo;
	private TextView mVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setStatusBarTint(R.color.login_title_color);
		setContentView(R.layout.activity_about_us);
		versionUpdate = findViewById(R.id.version_update);
		userFeedBack = findViewById(R.id.user_feedback);
		usageAgreement = findViewById(R.id.user_agreement);
		back = findViewById(R.id.back_btn);
		call = findViewById(R.id.call);
		email = findViewById(R.id.email);
		webSite = findViewById(R.id.website);
		mVersion = (TextView) findViewById(R.id.version_name);
		
		usageAgreement.setOnClickListener(this);
		versionUpdate.setOnClickListener(this);
		userFeedBack.setOnClickListener(this);
		call.setOnClickListener(this);
		email.setOnClickListener(this);
		webSite.setOnClickListener(this);
		back.setOnClickListener(this);
		
		dialog = new LoadingDialog(this);
		mPackageInfo=Utils.getAppInfo(getApplicationContext());
		// Prefixes the version name with V, so a versionName of 1.2.0 is shown as V1.2.0.
		mVersion.setText("V" + mPackageInfo.versionName );
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.version_update:
			versionUpdate();
			break;
		case R.id.user_feedback:
			Intent intent = new Intent(this,UserFeedBackActivity.class);
			startActivity(intent);
			break;
		// Opens the address in Constant.USER_AGREEMENT with the VIEW action, so the system picks
		// the app that displays it.
		case R.id.user_agreement: //使用协议
			try {
				Intent netIntent = new Intent();
				netIntent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(Constant.USER_AGREEMENT);
				netIntent.setData(content_url);
				startActivity(netIntent);				
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} 
			break;
		case R.id.call:
			// This local dialog shadows the LoadingDialog field of the same name inside this case
			// only.
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.show();
			dialog.setContent("是否拨打?");
			dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

				@Override
				public void confirm() {
					// The call is placed only from confirm; cancel does nothing, so the screen
					// stays as it was.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-00000000"));
					AboutUsActivity.this.startActivity(intent);
				}

				@Override
				public void cancel() {
					
				}
			});
			break;
		case R.id.website:
			try {
				Intent netIntent = new Intent();
				netIntent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://www.company.example/");
				netIntent.setData(content_url);
				startActivity(netIntent);				
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} 
			break;
		case R.id.email:
			try {
				// SENDTO with a mailto URI limits the choice to apps that handle that scheme.
				Intent email = new Intent(Intent.ACTION_SENDTO);
				email.setData(Uri.parse("mailto:support@company.example"));
				startActivity(email);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} 
			break;
		}
	}

	/**
	 * Each tap builds a new Download bound to this activity and asks it to check for an update;
	 * any reporting of the result happens inside Download.
	 */
	private void versionUpdate() {
		Download download = new Download(this);
		download.checkUpdate();
	}	
	
}
