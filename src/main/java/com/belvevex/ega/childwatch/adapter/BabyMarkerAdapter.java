/*
 * Shows each device's avatar as a circular image in a list and draws a border around the row at
 * checkedPos. The first row drawn after setDatas also resizes the ListView. Its height becomes the
 * total height of the rows and dividers, capped at the gap between the top of listParent and the
 * top of the bottom layout. setDatas clears isInitialHeight so the next getView recomputes the
 * size. setCheckedPos only redraws the rows.
 */
package com.belvevex.ega.childwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.DeviceListItemInfo;
import com.belvevex.ega.childwatch.widget.CircleImageView;

import java.util.ArrayList;

public class BabyMarkerAdapter extends BaseAdapter {

    public static final String TAG = "BabyMarkerAdapter";

    /**
     * False until getView has resized the list for the current data, then true; setDatas sets it
     * back to false.
     */
    private boolean isInitialHeight = false;
    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<DeviceListItemInfo> babyItems;
    private ListView list;
    private View mBottomLayout;
    View listParent;
    /**
     * Index of the row drawn with the border color; starting at 0 means the first row is
     * highlighted until setCheckedPos is called.
     */
    private int checkedPos = 0;

    public BabyMarkerAdapter(Context context, View bottomLayout, ListView list, View listParent) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.listParent = listParent;
        mBottomLayout = bottomLayout;
        babyItems = new ArrayList<>();
    }

    public void setCheckedPos(int mCheckedPos) {
        this.checkedPos = mCheckedPos;
        notifyDataSetChanged();
    }

    /**
     * babies must be non-null, since addAll throws NullPointerException on null; clearing the flag
     * makes the next bound row resize the list for the new count.
     */
    public void setDatas(ArrayList<DeviceListItemInfo> babies) {
        isInitialHeight = false;
        babyItems.clear();
        babyItems.addAll(babies);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View view, ViewGroup parent) {
        Holder mHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_baby_maker, null);
            mHolder = new Holder();
            mHolder.head = (CircleImageView) view.findViewById(R.id.head);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }

        DeviceListItemInfo babyItem = getItem(position);
        Utils.displayImage(mHolder.head, R.drawable.baby_one, babyItem.url);

        // Only the first row bound is measured, and its height is multiplied by the item count, so
        // this assumes every row has the same height.
        if (!isInitialHeight) {
            // 初始化view的宽高
            view.measure(0, 0);
            // List所有条目的总高度
            int totalHeight = view.getMeasuredHeight() * getCount();

            // 计算出当前ListView的最大高度
            int maxListHeight = mBottomLayout.getTop() - listParent.getTop();
            // Dividers sit between rows, so there is one fewer than there are items: with 60px
            // rows, 4 items and a 2px divider, 240 + 2 × 3 = 246.
            int lisTotalHeight = totalHeight + list.getDividerHeight()
                    * (list.getCount() - 1);
            // 重新赋值高度
            int listHeight;
            // With a 300px limit, 246 is used as it is, while 10 rows (600 + 18 = 618) are cut to
            // 300 and the list scrolls.
            if (lisTotalHeight > maxListHeight) {
                listHeight = maxListHeight;
            } else {
                listHeight = lisTotalHeight;
            }

            int bottmH = mBottomLayout.getBottom() - mBottomLayout.getTop();
            if ((mBottomLayout.getTop() - mBottomLayout.getBottom() / 2) - bottmH < listHeight / 2) {
                // The cast requires the ListView to sit inside a RelativeLayout; any other
                // parent's params would throw ClassCastException here.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) list.getLayoutParams();
                lp.height = listHeight;
                list.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) list.getLayoutParams();
                lp.height = listHeight;
                list.setLayoutParams(lp);
            }
            GDebug.e(TAG, "maxListHeight:　" + maxListHeight);
            GDebug.e(TAG, "lisTotalHeight:　" + lisTotalHeight);
            // Set after the resize so that later getView calls from scrolling or setCheckedPos do
            // not repeat it for the same data.
            isInitialHeight = true;
        }

        // Both branches set a color because rows are recycled, so a reused view must lose a border
        // left over from another position.
        if (checkedPos == position) {
            mHolder.head.setBorderColor(mContext.getResources().getColor(R.color.border_color));
        } else {
            mHolder.head.setBorderColor(mContext.getResources().getColor(android.R.color.transparent));

        }
        return view;
    }


    static public class Holder {
        public CircleImageView head;
    }
}
