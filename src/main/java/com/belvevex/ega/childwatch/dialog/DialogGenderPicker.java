package com.belvevex.ega.childwatch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.utils.Utils;

/**
 * 选择性别：1 男，2 女
 */
public class DialogGenderPicker extends Dialog implements View.OnClickListener {

	private Context context;
	private OnChoiceGenderListener listener;

	public DialogGenderPicker(Context context) {
		super(context);
		this.context = context;
	}

	public void setOnChoiceGenderListener(OnChoiceGenderListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_gender_picker);

		Utils.setDialogAttributes((Activity) context, this, 0.8f, 0.0f, Gravity.CENTER);

		findViewById(R.id.male).setOnClickListener(this);
		findViewById(R.id.female).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.male) {
			listener.onChoice(1, "男");
		} else {
			listener.onChoice(2, "女");
		}
	}

	public interface OnChoiceGenderListener {
		void onChoice(int flag, String genderRes);
	}
}
