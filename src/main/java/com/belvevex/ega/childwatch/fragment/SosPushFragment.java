/*
 * Lists SOS messages for the stored user in pages of 15. Pull-down reloads from page 1 and pull-up
 * appends the next page. Pull-down and update reset the shared currentPage to 1 and reuse the
 * hander field, which replaces the adapter data. Pull-up increments currentPage and uses a one-off
 * handler that appends rows and steps the page back on any error. A response with fewer than 15
 * rows limits the list to pull-from-start, and the next page-1 query restores both directions.
 */
package com.belvevex.ega.childwatch.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.adapter.SosMsgAdapter;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.SosMsgBody;
import com.belvevex.ega.childwatch.vo.UserInfo;

import org.apache.http.Header;

public class SosPushFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String TAG = "DeviceInfoFragment";

	private Context mContext;

	private View mRoot;

	private SosMsgAdapter sosMsgAdapter;
	private PullToRefreshListView mListView;
	/**
	 * Last page requested, counted from 1. Example: page 2 is loaded, pull-up sets 3, the request
	 * fails, the value returns to 2, and the next pull-up asks for 3 again.
	 */
	private int currentPage = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.fragment_sos_push, null);
		mListView = (PullToRefreshListView) mRoot
				.findViewById(R.id.sos_push_list);
		sosMsgAdapter = new SosMsgAdapter(mContext);

		mListView.setOnRefreshListener(this);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(sosMsgAdapter);
		querySosPush(hander);
		return mRoot;
	}

	/**
	 * Deletes one message on the server and removes the row at position from the adapter only on a
	 * success status; any other status goes to Utils.noticeErrorCode.
	 */
	private void requestRemoveSosPush(int id, final int position) {
		ServerApi.removeSosPush(id, new HttpResponseHander(mContext) {

			@Override
			public void onSuccess(String res) {
				com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback
						.parse(res);
				if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					sosMsgAdapter.removeItem(position);
				} else {

					Utils.noticeErrorCode(mContext, callback.errorCode);

				}
			}
		});
	}

	private HttpResponseHander hander = new HttpResponseHander(mContext) {

		@Override
		public void onSuccess(String content) {
			mListView.onRefreshComplete();
			SosMsgBody body = SosMsgBody.parseBody(content);

			if (body.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
				
				// A short page marks the end. For example, 9 rows (9 < 15) or a missing result
				// list means nothing more is left to load, so pull-up is turned off.
				if(body.bodys == null || 
						body.bodys.result == null ||
						body.bodys.result.size() < 15){
					
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				
				// Without bodys the adapter keeps its previous rows and is not cleared.
				if (body.bodys != null ) {
					sosMsgAdapter.setData(body.bodys.result);
				}
				
			} else {

				Utils.noticeErrorCode(mContext, body.errorCode);

			}

		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			super.onFailure(arg0, arg1, arg2, arg3);

			// Ends the pull indicator on failure too, after the base handler's own failure
			// handling.
			mListView.onRefreshComplete();
		}
	};

	private void querySosPush(HttpResponseHander mHttpResponseHander) {

		if (currentPage == 1) {

			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}

		// The page size of 15 passed here is the same threshold the handlers use to decide that a
		// page was the last.
		ServerApi.querySOsPushInfo(
				UserInfo.getUserInfoFromPreference(mContext).uId, currentPage,
				15, mHttpResponseHander);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		currentPage = 1;
		querySosPush(hander);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		currentPage++;

		querySosPush(new HttpResponseHander(mContext) {

			@Override
			public void onSuccess(String content) {
				
				mListView.onRefreshComplete();
				
				SosMsgBody body = SosMsgBody.parseBody(content);
				if (body.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					
					if(body.bodys == null || 
							body.bodys.result == null ||
							body.bodys.result.size() < 15){
						
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					
					if (body.bodys != null && body.bodys.result != null) {
						sosMsgAdapter.addData(body.bodys.result);
						GDebug.e(TAG, "size: " + body.bodys.result.size() + " currentPage: " + currentPage);
					}
				} else {

					Utils.noticeErrorCode(mContext, body.errorCode);
					// Rolling back keeps currentPage at the last page actually added to the list.
					currentPage--;
				}
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
				
				mListView.onRefreshComplete();
				currentPage--;
			}

		});
	}

	@Override
	public void update() {
		// Skips the reload while the Fragment is not added, since the context and list that
		// querySosPush uses are set only in onAttach and onCreateView.
		if (isAdded()) {
			currentPage = 1;
			querySosPush(hander);
		}
	}
}
