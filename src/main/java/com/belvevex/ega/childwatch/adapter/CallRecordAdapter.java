/*
 * Lists call records in swipe rows: each SlideView wraps the item layout and can slide open to
 * reveal a remove control. Only one row stays open at a time, because every row's slide listener
 * shares the inherited mLastSlideViewWithStatusOn field. Tapping remove shows a loading dialog and
 * sends a deletion request for that record's id. On a success status the adapter drops the entry
 * at the row's position; on failure or error it dismisses the dialog and reports the error code.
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
import com.belvevex.ega.childwatch.vo.CallInfo;
import com.belvevex.ega.childwatch.widget.SlideView;

import java.util.ArrayList;

import org.apache.http.Header;

public class CallRecordAdapter extends ItemRemovableAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<CallInfo> infos;
    /**
     * One loading dialog is shared by every removal request.
     */
    private LoadingDialog dialog;

    public CallRecordAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        infos = new ArrayList<>();
        dialog = new LoadingDialog(context);
    }

    /**
     * mInfos must be non-null, since addAll throws NullPointerException on null.
     */
    public void setDate(ArrayList<CallInfo> mInfos) {
        infos.clear();
        infos.addAll(mInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public CallInfo getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The cast holds because this method only ever returns SlideView instances, so any
        // recycled view is one.
        SlideView slideView = (SlideView) view;
        final Holder mHolder;
        if (slideView == null) {
            mHolder = new Holder();
            View itemView = inflater.inflate(R.layout.item_call_record, null);
            slideView = new SlideView(mContext);
            slideView.setContentView(itemView);
            mHolder.callPhone = (TextView) slideView.findViewById(R.id.phone_number);
            mHolder.callIcon = (ImageView) slideView.findViewById(R.id.call_icon);
            mHolder.callDate = (TextView) slideView.findViewById(R.id.call_time);
            mHolder.remove = slideView.findViewById(R.id.holder);
            mHolder.slideView = slideView;
            slideView.setTag(mHolder);
        } else {
            mHolder = (Holder) slideView.getTag();
        }

        final CallInfo callInfo = getItem(position);
        // Type 0 shows the refused icon, 1 the incoming and 3 the outgoing; any other value sets
        // no icon, so a recycled row keeps whatever icon it showed last.
        if (callInfo.type == 0) {
            mHolder.callIcon.setImageResource(R.drawable.call_refuse);
        } else if (callInfo.type == 1) {
            mHolder.callIcon.setImageResource(R.drawable.call_in);
        } else if (callInfo.type == 3) {
            mHolder.callIcon.setImageResource(R.drawable.call_out);
        }
        mHolder.callPhone.setText(callInfo.phone);
        mHolder.callDate.setText(callInfo.callTime);

        // Closes the row on every bind so that a recycled view that was slid open does not appear
        // open for a different record.
        slideView.shrink();
        mHolder.slideView.setOnSlideListener(new SlideView.OnSlideListener() {
            @Override
            public void onSlide(View view, int status) {
                // When a different row slides, the one remembered as open is closed first.
                if (mLastSlideViewWithStatusOn != null && !mLastSlideViewWithStatusOn.equals(view)) {
                    mLastSlideViewWithStatusOn.shrink();
                }
                // 2: slid open
                if (status == 2) {
                    mLastSlideViewWithStatusOn = (SlideView) view;
                }
            }
        });

        mHolder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this row was bound.
                requestRemoveRecord(callInfo.id, position);
            }
        });
        return slideView;
    }

    private void requestRemoveRecord(int recordID, final int pos) {
        // Shown before the request starts and dismissed in both onFailure and onSuccess, so every
        // outcome closes it.
        dialog.show();
        ServerApi.removeCallRecord(recordID, new HttpResponseHander(mContext) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Calls the base handler first so its own failure handling still runs before the
                // dialog is closed.
                super.onFailure(statusCode, headers, responseBody, error);
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String content) {
                dialog.dismiss();
                com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(content);
                if (callback.status == com.belvevex.ega.childwatch.vo.Callback.SUCCESS) {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    // Removes by index, so pos must still point at the same record when the
                    // response arrives.
                    infos.remove(pos);
                    notifyDataSetChanged();
                } else {
                    Utils.noticeErrorCode(mContext, callback.errorCode);
                }
            }
        });
    }

    static public class Holder {
        public TextView callPhone;
        public ImageView callIcon;
        public TextView callDate;
        public View remove;
        public SlideView slideView;
    }
}
