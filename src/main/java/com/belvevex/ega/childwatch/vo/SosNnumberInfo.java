/*
 * One SOS contact for device dId; type picks a relation from 0 to 9, as the field note lists.
 */
package com.belvevex.ega.childwatch.vo;

import java.io.Serializable;

public class SosNnumberInfo implements Serializable {
	public String url;// 照片
	public String name;// 昵称
	public String phone;// 电话
	public int type;// 0 父,1母,2老爸,3老妈,4爷爷,5奶奶,6外公,7外婆,8亲人,9朋友

	public int dId; // 设备id
	public int id;

}
