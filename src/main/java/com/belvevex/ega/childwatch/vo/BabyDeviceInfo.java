/*
 * Plain holder for a device's profile fields, each matched by name; sex uses 0 and 1 as its note
 * says.
 */
package com.belvevex.ega.childwatch.vo;

public class BabyDeviceInfo {

	public String imei; /* 设备号 */
	public String uId;
	public int portrait; /* 头像号 */
	public int sex; /* 性别： 0 :男 1： 女 */
	public String height;
	public String weight;
	public String guardian;
	public String ownPhone;
	public String phone;
	public String birthday;
	public String nickName;
	public String url;

}
