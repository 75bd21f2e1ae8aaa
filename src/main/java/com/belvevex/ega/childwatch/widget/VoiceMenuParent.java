/*
 * A RelativeLayout that inflates a voice-record menu, parks it just below its own bottom edge, and
 * scrolls its content up by the menu's height to show it or back down to hide it. open and off
 * start a 200 ms Scroller animation and set isOpen at once. computeScroll then moves the view each
 * frame, and whenever the scroller is idle it reports isOpen to the listener. toggleMenu, open and
 * off do nothing while an animation runs, and a touch on the list closes an open menu.
 */
package com.belvevex.ega.childwatch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvevex.ega.R;

public class VoiceMenuParent extends RelativeLayout {

	private boolean isOpen = false;

	private Context mContext;
	private OnStateChangeListener mChangeListener;
	private Scroller mScroller;
	private View menu;
	/**
	 * Stays 0 until the menu's first pre-draw, and open and off scroll by exactly this amount.
	 */
	private int mHeight;

	/**
	 * @return the mChangeListener
	 */
	public OnStateChangeListener getChangeListener() {
		return mChangeListener;
	}

	/**
	 * @param mChangeListener
	 *            the mChangeListener to set
	 */
	public void setChangeListener(OnStateChangeListener mChangeListener) {
		this.mChangeListener = mChangeListener;
	}

	public VoiceMenuParent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public VoiceMenuParent(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VoiceMenuParent(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		menu = LayoutInflater.from(context).inflate(R.layout.menu_voice_record, null);
		addView(menu);
		// capture the menu height once it has been measured, then stop listening
		menu.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				menu.getViewTreeObserver().removeOnPreDrawListener(this);
				mHeight = menu.getHeight();
				// Returning false cancels this one drawing pass.
				return false;
			}
		});
		mScroller = new Scroller(context, new AccelerateInterpolator());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated children must include a PullToRefreshListView with this id.
		PullToRefreshListView mListView = (PullToRefreshListView) findViewById(R.id.voice_info_list);

		mListView.getRefreshableView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isOpen) {
					off();
				}
				// Returning false leaves the touch to the list, so it still scrolls.
				return false;
			}
		});
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}	

	public void toggleMenu() {
		if (mScroller.computeScrollOffset()) {
			return ;
		}
		if (isOpen) {
			off();
		} else {
			open();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// With a height of 800 and a 200 px menu, the menu sits at y 800, and scrolling up 200
		// shows it at 600 to 800.
		menu.setY(getHeight());
	}

	public void open() {
		if (mScroller.computeScrollOffset() || isOpen) {
			return;
		}
		int dx = getScrollX();
		int dy = getScrollY();
		mScroller.startScroll(dx, dy, 0, mHeight, 200);
		invalidate();
		// Set before the animation ends, so the listener sees the new state once it stops.
		isOpen = true;
		return;
	}

	public void off() {
		if (mScroller.computeScrollOffset() || !isOpen) {
			return;
		}
		int dx = getScrollX();
		int dy = getScrollY();
		mScroller.startScroll(dx, dy, 0, -mHeight, 200);
		invalidate();
		isOpen = false;
		return;
	}	

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			scrollTo(x, y);
			// Keeps frames coming until the scroller reports it is finished.
			postInvalidate();
		} else {
			if (mChangeListener != null) {
				mChangeListener.onChange(isOpen);
			}
		}
	}

	public interface OnStateChangeListener {
		public void onChange(boolean isOpen);
	}

}
