/*
 * Lists device push messages with an avatar, name, time and message, each in a SlideView that can
 * slide open to reveal a remove control. A record is deleted either by tapping that control, which
 * acts at once, or by long-pressing the row and confirming. Both paths call
 * requestRemoveDevicePush. It takes the item at the given position before sending the request and
 * removes that object when the server reports success. setData replaces the list, addData appends
 * to it, and removeItem drops an entry locally without contacting the server.
 */
package com.belvevex.ega.childwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.dialog.ConfirmDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.DevicePushInfo;
import com.belvevex.ega.childwatch.widget.SlideView;

import java.util.ArrayList;

public class DevicePushMsgAdapter extends ItemRemovableAdapter {

  private Context mContext;
  private LayoutInflater mInflater;
  private ArrayList<DevicePushInfo> devicePushInfos;
  /**
   * One confirm dialog is reused; each long press replaces its confirm listener, so confirming
   * acts on the row long-pressed last.
   */
  private ConfirmDialog mDialog;

  public DevicePushMsgAdapter(Context context) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
    devicePushInfos = new ArrayList<>();
    mDialog = new ConfirmDialog(mContext);
  }

  /**
   * A null argument is ignored and the current messages stay.
   */
  public void setData(ArrayList<DevicePushInfo> mDevicePushInfos) {
    if (mDevicePushInfos != null) {
      devicePushInfos.clear();
      devicePushInfos.addAll(mDevicePushInfos);
      notifyDataSetChanged();
    }
  }

  /**
   * Appends after the existing messages; a null argument is ignored.
   */
  public void addData(ArrayList<DevicePushInfo> mDevicePushInfos) {
    if (mDevicePushInfos != null) {
      devicePushInfos.addAll(mDevicePushInfos);
      notifyDataSetChanged();
    }
  }

  @Override
  public int getCount() {
    return devicePushInfos.size();
  }

  @Override
  public DevicePushInfo getItem(int position) {
    return devicePushInfos.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View v, ViewGroup parent) {
    SlideView slideView = (SlideView) v;
    Holder holder;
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

    // Closes the row on every bind so a recycled view that was slid open does not appear open for
    // a different message.
    slideView.shrink();
    final DevicePushInfo item = getItem(position);
    holder.slideView.setOnSlideListener(new SlideView.OnSlideListener() {
      @Override
      public void onSlide(View view, int status) {

        // When a different row slides, the one remembered as open in the inherited field is closed
        // first.
        if (mLastSlideViewWithStatusOn != null && !mLastSlideViewWithStatusOn.equals(view)) {
          mLastSlideViewWithStatusOn.shrink();
        }
        // 2: slid open
        if (status == 2) {
          mLastSlideViewWithStatusOn = (SlideView) view;
        }
      }
    });
    holder.remove.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the revealed control deletes at once, without the confirm step used by the long
        // press.
        requestRemoveDevicePush(item.id, position);
      }
    });
    holder.slideView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        mDialog.show();
        mDialog.setContent("确定删除？");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
          @Override
          public void confirm() {
            requestRemoveDevicePush(item.id, position);
          }

          @Override
          public void cancel() {

          }
        });

        // Returning false leaves the long press unconsumed, so normal click handling can still
        // follow.
        return false;
      }
    });
    Utils.displayImage(holder.babyIcon, R.drawable.baby_one, item.url);
    holder.babyName.setText(item.name);
    // Time and message go in as hint text, which shows only while the TextViews have no text of
    // their own.
    holder.createTime.setHint(item.createTime);
    holder.message.setHint(item.message);
    return slideView;
  }

  /**
   * Local removal only; pos must be in range or ArrayList throws IndexOutOfBoundsException.
   */
  public void removeItem(int pos) {
    devicePushInfos.remove(pos);
    notifyDataSetChanged();
  }

  static public class Holder {
    public ImageView babyIcon;
    public TextView babyName;
    public TextView createTime;
    public TextView message;

    public SlideView slideView;
    public View remove;
  }

  private void requestRemoveDevicePush(int id, final int pos) {
    // Takes the item before the request, so that when the response arrives, removal by object
    // drops the first element equal to it rather than whatever then sits at pos. pos must be in
    // range here.
    final DevicePushInfo removed = devicePushInfos.get(pos);
    ServerApi.removeDevicePush(id, new HttpResponseHander(mContext) {
      @Override
      public void onSuccess(String content) {
        com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(content);
        if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
          devicePushInfos.remove(removed);
          notifyDataSetChanged();
        } else {
          Utils.noticeErrorCode(mContext, callback.errorCode);
        }
      }
    });
  }
}
