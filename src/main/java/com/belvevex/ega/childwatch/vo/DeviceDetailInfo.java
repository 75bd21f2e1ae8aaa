/*
 * Full profile of one device as the server sends it; it is like BabyDeviceInfo but has a record id
 * and dId in place of uId.
 */
package com.belvevex.ega.childwatch.vo;

public class DeviceDetailInfo {

	public int id;


	public int sex; /* 性别： 0 :男 1： 女 */

	public String guardian;

	public String ownPhone;

	public String phone;

	public String height;

	public String weight;

	public String birthday;


	public int portrait;

	public String nickName;

	public String imei;

	public String url;

	public int dId; /* 设备id */
}
