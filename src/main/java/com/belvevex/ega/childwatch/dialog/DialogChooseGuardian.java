/*
 * Centred dialog listing guardians in a grid backed by GuardianAdapter. Tapping a cell moves the
 * adapter's checked position. The set button passes the checked guardian to
 * OnGuardianSelectedListener; cancel only closes. curentGuardian is one-based while adapter
 * positions are zero-based, and it may be set before or after onCreate.
 */
package com.belvevex.ega.childwatch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.GuardianAdapter;
import com.belvevex.ega.childwatch.utils.Utils;

public class DialogChooseGuardian extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView content;
	private TextView set;
	private TextView cancel;
	private GridView guardians;
	private GuardianAdapter adapter;
	private Context context;
	private OnGuardianSelectedListener listener;
	
	private int curentGuardian;
	
	public int getCurentGuardian() {
		return curentGuardian;
	}

	/**
	 * The value 3 checks adapter position 2. Before onCreate the adapter is null, so the value is
	 * only stored and applied later in onCreate.
	 */
	public void setCurentGuardian(int curentGuardian) {
		this.curentGuardian = curentGuardian;
		
		if(adapter != null){
			adapter.setCurrentChecked(curentGuardian-1);
		}
	}

	public OnGuardianSelectedListener getListener() {
		return listener;
	}

	public void setListener(OnGuardianSelectedListener listener) {
		this.listener = listener;
	}

	public DialogChooseGuardian(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_guardian);

		Utils.setDialogAttributes((Activity) context,
				this, 0.8f, 0.0f, Gravity.CENTER);

		adapter = new GuardianAdapter(context);
		
		set = (TextView) findViewById(R.id.set);
		cancel = (TextView) findViewById(R.id.cancel);
		guardians = (GridView) findViewById(R.id.guardian_list);
		
		guardians.setAdapter(adapter);
		// Zero or a negative value leaves the adapter's own default check in place.
		if (curentGuardian > 0) {
			adapter.setCurrentChecked(curentGuardian - 1);
		}

		set.setOnClickListener(this);
		cancel.setOnClickListener(this);
		guardians.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any button click closes the dialog; only the set button then reports a guardian.
		this.cancel();
		switch (v.getId()) {
			case R.id.set:
				//保存当前位置
				if(listener != null){
					listener.onSelectGuardian(adapter.getItem(adapter.getCurrentChecked()));
				}
				break;
		}
	}
	
	public interface OnGuardianSelectedListener{
		void onSelectGuardian(GuardianAdapter.Guardian guardian);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a listener, taps don't change the checked cell.
		if(listener != null){
			adapter.setCurrentChecked(position);
		}
	}
}
