/*
 * Centred text-entry dialog with an optional title and hint that passes validated text back with a
 * caller-chosen integer id. Title and hint may be set before onCreate, which applies them, or
 * after, which updates the views directly. Each show clears the field. On save, blank input or
 * text longer than the limit (10 by default) gets a toast and the dialog stays open; valid text
 * goes to OnSaveListener, then the dialog closes.
 */
package com.belvevex.ega.childwatch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.utils.Utils;

public class DialogEditContent extends Dialog implements View.OnClickListener {

	private View backBtn;
	private View save;
	private EditText nameEditor;
	private TextView title;
	private OnSaveListener listener;
	/**
	 * Passed back unchanged in onSave, so one listener can tell which item was edited.
	 */
	private int id;
	/**
	 * Counts String.length() units, i.e. UTF-16 chars, not on-screen characters.
	 */
	private int textLenght = 10;
	private String titleStr;
	private String hint;

	public void setDid(int id) {
		this.id = id;
	}

	public OnSaveListener getListener() {
		return listener;
	}

	public void setListener(OnSaveListener listener) {
		this.listener = listener;
	}

	private Context context;

	public DialogEditContent(Context context) {
		super(context);
		this.context = context;
	}

	public void setTitle(String titleStr) {
		// Stored so onCreate can apply it when the title view doesn't exist yet.
		this.titleStr = titleStr;
		if (title != null) {
			title.setText(titleStr);
		}
	}
	
	public void setTextLength(int length){
		this.textLenght = length;
	}
	
	public void setEditorHit(String hint){
		// Stored for the same reason as the title.
		this.hint = hint;
		if(nameEditor != null){
			nameEditor.setHint(hint);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_fence_edit_name);

		Utils.setDialogAttributes((Activity) context,
				this, 0.8f, 0.0f, Gravity.CENTER);

		backBtn = findViewById(R.id.back_btn);
		save = findViewById(R.id.save);
		nameEditor = (EditText) findViewById(R.id.fence_name);
		title = (TextView) findViewById(R.id.title);
		if (titleStr != null) {
			title.setText(titleStr);
		}
		if (hint != null) {
			nameEditor.setHint(hint);
		}

		backBtn.setOnClickListener(this);
		save.setOnClickListener(this);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	public void show() {
		// On the first show, onCreate runs inside super.show(), so nameEditor already exists here.
		// Text from an earlier session is cleared on each reopen.
		super.show();
		if (nameEditor != null) {
			nameEditor.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			dismiss();
			break;

		case R.id.save:
			String newName = nameEditor.getText().toString();
			// Rejects empty input and input made only of spaces: "   " becomes "" and is rejected.
			// Only the space character is stripped, so tabs still count as content.
			if(TextUtils.isEmpty(newName) || newName.replaceAll(" ", "").equals("")){
				Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
				return;
			}
			// With the default limit, an 11-char entry gets a toast and stays in the field for
			// editing.
			if (newName.length() > textLenght) {
				Toast.makeText(context, "输入字符不超过"+textLenght+"个字符",
						Toast.LENGTH_SHORT).show();
			} else {
				if(listener != null){
					listener.onSave(newName, id);
				}
				// Dismisses only after the listener has received the text.
				dismiss();
			}

			break;

		default:
			break;
		}
	}

	public interface OnSaveListener {
		void onSave(String name, int id);
	}

}
