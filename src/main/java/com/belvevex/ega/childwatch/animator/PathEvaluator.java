package com.belvevex.ega.childwatch.animator;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * 在两个路径点之间按直线插值
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {

	@Override
	public PathPoint evaluate(float t, PathPoint start, PathPoint end) {
		return new PathPoint(start.mX + t * (end.mX - start.mX), start.mY + t * (end.mY - start.mY));
	}
}
