package com.belvevex.ega.childwatch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvevex.ega.childwatch.utils.Utils;

/**
 * 圆角图片，可设置边框颜色
 */
public class CornerImageView extends ImageView {

	private Path path = new Path();
	private RectF rect = new RectF();
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;

	public CornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = Utils.dip2px(context, 8);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(Utils.dip2px(context, 2));
		borderPaint.setColor(Color.TRANSPARENT);
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = borderPaint.getStrokeWidth() / 2;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		rect.inset(half, half);
		canvas.drawRoundRect(rect, radius, radius, borderPaint);
	}
}
