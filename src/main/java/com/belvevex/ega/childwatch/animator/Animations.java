package com.belvevex.ega.childwatch.animator;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * 地图右侧按钮菜单的展开、收起和开关按钮的旋转动画
 */
public class Animations {

	/** 从顶部向下展开 */
	public static Animation getInAnimation(int durationMillis) {
		Animation animation = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(durationMillis);
		return animation;
	}

	/** 向顶部收起 */
	public static Animation getOutAnimation(int durationMillis) {
		Animation animation = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(durationMillis);
		return animation;
	}

	/** 绕中心旋转，停在结束角度 */
	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
		Animation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(durationMillis);
		animation.setFillAfter(true);
		return animation;
	}
}
