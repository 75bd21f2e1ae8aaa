/*
 * Base class for screens that take a photo from the camera or the gallery and then crop it.
 * showPickerDialog opens DialogPhotoPicker. onActivityResult handles three request codes: 113
 * (camera) and 111 (gallery) each start a 500x500 crop, and 112 (crop done) deletes the camera
 * file and passes the cropped file's path to the subclass's onPickPhotoResult. The two paths and
 * the picker's photo path are saved in onSaveInstanceState, so they are still known if the
 * activity is recreated while the camera or crop screen is in front.
 */
package com.belvevex.ega.childwatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.belvevex.ega.childwatch.dialog.DialogPhotoPicker;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.PhotoPickerUtils;

import java.io.File;

public abstract class PhotoPickerActivity extends RootActivity {
	
	public static final String TAG = "PhotoPickerActivity";
	private DialogPhotoPicker photoPicker;
	/**
	 * Output file path returned by startPhotoCrop. It is held until the crop result (112) arrives
	 * and then cleared.
	 */
	private String cropedPath = null;
	/**
	 * Camera photo path. It is only set in the camera branch and is deleted once the crop
	 * finishes.
	 */
	private String path =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoPicker = new DialogPhotoPicker(this);
		if (savedInstanceState != null) {
			photoPicker.setPhotoPath(savedInstanceState.getString("photo_path"));
			path = savedInstanceState.getString("path");
			cropedPath = savedInstanceState.getString("croped_path");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_path", photoPicker.getPhotoPath());
		outState.putString("path", path);
		outState.putString("croped_path", cropedPath);
	}
	
	public void showPickerDialog(){
		if(!photoPicker.isShowing()){
			photoPicker.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored, and the stored paths are left as they are.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// photo taken with the camera
			case 113:
				 path = photoPicker==null?null:photoPicker.getPhotoPath();
				 if(path!=null){
					 File temp = new File(path);  
						Uri imageUri = Uri.fromFile(temp);
						cropedPath = PhotoPickerUtils.startPhotoCrop(this,imageUri, 500, 500);
				 }
				 GDebug.e(TAG, "path: "+path);
				break;

			// photo picked from the gallery
			case 111:
				 if(data!=null){
					 Uri originalUri = data.getData();
					 cropedPath = PhotoPickerUtils.startPhotoCrop(this,originalUri, 500, 500);
				 }
				break;

			// crop finished
			case 112:
				PhotoPickerUtils.deleteFile(path);
				onPickPhotoResult(cropedPath);
				// Both paths are reset after delivery, so the next pick starts with no leftover
				// state.
				cropedPath = null;
				path = null;
				GDebug.e(TAG, "PHOTO_CROP");
			break;
			}
		}
	}
	
	/**
	 * size is used for both width and height; a null path returns null without loading anything.
	 */
	public Bitmap getCropImage(String path, int size){
		return path==null?null:PhotoPickerUtils.loadImageWithSize(path, size, size);
	}
	
	protected abstract void onPickPhotoResult(String path);

}
