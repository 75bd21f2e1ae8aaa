/*
 * Collects a child's profile and the binding details for a watch, then registers the device with
 * the server. The IMEI arrives as an intent extra and prefills its field. The avatar comes from
 * the inherited photo picker and is uploaded on its own, so the fileId the server returns can be
 * sent later with the profile. Gender, birthday and guardian come from dialogs whose listeners
 * write back into the views and into fields read at save time. Save needs a typed verification
 * code, which requestGetCode asks the server to send to the watch. Every request shows the loading
 * dialog and dismisses it in both its failure and success callbacks.
 */
package com.belvevex.ega.childwatch.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.ChildWatchApp;
import com.belvevex.ega.childwatch.adapter.GuardianAdapter;
import com.belvevex.ega.childwatch.dialog.BirthdayPicker;
import com.belvevex.ega.childwatch.dialog.DialogChooseGuardian;
import com.belvevex.ega.childwatch.dialog.DialogGenderPicker;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.Callback;
import com.belvevex.ega.childwatch.vo.CodeBody;
import com.belvevex.ega.childwatch.vo.UploadCallback;
import com.belvevex.ega.childwatch.vo.UserInfo;
import com.belvevex.ega.childwatch.widget.GetCodeVeiw;

import java.io.FileNotFoundException;

import org.apache.http.Header;

public class AddBabyDeviceActivity extends PhotoPickerActivity implements View.OnClickListener {

	/**
	 * Intent extra key whose value onCreate copies into the IMEI field.
	 */
	public static final String IMEI = "imei";
	public static final String TAG = "AddBabyDeviceActivity";
	private View save;
	private ImageView headIcon;
	private LoadingDialog dialog;
	private ChildWatchApp app;
	private EditText nickName;
	private TextView birthday;
	private TextView gender;
	private EditText height;
	private EditText weight;
	private EditText watchNum ;
	private EditText phoneNum ;
	private EditText imeiNum;
	private EditText codeEditor;
	private TextView parentName;
	private View codeParent;
	private View backBtn;
	private ImageView parentIcon;
	private GetCodeVeiw getCode;
	private int deviceId = -1 ;
	/**
	 * Read once in onCreate from stored preferences; sent as the owner id for both the avatar
	 * upload and the device registration.
	 */
	private int uId;
	private BirthdayPicker birthdayPicker;
	private DialogGenderPicker genderPicker;
	private DialogChooseGuardian chooseGuardian;
	/**
	 * 0 means no guardian has been chosen yet, and onClickSave refuses to continue while it stays
	 * 0.
	 */
	private int parentHeadId = 0;
	/**
	 * Stays 0 until an upload succeeds, so saving without a photo sends 0 as the avatar id.
	 */
	private int fileId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setStatusBarTint(R.color.login_title_color);
		setContentView(R.layout.activity_add_baby);
		
		// getStringExtra returns null when the caller sent no IMEI.
		String imei = getIntent().getStringExtra(IMEI);
		
		app = (ChildWatchApp) getApplicationContext();
		uId = UserInfo.getUserInfoFromPreference(this).uId;
		
		dialog = new LoadingDialog(this);
		
		birthdayPicker = new BirthdayPicker(this);
		birthdayPicker.setOnSaveListener(onSaveListener );
		
		genderPicker = new DialogGenderPicker(this);
		genderPicker.setOnChoiceGenderListener(genderListener);
		
