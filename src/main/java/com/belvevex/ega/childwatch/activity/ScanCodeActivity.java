/*
 * Scans a QR code from the camera preview and opens AddBabyDeviceActivity with the decoded text as
 * its IMEI extra. The camera is opened and its preview started once the preview surface exists,
 * and every preview frame is decoded. The camera is released when the surface is destroyed or when
 * a code is found. The camera field is shared by these callbacks, and closeCamera sets it to null
 * so a second call does nothing.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belvevex.ega.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 二维码扫描
 */
public class ScanCodeActivity extends RootActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	Camera camera;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTint(R.color.login_title_color);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Only the on-screen preview is rotated for portrait; the frame bytes given to
			// onPreviewFrame keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
			// If setting up the preview display fails, the camera that was already opened is
			// released.
			closeCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The luminance source covers the whole frame, with offset 0,0 and the full width and
		// height, and is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// The camera is released before the next screen starts, so no more frames reach this
			// callback.
			closeCamera();
			startActivity(new Intent(this, AddBabyDeviceActivity.class).putExtra(AddBabyDeviceActivity.IMEI, result.getText()));
			finish();
		} catch (ReaderException e) {
			// 这一帧没有二维码，等下一帧
		} finally {
			// reset runs whether decoding succeeded or threw, so each frame starts from a cleared
			// reader.
			reader.reset();
		}
	}

	/**
	 * Clearing the preview callback first stops further onPreviewFrame calls before the camera is
	 * released.
	 */
	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
