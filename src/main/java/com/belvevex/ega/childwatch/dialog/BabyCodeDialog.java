/*
 * Shows a caller-supplied bitmap in a title-less dialog; a close control dismisses it.
 */
package com.belvevex.ega.childwatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.belvevex.ega.R;

public class BabyCodeDialog extends Dialog {

	private ImageView babyCode;
	private View closeDialog;
	private Bitmap bitmap;
	private Context context;

	public BabyCodeDialog(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_baby_code);

		babyCode = (ImageView) findViewById(R.id.baby_code);
		closeDialog = findViewById(R.id.close_dialog);

		babyCode.setImageBitmap(bitmap);
		// After the ImageView receives the bitmap, the dialog drops its own reference to it.
		bitmap = null;

		closeDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
