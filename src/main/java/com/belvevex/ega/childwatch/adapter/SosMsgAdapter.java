/*
 * Lists SOS alert messages as swipeable rows, each opening a location screen on tap and offering
 * deletion on long press. setData replaces the list and addData appends to it, both ignoring null;
 * removeItem drops a row locally without a server call. A long press shows the one shared
 * ConfirmDialog, and confirming calls requestRemoveSosPush, which removes the row only after the
 * server reports success. The slide listener keeps at most one row open through the inherited
 * mLastSlideViewWithStatusOn.
 */
package com.belvevex.ega.childwatch.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.activity.SosLocationActivity;
import com.belvevex.ega.childwatch.dialog.ConfirmDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.SosPushInfo;
import com.belvevex.ega.childwatch.widget.SlideView;

import java.util.ArrayList;

public class SosMsgAdapter extends ItemRemovableAdapter {

	private Context mContext;
	private ArrayList<SosPushInfo> sosPushInfo;
	private LayoutInflater mInflater;
	/**
	 * Created once and reused; each long press replaces its text and confirm listener, so only the
	 * latest pressed row's callback is live.
	 */
	private ConfirmDialog mDialog;

	public SosMsgAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		sosPushInfo = new ArrayList<SosPushInfo>();
		mDialog = new ConfirmDialog(mContext);
	}

	public void setData(ArrayList<SosPushInfo> mSosPushInfo) {
		if (mSosPushInfo != null) {
			sosPushInfo.clear();
			sosPushInfo.addAll(mSosPushInfo);
			GDebug.e("setData", "size: "+mSosPushInfo.size());
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes by index locally only; pos must lie within the list.
	 */
	public void removeItem(int pos){
		sosPushInfo.remove(pos);
		notifyDataSetChanged();
	}

	/**
	 * Appends after the existing items instead of replacing them.
	 */
	public void addData(ArrayList<SosPushInfo> mSosPushInfo) {
		if (mSosPushInfo != null) {
			sosPushInfo.addAll(mSosPushInfo);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return sosPushInfo.size();
	}

	@Override
	public SosPushInfo getItem(int position) {
		return sosPushInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		SlideView slideView = (SlideView) v;
		Holder holder = null;
		if (slideView == null) {
			View view = mInflater.inflate(R.layout.item_device_push, null);
			slideView = new SlideView(mContext);
			slideView.setContentView(view);

			holder = new Holder();

			holder.babyIcon = (ImageView) view.findViewById(R.id.baby_icon);
			holder.babyName = (TextView) view.findViewById(R.id.baby_name);
			holder.createTime = (TextView) view.findViewById(R.id.create_time);
			holder.message = (TextView) view.findViewById(R.id.message);
			holder.remove = slideView.findViewById(R.id.holder);
			holder.slideView = slideView;

			slideView.setTag(holder);
		} else {
			holder = (Holder) slideView.getTag();
		}
		// Reset on bind so a reused row never appears swiped open for a different item.
		slideView.shrink();

		final SosPushInfo item = getItem(position);

		holder.slideView.setOnSlideListener(new SlideView.OnSlideListener() {
			@Override
			public void onSlide(View view, int status) {
				if (mLastSlideViewWithStatusOn != null
						&& !mLastSlideViewWithStatusOn.equals(view)) {
					mLastSlideViewWithStatusOn.shrink();
				}

				// status 2: slid open
				if (status == 2) {
					mLastSlideViewWithStatusOn = (SlideView) view;
				}
			}
		});

		holder.remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		slideView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext must be an Activity, since it is cast to one to start
				// SosLocationActivity; the whole SosPushInfo travels as the sos_info extra.
				Intent intent = new Intent(mContext,
						SosLocationActivity.class);
				intent.putExtra("sos_info", item);
				((Activity) mContext).startActivity(intent);
			}
		});

		slideView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The dialog is shown first and then given its text and listener in place;
				// returning true consumes the long press so no tap is fired after it.
				mDialog.show();
				mDialog.setContent("确定删除？");
				mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
					
					@Override
					public void confirm() {
						requestRemoveSosPush(item.id, position);
					}
					
					@Override
					public void cancel() {
						
					}
				});
				return true;
			}
		});

		Utils.displayImage(holder.babyIcon, R.drawable.baby_one, item.url);
		holder.babyName.setText(item.name);
		// Time and the fixed prompt go in as hints, so they appear in hint style while the fields
		// hold no text.
		holder.createTime.setHint(item.createTime);
		holder.message.setHint("请点击进入具体的求救地址！");

		return slideView;
	}

	private void requestRemoveSosPush(int id, final int position) {
		// Captured first so success removes this object, not whatever sits at position when the
		// reply arrives.
		final SosPushInfo removed = sosPushInfo.get(position);
		ServerApi.removeSosPush(id, new HttpResponseHander(mContext) {
			@Override
			public void onSuccess(String t) {
				com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(t);
				if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					sosPushInfo.remove(removed);
					notifyDataSetChanged();
				} else {
					Utils.noticeErrorCode(mContext, callback.errorCode);
				}
			}
		});
	}

	public static class Holder {
		public ImageView babyIcon;
		public TextView babyName;
		public TextView createTime;
		public TextView message;
		public View remove;
		public SlideView slideView;
	}
}
