/*
 * Fills a list of alarms in which each row is wrapped in a SlideView that can slide open to show a
 * remove control. A row offers two actions, delete and enable/disable, and each one is sent to the
 * server while a shared LoadingDialog is shown. The local list and the view change only after the
 * server reports SUCCESS; otherwise the error code is shown. Through the shared
 * mLastSlideViewWithStatusOn field, sliding one row open closes the row that was open before.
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
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.AlarmInfo;
import com.belvevex.ega.childwatch.widget.SlideView;

import java.util.ArrayList;

import org.apache.http.Header;

public class AlarmAdapter extends ItemRemovableAdapter {

    /**
     * The adapter's own list; setData copies into it instead of keeping the caller's list.
     */
    private ArrayList<AlarmInfo> alarmInfos;
    private LayoutInflater inflater;
    private  Context mContext;
    private LoadingDialog dialog;

    public AlarmAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        alarmInfos = new ArrayList<AlarmInfo>();
        // One dialog shared by the remove and enable requests.
        dialog = new LoadingDialog(mContext);
    }

    /**
     * A null list is ignored and keeps the current rows; an empty list clears them.
     */
    public void setData(ArrayList<AlarmInfo> mAlarmInfos) {
        if (mAlarmInfos != null) {
            alarmInfos.clear();
            alarmInfos.addAll(mAlarmInfos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return alarmInfos.size();
    }

    @Override
    public AlarmInfo getItem(int position) {
        return alarmInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are expected to be SlideViews built by this method, because the cast
        // depends on it.
        SlideView slideView = (SlideView) convertView;
        Holder holder;
        if (slideView == null) {
            holder = new Holder();
            // Inflated without a parent because setContentView adds it to the SlideView.
            View view = inflater.inflate(R.layout.item_alarm_oclock, null);
            slideView = new SlideView(mContext);
            slideView.setContentView(view);
            holder.createTime = (TextView) view.findViewById(R.id.createtime);
            holder.repeate = (TextView) view.findViewById(R.id.repeate);
            holder.switcher = (ImageView) view.findViewById(R.id.enable_icon);
            holder.alarmMsg = (TextView) view.findViewById(R.id.alarm_content);
            // Searched in the SlideView, whose tree holds the slide-out part as well as the row
            // content.
            holder.remove = slideView.findViewById(R.id.holder);
            holder.slideView = slideView;
            slideView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Closes a recycled view that may have been left open while showing another row.
        slideView.shrink();
        final AlarmInfo alarmInfo = getItem(position);
        // Rebuilt on each bind. When a different row slides, the remembered one is closed, and a
        // row reporting status 2 becomes the remembered one.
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
                // Uses the position captured when this row was bound.
                requestRemoveAlarm(alarmInfo.id, position);
            }
        });
        holder.switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the value: status 1 sends 0, and any other status sends 1.
                requestEnableAlarm(alarmInfo.id, position, alarmInfo.status == 1 ? 0 : 1);
            }
        });
        holder.createTime.setHint(alarmInfo.clockTime);
        holder.alarmMsg.setHint(alarmInfo.content);
        // Turns the repeated value into readable weekday text.
        holder.repeate.setHint(Utils.parseWeekStr(alarmInfo.repeated));
        holder.switcher.setImageResource(alarmInfo.status == 1 ? R.drawable.open : R.drawable.off);
        return slideView;
    }

    /**
     * The dialog is dismissed on both paths. On SUCCESS, the row at pos is dropped and the list
     * redraws.
     */
    private void requestRemoveAlarm(int id, final int pos) {
        dialog.show();
        ServerApi.removeAlarmTimes(id, new HttpResponseHander(mContext) {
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
                    alarmInfos.remove(pos);
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                } else {
                    Utils.noticeErrorCode(mContext, callback.errorCode);
                }
            }
        });
    }

    /**
     * The local status changes only after the server confirms, so the icon shows the confirmed
     * state; on error the old icon stays.
     */
    private void requestEnableAlarm(int id, final int pos, final int enable) {
        dialog.show();
        ServerApi.enableAlarm(id, enable, new HttpResponseHander(mContext) {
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
                    AlarmInfo alarmInfo = alarmInfos.get(pos);
                    alarmInfo.status = enable;
                    notifyDataSetChanged();
                } else {
                    Utils.noticeErrorCode(mContext, callback.errorCode);
                }
            }
        });
    }


    /**
     * Caches row views, which are stored as the SlideView tag so a recycled view skips the
     * findViewById lookups.
     */
    public static class Holder {
        public SlideView slideView;
        public TextView createTime;
        public TextView repeate;
        public TextView alarmMsg;
        public View remove;
        public ImageView switcher;
    }
}
