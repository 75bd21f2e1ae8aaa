/*
 * Base adapter for lists whose rows use `SlideView`. Subclasses may keep the last opened
 * `SlideView` in `mLastSlideViewWithStatusOn` and call `onItemRemoveDone` after a removal
 * succeeds, which passes the event to the registered `OnItemRemoveListener`, if there is one.
 */
package com.belvevex.ega.childwatch.adapter;

import android.widget.BaseAdapter;

import com.belvevex.ega.childwatch.widget.SlideView;

public abstract class ItemRemovableAdapter extends BaseAdapter {

    protected SlideView mLastSlideViewWithStatusOn;



    private OnItemRemoveListener itemRemoveListener;

    public OnItemRemoveListener getItemRemoveListener() {
        return itemRemoveListener;
    }

    public void setItemRemoveListener(OnItemRemoveListener itemRemoveListener) {
        this.itemRemoveListener = itemRemoveListener;
    }
    public interface OnItemRemoveListener{
        void onRemoveSuccess();
    }

    /**
     * Does nothing when no listener is registered.
     */
    public void onItemRemoveDone(){
        if(itemRemoveListener!=null){
            itemRemoveListener.onRemoveSuccess();
        }
    }
}
