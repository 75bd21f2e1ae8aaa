/*
 * RelativeLayout that slides its content sideways by half its own width with a Scroller. open
 * scrolls by minus half the width and schedules an automatic close after 7000 ms, and off scrolls
 * by plus half the width. computeScroll steps each 200 ms scroll frame by frame. isAnimateEnd is
 * cleared when a toggle starts and set again once the scroller finishes, so switchState and the
 * auto-close runnable act only between animations.
 */
package com.belvevex.ega.childwatch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SmoothScrollView extends RelativeLayout {

    private Scroller mScroller;

    private boolean isOpen = true;
    private boolean isAnimateEnd = true;
    private int viewWidth;
    private AutoCloseListener mAutoCloseListener;


    public SmoothScrollView(Context context) {
        super(context);
        init(context);

    }

    public SmoothScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmoothScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AutoCloseListener getAutoCloseListener() {
        return mAutoCloseListener;
    }

    public void setAutoCloseListener(AutoCloseListener autoCloseListener) {
        this.mAutoCloseListener = autoCloseListener;
    }

    public interface AutoCloseListener {
        public void onAutoClose();
    }

    private void init(Context mContext) {
        mScroller = new Scroller(mContext, new AccelerateInterpolator());
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Runs once: it records the width, and returning false drops this one
                        // drawing pass. Before it runs, viewWidth is 0, so open and off scroll by
                        // nothing.
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        viewWidth = getWidth();
                        return false;
                    }
                });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r,
                            int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void switchState(){
        if(isAnimateEnd){
            isAnimateEnd = false;
            // Cancels any pending auto-close so that a manual toggle is not followed by a stale
            // close.
            this.removeCallbacks(runnable);
            if (isOpen) {
                off();
            } else {
                open();
            }
        }
    }

    public void open() {
        int startX = getScrollX();
        // With a width of 600, open moves the scroll position by -300 from wherever it is, and off
        // moves it by +300.
        int dx = -viewWidth / 2;

        mScroller.startScroll(startX, 0, dx, 0, 200);
        invalidate();
        isOpen = true;
        this.postDelayed(runnable, 7000);
    }

    public void off() {
        int startX = getScrollX();
        int dx = viewWidth / 2;

        mScroller.startScroll(startX, 0, dx, 0, 200);
        invalidate();

        isOpen = false;
    }

    /**
     * Cancels and reposts the auto-close, so the 7000 ms wait restarts from this call.
     */
    public void removeCallback(){
        this.removeCallbacks(runnable);
        this.postDelayed(runnable, 7000);
    }

    // 打开后延时自动关闭
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // If a scroll is still running when the timer fires, nothing happens and nothing
            // reposts the runnable, so the view stays open.
            if(isAnimateEnd){
                if (isOpen) {
                    isAnimateEnd = false;
                    if(mAutoCloseListener!=null){
                        mAutoCloseListener.onAutoClose();
                    }
                    off();
                }
            }
        }
    };

    @Override
    public void computeScroll() {

        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else {
                isAnimateEnd = true;
        }
    }


}
