package com.belvevex.ega.childwatch.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.activity.AboutUsActivity;
import com.belvevex.ega.childwatch.activity.BabyManagerActivity;
import com.belvevex.ega.childwatch.activity.BluetoothFlowActivity;
import com.belvevex.ega.childwatch.activity.RemoteShutDownActivity;
import com.belvevex.ega.childwatch.activity.ResetPwdActivity;
import com.belvevex.ega.childwatch.activity.SilenceTimeActivity;
import com.belvevex.ega.childwatch.activity.SosNumberActivity;

public class MenuFragment extends Fragment implements View.OnClickListener {
	private View mRoot;
	private View babyManage;
	private View remoteShutDown;
	private View silenceTime;
	private View bleFollow;
	private View aboutUs;
	private View modifyPwd;
	private View sosNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_menu_layout, null);
		babyManage = mRoot.findViewById(R.id.baby_manager);
		aboutUs = mRoot.findViewById(R.id.about_us);
		modifyPwd = mRoot.findViewById(R.id.modify_pwd);
		bleFollow = mRoot.findViewById(R.id.ble_follow);
		remoteShutDown = mRoot.findViewById(R.id.remote_controll);
		silenceTime = mRoot.findViewById(R.id.silence_time);
		sosNumber = mRoot.findViewById(R.id.sos_number);

		aboutUs.setOnClickListener(this);
		modifyPwd.setOnClickListener(this);
		bleFollow.setOnClickListener(this);
		babyManage.setOnClickListener(this);
		remoteShutDown.setOnClickListener(this);
		silenceTime.setOnClickListener(this);
		sosNumber.setOnClickListener(this);
		return mRoot;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baby_manager:
			Intent i2 = new Intent(getActivity(), BabyManagerActivity.class);
			startActivity(i2);
			break;
		case R.id.sos_number:
			Intent i3 = new Intent(getActivity(), SosNumberActivity.class);
			startActivity(i3);
			break;
		case R.id.silence_time:
			Intent i5 = new Intent(getActivity(), SilenceTimeActivity.class);
			startActivity(i5);
			break;
		case R.id.ble_follow:
			Intent i4 = new Intent(getActivity(), BluetoothFlowActivity.class);
			startActivity(i4);
			break;
		case R.id.remote_controll:
			Intent i6 = new Intent(getActivity(), RemoteShutDownActivity.class);
			startActivity(i6);
			break;
		case R.id.modify_pwd:
			Intent i9 = new Intent(getActivity(), ResetPwdActivity.class);
			startActivity(i9);
			break;
		case R.id.about_us:
			Intent i7 = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(i7);
			break;
		default:
			break;
		}
	}

}
