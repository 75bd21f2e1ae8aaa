/*
 * Adapter with a single row for the remote shutdown entry. `getCount` reports one row whatever
 * `infos` holds, and `setData` replaces the contents of `infos` with just the given object.
 * `getView` sets only a fixed label and does not read the `RemoteSwitchInfo`. The holder keeps the
 * `remoteShutDown` view, but no listener is attached to it here.
 */
package com.belvevex.ega.childwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.vo.RemoteSwitchInfo;

import java.util.ArrayList;

public class RemoteSwitchAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<RemoteSwitchInfo> infos;


    public RemoteSwitchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        infos = new ArrayList<>();
    }


    /**
     * Replaces any earlier entry, so `infos` holds at most one object after this call.
     */
    public void setData(RemoteSwitchInfo mInfos) {
        infos.clear();
        infos.add(mInfos);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // Always one row, whatever `infos` holds.
        return 1;
    }

    @Override
    public RemoteSwitchInfo getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            holder = new Holder();

            view = inflater.inflate(R.layout.item_remote_switcher, null);

            holder.switcherName = (TextView) view.findViewById(R.id.remove_switcher_name);
            holder.remoteShutDown = view.findViewById(R.id.remote_shut_down);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }


        // The label is the same on every bind and does not depend on `position` or on the stored
        // info.
        holder.switcherName.setText("远程关机");

        return view;

    }

    public static class Holder {

        public TextView switcherName;
        public View remoteShutDown;


    }
}
