package com.belvevex.ega.childwatch.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.DevicePushMsgAdapter;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.DevicePushBody;
import com.belvevex.ega.childwatch.vo.UserInfo;

import org.apache.http.Header;

public class DeviceInfoFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private Context mContext;

	private DevicePushMsgAdapter mAdapter;
	private PullToRefreshListView mListView;
	private int currentPage = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mRoot = inflater.inflate(R.layout.fragment_device_info, null);
		mListView = (PullToRefreshListView) mRoot.findViewById(R.id.device_info_list);
		mAdapter = new DevicePushMsgAdapter(mContext);

		mListView.setOnRefreshListener(this);
		mListView.setAdapter(mAdapter);
		queryDevicePush();
		return mRoot;
	}

	private void queryDevicePush() {

		if (currentPage == 1) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}

		ServerApi.queryDevicePushInfo(
				UserInfo.getUserInfoFromPreference(mContext).uId, currentPage,
				15, new HttpResponseHander(mContext) {

			@Override
			public void onSuccess(String content) {
				mListView.onRefreshComplete();
				DevicePushBody body = DevicePushBody.parseBody(content);
				if (body.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {

					if (body.bodys == null || body.bodys.result == null || body.bodys.result.size() < 15) {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

					if (body.bodys != null) {
						if (currentPage == 1) {
							mAdapter.setData(body.bodys.result);
						} else {
							mAdapter.addData(body.bodys.result);
						}
					}
				} else {
					Utils.noticeErrorCode(mContext, body.errorCode);
					if (currentPage > 1) {
						currentPage--;
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				mListView.onRefreshComplete();
				if (currentPage > 1) {
					currentPage--;
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		queryDevicePush();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage++;
		queryDevicePush();
	}

	@Override
	public void update() {
		if (isAdded()) {
			currentPage = 1;
			queryDevicePush();
		}
	}
}
