package com.belvevex.ega.childwatch.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动切换当前项，可循环
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint paint;
	private Drawable centerDrawable;
	private int itemHeight;
	private float lastY;
	private float offset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(Utils.sp2px(context, 18));
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (paint.getTextSize() * 2);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前项，改变时通知监听器；超出范围时循环滚轮取模，否则忽略 */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = Math.max(adapter.getMaximumLength(), 2);
		int width = (int) (paint.measureText("0") * (length + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);
		int count = adapter.getItemsCount();
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = centerY + offset - (fm.ascent + fm.descent) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline + i * itemHeight, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖动到上一项，向上拖动到下一项
			while (offset > itemHeight / 2f) {
				if (!cyclic && currentItem == 0) {
					offset = itemHeight / 2f;
					break;
				}
				offset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -itemHeight / 2f) {
				if (!cyclic && currentItem == adapter.getItemsCount() - 1) {
					offset = -itemHeight / 2f;
					break;
				}
				offset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		default:
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
