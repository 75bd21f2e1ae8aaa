package com.belvevex.ega.childwatch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.utils.Utils;

import java.io.File;

/**
 * 选择头像来源：相册(111) 或 拍照(113)
 */
public class DialogPhotoPicker extends Dialog implements View.OnClickListener {

	private Activity activity;
	private String photoPath;

	public DialogPhotoPicker(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/** 拍照保存的文件路径 */
	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_photo_picker);

		Utils.setDialogAttributes(activity, this, 1.0f, 0.0f, Gravity.BOTTOM);

		findViewById(R.id.photo).setOnClickListener(this);
		findViewById(R.id.camera).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		Intent intent;
		int requestCode;
		if (v.getId() == R.id.photo) {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			requestCode = 111;
		} else {
			File file = new File(activity.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			photoPath = file.getAbsolutePath();
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			requestCode = 113;
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
