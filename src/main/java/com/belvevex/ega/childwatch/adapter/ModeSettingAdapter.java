/*
 * Shows three location modes, with types 1, 2 and 3, each with a label, a description and a switch
 * icon. A status of 1 means on and 2 means off. `updateStatus` turns on the one row whose type
 * matches the device's `ModeInfo` and turns off every other row. Tapping a switch sends that mode
 * type for device `dId` to the server. On SUCCESS it only calls `OnEditListener` and leaves the
 * icons as they are, so the host refreshes them by calling `updateStatus` again.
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
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.ModeInfo;

import java.util.ArrayList;

public class ModeSettingAdapter extends BaseAdapter {
    public static final String TAG = "ModeSettingAdapter";

    private Context mContext;
    private LayoutInflater inflater;


    private ArrayList<Item> items;
    private int dId;


    private OnEditListener mOnEditListener;

    public void setOnEditListener(OnEditListener mOnEditListener) {
        this.mOnEditListener = mOnEditListener;
    }

    public ModeSettingAdapter(Context context, int dId) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        this.dId = dId;


        // Every mode starts with status 2, which is off, until `updateStatus` supplies the
        // device's current mode.
        items.add(makeItem(1, 2, R.string.correct_mode_des));
        items.add(makeItem(2, 2, R.string.normal_des));
        items.add(makeItem(3, 2, R.string.save_power_des));

    }

    private Item makeItem(int type, int satus, int describeRes) {
        Item item = new Item();
        item.type = type;
        item.status = satus;
        item.describeRes = describeRes;
        return item;
    }

    // status:1开 2关闭

    public void updateStatus(ModeInfo modeInfo) {

        // A null `ModeInfo` is ignored. Otherwise exactly the matching type is turned on. For
        // example, `type` 3 leaves rows 1 and 2 at status 2 and sets row 3 to 1. A type outside 1
        // to 3 turns every row off.
        if (modeInfo != null) {
            for (Item item : items) {

                if (item.type == modeInfo.type) {
                    item.status = 1;
                } else {
                    item.status = 2;
                }
            }
            notifyDataSetChanged();
            GDebug.e(TAG, "updateStatus");
        }
    }


    public static class Item {
        public int type;
        public int status;
        public int describeRes;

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
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.item_mode_setting, null);
            holder.modeName = (TextView) view.findViewById(R.id.mode_name);
            holder.switcher = (ImageView) view.findViewById(R.id.switcher);
            holder.describe = (TextView) view.findViewById(R.id.mode_describe);
            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }
        final Item item = getItem(position);


//        type 1精确定位 2正常模式 3省电模式
        if (item.type == 1) {
            holder.modeName.setText("精确定位");
        } else if (item.type == 2) {
            holder.modeName.setText("正常模式");
        } else if (item.type == 3) {
            holder.modeName.setText("省电模式");
        }


        // `describeRes` is a string resource id, so `setText(int)` loads the text from resources.
        holder.describe.setText(item.describeRes);
        holder.switcher.setImageResource(item.status == 1 ? R.drawable.open : R.drawable.off);
        holder.switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request depends only on the row's type, not on its status. Tapping a mode
                // that is already on sends the same mode again, and no request turns a mode off.
                onClickSwitcher(item.type);
            }
        });
        return view;
    }


    private void onClickSwitcher(int type) {

        requestEditMode(type);
    }


    private void requestEditMode(int type) {

        ServerApi.addOrEditModeSetting(dId, type, new HttpResponseHander(mContext) {
            @Override
            public void onSuccess(String t) {
                // Any status other than SUCCESS shows the server error code and skips the
                // listener.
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


    public static class Holder {
        public TextView modeName;
        public TextView describe;
        public ImageView switcher;

    }

    public interface OnEditListener{
        void onEditSuccess();
    }
}
