// A small stand-in for Chris Banes' PullToRefresh library (com.handmark.pulltorefresh.library), which no
// registry serves: only the members the app calls. A pull down at the list's top or up at its bottom calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		PULL_FROM_START, BOTH
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;
	private boolean mRefreshing;
	private float mDownY;

	PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = refreshableView;
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing) {
			float dy = ev.getY() - mDownY;
			float pull = 60 * getResources().getDisplayMetrics().density;
			if (dy > pull && !mRefreshableView.canScrollVertically(-1)) {
				mRefreshing = true;
				if (mListener2 != null) {
					mListener2.onPullDownToRefresh(this);
				} else if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (dy < -pull && mMode == Mode.BOTH
					&& !mRefreshableView.canScrollVertically(1)) {
				mRefreshing = true;
				if (mListener2 != null) {
					mListener2.onPullUpToRefresh(this);
				} else if (mListener != null) {
					mListener.onRefresh(this);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
