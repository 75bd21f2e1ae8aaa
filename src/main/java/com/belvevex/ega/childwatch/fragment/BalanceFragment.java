package com.belvevex.ega.childwatch.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.BalanceAdapter;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.BalanceBody;

/**
 * 手表余额记录
 */
public class BalanceFragment extends Fragment {

	private static final String DID = "did";

	private BalanceAdapter mAdapter;

	public void setdId(int dId) {
		Bundle args = new Bundle();
		args.putInt(DID, dId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final Context mContext = getActivity();
		View mRoot = inflater.inflate(R.layout.fragment_balance, null);
		ListView mListView = (ListView) mRoot.findViewById(R.id.device_balance_list);
		mAdapter = new BalanceAdapter(mContext);
		mListView.setAdapter(mAdapter);
		ServerApi.queryBalanceRecord(getArguments().getInt(DID), new HttpResponseHander(mContext) {

			@Override
			public void onSuccess(String content) {
				BalanceBody body = BalanceBody.parseBody(content);
				if (body.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					mAdapter.setData(body.bodys.result);
				} else {
					Utils.noticeErrorCode(mContext, body.errorCode);
				}
			}
		});
		return mRoot;
	}
}
