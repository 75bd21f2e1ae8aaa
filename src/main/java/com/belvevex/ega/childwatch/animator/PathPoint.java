package com.belvevex.ega.childwatch.animator;

/**
 * 路径上的一个点
 */
public class PathPoint {

	public float mX;
	public float mY;

	PathPoint(float x, float y) {
		mX = x;
		mY = y;
	}
}
