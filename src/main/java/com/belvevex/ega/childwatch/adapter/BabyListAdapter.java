/*
 * Fills a list of devices in which each row shows a name and image inside a SlideView that can
 * slide open to show a remove control. Pressing remove sends a server request while a
 * LoadingDialog is shown, and on SUCCESS drops that row locally. As in the alarm list, the shared
 * mLastSlideViewWithStatusOn field closes the row that was open before when another one slides
 * open.
 */
package com.belvevex.ega.childwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.DeviceListItemInfo;
import com.belvevex.ega.childwatch.widget.SlideView;

import java.util.ArrayList;

import org.apache.http.Header;

public class BabyListAdapter extends ItemRemovableAdapter {

    private LayoutInflater inflater;
    private ListView list;
    private ArrayList<DeviceListItemInfo> babyItems;
    private LoadingDialog dialog;
    private Context context;

    public BabyListAdapter(Context context, ListView list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        dialog = new LoadingDialog(context);
        babyItems = new ArrayList<DeviceListItemInfo>();
    }

    /**
     * Replaces all rows with a copy of the given items; babies must be non-null.
     */
    public void setDatas(ArrayList<DeviceListItemInfo> babies) {
        babyItems.clear();
        babyItems.addAll(babies);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Treats an absent list as zero rows.
        return babyItems != null ? babyItems.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SlideView slideView = (SlideView) convertView;
        Holder holder;
        // A new SlideView wraps the inflated row; recycled ones reuse the Holder stored in their
        // tag.
        if (slideView == null) {
            holder = new Holder();
            View view = inflater.inflate(R.layout.item_baby, null);
            slideView = new SlideView(context);
            slideView.setContentView(view);
            holder.head = (ImageView) view.findViewById(R.id.baby_icon);
            holder.babyName = (TextView) view.findViewById(R.id.baby_name);
            holder.remove = slideView.findViewById(R.id.holder);
            holder.slideView = slideView;
            slideView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Closes a recycled view that may have been left open while showing another row.
        slideView.shrink();
        final DeviceListItemInfo babyItem = getItem(position);
        // Rebuilt on each bind. Any open row other than the sliding one is closed, and a row
        // reporting status 2 is remembered as open.
        holder.slideView.setOnSlideListener(new SlideView.OnSlideListener() {
            @Override
            public void onSlide(View view, int status) {
                if (mLastSlideViewWithStatusOn != null && !mLastSlideViewWithStatusOn.equals(view)) {
                    mLastSlideViewWithStatusOn.shrink();
                }
                if (status == 2) {
                    mLastSlideViewWithStatusOn = (SlideView) view;
                }
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the device id along with the position captured when this row was bound.
                requestRemoveBaby(babyItem.id, position);
            }
        });
        holder.babyName.setText(babyItem.nickName);
        // Loads the row image from babyItem.url, with baby_one as the default drawable.
        Utils.displayImage(holder.head, R.drawable.baby_one, babyItem.url);
        return slideView;
    }

    /**
     * The dialog is dismissed on both paths. Only SUCCESS removes the row at pos; other statuses
     * show the server error code.
     */
    private void requestRemoveBaby(int id, final int pos) {
        dialog.show();
        ServerApi.removeUserDevice(id, new HttpResponseHander(context) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String content) {
                dialog.dismiss();
                com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(content);
                if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    babyItems.remove(pos);
                    notifyDataSetChanged();
                } else {
                    Utils.noticeErrorCode(context, callback.errorCode);
                }
            }
        });
    }

    public static class Holder {
        public SlideView slideView;
        public ImageView head;
        public TextView babyName;
        public View remove;
    }

    public static class BabyItem {
        public String babyIconUrl;
        public String babyName;
        public boolean isRemoveBtnVis = false;
    }
}
