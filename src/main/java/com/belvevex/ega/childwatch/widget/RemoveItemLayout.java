/*
 * LinearLayout that offers each touch event it receives to an outside listener first. The listener
 * can claim the event by returning true; otherwise LinearLayout's own handling decides.
 */
package com.belvevex.ega.childwatch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class RemoveItemLayout extends LinearLayout {

    private OnTouchEventListener onTouchEventListener;

    public OnTouchEventListener getOnTouchEventListener() {
        return onTouchEventListener;
    }

    public void setOnTouchEventListener(OnTouchEventListener onTouchEventListener) {
        this.onTouchEventListener = onTouchEventListener;
    }

    /**
     * Set through setOnTouchEventListener; a null listener gives plain LinearLayout behaviour.
     */
    public interface OnTouchEventListener {
        public boolean onTouchEvent(MotionEvent event);
    }


    private Context context;
    public RemoveItemLayout(Context context) {
        super(context);
        init(context);
    }

    public RemoveItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RemoveItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(onTouchEventListener!=null){
            // A true from the listener is returned as is and skips the superclass, while false
            // falls through to LinearLayout, so the listener sees every event either way.
            return onTouchEventListener.onTouchEvent(event)?true:super.onTouchEvent(event);
        }else{
            return super.onTouchEvent(event);
        }
    }
}
