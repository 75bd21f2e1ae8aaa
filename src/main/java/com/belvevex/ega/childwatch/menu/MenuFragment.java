/*
 * Fragment form of the same menu layout: it inflates the layout, wires seven of its items to
 * itself, and on a tap starts the matching Activity through the fragment's own startActivity.
 * Unlike DrawerMenu it has no listener or logout path, so every handled item opens a screen
 * directly.
 */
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
	/**
	 * Root of the inflated layout; the item views below are looked up inside it.
	 */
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
		// Each lookup expects its id to exist in this layout; a missing one returns null, and its
		// setOnClickListener call below would throw.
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
		// Dispatches on the tapped view's id; any id not listed falls to default and does nothing.
		switch (v.getId()) {
		case R.id.baby_manager:
			// getActivity() supplies the Intent's context, so the fragment must be attached to an
			// Activity when a tap arrives.
			startActivity(new Intent(getActivity(), BabyManagerActivity.class));
			break;
		case R.id.sos_number:
			startActivity(new Intent(getActivity(), SosNumberActivity.class));
			break;
		case R.id.silence_time:
			startActivity(new Intent(getActivity(), SilenceTimeActivity.class));
			break;
		case R.id.ble_follow:
			startActivity(new Intent(getActivity(), BluetoothFlowActivity.class));
			break;
		case R.id.remote_controll:
			startActivity(new Intent(getActivity(), RemoteShutDownActivity.class));
			break;
		case R.id.modify_pwd:
			// This item opens ResetPwdActivity, whereas DrawerMenu opens ModifyPwdActivity for the
			// same id.
			startActivity(new Intent(getActivity(), ResetPwdActivity.class));
			break;
		case R.id.about_us:
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
			break;
		default:
			break;
		}
	}

}
