/*
 * Lets the user enter an SOS contact's name and phone number for a device, or pick them from the
 * phone's contacts, and sends them to the server as a new entry or as a change to an existing one.
 * The device id, mode and existing entry come from the launching intent and are kept in the
 * saved-state bundle when the activity is recreated. Save checks the fields first and shows the
 * loading dialog while the request runs. On a success status it sets RESULT_OK and finishes so the
 * caller can reload; any other status goes to Utils.noticeErrorCode.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.Callback;
import com.belvevex.ega.childwatch.vo.SosNnumberInfo;

import org.apache.http.Header;

/**
 * sos添加联系人
 */
public class AddSosNumberActivity extends RootActivity implements
		View.OnClickListener {

	/**
	 * Keys used both for the launching intent's extras and for the saved-state bundle.
	 */
	public static final String DID = "did";
	public static final String MODE = "mode";
	public static final String INFO = "info";

	/**
	 * Save treats MODE_ADD as an add and every other value, including the -1 default when no extra
	 * is given, as an edit.
	 */
	public static final int MODE_ADD = 1;
	public static final int MODE_EDIT = 2;

	private ImageView back;
	private EditText name;
	private EditText tel;
	private TextView save;
	private RelativeLayout telbook;
	private LoadingDialog dialog;
	/**
	 * Existing entry. When present it prefills the fields, and its id names the entry that the
	 * edit request changes.
	 */
	private SosNnumberInfo info;

	/**
	 * Device id sent with both add and edit requests; it is -1 when the intent carries none.
	 */
	private int dId;

	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sos_number);
		setStatusBarTint(R.color.login_title_color);
		// A non-null bundle means the activity is being recreated, so the values saved in
		// onSaveInstanceState take the place of the intent extras.
		if (savedInstanceState != null) {
			dId = savedInstanceState.getInt(DID);
			mode = savedInstanceState.getInt(MODE);
			info = (SosNnumberInfo) savedInstanceState.getSerializable(INFO);
		} else {
			dId = getIntent().getIntExtra(DID, -1);
			mode = getIntent().getIntExtra(MODE, -1);
			info = (SosNnumberInfo) getIntent().getSerializableExtra(INFO);
		}

		// init must run after info is read, because it prefills the fields from it.
		init();
	}

	/**
	 * 保存数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(DID, dId);
		outState.putInt(MODE, mode);
		outState.putSerializable(INFO, info);
	}

	/**
	 * 数据初始化
	 */
	private void init() {
		name = (EditText) findViewById(R.id.name);
		tel = (EditText) findViewById(R.id.tel);
		save = (TextView) findViewById(R.id.save);
		back = (ImageView) findViewById(R.id.back_btn);
		telbook = (RelativeLayout) findViewById(R.id.telbook);

		dialog = new LoadingDialog(this);
		save.setOnClickListener(this);
		back.setOnClickListener(this);
		telbook.setOnClickListener(this);

		// With no entry, which is the usual add case, both fields start empty.
		if (info != null) {
			name.setText(info.name);
			tel.setText(info.phone);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.save:

			if (mode == MODE_ADD) {
				requestAddSosNum();
			} else {
				requestEdit();
			}
			break;

		case R.id.telbook:
			// The contact picker's result comes back to onActivityResult under request code 10011,
			// which must match the case there.
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 10011);
			break;
		}
	}

	/**
	 * Checks that the name is non-empty and at most 10 characters, then that the number is
	 * non-empty, then sends the change keyed by info.id. For example, an 11-character name shows a
	 * toast and returns with no request.
	 */
	private void requestEdit() {
		String name_str = name.getText().toString();
		if (name_str == null || "".equals(name_str)) {
			Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (name_str.length() > 10) {
				Toast.makeText(this, "姓名最多输入10个字符", Toast.LENGTH_SHORT).show();
				return;
			}
			String tel_str = tel.getText().toString();
			if (tel_str == null || "".equals(tel_str)) {
				Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				dialog.show();
				ServerApi.modifySosNumbers(info.id, tel_str, name_str, dId,
						new HttpResponseHander(this) {
							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// The base handler does its own failure handling; the dismiss
								// keeps the loading dialog from staying on screen.
								super.onFailure(statusCode, headers,
										responseBody, error);
								dialog.dismiss();
							}

							@Override
							public void onSuccess(String content) {
								dialog.dismiss();

								Callback callback = Callback.parse(content);

								// Only a success status closes the screen; otherwise the error is
								// shown and the user stays on the form to retry.
								if (callback.status == Callback.SUCCESS) {
									Toast.makeText(AddSosNumberActivity.this,
											"修改成功", Toast.LENGTH_SHORT).show();
									setResult(RESULT_OK);
									finish();
								} else {
									Utils.noticeErrorCode(AddSosNumberActivity.this,
											callback.errorCode);
								}
							}
						});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10011:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri localUri = data.getData();
					// The picked URI points at one contact; its display name and _ID are read from
					// the first row.
					Cursor cursor  = getContentResolver().query(localUri,
							null, null, null, null);
					cursor.moveToFirst();
					String name_str = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					// Queries every phone row for that contact id. The loop overwrites tel_str
					// each time, so the last number wins, and a contact with no number gives an
					// empty string.
					Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "+ id, null, null);
					String tel_str = "";
					while(phones.moveToNext()){
						tel_str = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					phones.close();
					cursor.close();
					name.setText(name_str);
					tel.setText(tel_str);
					// Puts the cursor at the end of the filled-in text.
					name.setSelection(name_str.length());
					tel.setSelection(tel_str.length());
					
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Does the same checks as requestEdit but sends an add request without an entry id; here the
	 * length toast omits the word for name.
	 */
	private void requestAddSosNum() {
		String name_str = name.getText().toString();
		if (name_str == null || "".equals(name_str)) {
			Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (name_str.length() > 10) {
				Toast.makeText(this, "最多输入10个字符", Toast.LENGTH_SHORT).show();
				return;
			}
			String tel_str = tel.getText().toString();
			if (tel_str == null || "".equals(tel_str)) {
				Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				dialog.show();
				ServerApi.addSosNumbers(tel_str, name_str, dId,
						new HttpResponseHander(this) {
							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								super.onFailure(statusCode, headers,
										responseBody, error);
								dialog.dismiss();
							}

							@Override
							public void onSuccess(String content) {
								dialog.dismiss();

								Callback callback = Callback.parse(content);

								if (callback.status == Callback.SUCCESS) {
									Toast.makeText(AddSosNumberActivity.this,
											"添加成功", Toast.LENGTH_SHORT).show();
									setResult(RESULT_OK);
									finish();
								} else {
									Utils.noticeErrorCode(AddSosNumberActivity.this,
											callback.errorCode);
								}
							}
						});
			}
		}
	}
}
