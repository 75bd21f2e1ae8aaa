package com.belvevex.ega.childwatch.vo;

import java.io.Serializable;

/**
 * 电子围栏，六个点的格式为"经度,纬度"
 */
public class FenceInfo implements Serializable {

	public int id;

	public String name;

	public int leaveSwitch; // 离开提醒 0关 1开

	public int enterSwitch; // 进入提醒 0关 1开

	private String point1;
	private String point2;
	private String point3;
	private String point4;
	private String point5;
	private String point6;

	/** 列表中是否展开编辑菜单，只在本地使用 */
	public transient boolean enableDialog;

	public String getPoint1() {
		return point1;
	}

	public String getPoint2() {
		return point2;
	}

	public String getPoint3() {
		return point3;
	}

	public String getPoint4() {
		return point4;
	}

	public String getPoint5() {
		return point5;
	}

	public String getPoint6() {
		return point6;
	}
}
