/*
 * Builds a two-section list of ring choices, call-in rings followed by event rings, and sends the
 * user's pick to the server. setData flattens both lists through makeItem into one Item list,
 * marking an entry on when its ring type matches the given default ring. getView draws a section
 * header only on the first row of each section and wires the switch icon to onClickSwitcher, which
 * picks the server call by section. A successful call only notifies OnEditListener, so the shown
 * statuses change only when setData is called again with fresh data.
 */
package com.belvevex.ega.childwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.RingInfo;

import java.util.ArrayList;

public class RingAdapter extends BaseAdapter {
	public static final String TAG = "RingAdapter";
	public static final int RING_CALL_IN = 1;
	public static final int RING_EVENT = 2;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Flat list holding all call-in items before all event items; the header logic in getView
	 * relies on that grouping.
	 */
	private ArrayList<Item> items;
	private OnEditListener mOnEditListener;
	/**
	 * Sent with every edit request to say whose rings are changed.
	 */
	private int dId;

	public void setOnEditListener(OnEditListener mOnEditListener) {
		this.mOnEditListener = mOnEditListener;
	}

	public RingAdapter(Context context, int dId) {
		mContext = context;
		items = new ArrayList<Item>();
		inflater = LayoutInflater.from(context);
		this.dId = dId;
	}

	/**
	 * Replaces the whole list; call-in rings go in first so that each section forms one unbroken
	 * run.
	 */
	public void setData(ArrayList<RingInfo> phoneRing,
			ArrayList<RingInfo> eventRing, RingInfo dPhoneRing,
			RingInfo dEventRing) {
		items.clear();
		makeItem(RING_CALL_IN, phoneRing, dPhoneRing);
		makeItem(RING_EVENT, eventRing, dEventRing);
		notifyDataSetChanged();

	}

	/**
	 * Appends one Item per ring with status 1 (drawn as open) when the ring's type equals dRing's
	 * type and 2 otherwise; e.g. dRing.type 3 and rings of types 1 and 3 give statuses 2 and 1. A
	 * null rings adds nothing, but dRing must be non-null whenever rings has entries.
	 */
	public void makeItem(int type, ArrayList<RingInfo> rings, RingInfo dRing) {
		if (rings != null) {
			for (RingInfo info : rings) {
				Item item = new Item();
				item.type = type;
				item.ringInfo = info;
				item.status = (info.type == dRing.type ? 1 : 2);
				items.add(item);
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		RingHolder holder;
		if (v == null) {
			holder = new RingHolder();

			v = inflater.inflate(R.layout.item_ring_type, null);
			holder.typeName = (TextView) v.findViewById(R.id.type_ring);
			holder.ringName = (TextView) v.findViewById(R.id.ring_name);
			holder.switcher = (ImageView) v.findViewById(R.id.switcher);
			holder.typeParent = v.findViewById(R.id.type_layout);
			v.setTag(holder);
		} else {
			holder = (RingHolder) v.getTag();
		}

		final Item item = getItem(position);
		// A header shows only at a section boundary: with two call-in rows then three event rows,
		// positions 0 and 2 show it and the rest hide it. Hiding is explicit because a recycled
		// view may still be showing a header.
		if (position == 0 || getItem(position - 1).type != item.type) {
			holder.typeName.setText(item.type == RING_CALL_IN ? "来电铃声" : "事件铃声");
			holder.typeParent.setVisibility(View.VISIBLE);
		} else {
			holder.typeParent.setVisibility(View.GONE);
		}

		holder.ringName.setText(item.ringInfo.name);
		holder.switcher
				.setImageResource(item.status == 1 ? R.drawable.open : R.drawable.off);

		// Set again on every bind so a recycled switch acts on the item now shown rather than the
		// one it was first built for.
		holder.switcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSwitcher(item.type, item.ringInfo.type);
			}
		});

		return v;
	}

	/**
	 * Picks the endpoint by section; any other itemType sends nothing.
	 */
	private void onClickSwitcher(int itemType, int ringTye) {
		if (itemType == RING_CALL_IN) {
			requestEditPhoneRing(ringTye);
		} else if (itemType == RING_EVENT) {
			requestEidtEventRing(ringTye);
		}
	}

	private void requestEidtEventRing(int ringTye) {
		ServerApi.addOrEditEventRings(dId, ringTye, new HttpResponseHander(
				mContext) {
			@Override
			public void onSuccess(String t) {
				com.belvevex.ega.childwatch.vo.Callback bodys = com.belvevex.ega.childwatch.vo.Callback.parse(t);
				// Only SUCCESS notifies the listener, which must reload the data; any other status
				// shows the server's error code.
				if (bodys.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					if (mOnEditListener != null) {
						mOnEditListener.onEditSuccess();
					}
				} else {
					Utils.noticeErrorCode(mContext, bodys.errorCode);
				}
			}
		});
	}

	private void requestEditPhoneRing(int ringTye) {
		ServerApi.addOrEditCallInRings(dId, ringTye, new HttpResponseHander(
				mContext) {
			@Override
			public void onSuccess(String t) {
				com.belvevex.ega.childwatch.vo.Callback bodys = com.belvevex.ega.childwatch.vo.Callback.parse(t);
				if (bodys.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					if (mOnEditListener != null) {
						mOnEditListener.onEditSuccess();
					}
				} else {
					Utils.noticeErrorCode(mContext, bodys.errorCode);
				}
			}
		});
	}

	public static class RingHolder {
		public TextView typeName;
		public TextView ringName;
		public ImageView switcher;
		public View typeParent;
	}

	public static class Item {
		public int type;
		public RingInfo ringInfo;
		public int status;
	}

	public interface OnEditListener {
		void onEditSuccess();
	}
}
