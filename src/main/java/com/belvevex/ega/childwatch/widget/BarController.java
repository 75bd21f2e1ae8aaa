/*
 * Keeps one of four tab TextViews highlighted and the ViewPager on the same page. selectedItem
 * gives the new item its selected background and white text, returns the previous item to its
 * normal look, records the new position and then moves the pager.
 */
package com.belvevex.ega.childwatch.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belvevex.ega.R;

import java.util.List;

public class BarController {

    private List<TextView> mItems;

    /**
     * -1 means nothing is selected yet, so the first selectedItem call has nothing to restore.
     */
    private int priSelectedPos = -1;

    private Context mContext;

    private int[] normalDrawable;
    private int[] selectedDrawable;

    private ViewPager mViewPager;


    public BarController(Context mContext, List<TextView> bars,ViewPager pager) {
        this.mContext = mContext;
        // Both arrays are indexed by position and hold four entries, so positions must lie in 0 to
        // 3 and match the order of the TextViews in the list.
        selectedDrawable = new int[]{R.drawable.msglefto,R.drawable.msg_two_drawable_selected,
        R.drawable.msg_two_drawable_selected,R.drawable.msgrighto};
        normalDrawable = new int[]{R.drawable.left_white_drawable,R.drawable.withe_drawable,
                R.drawable .withe_drawable,R.drawable.white_right_drawable};

        mItems = bars;
        mViewPager = pager;
    }

    public void selectedItem(int pos){
        // Selecting the current position again does nothing, and the pager is not moved.
        if(pos != priSelectedPos){
            configSelectedItem(pos);
            configNormalItem(priSelectedPos);
            priSelectedPos = pos;
            mViewPager.setCurrentItem(pos);
        }
    }

    public void configSelectedItem(int pos) {
        TextView itemView = mItems.get(pos);
        itemView.setBackgroundResource(selectedDrawable[pos]);
        itemView.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    public void configNormalItem(int pos) {
        if (pos != -1) {
            TextView itemView = mItems.get(pos);
            itemView.setBackgroundResource(normalDrawable[pos]);
            itemView.setTextColor(mContext.getResources().getColor(R.color.login_title_color));
        }

    }
}
