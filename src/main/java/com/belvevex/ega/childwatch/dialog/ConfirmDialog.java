/*
 * Title-less, centred dialog showing a message with confirm and cancel buttons. Either button
 * closes the dialog, then tells the ConfirmListener which one was pressed. The message view exists
 * only once onCreate has run, so setContent takes effect only after the dialog has been created.
 */
package com.belvevex.ega.childwatch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.utils.Utils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private TextView content;
	private TextView set;
	private TextView cancel;
	private Context context;
	private ConfirmListener confirmListener;

	public ConfirmDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confim);

		// The context must be an Activity for this cast.
		Utils.setDialogAttributes((Activity) context,
				this, 0.8f, 0.0f, Gravity.CENTER);

		set = (TextView) findViewById(R.id.set);
		cancel = (TextView) findViewById(R.id.cancel);
		content = (TextView) findViewById(R.id.content);

		set.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	/**
	 * Before onCreate, content is null and the text is silently dropped, so call this after show.
	 */
	public void setContent(String contentStr){
		if(content != null){
			content.setText(contentStr);
		}
	}
	
	public void setContent(int id){
		if(content != null){
			content.setText(id);
		}
	}

	@Override
	public void onClick(View v) {
		// Closes first for both buttons; with no listener set, a click only closes the dialog.
		this.cancel();
		if(confirmListener != null){
			switch (v.getId()) {
			case R.id.cancel:
				confirmListener.cancel();
				break;
			case R.id.set:
				confirmListener.confirm();
				break;
			}
		}
	}
	
	public void setConfirmListener(ConfirmListener mConfirmListener){
		this.confirmListener = mConfirmListener;
	}
	
	public interface ConfirmListener{
		void confirm();
		void cancel();
	}
}
