/*
 * Shows system push messages in a plain list with no paging. The query runs when the view is
 * created and again on each update while the Fragment is added. A success status passes the result
 * list to the adapter, or null when the body has none; any other status goes to
 * Utils.noticeErrorCode.
 */
package com.belvevex.ega.childwatch.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.SysPushAdapter;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.SysPushBody;

public class SysPushFragment extends BaseFragment {

	public static final String TAG = "SysPushFragment";

	private Context mContext;

	private View mRoot;

	private SysPushAdapter mSysPushAdapter;
	private ListView mListView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.fragment_sys_push, null);
		mListView = (ListView) mRoot.findViewById(R.id.device_info_list);
		mSysPushAdapter = new SysPushAdapter(mContext);
		mListView.setAdapter(mSysPushAdapter);
		querySysPush();
		return mRoot;
	}

	private void querySysPush() {
		ServerApi.querySystemPushInfo(new HttpResponseHander(mContext) {

			@Override
			public void onSuccess(String content) {
				SysPushBody body = SysPushBody.parseBody(content);

				if (body.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					mSysPushAdapter.setData(body.bodys == null ? null : body.bodys.result);
				} else {
					Utils.noticeErrorCode(mContext, body.errorCode);
				}

			}
		});
	}

	@Override
	public void update() {
		// The isAdded check keeps the request from being sent while the Fragment is not attached.
		if (isAdded())
			querySysPush();
	}
}
