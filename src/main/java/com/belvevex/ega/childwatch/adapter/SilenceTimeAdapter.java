/*
 * Shows silence periods as swipeable rows whose switch turns a period on or off and whose revealed
 * remove button deletes it on the server. Each row is a SlideView wrapping the inflated layout,
 * and the slide listener keeps at most one row open by collapsing the one held in the inherited
 * mLastSlideViewWithStatusOn. Removal edits the local list itself after the server confirms, while
 * toggling leaves items untouched and asks UpdateListener to refresh.
 */
package com.belvevex.ega.childwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.SilenceTimeInfo;
import com.belvevex.ega.childwatch.widget.SlideView;

import java.util.ArrayList;

public class SilenceTimeAdapter extends ItemRemovableAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<SilenceTimeInfo> items;
	private UpdateListener listener;

	public UpdateListener getListener() {
		return listener;
	}

	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}

	public SilenceTimeAdapter(Context context, ListView listView) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList<SilenceTimeInfo>();
	}

	/**
	 * Copies the given list, which must not be null; later changes to the caller's list do not
	 * reach the adapter.
	 */
	public void setData(ArrayList<SilenceTimeInfo> mTimeInfos) {
		this.items.clear();
		this.items.addAll(mTimeInfos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public SilenceTimeInfo getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final Holder holder;
		// The cast holds because getView only ever returns SlideViews, so any recycled view is
		// one.
		SlideView slideView = (SlideView) v;
		if (slideView == null) {
			holder = new Holder();
			View view = this.inflater.inflate(R.layout.item_silence_time, null);
			slideView = new SlideView(mContext);
			slideView.setContentView(view);

			holder.silenceTime = (TextView) view.findViewById(R.id.silence_time);
			holder.switcher = (ImageView) view.findViewById(R.id.switcher);

			holder.remove = slideView.findViewById(R.id.holder);
			holder.slideView = slideView;

			slideView.setTag(holder);
		} else {
			holder = (Holder) slideView.getTag();
		}
		// Collapsed on each bind so a recycled row that was swiped open does not show the new item
		// with its remove button revealed.
		slideView.shrink();

		final SilenceTimeInfo item = getItem(position);
		holder.silenceTime.setText(item.startTime + "-" + item.endTime);

		holder.slideView.setOnSlideListener(new SlideView.OnSlideListener() {
			@Override
			public void onSlide(View view, int status) {
				// Swiping one row closes whichever other row was left open.
				if (mLastSlideViewWithStatusOn != null && !mLastSlideViewWithStatusOn.equals(view)) {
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
				requestRemoveSlienceTime(item.id, position);
			}
		});

		// Status 0 means off; any other value is drawn as on.
		holder.switcher.setImageResource(item.status == 0 ? R.drawable.off
				: R.drawable.open);
		holder.switcher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests the opposite state: status 0 sends 1, any other value sends 0.
				requestEnbale(item.id, item.status == 0 ? 1: 0);
			}
		});

		return slideView;
	}

	private void requestRemoveSlienceTime(int id, final int pos) {
		// The object is captured before the request so that on success this item is removed even
		// if positions have shifted meanwhile.
		final SilenceTimeInfo removed = items.get(pos);
		ServerApi.removeSilenceTime(id, new HttpResponseHander(mContext) {
			@Override
			public void onSuccess(String t) {
				com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(t);
				if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					items.remove(removed);
					notifyDataSetChanged();
				} else {
					Utils.noticeErrorCode(mContext, callback.errorCode);
				}
			}
		});
	}

	private void requestEnbale(int id, int status) {
		ServerApi.enableSilenceTime(id, status, new HttpResponseHander(mContext) {
			@Override
			public void onSuccess(String t) {
				com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(t);
				if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					// item.status is not changed here; the listener must reload the data for the
					// switch image to update.
					if (listener != null) {
						listener.onUpdate();
					}
				} else {
					Utils.noticeErrorCode(mContext, callback.errorCode);
				}
			}
		});
	}

	public static class Holder {
		public TextView silenceTime;
		public ImageView switcher;
		public View remove;
		public SlideView slideView;
	}

	public static class Item {
		public String silenceTime;
		public boolean isOpen = true;
		public boolean isRemoveBtnVis = false;
	}

	public interface UpdateListener {
		void onUpdate();
	}
}