		headIcon = (ImageView) findViewById(R.id.head);
		parentIcon = (ImageView) findViewById(R.id.parent_head);
		gender = (TextView) findViewById(R.id.gender);
		codeParent =  findViewById(R.id.code_parent);
		nickName = (EditText) findViewById(R.id.nickname);
		birthday = (TextView) findViewById(R.id.birthday);
		height = (EditText) findViewById(R.id.height);
		weight = (EditText) findViewById(R.id.weight);
		watchNum = (EditText) findViewById(R.id.childwatch_num);
		phoneNum = (EditText) findViewById(R.id.local_number);
		imeiNum = (EditText) findViewById(R.id.imei_editor);
		codeEditor = (EditText) findViewById(R.id.code_eidotr);
		getCode = (GetCodeVeiw) findViewById(R.id.get_code);
		parentName = (TextView) findViewById(R.id.parent_name);
		save = findViewById(R.id.save);
		backBtn = findViewById(R.id.back_btn);
		headIcon.setOnClickListener(this);
		gender.setOnClickListener(this);
		save.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		parentIcon.setOnClickListener(this);
		getCode.setOnClickListener(this);
		birthday.setOnClickListener(this);
		imeiNum.setText(imei);
	}

	@Override
	protected void onPickPhotoResult(String path) {
		GDebug.e(TAG, path);
		requestUploadFile(path);
	}

	@Override
	public void onClick(View v) {
		// Runs for every tap before the switch, whichever view was clicked.
		Utils.collapseSoftInputMethod(this);
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.save:
			onClickSave();
			break;
		case R.id.head:
			showPickerDialog();
			break;
		case R.id.gender:
			if(!genderPicker.isShowing()){
				genderPicker.show();
			}
			break;
		case R.id.birthday:
			if(!birthdayPicker.isShowing()){
				birthdayPicker.show();
			}
			break;
		case R.id.get_code:
			requestGetCode();
			break;

		case R.id.parent_head:
			// A new dialog is built on each tap. It receives the current parentHeadId after show,
			// which is 0 when no guardian has been picked.
			chooseGuardian = new DialogChooseGuardian(this);
			chooseGuardian.setListener(guardianSelectedListener);
			chooseGuardian.show();
			chooseGuardian.setCurentGuardian(parentHeadId);
			break;
		}
	}
	
	/**
	 * 上传文件到服务器
	 * @param filePath
	 */
	private void requestUploadFile(final String filePath ){
		dialog.show();
		try {
			ServerApi.uploadFile(uId, filePath, new HttpResponseHander(this){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dialog.dismiss();
				}
				@Override
				public void onSuccess(String t) {
					dialog.dismiss();
					// A non-success status leaves the previous avatar and fileId in place and
					// reports the error code instead.
					UploadCallback callback = UploadCallback.parseBody(t);
					if(callback.status == Callback.SUCCESS){
						Toast.makeText(AddBabyDeviceActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
						// The preview is built from the local file at filePath with a size
						// argument of 240, not fetched back from the server.
						Bitmap bitmap = getCropImage(filePath, 240);
						headIcon.setImageBitmap(bitmap );
						fileId = callback.bodys.fileId;
					}else{
						Utils.noticeErrorCode(AddBabyDeviceActivity.this, callback.errorCode);
					}
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void requestGetCode() {
		String watchPhone = watchNum.getText().toString();
		String imei = imeiNum.getText().toString();
		// Spaces are stripped before the emptiness test, so input such as three spaces counts as
		// missing.
		if(TextUtils.isEmpty(watchPhone)||watchPhone.replaceAll(" ", "").equals("")){
			Toast.makeText(this, "请输入本机号码", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if(!Utils.isTelNum(watchPhone)){
			Toast.makeText(this, "请入合法本机号码", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if(TextUtils.isEmpty(imei)||imei.replaceAll(" ", "").equals("")){
			Toast.makeText(this, "请输入IMEI号", Toast.LENGTH_SHORT).show();
			return ;
		}

		dialog.show();
		// The countdown starts before any reply. Both failure paths, transport failure and a
		// non-success status, call stopCount to end it early.
		getCode.startCount();
		ServerApi.getAddBabyDevcieCode(imei, watchPhone, new HttpResponseHander(this){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dialog.dismiss();
				getCode.stopCount();
			}
			@Override
			public void onSuccess(String t) {
				dialog.dismiss();
				CodeBody callback = CodeBody.parseBody(t);
				if(callback.status == Callback.SUCCESS){
					Toast.makeText(AddBabyDeviceActivity.this, "验证码已发送到手表上", Toast.LENGTH_SHORT).show();
				}else{
					getCode.stopCount();
					Utils.noticeErrorCode(AddBabyDeviceActivity.this, callback.errorCode);
				}
					
			}
		});
		
	}	

	/**
	 * Reads every field first, then validates in a fixed order: IMEI, local phone present, local
	 * phone valid, optional watch number, guardian icon, guardian name, code. The first failed
	 * check shows a toast and returns before anything is sent.
	 */
	private void onClickSave() {
		String imei = imeiNum.getText().toString();
		String code = codeEditor.getText().toString();
		String localPhone = phoneNum.getText().toString();
		String parentNameStr = parentName.getText().toString();
		// When no gender was picked the tag is null; unboxing it throws, the catch swallows it,
		// and sex stays 0.
		int sex = 0;
		try{
			sex = (Integer) gender.getTag();
		}catch(Exception e){
			e.printStackTrace();
		}
		String nickNameStr = nickName.getText().toString();
		String birthdayStr = birthday.getText().toString();
		String heightStr = height.getText().toString();
		String weightStr = weight.getText().toString();
		String watchNumStr = watchNum.getText().toString();
		
		if(TextUtils.isEmpty(imei)||imei.replaceAll(" ", "").equals("")){
			Toast.makeText(this, "IMEI号必须填写", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if(TextUtils.isEmpty(localPhone)||localPhone.replaceAll(" ", "").equals("")){
			Toast.makeText(this, "请输入本机号码", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if(!Utils.isTelNum(localPhone)){
			Toast.makeText(this, "请入合法本机手机号码", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		// The watch number is optional. isTelNum runs only when it has non-space content, so an
		// empty value passes and is sent unchanged.
		if((!TextUtils.isEmpty(watchNumStr)&&!watchNumStr.replaceAll(" ", "").equals(""))&&!Utils.isTelNum(watchNumStr)){
			Toast.makeText(this, "请入合法手表号码", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if(parentHeadId == 0){
			Toast.makeText(this, "请选择监护人头像", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if(TextUtils.isEmpty(parentNameStr)||parentNameStr.replaceAll(" ", "").equals("")){
			Toast.makeText(this, "请输入监护人名称", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if(TextUtils.isEmpty(code)||code.replaceAll(" ", "").equals("")){
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		// Nickname, birthday, height and weight are not checked and go to the server as typed,
		// possibly empty.
		dialog.show();
		ServerApi.addBabyDevice(
				String.valueOf(uId), imei,parentHeadId, nickNameStr,
				birthdayStr, sex, fileId, weightStr, heightStr, watchNumStr,
				parentNameStr, localPhone, code, new HttpResponseHander(this){

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						dialog.dismiss();
					}
					
					@Override
					public void onSuccess(String t) {
						dialog.dismiss();
						Callback callback = Callback.parse(t);
						if(callback.status == Callback.SUCCESS){
							Toast.makeText(AddBabyDeviceActivity.this, "宝贝添加成功", Toast.LENGTH_SHORT).show();
							// RESULT_OK tells the launching activity that a device was added
							// before this screen closes.
							setResult(RESULT_OK);
							finish();
						}else{
							Utils.noticeErrorCode(AddBabyDeviceActivity.this, callback.errorCode);
						}
					}
				});
	}


	/**
	 * Stores the chosen guardian's id in parentHeadId and shows its name and icon, which clears
	 * the two guardian checks in onClickSave.
	 */
	private DialogChooseGuardian.OnGuardianSelectedListener guardianSelectedListener = new DialogChooseGuardian.OnGuardianSelectedListener() {
		
		@Override
		public void onSelectGuardian(GuardianAdapter.Guardian guardian) {
			parentName.setText(guardian.guardianName);
			parentIcon.setImageResource(guardian.iconId);
			parentHeadId = guardian.guardianId;
		}
	};

	/**
	 * The int flag is kept in the view's tag so onClickSave can read it back as sex; the text is
	 * only for display.
	 */
	private DialogGenderPicker.OnChoiceGenderListener genderListener = new DialogGenderPicker.OnChoiceGenderListener() {
		
		@Override
		public void onChoice(int flag,String genderRes) {
			gender.setText(genderRes);
			gender.setTag(flag);
		}
	};
	/**
	 * The picker's date string is shown as is and later sent unchanged as the birthday.
	 */
	private BirthdayPicker.OnSaveListener onSaveListener = new BirthdayPicker.OnSaveListener() {
		
		@Override
		public void onSave(String date) {
			birthday.setText(date);
			GDebug.e(TAG, date);
		}
	};

}
