/*
 * Backs a list of system push messages whose rows can be slid open to reveal a remove control.
 * setData replaces the whole list. getView wraps each inflated row in a SlideView and keeps at
 * most one row open through the inherited field mLastSlideViewWithStatusOn. It also wires each
 * row's remove control to a server request. A row leaves the local list only after the server
 * reply parses as SUCCESS; otherwise the error code is shown to the user.
 */
package com.belvevex.ega.childwatch.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.SysPushInfo;
import com.belvevex.ega.childwatch.widget.SlideView;

import java.util.ArrayList;

public class SysPushAdapter extends ItemRemovableAdapter {
    
    private LayoutInflater mInflater;
    private Context mContext;
    
    /**
     * Owned by the adapter: setData copies elements into it, so later changes to the caller's list
     * do not alter the rows until setData is called again.
     */
    private ArrayList<SysPushInfo> sysPushInfo;
    
    public SysPushAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        sysPushInfo = new ArrayList<SysPushInfo>();
    }
    
    public void setData(ArrayList<SysPushInfo> mSysPushInfo){
        // A null argument leaves the current rows untouched, while an empty list clears them.
        if(mSysPushInfo != null){
            sysPushInfo.clear();
            sysPushInfo.addAll(mSysPushInfo);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return sysPushInfo.size();
    }

    @Override
    public SysPushInfo getItem(int position) {
        return sysPushInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        SlideView slideView = (SlideView) contentView;
        Holder holder;
        // A null recycled view means a fresh row: the layout is inflated into a new SlideView, and
        // its child views are cached in a Holder tag so that recycled rows skip the lookups.
        if (slideView == null) {
            View view =  mInflater.inflate(R.layout.item_sys_push, null);
            slideView = new SlideView(mContext);
            slideView.setContentView(view);

            holder = new Holder();
            holder.createTime = (TextView) view.findViewById(R.id.create_time);
            holder.message = (TextView) view.findViewById(R.id.message);
            holder.remove =  slideView.findViewById(R.id.holder);
            holder.slideView =  slideView;
            
            slideView.setTag(holder);
        } else {
            holder = (Holder) slideView.getTag();
        }
        // A recycled row may have been left slid open for another item, so it is closed before
        // being bound to this position.
        slideView.shrink();
        final SysPushInfo item = getItem(position);
        // Listeners are replaced on every bind because a recycled row now stands for a different
        // position and item.
        holder.slideView.setOnSlideListener(new SlideView.OnSlideListener() {
            
            @Override
            public void onSlide(View view, int status) {
                // Closing the previously opened row whenever a different row slides keeps at most
                // one row open at a time.
                if (mLastSlideViewWithStatusOn != null && !mLastSlideViewWithStatusOn.equals(view)) {
                    mLastSlideViewWithStatusOn.shrink();
                }
                
                // 2: the view has been slid open
                if (status == 2) {
                    mLastSlideViewWithStatusOn = (SlideView) view;
                }
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                requestRemoveSysPush(item.id, position);
            }
        });
        holder.createTime.setHint(item.createTime);
        // The message is parsed as HTML, and LinkMovementMethod lets the user tap links inside it.
        holder.message.setText(Html.fromHtml(item.message));
        holder.message.setMovementMethod(LinkMovementMethod.getInstance());
        return slideView;
    }
    
    private void requestRemoveSysPush(int id, final int position){
        // The item is captured now and removed by object on success, so the correct entry is
        // dropped even if the list changed while the request was pending.
        final SysPushInfo removed = sysPushInfo.get(position);
        ServerApi.removeSysPush(id, new HttpResponseHander(mContext) {
            @Override
            public void onSuccess(String t) {
                com.belvevex.ega.childwatch.vo.Callback callback = com.belvevex.ega.childwatch.vo.Callback.parse(t);
                if(callback.status ==  com.belvevex.ega.childwatch.vo.Callback.SUCCESS){
                    sysPushInfo.remove(removed);
                    notifyDataSetChanged();
                }else{
                    Utils.noticeErrorCode(mContext, callback.errorCode);
                }
            }
        });
    }
    
    public static class Holder{
        public TextView createTime;
        public TextView message;
        public View remove;
        public SlideView slideView;
    }

}
