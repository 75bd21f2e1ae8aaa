/*
 * Lists devices with their nickname and an on/off switch that shows each device's isConnected
 * flag. A tap on the switch flips the flag on the item itself, updates only that row's views, and
 * reports the new value through the optional OnDeviceSwitcherListener. Outside code can push a
 * state for one device by IMEI through upDateDeviceState, which redraws the whole list.
 */
package com.belvevex.ega.childwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.vo.DeviceListItemInfo;

import java.util.ArrayList;

public class BleFollowAdapter extends BaseAdapter {

  private Context mContext;
  private LayoutInflater inflater;
  private ArrayList<DeviceListItemInfo> babyItems;
  private ListView listView;
  private OnDeviceSwitcherListener deviceSwitcherListener;

  public void setDeviceSwitcherListener(OnDeviceSwitcherListener deviceSwitcherListener) {
    this.deviceSwitcherListener = deviceSwitcherListener;
  }

  public BleFollowAdapter(Context context, ListView mListView) {
    this.mContext = context;
    inflater = LayoutInflater.from(context);
    this.listView = mListView;
    babyItems = new ArrayList<>();
  }

  /**
   * A null argument is ignored and the current items stay.
   */
  public void setDatas(ArrayList<DeviceListItemInfo> babies) {
    if (babies != null) {
      babyItems.clear();
      babyItems.addAll(babies);
      notifyDataSetChanged();
    }
  }

  /**
   * Stops at the first item whose imei matches; each item's imei must be non-null because equals
   * is called on it. The list is redrawn even when nothing matched.
   */
  public void upDateDeviceState(String imei, boolean state) {
    for (DeviceListItemInfo it : babyItems) {
      if (it.imei.equals(imei)) {
        it.isConnected = state;
        break;
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return babyItems.size();
  }

  @Override
  public DeviceListItemInfo getItem(int position) {
    return babyItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    Holder mHolder;
    if (view == null) {
      mHolder = new Holder();
      view = inflater.inflate(R.layout.item_ble_follow, null);
      mHolder.warning = (ImageView) view.findViewById(R.id.warning);
      mHolder.babyName = (TextView) view.findViewById(R.id.baby_name);
      mHolder.switcher = (ImageView) view.findViewById(R.id.switcher);
      mHolder.bleState = (ImageView) view.findViewById(R.id.ble_state);
      mHolder.stateBabyLayout = view.findViewById(R.id.baby_state_layout);
      mHolder.babyName2 = (TextView) view.findViewById(R.id.baby_name2);
      view.setTag(mHolder);
    } else {
      mHolder = (Holder) view.getTag();
    }

    final DeviceListItemInfo info = getItem(position);
    mHolder.babyName.setText(info.nickName);
    mHolder.babyName2.setText(info.nickName);
    // The state layout is shown only while connected, and the switch image follows the same flag.
    mHolder.stateBabyLayout.setVisibility(info.isConnected ? View.VISIBLE : View.GONE);
    mHolder.switcher.setImageResource(info.isConnected ? R.drawable.open : R.drawable.off);
    // Final copy so the anonymous listener can reach this row's views; since the listener is
    // replaced on each bind, it always acts on the item currently bound.
    final Holder clickHolder = mHolder;
    mHolder.switcher.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        boolean isConnected = info.isConnected ? false : true;
        info.isConnected = isConnected;
        // Views are updated directly instead of through notifyDataSetChanged, so only this row is
        // redrawn.
        clickHolder.stateBabyLayout.setVisibility(info.isConnected ? View.VISIBLE : View.GONE);
        clickHolder.switcher.setImageResource(info.isConnected ? R.drawable.open : R.drawable.off);
        // The item's flag has already been flipped, so with no listener set the change stays
        // local.
        if (deviceSwitcherListener != null) {
          deviceSwitcherListener.onSwitch(info, isConnected);
        }
      }
    });
    return view;
  }

  static public class Holder {
    public ImageView warning;
    public TextView babyName;
    public ImageView switcher;
    public ImageView bleState;
    public View stateBabyLayout;
    public TextView babyName2;
  }

  /**
   * newState is the value after the toggle and equals info.isConnected at the time of the call.
   */
  public interface OnDeviceSwitcherListener {
    void onSwitch(DeviceListItemInfo info, boolean newState);
  }
}
