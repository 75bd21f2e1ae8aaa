/*
 * Lists SOS phone numbers as swipeable rows with an avatar, name, number and bound state, and
 * deletes removable numbers on the server. Entries of type 0 take their avatar from the
 * name-to-picture map built in the constructor, while other entries read a guardian picture index
 * from url. Tapping the avatar hands the item to OnClickHeaderListener, and a successful delete
 * calls the inherited onItemRemoveDone instead of editing infos, so refreshing is left to that
 * hook or to setDate. isArriveLimit lets callers check how many added numbers exist.
 */
package com.belvevex.ega.childwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.SosNnumberInfo;
import com.belvevex.ega.childwatch.widget.SlideView;

import java.util.ArrayList;
import java.util.HashMap;

public class SosNumberAdapter extends ItemRemovableAdapter {
	public static final String TAG = "SosNumberAdapter";
	private OnClickHeaderListener listener;
	private Context mContext;
	/**
	 * Guardian pictures in index order; a url of "1" selects the first and "9" the last.
	 */
	private int[] guardianIds = new int[] { R.drawable.img_guardian1, R.drawable.img_guardian2, R.drawable.img_guardian3, R.drawable.img_guardian4,
			R.drawable.img_guardian5, R.drawable.img_guardian6, R.drawable.img_guardian7, R.drawable.img_guardian8, R.drawable.img_guardian9 };
	/**
	 * Maps nine relation names, each to one guardian picture; read only for type 0 entries.
	 */
	private HashMap<String, Integer> map = new HashMap<String, Integer>();
	private LayoutInflater inflater;
	private ArrayList<SosNnumberInfo> infos;

	public SosNumberAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.infos = new ArrayList<SosNnumberInfo>();
		map.put("爸爸", guardianIds[0]);
		map.put("妈妈", guardianIds[1]);
		map.put("爷爷", guardianIds[2]);
		map.put("奶奶", guardianIds[3]);
		map.put("外公", guardianIds[4]);
		map.put("外婆", guardianIds[5]);
		map.put("叔叔", guardianIds[6]);
		map.put("阿姨", guardianIds[7]);
		map.put("其他", guardianIds[8]);
	}

	public void setListener(OnClickHeaderListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the list with a copy of mInfos, which must not be null.
	 */
	public void setDate(ArrayList<SosNnumberInfo> mInfos) {
		this.infos.clear();
		this.infos.addAll(mInfos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.infos != null ? this.infos.size() : 0;
	}

	@Override
	public SosNnumberInfo getItem(int position) {
		return this.infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Counts entries whose type is not 0 and reports true at 11 or more; e.g. one type 0 entry
	 * plus eleven others gives true, plus ten others gives false.
	 */
	public boolean isArriveLimit(){
		int count = 0;
		for (SosNnumberInfo info : infos) {
			if (info.type == 0) {
				// 默认号码
			}else {
				count += 1;
			}
		}
		return count >= 11;
	}
	
	/**
	 * Local removal by index with no server call; pos must be in range.
	 */
	public void removeItem(int pos){
		this.infos.remove(pos);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		SlideView slideView = (SlideView) v;
		Holder holder = null;
		if (slideView == null) {
			View view = this.inflater.inflate(R.layout.item_sos_num, null);
			slideView = new SlideView(mContext);
			slideView.setContentView(view);

			holder = new Holder();
			holder.head = (ImageView) view.findViewById(R.id.head_icon);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.number = (TextView) view.findViewById(R.id.number);
			holder.state = (TextView) view.findViewById(R.id.state);
			holder.remove = slideView.findViewById(R.id.holder);
			holder.slideView = slideView;
			slideView.setTag(holder);
		} else {
			holder = (Holder) slideView.getTag();			
		}
		// Reset on bind so a reused row never appears swiped open for another item.
		slideView.shrink();
		
		final SosNnumberInfo item = getItem(position);
		holder.slideView.setOnSlideListener(new SlideView.OnSlideListener() {
			@Override
			public void onSlide(View view, int status) {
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
				// Only type 1 numbers are deleted; every other type, type 0 included, gets a toast
				// saying the number cannot be deleted.
				if (item.type == 1) {
					requestRemoveNumber(item.id);
				}else {
					Toast.makeText(mContext, "该号码不能删除", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		holder.head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickHeader(item);
				}

			}
		});
		SosNnumberInfo info = getItem(position);
		if (info.type != 0) {
			try {
				// For non-zero types url is read as a 1-based index: "4" shows guardianIds[3],
				// while "0", "10" or any non-numeric url falls back to the default head icon.
				int guardianId = Integer.parseInt(info.url);
				if (guardianId > 0 && guardianId <= guardianIds.length) {
					Utils.displayImage(holder.head,
							guardianIds[guardianId - 1], info.url);
				} else {
					Utils.displayImage(holder.head,
							R.drawable.defualt_head_icon, info.url);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Utils.displayImage(holder.head, R.drawable.defualt_head_icon,
						info.url);
			}
		}else {
			// Type 0 entries pick their picture by name, e.g. "妈妈" gives the second guardian
			// picture; names missing from map get the default head icon.
			Utils.displayImage(holder.head, map.containsKey(info.name) ? map.get(info.name) : R.drawable.defualt_head_icon, "");
		}

		// Type 0 rows get the bound label and all others the unbound label, set as hints.
		holder.state.setHint(info.type == 0 ? "已绑定" : "未绑定");

		holder.name.setText(info.name);
		holder.number.setText(info.phone);
		return slideView;
	}

	private void requestRemoveNumber(int id) {
		ServerApi.removeSosNumbers(id, new HttpResponseHander(mContext) {
			@Override
			public void onSuccess(String t) {
				com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(t);
				if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					// infos is not edited here; the row disappears only through the inherited hook
					// or a later setDate or removeItem.
					onItemRemoveDone();
				} else {
					Utils.noticeErrorCode(mContext, callback.errorCode);
				}
			}});
	}

	public static class Holder {
		public ImageView head;
		public TextView name;
		public TextView number;
		public TextView state;
		public View remove;
		public SlideView slideView;
	}

	public interface OnClickHeaderListener {
		void onClickHeader(SosNnumberInfo info);
	}

}
