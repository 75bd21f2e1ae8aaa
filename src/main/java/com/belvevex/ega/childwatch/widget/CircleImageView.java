package com.belvevex.ega.childwatch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvevex.ega.childwatch.utils.Utils;

/**
 * 圆形图片，可设置边框颜色
 */
public class CircleImageView extends ImageView {

	private Path path = new Path();
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		path.reset();
		path.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
	}
}
