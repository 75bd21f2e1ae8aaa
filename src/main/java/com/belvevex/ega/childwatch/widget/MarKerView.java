package com.belvevex.ega.childwatch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 地图右侧的圆形按钮：白色圆底上显示图标
 */
public class MarKerView extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MarKerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
		super.onDraw(canvas);
	}
}
