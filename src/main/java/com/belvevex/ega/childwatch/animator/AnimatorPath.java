package com.belvevex.ega.childwatch.animator;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 由直线段组成的动画路径
 */
public class AnimatorPath {

	private ArrayList<PathPoint> points = new ArrayList<PathPoint>();

	public void moveTo(float x, float y) {
		points.add(new PathPoint(x, y));
	}

	public void lineTo(float x, float y) {
		points.add(new PathPoint(x, y));
	}

	public Collection<PathPoint> getPoints() {
		return points;
	}
}
